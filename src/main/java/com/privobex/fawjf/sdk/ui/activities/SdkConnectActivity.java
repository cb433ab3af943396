package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.bless.router.annotation.RouterName;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.ids.configuration.BoxDeviceType;

/**
 * Choose how to connect the verified vehicle: the VCI box or the T-BOX over 4G. The choice goes
 * to BoxConnectHelper, whose listener hears the outcome; leaving without a choice is a failure.
 */
@RouterName("sdk_connect")
public class SdkConnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sdk_connect_page_title);
        setContentView(R.layout.activity_sdk_prompt);
        ((TextView) findViewById(R.id.tv_sdk_message)).setText(R.string.sdk_connect_title);
        Button vci = findViewById(R.id.btn_sdk_first);
        vci.setText(R.string.advance_detection_vci);
        vci.setOnClickListener(v -> connect(BoxDeviceType.VCI));
        Button vhg = findViewById(R.id.btn_sdk_second);
        vhg.setText(R.string.advance_detection_vhg);
        vhg.setVisibility(Button.VISIBLE);
        vhg.setOnClickListener(v -> connect(BoxDeviceType.VHG));
    }

    private void connect(BoxDeviceType type) {
        BoxConnectHelper.getInstance().switchBoxDevice(type);
        finish();
    }

    @Override
    public void onBackPressed() {
        BoxConnectHelper.getInstance().onConnectFailure(null);
        super.onBackPressed();
    }
}
