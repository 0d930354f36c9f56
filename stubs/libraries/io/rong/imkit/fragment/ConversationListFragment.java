// Stand-in for RongCloud IMKit io.rong.imkit.fragment.ConversationListFragment (not served): once given its URI, one row per conversation RongIM recorded.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Lists only the private chats opened through RongIM.startPrivateChat since the last init or
 * logout, newest first, as names alone with no last message, time or unread count, where RongCloud
 * lists stored conversations. A row reopens its chat, and nothing shows until both the view and
 * setUri exist.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private LinearLayout rows;

    public void setUri(Uri uri) {
        this.uri = uri;
        showConversations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(rows);
        showConversations();
        return scroll;
    }

    private void showConversations() {
        if (rows == null || uri == null || RongIM.getInstance() == null) {
            return;
        }
        rows.removeAllViews();
        for (final Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
            final TextView row = new TextView(getActivity());
            row.setText(nameOf(conversation.getTargetId(), conversation.getTargetId()));
            row.setTextSize(16);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> RongIM.getInstance().startPrivateChat(getActivity(),
                    conversation.getTargetId(), row.getText().toString()));
            rows.addView(row);
        }
    }

    /** The name the registered UserInfoProvider gives the user, else the fallback. */
    static String nameOf(String userId, String fallback) {
        UserInfo user = userId == null || RongIM.getUserInfoProvider() == null ? null
                : RongIM.getUserInfoProvider().getUserInfo(userId);
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : fallback;
    }
}
