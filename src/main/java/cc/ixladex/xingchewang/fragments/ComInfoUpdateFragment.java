/*
 * Binds an editing form for company information and, once the views are ready, fills only the
 * email field from the logged-in user. The back click handler currently does nothing.
 */
package cc.ixladex.xingchewang.fragments;

import android.widget.EditText;
import android.widget.TextView;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.user.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_cominfo_update)
public class ComInfoUpdateFragment extends BaseFragment {
    @ViewById
    TextView back;
    @ViewById(R.id.name)
    EditText name;
    @ViewById(R.id.haoma)
    EditText haoma;
    @ViewById(R.id.dizhi)
    EditText dizhi;
    @ViewById(R.id.email)
    TextView email;
    @ViewById
    EditText jieshao;
    @ViewById(R.id.quyu)
    TextView quyu;
    @ViewById(R.id.xuanchuanup)
    TextView xuanchuanup;

    @ViewById(R.id.xuanchuan)
    TextView xuanchuan;
    @ViewById(R.id.logoup)
    TextView logoup;
    @ViewById(R.id.logo)
    TextView logo;
    MainActivity_ mainActivity;
    @ViewById
    TextView ok;

    /**
     * Overrides BaseFragment's initViews and runs after binding. It requires login data, because
     * getData() is dereferenced without a null check.
     */
    @Override
    @AfterViews
    void initViews() {
        mainActivity = (MainActivity_) getActivity();
        email.setText(UserInfo.getUserLogin().getData().getUserMail());
    }

    @Click(R.id.back)
    void back() {
    }
}
