/*
 * Changes the logged-in user's password: it checks the new and confirm fields, posts the user id
 * and new password to user/upPwd, and goes back on a 200 response. Validation and the request
 * start on a background thread, and every message goes through the UI-thread toast helper.
 */
package cc.ixladex.xingchewang.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_update_pwd)
public class UserUpdatePwdFragment extends Fragment {
    @ViewById
    ImageView back;
    @ViewById
    EditText et_pwd;
    @ViewById
    EditText et_pwd_re;
    @ViewById
    Button ok;
    /**
     * Cached in init and used by back and the success callback.
     */
    MainActivity_ mainActivity;
    @AfterViews
    void init(){
        mainActivity = (MainActivity_) getActivity();
    }
    @Click(R.id.back)
    void back(){
        mainActivity.backFragment();
    }
    @Click(R.id.ok)
    void update(){
        updatePwd();
    }
    /**
     * Validation runs here too, so each failure is shown through showToast rather than directly.
     */
    @Background
    void updatePwd(){
        String pwd = et_pwd.getText().toString().trim();
        String rePwd = et_pwd_re.getText().toString().trim();
        // Checks run in order on trimmed text; for example "abc12" has length 5 and shows the
        // under-6 message before the confirm field is looked at.
        if(pwd.equals("")){
            showToast("请输入新密码");
        }else if(pwd.length()<6){
            showToast("密码不能少于6位");
        }else if(rePwd.equals("")){
            showToast("请输入确认新密码");
        }else if(!rePwd.equals(pwd)){
            showToast("两次输入不一致");
        }else{
            RequestParams params = new RequestParams();
            // Takes the id from the stored login, so this step requires a logged-in user.
            params.addBodyParameter("userId",""+UserInfo.getUserLogin().getData().getUserId());
            params.addBodyParameter("userPsw",pwd);
            ServerRequest.send("user/upPwd", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    // Code 200 shows success and goes back; other codes show the server's message
                    // and stay here.
                    if(status.getCode() == 200){
                        showToast("修改成功");
                        mainActivity.backFragment();
                    }else{
                        showToast(status.getMessage());
                    }
                    Log.i("aaa", responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger.e(s);
                    showToast("网络连接失败");
                }
            });
        }
    }
    @UiThread
    void showToast(String text){
        // Uses a long duration, unlike the short toasts in the second registration step.
        Toast.makeText(getActivity(),text, Toast.LENGTH_LONG).show();
    }

}
