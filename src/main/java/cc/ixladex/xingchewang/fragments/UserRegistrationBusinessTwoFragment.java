/*
 * Runs the second step of business registration: it gathers company name, phone, address, an area
 * picked from a server list and three uploaded images, then submits them together with the
 * step-one values held in the main activity's registration data. Each image button stores a tag in
 * the static MessageEvent.url and opens the activity's photo dialog. A later MessageEvent carrying
 * a path is routed by that tag to upImage, which records the returned server path and marks its
 * label. The area list is requested once the views are ready and must have arrived before ok will
 * submit. Event delivery starts in init and stops in onDestroyView.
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

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.models.Area;
import cc.ixladex.xingchewang.models.Image;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_registration_business_two)
public class UserRegistrationBusinessTwoFragment extends BaseFragment {

    @ViewById
    EditText name;
    @ViewById
    EditText dizhi;
    @ViewById
    TextView idz;
    @ViewById
    EditText haoma;
    @ViewById
    Button ok;
    @ViewById
    TextView zhizhaot;
    @ViewById
    TextView quyu;
    @ViewById
    TextView idft;
    @ViewById
    TextView idzt;
    @ViewById
    TextView idf;
    @ViewById
    TextView xieyi;
    @ViewById
    TextView zhizhao;
    @ViewById
    ImageView back;

    @AfterViews
    void init(){
        // Registering here lets photo results posted after the dialog opens reach onEvent. It is
        // paired with the unregister in onDestroyView, so each view creation registers once.
        EventBus.getDefault().register(this);
        getQuyu();
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * These three fields hold the server path of the last successful upload. A failed upload
     * leaves the earlier value in place.
     */
    String  szhizhao;
    String sidzt;
    String sidft;
    /**
     * type selects what a successful upload updates: 1 sets zhizhaot and szhizhao, 2 sets idzt and
     * sidzt, 3 sets idft and sidft. Any other value shows the success toast but stores nothing.
     */
    void upImage(String path, final int type){
        dialogText.setText("正在上传");
        dialog.show();
        RequestParams params = new RequestParams();
        // The picked file is sent as the multipart part named file, and its path comes from the
        // MessageEvent.
        params.addBodyParameter("file", new File(path));
        ServerRequest.send("file/picture", params, new RequestCallBack<String>() {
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
                dialog.dismiss();
                Gson gson = new Gson();
                Image image = gson.fromJson(responseInfo.result, Image.class);
                // Only code 200 stores a path. Other codes show the server message and keep the
                // earlier path and label.
                if (image.getCode() == 200) {
                    showToast("上传成功");
                    Logger.e(image.getPath());
                    switch (type){
                        case 1:
                            zhizhaot.setText("已上传");
                            szhizhao = image.getPath();
                            break;
                        case 2:
                            idzt.setText("已上传");
                            sidzt = image.getPath();
                            break;
                        case 3:
                            idft.setText("已上传");
                            sidft = image.getPath();
                            break;
                    }

                } else {
                    showToast(image.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("上传失败");
            }
        });
    }
    List<Area.data> quyuList;
    /**
     * Requests the area list with the fixed paging values 100 and 0. On code 200 the list feeds
     * both the picker and the null check in ok. Otherwise quyuList keeps its old value, which is
     * null on first load.
     */
    void getQuyu(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("pageIndex", "0");
        ServerRequest.send("user/findArea", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Area area = gson.fromJson(responseInfo.result, Area.class);
                if (area.getCode() == 200){
                    quyuList = area.getData();
                }else {
                    showToast("获取区域列表失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器链接出错");
            }
        });
    }
    @Click(R.id.back)
    void back(){
        getMainActivity().backFragment();
    }
    /**
     * Id of the area chosen in listDialog. It stays 0 until an item is picked, though ok checks
     * the area label text rather than this value.
     */
    int quyui;
    @Click(R.id.ok)
    void ok(){
        // Without an area list nothing is submitted, whatever the fields hold.
        if (quyuList == null){
            showToast("未获取到用户信息");
        }else
        if (getLength(quyu)>0&&getLength(name)>0&&getLength(haoma)>0&&getLength(dizhi)>0&&getLength(zhizhaot)>0&&getLength(idzt)>0&&getLength(idft)>0){
            // Values are copied into the shared registration data. toOk then reads the step-one
            // values from it and sends the image paths straight from this fragment's fields.
            getMainActivity().userRegistrationData.setUserComName(getText(name));
            getMainActivity().userRegistrationData.setUserComTel(getText(haoma));
            getMainActivity().userRegistrationData.setUserComAddress(getText(dizhi));
            getMainActivity().userRegistrationData.setUserComQuyu(quyui);
            getMainActivity().userRegistrationData.setUserComZz(szhizhao);
            getMainActivity().userRegistrationData.setUserComCardA(sidzt);
            getMainActivity().userRegistrationData.setUserComCardB(sidft);
            toOk();
        }else {
            showToast("请检查注册条件");

        }
    }
    /**
     * Posts the complete registration to user/register. Numeric values become strings by appending
     * an empty string, so userType 2 is sent as "2".
     */
    void toOk(){
        dialogText.setText("正在注册");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userType", getMainActivity().userRegistrationData.getUserType() + "");
        params.addBodyParameter("userMail", getMainActivity().userRegistrationData.getUserMail());
        params.addBodyParameter("userPsw", getMainActivity().userRegistrationData.getUserPsw());
        params.addBodyParameter("registerCode", getMainActivity().userRegistrationData.getRegisterCode());
        params.addBodyParameter("userComQuyu",getMainActivity().userRegistrationData.getUserComQuyu()+"");
        params.addBodyParameter("userComName",getMainActivity().userRegistrationData.getUserComName());
        params.addBodyParameter("userComTel",getMainActivity().userRegistrationData.getUserComTel());
        params.addBodyParameter("userComAddress",getMainActivity().userRegistrationData.getUserComAddress());
        params.addBodyParameter("userComZz",szhizhao);
        params.addBodyParameter("userComCardA",sidzt);
        params.addBodyParameter("userComCardB",sidft);
        ServerRequest.send("user/register", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result+"");
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                dialog.dismiss();
                // Code 200 calls backFragment twice and then shows RegistOkFragment_. Code 2005 is
                // reported as an already registered email, and any other code shows the server
                // message.
                if (userLogin.getCode() == 200){
                    showToast("注册成功");
                    getMainActivity().backFragment();
                    getMainActivity().backFragment();
                    getMainActivity().showFragment(RegistOkFragment_.class,true);
                }else
                if (userLogin.getCode() == 2005){
                    showToast("该邮箱已被注册");
                }else {
                    showToast(userLogin.getMessage());
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器链接出错");
                dialog.dismiss();
                Logger.e(s);
            }
        });
    }
    @Click(R.id.zhizhao)
    void zhizhao(){
        // The tag is static, so whichever image button was tapped last decides where the next
        // photo result goes.
        MessageEvent.url = "zhizhao";
        getMainActivity().showPhotoDialog();
    }
    @Click(R.id.idz)
    void idz(){
        MessageEvent.url = "idz";
        getMainActivity().showPhotoDialog();
    }
    @Click(R.id.idf)
    void idf(){
        MessageEvent.url = "idf";
        getMainActivity().showPhotoDialog();
    }
    public PopMenu popMenuquyu;
    /**
     * EventBus calls this by its onEvent name for each posted MessageEvent. Events without a path,
     * or with a tag other than the three listed, are ignored.
     */
    public void onEvent(MessageEvent messageEvent){
        if (MessageEvent.url.equals("zhizhao") && messageEvent.getPath() != null){
            upImage(messageEvent.getPath(), 1);
        }else
        if (MessageEvent.url.equals("idz") && messageEvent.getPath() != null){
            upImage(messageEvent.getPath(), 2);
        }else
        if (MessageEvent.url.equals("idf") && messageEvent.getPath() != null){
            upImage(messageEvent.getPath(), 3);
        }
    }
    @UiThread
    void showToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }


    @Click(R.id.quyu)
    void listDialog(){
        // Builds a fresh dialog on each tap, with one row per entry of quyuList showing its
        // getBrand text.
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list_brand);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);
        tv_title.setText("区域");
        alDialog.show();
        QuickAdapter<Area.data> adapter = new QuickAdapter<Area.data>(getMainActivity(), R.layout.item_list_dialog ,quyuList) {
            @Override
            protected void convert(BaseAdapterHelper helper,Area.data item) {
                helper.setText(R.id.tv_list, item.getBrand());
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes quyuList directly because the adapter was built from that same
                // list. The label gets the name and quyui the id, and then the dialog closes.
                quyu.setText(quyuList.get(position).getBrand());
                quyui = quyuList.get(position).getBrandid();
                alDialog.dismiss();
            }
        });
    }
}
