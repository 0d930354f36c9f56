/*
 * Runs the first step of business registration: it collects an email, a password with its
 * confirmation and an emailed code, and stores them in the main activity's shared registration
 * data before showing the second step. Tapping the code button first checks the email format. It
 * then asks the server whether the address is already registered, and only if not does it request
 * a code and start a 60-second countdown on the button label. The flag canSendCode is shared by
 * the click handler, the background request and the countdown thread, and it gates repeat
 * requests.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.IsRegist;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserRegistrationData;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_registration_business_one)
public class UserRegistrationBusinessOneFragment extends BaseFragment {

    @ViewById
    EditText email;
    @ViewById
    EditText password;
    @ViewById
    EditText yanzhengmae;
    @ViewById
    TextView xieyi;
    @ViewById
    Button ok;
    @ViewById
    ImageView back;
    @ViewById
    TextView yanzhengmat;
    @ViewById
    EditText passwordt;
    @AfterViews
    void init(){
        // A new data object replaces any earlier one each time the views are set up, so step two
        // and the final submission read the values that ok stores below.
        getMainActivity().userRegistrationData = new UserRegistrationData();
    }

    @Click(R.id.back)
    void back(){
        getMainActivity().backFragment();
    }

    @Click(R.id.ok)
    void ok(){
        // All four fields must be non-empty, and the password must equal the confirmation text
        // exactly.
        if (getLength(email) > 0 && getLength(password) > 0 && getText(password).equals(getText(passwordt))
                && getLength(yanzhengmae) > 0){
            // User type is fixed at 2 in this flow, and all values are stored before navigating so
            // the second step can submit them.
            getMainActivity().userRegistrationData.setUserType(2);
            getMainActivity().userRegistrationData.setUserMail(getText(email));
            getMainActivity().userRegistrationData.setUserPsw(getText(password));
            getMainActivity().userRegistrationData.setRegisterCode(getText(yanzhengmae));
            getMainActivity().showFragment(UserRegistrationBusinessTwoFragment_.class, true);
        }else {
            showToast("请填写完整注册信息");
        }
    }

    @Click(R.id.yanzhengmat)
    void yanzhengmat(){
        // canSendCode is false while the countdown runs, so taps during it are ignored.
        if (canSendCode){
            // The format check runs locally, and only a matching address reaches the server lookup
            // in isRegist.
            if (mailAddressVerify(email.getText().toString())) {
                isRegist();
            }
            else
                Toast.makeText(getActivity(),"请输入正确的邮箱",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs on a background thread in the serial queue named code, so overlapping calls run one
     * after another, and the later one then finds canSendCode false and does nothing.
     */
    @Background(serial = "code")
    void toYanzhengma(){
        if (canSendCode) {
            // The flag is cleared before the countdown and the request, so later taps are ignored
            // even if the request fails.
            canSendCode = false;
            jishi();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("userMail", email.getText().toString());
            ServerRequest.send("user/registerCode", requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    // Only code 200 counts as sent, and any other code shows the server's own
                    // message.
                    if (status.getCode() == 200){
                        showToast("邮箱验证码发送成功，请注意查收");
                    }else {
                        showToast(status.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger.e(s);
                    showToast("验证码发送失败");
                }
            });
        }
    }
    @UiThread
    void showToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    Thread thread;
    /**
     * Read and written by the click handler, the background request and the countdown thread,
     * hence volatile. True means a new code may be requested.
     */
    volatile boolean canSendCode = true;
    /**
     * Setting the flag ends the countdown loop at its next check, within about one second, and
     * leaves time and the label as they were last set.
     */
    public void stopJishi(){
        canSendCode = true;
    }
    int time = 60;
    @Background
    void jishi(){
        canSendCode = false;
        time = 60;
        thread = new Thread() {
            @Override
            public void run() {
                while (!canSendCode){
                    try {
                        time--;
                        updateYanzhengma("重新发送("  + time  + ")");
                        if (time == 0){
                            canSendCode = true;
                            updateYanzhengma("重新发送");
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }}
                }};
        thread.start();
    }

    @UiThread
    void updateYanzhengma(String text){
        yanzhengmat.setText(text);
    }
    /**
     * Shows the progress dialog and asks user/isEmail about the trimmed address. Code 200 with
     * isEmail other than 1 continues to toYanzhengma, while isEmail 1 or any other code only shows
     * a message.
     */
    private void isRegist() {
        String emails = email.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", emails);
        dialogText.setText("发送中...");
        dialog.show();
        ServerRequest.send("user/isEmail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("aaa",responseInfo.result);
                dialog.dismiss();
                Gson gson = new Gson();
                IsRegist status = gson.fromJson(responseInfo.result, IsRegist.class);
                if (status.code == 200) {
                    if (status.isEmail==1){
                        showToast("邮箱已注册");
                    }else {
                        toYanzhengma();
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
    public static boolean mailAddressVerify(String mailAddress) {
        String emailExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\["
                + "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"
                + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled on every call, and matches requires the whole string to fit.
        Pattern p = Pattern.compile(emailExp);
        return p.matcher(mailAddress).matches();
    }
}
