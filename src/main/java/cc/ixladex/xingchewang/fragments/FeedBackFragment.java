/*
 * Lets the signed-in user send feedback text. initViews builds a titleless progress dialog from
 * the dialog layout. ok checks the length, shows that dialog, and posts the user id and text to
 * user/addFeedback. The dialog is closed on success and on failure, and showToast carries each
 * message to the UI thread.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 反馈
 */

@EFragment(R.layout.fragment_feed_back)
public class FeedBackFragment extends BaseFragment {

    MainActivity_ mainActivity;

    @ViewById
    ImageView back;

    @ViewById(R.id.ok)
    Button ok;

    @ViewById(R.id.contents)
    EditText etContents;

    /**
     * Created once in initViews and reused for every submit; dialogText holds the message it shows
     * while a request is under way.
     */
    public Dialog dialog;
    public TextView dialogText;

    @AfterViews
    @Override
    void initViews() {
        // Needs a MainActivity_ host; the activity is the dialog's Context and the target of back
        // navigation.
        mainActivity = (MainActivity_) getActivity();
        dialog =new Dialog(mainActivity,R.style.add_dialog);
        // requestWindowFeature has to come before setContentView, so the order of these two calls
        // matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.dialog,null);
        dialogText = (TextView) dialogLayout.findViewById(R.id.text);
        dialog.setContentView(dialogLayout);
    }

    @Click(R.id.back)
    void back(){
        Log.e("返回","点击");
        mainActivity.backFragment();
    }

    @Click(R.id.ok)
    void ok(){
        // Input that getLength measures under 10 is rejected with a toast before the dialog opens
        // or any request is sent.
        if(getLength(etContents)<10){
            showToast("最低输入10个字符");
            return;
        }
        dialogText.setText("正在提交");
        dialog.show();
        RequestParams params = new RequestParams();
        // The user id comes from UserInfo's stored login data and is sent as a string, after an
        // empty string is prepended.
        params.addBodyParameter("userId",""+UserInfo.getUserLogin().getData().getUserId());
        params.addBodyParameter("content",getText(etContents));
        ServerRequest.send("user/addFeedback", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                 Gson gson = new Gson();
                 Status status = gson.fromJson(responseInfo.result,Status.class);
                 // The server's message is shown whatever the code. Only code 200 leaves the
                 // screen, and only while it is still shown.
                 showToast(status.getMessage());
                 if(status.getCode()==200&&isVisible()){
                     mainActivity.backFragment();
                 }
                 // The dialog is closed after the toast and the possible back navigation, so it is
                 // dismissed even when the fragment has already left the screen.
                 dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器链接失败");
                dialog.dismiss();
            }
        });

    }

    @UiThread
    void showToast(String message) {
        Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
    }
}
