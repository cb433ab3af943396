/*
 * Binds the expert-detail layout: the constructor looks up every view once, bind resets the name,
 * the state and all five action buttons, and the set…Action methods then reveal the buttons the
 * caller wants. Call bind before the setters, because bind hides any action set earlier; a button
 * that no setter touches stays hidden.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;

/** The expert's name and state, and the actions offered on him (each shown once it is set). */
public class DefaultExpertUserDetailViewHolder {

    /**
     * The layout the holder's view must come from; the constructor needs each id below to be in
     * it.
     */
    public static int LAYOUT_ID = R.layout.framework_expert_user_detail;

    public final View remoteAVOperationRequestLayout;
    private final TextView name;
    private final TextView state;
    private final View request;
    private final View requestAV;
    private final View replaceHost;
    private final View transfer;
    private final View invite;

    public DefaultExpertUserDetailViewHolder(View view) {
        remoteAVOperationRequestLayout = view.findViewById(R.id.expert_detail_av_layout);
        name = view.findViewById(R.id.expert_detail_name);
        state = view.findViewById(R.id.expert_detail_state);
        request = view.findViewById(R.id.expert_detail_request);
        requestAV = view.findViewById(R.id.expert_detail_request_av);
        replaceHost = view.findViewById(R.id.expert_detail_replace_host);
        transfer = view.findViewById(R.id.expert_detail_transfer);
        invite = view.findViewById(R.id.expert_detail_invite);
    }

    /** Shows the expert (none when null) and takes the former actions away. */
    public void bind(ExpertUserEntity expert) {
        name.setText(expert == null ? null : expert.getUserName());
        // A null expert shows as unknown; otherwise offline is checked first, so an offline expert
        // shows offline even when idle, and an online one shows idle or busy.
        state.setText(expert == null ? R.string.expert_state_unknown : !expert.isOnline() ? R.string.expert_state_offline
                : expert.isIdle() ? R.string.expert_state_idle : R.string.expert_state_busy);
        // Hides each action and drops its listener, so nothing from an earlier expert stays
        // clickable.
        for (View action : new View[]{request, requestAV, replaceHost, transfer, invite}) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        }
    }

    public void setRequestAction(View.OnClickListener action) {
        setAction(request, action);
    }

    public void setRequestAVAction(View.OnClickListener action) {
        setAction(requestAV, action);
    }

    public void setReplaceHostAction(View.OnClickListener action) {
        setAction(replaceHost, action);
    }

    public void setTransferAction(View.OnClickListener action) {
        setAction(transfer, action);
    }

    public void setInviteAction(View.OnClickListener action) {
        setAction(invite, action);
    }

    /**
     * Makes the button visible with the given listener; this is the only path in the holder that
     * shows an action.
     */
    private static void setAction(View button, View.OnClickListener action) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(action);
    }
}
