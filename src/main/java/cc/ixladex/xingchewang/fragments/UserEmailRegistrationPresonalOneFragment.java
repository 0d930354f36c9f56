/*
 * First step of personal email registration. The email format is checked locally, user/isEmail
 * must report the address as not yet registered, and only then is a code requested from
 * user/registerCode while a 60-second countdown locks the send label. ok() writes type, email,
 * password and code into the UserRegistrationData created in init and moves to the second step.
 * The flag canSendCode is shared by the click handler, the serial background sender and the
 * countdown thread.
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

@EFragment(R.layout.fragment_user_email_registration_personal_one)
public class UserEmailRegistrationPresonalOneFragment extends BaseFragment {

    @ViewById
    EditText email, password, passwordt, yanzhengmae;
    @ViewById
    Button ok;

    @ViewById
    ImageView back;

    @ViewById
    TextView yanzhengmat, shouji,xieyi;

    /**
     * This is the activity cast once in init. It is used as the context for the invalid-email
     * toast.
     */
    MainActivity_ mainActivity;

    Thread thread;
    /**
     * volatile is needed because the UI thread, the background sender and the countdown thread all
     * read and write this flag.
     */
    volatile boolean canSendCode=true;
    /**
     * Seconds left in the current countdown.
     */
    int time=60;



    @AfterViews
    void init() {
        mainActivity = ((MainActivity_) getActivity());
        // A fresh object each time the views are built discards anything entered in an earlier
        // attempt.
        getMainActivity().userRegistrationData = new UserRegistrationData();
    }

    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    @Click(R.id.ok)
    void ok() {
        // passwordt must equal the password exactly, so with a non-empty password it cannot be
        // empty either.
        if (getLength(email) > 0 && getLength(password) > 0
                && getText(password).equals(getText(passwordt)) && getLength(yanzhengmae) > 0) {
            getMainActivity().userRegistrationData.setUserType(1);//个人
            getMainActivity().userRegistrationData.setUserMail(getText(email));
            getMainActivity().userRegistrationData.setUserPsw(getText(password));
            getMainActivity().userRegistrationData.setRegisterCode(getText(yanzhengmae));
            getMainActivity().showFragment(UserEmailRegistrationPresonalTwoFragment_.class, true);
        } else showToast("请填写完整注册信息");
    }

    @Click(R.id.yanzhengmat)
    void yanzhengmat() {
        // While a countdown runs, the flag is false and clicks are silently ignored.
        if(canSendCode){
            if (!mailAddressVerify(email.getText().toString())) {
                Toast.makeText(mainActivity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
            } else {
                isRegist();
            }
        }

    }

    @Click(R.id.shouji)
    void shouji() {
        // Going back first makes the phone registration screen replace this one instead of
        // stacking on top of it.
        getMainActivity().backFragment();
        getMainActivity().showFragment(UserRegistrationPresonalOneFragment_.class,true);
    }


    /**
     * serial "code" runs these calls one at a time, so two quick calls cannot both pass the check
     * before the flag is cleared.
     */
    @Background(serial = "code")
    void toYanzhengma(){
        if(canSendCode){
            canSendCode=false;
            // The countdown starts before the request, so the label stays locked for 60 seconds
            // even if sending fails.
            jishi();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userMail", email.getText().toString());
            ServerRequest.send("user/registerCode", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);

                    if (status.getCode() == 200) {//成功
                        showToast("邮箱验证码发送成功，请注意查收");

                    } else {//失败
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
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Setting the flag ends the countdown loop at its next check. The label keeps the last count
     * it showed.
     */
    public void stopJishi(){
        canSendCode=true;
    }

    @Background
    void jishi(){
        canSendCode=false;
        time=60;
        thread=new Thread(){
            @Override
            public void run() {
                while (!canSendCode){
                    try {
                        time--;
                        updateYanzhengma("重新发送("+time+")");
                        if(time==0){
                            canSendCode=true;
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

    @UiThread
    void updateYanzhengma(String str){
        yanzhengmat.setText(str);
    }



    //是否注册
    private void isRegist() {
        // The address is trimmed before it is sent to the registration check.
        final String emails = email.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", emails);
        dialogText.setText("发送中...");
        dialog.show();
        ServerRequest.send("user/isEmail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("aaa", responseInfo.result);
                dialog.dismiss();

                Gson gson = new Gson();
                IsRegist status = gson.fromJson(responseInfo.result, IsRegist.class);

                if (status.code == 200) {//成功
                    // Only code 200 reaches the send step. Any isEmail value other than 1 counts
                    // as unregistered.
                    if (status.isEmail == 1) {//已注册
                        showToast("邮箱已注册");
                    } else {//未注册
                        toYanzhengma();
                    }

                } else {//失败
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
        String emailExp = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(emailExp);
        return p.matcher(mailAddress).matches();
    }

}
