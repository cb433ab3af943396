/*
 * Waits for the answer to a remote-assistance call and routes on it. onCreate shows the call page,
 * wires the hang-up button, registers answerListener with AssistantControllerHandler and closes
 * the page on a RemoteCallEvent finish event. The first answer unregisters the listener and clears
 * the calling flag on RemoteAgency. It then either switches remote mode on and opens the session's
 * default page, or opens RemoteStatusActivity with the refusal message. Each answer path and the
 * hang-up end in finish(), and onDestroy unregisters the listener as well, covering a page closed
 * before any answer came.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.remote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;

/**
 * The call to the expert: waits for his answer. Accepted, the remote session starts on its default
 * page; refused, the status page tells why. In a session it offers to hang up.
 */
@RouterName("remote$calling")
public class RemoteCallingActivity extends AppCompatActivity {

    private final OnAssistantRequestListener answerListener = new OnAssistantRequestListener() {
        @Override
        public void onRequestRemote(RemoteRequestMsg requestMsg) {
            // One call, one answer.
            MessageHandler.unregisterListener(this);
            // The answer's status becomes a ConversationCode. Any code other than SUCCESS counts
            // as a refusal, and a null code is handled below.
            ConversationCode code = ConversationCode.parseCode(requestMsg.getStatus());
            // The call is over whatever the answer, so the calling flag drops before the branch.
            RemoteAgency.getInstance().setRemoteCall(false);
            if (code == ConversationCode.SUCCESS) {
                // The remote user is built from the answer's user name alone and stored through a
                // new UserInfoDataModel.
                UserInfoEntityImpl expert = new UserInfoEntityImpl();
                expert.setUserName(requestMsg.getUserName());
                new UserInfoDataModel().setRemoteUserInfo(expert);
                // Remote mode is set before the default page starts, so that page already finds
                // the session running.
                RemoteAgency.getInstance().setRemoteMode(true);
                RouterWrapper.startActivity(RemoteCallingActivity.this, RouterControllerBridge.RouterNameHelper.get_remote_default_page());
            } else {
                // A null code shows the network-error message. Any other refusal shows the message
                // resource its code carries.
                RemoteStatusActivity.start(RemoteCallingActivity.this, code == null ? R.string.conversation_code_NETWORK_ERROR : code.getMessageResId());
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.conversation_remote_tips_title_remote_assistance);
        setContentView(R.layout.remote_call_page);
        // The message depends on the mode: in a session the page offers to hang up; otherwise it
        // reports the call in progress.
        boolean inSession = RemoteAgency.getInstance().isRemoteMode();
        ((TextView) findViewById(R.id.remote_page_title)).setText(R.string.conversation_remote_tips_title_remote_assistance);
        ((TextView) findViewById(R.id.remote_page_message)).setText(inSession ? R.string.remote_calling_in_session : R.string.remote_calling_in_progress);
        Button hangUp = findViewById(R.id.remote_page_button);
        hangUp.setText(R.string.remote_calling_hang_up);
        // Hanging up clears both the calling and the remote-mode flags, ending the call and any
        // session, and closes without waiting for an answer.
        hangUp.setOnClickListener(view -> {
            RemoteAgency.getInstance().setRemoteCall(false);
            RemoteAgency.getInstance().setRemoteMode(false);
            finish();
        });
        AssistantControllerHandler.registerRequestListener(answerListener);
        // An outside RemoteCallEvent finish event also closes the page, which releases the
        // listener in onDestroy.
        RemoteCallEvent.finish().register(this, event -> finish());
    }

    @Override
    protected void onDestroy() {
        MessageHandler.unregisterListener(answerListener);
        super.onDestroy();
    }
}
