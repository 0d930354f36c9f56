/*
 * Lets the signed-in user edit their name, car number, car type and payment method, and replace
 * the avatar, then saves the changes to the server. When the view is set up, the fields are filled
 * from the stored login data and the two picker fields are wired to listDialog. Tapping the avatar
 * sets the shared MessageEvent.url to "uphead" and opens the activity's photo dialog; the chosen
 * path comes back through onEvent, and upImage uploads it and keeps the returned path in iHead. ok
 * then sends the form, adding iHead only after a successful upload, and on code 200 replaces the
 * stored login and posts login_ok.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.models.Image;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.views.PopMenu;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_info_update)
public class UserInfoUpdateFragment extends BaseFragment {

    @ViewById
    EditText name, email, haoma;
    @ViewById
    ImageView back;
    @ViewById
    Button ok;

    MainActivity_ mainActivity;
    @ViewById
    TextView head, headt;
    @ViewById(R.id.leixing)
    TextView leixing;
    @ViewById(R.id.zhifu)
    TextView zhifu;
    @ViewById
    EditText et_carnum;
    /**
     * Choices for the car type picker; listDialog(1) shows them and writes the tapped entry into
     * leixing, whose text ok sends as userCarLx.
     */
    ArrayList<String> listl;
    /**
     * Choices for the payment picker; listDialog with any tag other than 1 shows them and writes
     * the tapped entry into zhifu, sent as userPayU.
     */
    ArrayList<String> listz;
    public PopMenu popMenul = null;
    public PopMenu popMenuz = null;


    /**
     * Server path of the last avatar upload that returned code 200 in this fragment; it stays null
     * until then, and ok adds userPic only when this is set and non-empty.
     */
    String iHead;

    @AfterViews
    void initView() {

        // Registration here is what lets onEvent receive the picked photo path while this screen
        // is shown.
        EventBus.getDefault().register(this);
        // The cast requires the host activity to be MainActivity_; mainActivity is later used for
        // navigation and as the adapter context in listDialog.
        mainActivity = (MainActivity_) getActivity();
        // Each line reads the stored login again, so this screen expects a completed login with
        // its data present before it is shown.
        haoma.setText(UserInfo.getUserLogin().getData().getUserTel());
        email.setText(UserInfo.getUserLogin().getData().getUserMail());
        name.setText(UserInfo.getUserLogin().getData().getUserName());
        leixing.setText(UserInfo.getUserLogin().getData().getUserCarLx());
        zhifu.setText(UserInfo.getUserLogin().getData().getUserPayU());
        et_carnum.setText(UserInfo.getUserLogin().getData().getUserCarNo() + "");

        listl = new ArrayList<>();
        listl.add("小轿车");
        listl.add("卡车");
        listl.add("面包车");
        listz = new ArrayList<>();
        listz.add("支付宝");
        listz.add("线下支付");
        leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tag 1 selects the car type list; the zhifu listener below passes 0, which falls
                // into the payment branch.
                listDialog(1);


            }
        });
        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog(0);
            }
        });


    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initView so the bus stops delivering events once the views
        // are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Stops taking photos once the screen is left (it is then hidden, and each visit makes a new
     * screen), so a later visit's photos are not uploaded again here; shown again, it takes them again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) EventBus.getDefault().unregister(this);
        else if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.head)
    void head() {
        // url is static and shared, so whichever screen set it last decides whether onEvent here
        // treats a picked photo as an avatar.
        MessageEvent.url = "uphead";
        getMainActivity().showPhotoDialog();
    }

    @Click(R.id.ok)
    void ok() {
        // Only an empty name blocks the request, with a toast; the car and payment fields are sent
        // even when empty.
        if (getLength(name) <= 0) {
            showToast("用户名不能为空");

        } else {
            dialogText.setText("正在修改");
            dialog.show();

            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
            params.addBodyParameter("userName", getText(name));

            // userPic is left out of the request entirely unless upImage stored a non-empty path.
            if (iHead != null && !iHead.equals("")) {
                params.addBodyParameter("userPic", iHead);
            }


            params.addBodyParameter("userCarNo", getText(et_carnum));
            params.addBodyParameter("userCarLx", getText(leixing));
            params.addBodyParameter("userPayU", getText(zhifu));


            ServerRequest.send("user/upUser", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Logger.e(responseInfo.result);
                    Gson gson = new Gson();
                    UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                    showToast(userLogin.getMessage());
                    // Only code 200 stores the returned login and posts login_ok for other
                    // listeners; in both branches the toast is shown and the screen is closed, so
                    // a rejected update also returns to the previous screen.
                    if (userLogin.getCode() == 200) {
                        UserInfo.setUserLogin(userLogin);
                        MessageEvent event = new MessageEvent();
                        event.setEventType(MessageEvent.EventType.login_ok);
                        EventBus.getDefault().post(event);
                        mainActivity.backFragment();
                    } else {
                        mainActivity.backFragment();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {

                    // On a connection failure the screen stays open with the form intact, so the
                    // user can retry.
                    showToast("与服务器连接失败");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * EventBus delivers every posted MessageEvent here while registered; an upload starts only
     * when url is "uphead" and the event carries a non-null path.
     */
    public void onEvent(MessageEvent event) {
        if (MessageEvent.url.equals("uphead")) {
            if (event.getPath() != null) {
                upImage(event.getPath());
            }
        }
    }

    /**
     * Sends the file as the multipart field "file" to file/picture. A code-200 reply stores the
     * returned path in iHead and shows the uploaded state in headt; any other code shows the
     * server message and leaves iHead unchanged, so an earlier successful upload still counts.
     */
    void upImage(String path) {
        dialogText.setText("正在上传");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(path));
        ServerRequest.send("file/picture", params, new RequestCallBack<String>() {
            // onStart, onCancelled and onLoading only defer to the base class; no progress is
            // shown beyond the dialog.
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onCancelled() {
                super.onCancelled();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The dialog is dismissed before the reply is examined, so it closes on both the
                // success and the error-code path.
                dialog.dismiss();

                Gson gson = new Gson();
                Image image = gson.fromJson(responseInfo.result, Image.class);
                if (image.getCode() == 200) {

                    Logger.e(image.getPath());
                    iHead = image.getPath();
                    headt.setText("已上传");
                } else {
                    showToast(image.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("图片上传失败");
            }
        });
    }

    /**
     * Forced onto the UI thread so the request callbacks can call it regardless of the thread they
     * run on.
     */
    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new modal list dialog on each call. Tag 1 lists listl into leixing, and any other
     * tag lists listz into zhifu. Touching outside the dialog does not close it, so picking an
     * item or using the back key is what dismisses it.
     */
    void listDialog(int tag) {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        ListView listView = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView dialog_title = (TextView) alDialog.findViewById(R.id.tv_title);
        if (tag == 1) {
            dialog_title.setText("汽车类型");
            // The adapter wraps the same list that the click handler indexes, so the tapped
            // position maps straight to its entry; for example, position 1 sets leixing to
            // listl.get(1).
            QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog, listl
            ) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.tv_list, item);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    leixing.setText(listl.get(position));
                    alDialog.dismiss();
                }
            });
        } else {
            dialog_title.setText("支付方式");
            QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog, listz
            ) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.tv_list, item);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    zhifu.setText(listz.get(position));
                    alDialog.dismiss();
                }
            });
        }
        alDialog.show();
    }

}
