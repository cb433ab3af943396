/*
 * Shows a title and a message, received as route parameters, on the shared remote_call_page
 * layout, with one confirm button that closes it. start() is the entry the calling page uses: it
 * always sets the title to the remote-assistance string and turns a message resource into text
 * before routing to "remote$status".
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.remote;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;

/** The outcome of a remote-assistance call or task: a title and a message, closed by confirming. */
@RouterName("remote$status")
public class RemoteStatusActivity extends AppCompatActivity {

    @RouterParam("title") protected String title;
    @RouterParam("message") protected String message;

    /**
     * message is a string resource id. It is resolved here with context.getString, so the route
     * carries text, not an id.
     */
    static void start(Context context, int message) {
        RouterWrapper.newBuilder(context).setRouterName("remote$status")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("title", context.getString(R.string.conversation_remote_tips_title_remote_assistance))
                        .addParam("message", context.getString(message))
                        .build())
                .build().start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the @RouterParam fields from the route. It runs before setTitle and the text views
        // read title and message.
        Router.inject(this);
        super.onCreate(savedInstanceState);
        setTitle(title);
        setContentView(R.layout.remote_call_page);
        ((TextView) findViewById(R.id.remote_page_title)).setText(title);
        ((TextView) findViewById(R.id.remote_page_message)).setText(message);
        Button confirm = findViewById(R.id.remote_page_button);
        confirm.setText(R.string.framework_tips_confirm);
        confirm.setOnClickListener(view -> finish());
    }
}
