/*
 * Keeps two expert lists in fixed slots and one ListView adapter that draws the slot named by
 * shownList. setData fills a slot and updateDataShow switches the shown slot, and both refresh the
 * adapter. Clicks leave through two listeners. One View.OnClickListener is shared by the transfer
 * and invite buttons. An OnItemClickListener serves the rows and their replace-host button, and
 * the caller turns the position into an expert with getItemData.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Two lists of experts (the remote/consultation pool and the experts) of which one is shown, the
 * buttons that switch to the experts for a transfer or an invite, and the filter drawer.
 */
public class ExpertUserListViewHolder {

    public static int LAYOUT_ID = R.layout.expert_user_list;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final DrawerLayout drawerLayout;
    private final View buttons;
    private final View transferButton;
    private final View inviteButton;
    private final List<List<ExpertUserBean>> lists = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * Starts at 0, so slot 0 is shown until updateDataShow is called.
     */
    private int shownList;
    private OnItemClickListener onItemClickListener;

    public ExpertUserListViewHolder(View view) {
        drawerLayout = view.findViewById(R.id.expert_list_drawer);
        buttons = view.findViewById(R.id.expert_list_buttons);
        transferButton = view.findViewById(R.id.btn_transfer_remote);
        inviteButton = view.findViewById(R.id.btn_invite_consultation);
        // Exactly two slots are created here and never added or removed later; setData only
        // replaces them, so any list index other than 0 or 1 throws.
        lists.add(new ArrayList<>());
        lists.add(new ArrayList<>());
        ((ListView) view.findViewById(R.id.expert_list)).setAdapter(adapter);
    }

    public ExpertUserListViewHolder setOnClickListener(View.OnClickListener listener) {
        // Both buttons get the same listener, which has to tell them apart by the clicked view,
        // for example by its id.
        transferButton.setOnClickListener(listener);
        inviteButton.setOnClickListener(listener);
        return this;
    }

    public ExpertUserListViewHolder setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /** The expert at the position of the list shown; null outside it. */
    public ExpertUserBean getItemData(int position) {
        List<ExpertUserBean> list = lists.get(shownList);
        // The bounds check turns a stale position, such as a click after the list shrank, into
        // null rather than an exception.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void setDrawerEnable(boolean enable) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and stops it from being swiped open.
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** null empties the list. */
    public void setData(int listIndex, List<ExpertUserBean> data) {
        // The data is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the adapter until setData runs again.
        lists.set(listIndex, data == null ? new ArrayList<>() : new ArrayList<>(data));
        // The adapter is notified even when the slot set is not the one shown; that only redraws
        // the shown list.
        adapter.notifyDataSetChanged();
    }

    public void updateDataShow(int listIndex) {
        shownList = listIndex;
        adapter.notifyDataSetChanged();
    }

    public void setHideBtn(boolean hide) {
        buttons.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.get(shownList).size();
        }

        @Override
        public ExpertUserBean getItem(int position) {
            return lists.get(shownList).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** A participant who is not the host can be made host by the row's button. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every text and listener is set again on each bind, and
            // the click listener captures the current position.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.expert_user_list_item, parent, false);
            ExpertUserBean expert = getItem(position);
            ((TextView) row.findViewById(R.id.expert_item_name)).setText(expert.getUserName());
            ((TextView) row.findViewById(R.id.expert_item_state)).setText(expert.isHost() ? R.string.expert_state_host
                    : expert.isParticipant() ? R.string.expert_state_participant : R.string.expert_state_idle);
            // Host takes precedence over participant for the state text. Example: host and
            // participant both true shows the host text and hides the button; participant alone
            // shows the participant text and the button.
            View replaceHost = row.findViewById(R.id.replace_host_button);
            replaceHost.setVisibility(expert.isParticipant() && !expert.isHost() ? View.VISIBLE : View.GONE);
            // The row and its button share one listener, which receives the clicked view, so it
            // can tell a row tap from a replace-host tap. Taps do nothing until
            // setOnItemClickListener is called.
            View.OnClickListener click = view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            };
            row.setOnClickListener(click);
            replaceHost.setOnClickListener(click);
            return row;
        }
    }
}
