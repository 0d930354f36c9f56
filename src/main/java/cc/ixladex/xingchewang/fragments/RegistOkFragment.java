/*
 * Screen whose ok and back controls both return to the previous fragment through mainActivity,
 * which is set once the views are bound.
 */
package cc.ixladex.xingchewang.fragments;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_regist_ok)
public class RegistOkFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById(R.id.ok)
    Button ok;
    MainActivity_ mainActivity;
    @Override
    @AfterViews
    void initViews() {
        // The cast assumes the host activity is MainActivity_; back() and ok() both rely on this
        // field.
        mainActivity = (MainActivity_) getActivity();
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.ok)
    void ok() {
        mainActivity.backFragment();
    }
    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
