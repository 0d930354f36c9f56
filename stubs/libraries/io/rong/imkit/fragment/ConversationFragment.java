// Stand-in for RongCloud IMKit io.rong.imkit.fragment.ConversationFragment (not served): the target's name (from rong://…/conversation/private?targetId=..&title=..) and "no messages".
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows just the target's name, from the UserInfoProvider or else the URI's title or target id,
 * above "no messages", where RongCloud shows the message history and an input bar.
 */
public class ConversationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        String targetId = data == null ? null : data.getQueryParameter("targetId");
        String title = data == null ? null : data.getQueryParameter("title");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(getActivity());
        name.setText(ConversationListFragment.nameOf(targetId, title != null ? title : targetId));
        name.setTextSize(18);
        layout.addView(name);
        TextView empty = new TextView(getActivity());
        empty.setText("no messages");
        empty.setPadding(0, pad, 0, 0);
        layout.addView(empty);
        return layout;
    }
}
