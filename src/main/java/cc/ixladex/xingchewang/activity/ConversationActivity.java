package cc.ixladex.xingchewang.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Private chat screen that RongIM.startPrivateChat opens through a rong://<package>/conversation/
 * uri. The layout's ConversationFragment reads the target and title from that uri.
 */
@EActivity(R.layout.activity_conversation)
public class ConversationActivity extends FragmentActivity {

    @ViewById
    ImageView back;

    @Click
    void back() {
        finish();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
