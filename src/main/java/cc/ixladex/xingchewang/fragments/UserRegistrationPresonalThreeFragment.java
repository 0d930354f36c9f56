/*
 * Final step of owner registration: it collects a name, a car type and a payment method, picking
 * the last two from fixed lists in a popup, then posts every field gathered across the three steps
 * to user/register. The type, phone, code and password come from the activity's shared
 * registration data filled by the earlier steps; the name, type and payment are copied into it
 * here before the request. On a 200 response it goes back three times and shows the success
 * screen, otherwise it shows the server's message. The car number is read straight from its field
 * at send time and is not validated.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.views.PopMenu;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 车主注册
 */
@EFragment(R.layout.fragment_user_registration_personal_three)
public class UserRegistrationPresonalThreeFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    LinearLayout leixing;
    @ViewById
    TextView leixingt;
    @ViewById
    LinearLayout zhifu;
    @ViewById
    TextView zhifut;
    @ViewById
    TextView xieyi;
    @ViewById
    Button ok;
    @ViewById
    EditText name;
    @ViewById
    EditText et_car_no;
    /**
     * Car type options shown by listDialog(1).
     */
    ArrayList<String> listl;
    /**
     * Payment options shown by listDialog with any other type.
     */
    ArrayList<String> listz;
    public PopMenu popMenul;
    public PopMenu popMenuz;
    MainActivity_ mainActivity;

    @AfterViews
    void init() {
        listl = new ArrayList<>();
        listl.add("小轿车");
        listl.add("卡车");
        listl.add("面包车");

        listz = new ArrayList<>();
        listz.add("支付宝");
        listz.add("线下支付");
        mainActivity = (MainActivity_) getActivity();
        // Type 1 opens the car type list; 0 opens the payment list.
        leixing.setOnClickListener(view -> {
                listDialog(1);
            });
        zhifu.setOnClickListener(view -> {
                listDialog(0);
            });
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.ok)
    void ok() {
        // leixingt and zhifut are filled only by the popups, so a non-zero length means the user
        // picked an option; et_car_no is not checked and may be empty.
        if (getLength(name) > 0 && getLength(leixingt) > 0 && getLength(zhifut) > 0) {
            mainActivity.userRegistrationData.setUserName(getText(name));
            mainActivity.userRegistrationData.setUserCarLx(getText(leixingt));
            mainActivity.userRegistrationData.setUserPayU(getText(zhifut));
            // The progress dialog is dismissed in both onSuccess and onFailure.
            dialog.show();
            dialogText.setText("正在注册...");
            toOk();
        } else {
            showToast("请检查输入");
        }

    }
    /**
     * Runs off the UI thread; it reads et_car_no directly instead of from the registration data.
     */
    @Background
    void toOk(){
        RequestParams params = new RequestParams();
        // String concatenation turns the int type into text, for example 1 becomes "1".
        params.addBodyParameter("userType",""+mainActivity.userRegistrationData.getUserType());
        params.addBodyParameter("userTel",mainActivity.userRegistrationData.getUserTel());
        // registerCode and userPsw were stored by the second step.
        params.addBodyParameter("registerCode",mainActivity.userRegistrationData.getRegisterCode());
        params.addBodyParameter("userPsw",mainActivity.userRegistrationData.getUserPsw());
        params.addBodyParameter("userName",mainActivity.userRegistrationData.getUserName());
        params.addBodyParameter("userCarLx",mainActivity.userRegistrationData.getUserCarLx());
        params.addBodyParameter("userPayU",mainActivity.userRegistrationData.getUserPayU());
        params.addBodyParameter("userCarNo",et_car_no.getText().toString().trim());
        ServerRequest.send("user/register", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                Logger.e("开始注册");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                dialog.dismiss();
                // Code 200 is success; any other code shows the server's message and stays on this
                // step.
                if(userLogin.getCode() == 200){
                    // Three backFragment calls, matching the three registration steps shown before
                    // this, then the success screen is opened.
                    getMainActivity().backFragment();
                    getMainActivity().backFragment();
                    getMainActivity().backFragment();
                    mainActivity.showFragment(RegistOkFragment_.class,true);
                }else{
                    showToast(userLogin.getMessage());
                }
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("注册失败");
                dialog.dismiss();
                Logger.e(s);
            }
        });
    }
    @UiThread
    void showToast(String text) {
        Toast.makeText(mainActivity, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds a new dialog on each call; touches outside it do not close it, and picking an item
     * writes the text into the matching field and dismisses it.
     */
    void listDialog(int type){
        final Dialog alDialog = new Dialog(getActivity(),R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);
        if(type == 1){
            tv_title.setText("汽车类型");
            QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity,R.layout.item_list_dialog,listl){
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.tv_list,item);
                }
            };
            dialog_list.setAdapter(adapter);
            dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes listl, the same list that backs the adapter.
                    leixingt.setText(listl.get(position));
                    alDialog.dismiss();
                }
            });
        }else{
            tv_title.setText("支付方式");
            QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity,R.layout.item_list_dialog,listz){
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.tv_list,item);
                }
            };
            dialog_list.setAdapter(adapter);
            dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes listz, the list behind this adapter.
                    zhifut.setText(listz.get(position));
                    alDialog.dismiss();
                }
            });
        }


        alDialog.show();
    }
}
