/*
 * A prompt page with one message and a confirm button that closes it; the routed type picks the
 * message.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.sdk.R;

/** The terminal's tip: type 0, the vehicle's T-BOX has no diagnosis SDK; 1, it could not be connected. */
@RouterName("sdk_tips")
public class SdkTipsActivity extends AppCompatActivity {

    @RouterParam("type")
    protected int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Router.inject runs first so that type is set before the message is chosen below.
        Router.inject(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.sdk_tips_title);
        // This is the shared prompt layout. Below, type 0 shows the no-SDK text and every other
        // value shows the connection-failure text.
        setContentView(R.layout.activity_sdk_prompt);
        ((TextView) findViewById(R.id.tv_sdk_message)).setText(type == 0 ? R.string.sdk_tips_no_sdk : R.string.sdk_tips_connect_failure);
        Button confirm = findViewById(R.id.btn_sdk_first);
        confirm.setText(R.string.label_dialog_button_confirm);
        confirm.setOnClickListener(v -> finish());
    }
}
