/*
 * Resets a forgotten password using either a phone number or an email, toggled by tv_choose, plus
 * a verification code. sendCode checks the input for the current mode and asks user/registerCode
 * for a code. It then submits the account and code to user/resetPwd. The two code requests run on
 * the serial background queue "code" and are gated by the volatile canSendCode flag. jishi's
 * countdown thread keeps that flag false for about a minute and updates the tv_send_code label
 * through updateYanzhengma on the UI thread. Results come back as toasts, and a successful reset
 * returns to the previous fragment.
 */
package cc.ixladex.xingchewang.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 找回密码页
 */
@EFragment(R.layout.fragment_user_find_pwd)
public class UserFindPwdFragment extends Fragment {
    @ViewById
    Button ok;
    @ViewById
    TextView tv_send_code, tv_choose, tv_type;
    @ViewById
    ImageView back;
    @ViewById
    EditText et_input, et_code;
    MainActivity_ mainActivity;
    /**
     * true means phone mode, which is the default; choose flips it, and sendCode uses it to pick
     * both the validation and the request.
     */
    private boolean mobile = true;
    /**
     * Written by background methods, by the countdown thread and by stopJishi, so it is volatile
     * to keep every thread seeing the latest value.
     */
    volatile boolean canSendCode = true;
    /**
     * Seconds left in the countdown; each jishi call resets it to 60.
     */
    int time = 60;
    Thread thread;

    /**
     * 初始化
     */
    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.tv_send_code)
    void sendCode() {
        if (mobile) {
            // In phone mode the only check is a length of exactly 11 characters; any 11-character
            // entry passes, whether or not it is all digits.
            if (et_input.getText().toString().length() == 11) {
                toYanzhengma();
            } else {
                Toast.makeText(mainActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mailAddressVerify(et_input.getText().toString())) {
                sendCodeEmail();
            } else {
                Toast.makeText(mainActivity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.tv_choose)
    void choose() {
        // After the flip, tv_choose names the other mode to switch to, and tv_type labels what the
        // input field now expects.
        mobile = !mobile;
        if (!mobile) {
            tv_choose.setText("手机号码验证");
            tv_type.setText("注册邮箱");
        } else {
            tv_choose.setText("邮箱验证");
            tv_type.setText("手机号码");
        }
    }

    @Click(R.id.ok)
    void find() {
        // Only emptiness is checked here; no format check runs on this path, whichever mode is
        // active.
        if (et_input.getText().toString().equals("")) {
            Toast.makeText(mainActivity, "请输入帐号", Toast.LENGTH_SHORT).show();
        } else if (et_code.getText().toString().equals("")) {
            Toast.makeText(mainActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            findPwd();
        }
    }

    public static boolean mailAddressVerify(String mailAddress){
        String emailExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // 正则表达式的模式 编译正则表达式
        Pattern p = Pattern.compile(emailExp);
        // matches() must match the whole string, so extra trailing text makes the address fail.
        Matcher m = p.matcher(mailAddress);
        return m.matches();
    }

    /**
     * The shared serial key "code" runs this and toYanzhengma one after another on a single
     * thread, so their check-then-clear of canSendCode never interleaves.
     */
    @Background(serial = "code")
    void sendCodeEmail() {
        // While a countdown is running, the request is dropped without any message.
        if (canSendCode) {
            canSendCode = false;
            // The countdown starts before the request goes out, so even a failed send leaves the
            // button locked until the count ends.
            jishi();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userMail", et_input.getText().toString());
            ServerRequest.send("user/registerCode", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    if (status.getCode() == 200) {
                        showToast("邮箱验证码发送成功，请注意查收");
                    } else showToast(status.getMessage());
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger.e(s);
                    showToast("验证码发送失败");
                }
            });
        }
    }

    @Background(serial = "code")
    void toYanzhengma() {
        if (canSendCode) {
            canSendCode = false;
            jishi();
            RequestParams params = new RequestParams();
            // Uses the same endpoint as the email path, but sends userTel instead of userMail, and
            // toasts the server message whatever the code.
            params.addBodyParameter("userTel", et_input.getText().toString());
            ServerRequest.send("user/registerCode", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    showToast(status.getMessage());

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger.e(s);
                    showToast("验证码发送失败");
                }
            });
        }
    }

    /**
     * 找回密码
     */
    @Background
    void findPwd() {
        RequestParams params = new RequestParams();
        // account carries whatever was typed; the current mode is not sent.
        params.addBodyParameter("account", et_input.getText().toString());
        params.addBodyParameter("registerCode", et_code.getText().toString());
        ServerRequest.send("user/resetPwd", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("密码已随机重置，已发送至您的手机或邮箱");
                    // Only a 200 reply leaves the screen; any other code keeps the user here to
                    // retry.
                    mainActivity.backFragment();
                } else {
                    showToast(status.getMessage());
                }
                Log.i("aaa", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.e(s);
                showToast("操作失败");
            }
        });
    }

    /**
     * The network callbacks call this, so it posts the toast to the UI thread.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Setting the flag ends the countdown loop at its next check, up to a second later, and the
     * label keeps the last number shown.
     */
    public void stopJishi() {
        canSendCode = true;
    }

    /**
     * Each tick decrements before showing, so labels run 59 down to 0 a second apart; at 0, about
     * 59 s after start, canSendCode turns true and the plain label returns.
     */
    @Background
    void jishi() {
        // Cleared again here so the loop runs even when jishi is called on its own without a prior
        // clear.
        canSendCode = false;
        time = 60;
        // The one-second ticks run on a separate Thread, so this background call returns as soon
        // as that thread starts.
        thread = new Thread() {
            @Override
            public void run() {
                while (!canSendCode) {
                    try {
                        time--;
                        updateYanzhengma("重新发送(" + time + ")");
                        // After the flag flips, the loop still sleeps one more second before its
                        // condition ends it.
                        if (time == 0) {
                            canSendCode = true;
                            updateYanzhengma("重新发送");
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();

    }

    /**
     * The countdown thread calls this, so the annotation moves the setText onto the UI thread.
     */
    @UiThread
    void updateYanzhengma(String str) {
        tv_send_code.setText(str);
    }

}
