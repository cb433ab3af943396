// Stand-in for DCloud's WeChat OAuth/share callback (a sign-in service): it hands nothing on and
// closes as soon as WeChat's intent arrives.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
