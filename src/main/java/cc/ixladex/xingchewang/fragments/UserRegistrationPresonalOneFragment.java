/*
 * First step of phone registration: it takes an 11-character phone number, asks the server whether
 * that number is already registered, and if not stores user type 1 and the number in the
 * activity's registration data and opens the second step. The shared registration data is replaced
 * with a new object whenever this view is built and when the user backs out, so values from
 * earlier attempts are dropped. The email link leaves this step and shows the email registration
 * form instead.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.IsRegist;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserRegistrationData;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_registration_personal_one)
public class UserRegistrationPresonalOneFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    EditText haoma;
    @ViewById
    TextView xieyi;
    @ViewById
    TextView email;
    @ViewById
    Button ok;

    /**
     * Cached activity, set in init; the click handlers use it, so they rely on init having run.
     */
    MainActivity_ mainActivity;
    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        // A fresh object discards anything the later steps stored in a previous attempt.
        mainActivity.userRegistrationData = new UserRegistrationData();

    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
        // Reset after going back, so leaving this step drops the entered data.
        mainActivity.userRegistrationData = new UserRegistrationData();
    }

    @Click(R.id.ok)
    void ok() {
        // Only the raw character count is checked, not whether the characters are digits.
        if (haoma.getText().toString().length() == 11) {
            isRegist();
        } else {
            Toast.makeText(mainActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.email)
    void email() {
        // Goes back first and then shows the email form; unlike back(), userRegistrationData is
        // not reset here.
        mainActivity.backFragment();
        mainActivity.showFragment(UserEmailRegistrationPresonalOneFragment_.class, true);
    }



    private void isRegist() {
        String tel = haoma.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile",tel);
        // dialog and dialogText come from BaseFragment; the loading dialog is dismissed in both
        // callbacks.
        dialogText.setText("加载中...");
        dialog.show();
        ServerRequest.send("user/isMobile", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("aaa", responseInfo.result);
                dialog.dismiss();
                Gson gson = new Gson();
                IsRegist status = gson.fromJson(responseInfo.result, IsRegist.class);
                // Code 200 means the check succeeded; isMobile 1 means the number is taken, and
                // any other value lets registration go on.
                if (status.code == 200) {
                    if (status.isMobile == 1) {
                        showToast("手机号已注册");

                    } else {
                        // Type 1 is later sent as userType by the third step.
                        mainActivity.userRegistrationData.setUserType(1);
                            // Stores the untrimmed text, while the request above sent the trimmed
                            // value.
                            mainActivity.userRegistrationData.setUserTel(haoma.getText()
                                    .toString());
                            mainActivity.showFragment(UserRegistrationPersonalTwoFragment_.class,true);

                    }
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Logger.e(s);
                showToast("网络连接失败");
            }
        });

    }
    /**
     * Runs on the UI thread so the network callbacks can call it.
     */
    @UiThread
    void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
}
