/*
 * Loads the logged-in user's shop details into an editable form and a read-only WebView, fills the
 * area label and area chooser from a server list, and on confirm posts the edited fields to
 * user/upUser. A logo upload is a round trip: logoup tags the static MessageEvent.url and opens
 * the activity's photo dialog, the chosen photo arrives through EventBus in onEvent, and upImage
 * uploads it and keeps the returned path in sLogo for the next update. The fields userLogin,
 * quyuList, quyui and sLogo carry state between these steps. init must run initSet before ok(),
 * because ok() reads userLogin.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shop_info_update)
public class ShopInfoUpdateFragment extends BaseFragment {

    @ViewById
    EditText tel,dizhi;

    @ViewById
    WebView wb_shop;

    @ViewById
    TextView email,comname,quyu,logo,logoup;

    @ViewById
    ImageView back;

    @ViewById
    Button ok;

    /**
     * sLogo holds the server path from the last successful logo upload and stays null until then.
     */
    String sLogo,sXuanchuan;


    /**
     * quyui is the area id picked in the chooser. It is 0 until the user picks one, and in that
     * case ok() sends no userComQuyu.
     */
    int quyui;

    @AfterViews
    void init() {
        // The guard is needed because onHiddenChanged may already have registered this fragment,
        // and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The list starts empty, so the area chooser opened before findArea answers shows no rows.
        quyuList = new ArrayList<>();
        dialogText.setText("正在加载");
        // The loading dialog shown here is closed by either callback in getQuyu.
        dialog.show();
        initSet();
        getQuyu();
    }

    @Override
    public void onDestroyView() {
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
        getMainActivity().backFragment();
    }

    @Click(R.id.ok)
    void ok() {
        // Phone, area label, company name and address must all be non-empty. The area label is
        // filled either by getQuyu's match or by a pick in the chooser.
        if (getLength(tel) > 0 && getLength(quyu) > 0 && getLength(comname) > 0 && getLength(dizhi) > 0) {
            dialogText.setText("正在更新");
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
            params.addBodyParameter("userComName", "" + getText(comname));
            if(quyui!=0){
                params.addBodyParameter("userComQuyu", "" + quyui);
            }
            params.addBodyParameter("userComTel", "" +getText(tel));
            params.addBodyParameter("userComAddress", "" +getText(dizhi));
            // The description comes from the login cached in initSet, not from the WebView, so it
            // is sent back unchanged.
            params.addBodyParameter("neirong", userLogin.getData().getNeirong());
            // The logo is sent only when an upload returned a path and the logo label has text; a
            // successful upload sets that label to "已上传".
            if(sLogo!=null&&getLength(logo)>0)
                params.addBodyParameter("userComLogo",sLogo);
            params.addBodyParameter("userComPic", "");


            ServerRequest.send("user/upUser", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Logger.e(responseInfo.result);

                    Gson gson = new Gson();
                    UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                    // On code 200 the response replaces the cached login, and a login_ok event
                    // tells subscribers to refresh. Any other code only shows a failure toast.
                    if (userLogin.getCode() == 200) {

                        showToast("更新信息成功");

                        UserInfo.setUserLogin(userLogin);

                        MessageEvent event = new MessageEvent();
                        event.setEventType(MessageEvent.EventType.login_ok);
                        EventBus.getDefault().post(event);

                    } else {

                        showToast("更新信息失败");
                    }
                    // Both result codes close the screen. A network failure keeps it open so the
                    // user can retry.
                    dialog.dismiss();
                    getMainActivity().backFragment();
                }

                @Override
                public void onFailure(HttpException e, String s) {

                    showToast("与服务器连接失败");

                    dialog.dismiss();
                }
            });


        } else {

            showToast("请完善信息");
        }
    }

    /**
     * This is a snapshot taken in initSet. ok() reads the shop description from it.
     */
    UserLogin userLogin;

    void initSet() {
        userLogin = UserInfo.getUserLogin();
        email.setText(userLogin.getData().getUserMail());
        comname.setText(userLogin.getData().getUserComName());
        tel.setText(userLogin.getData().getUserComTel());
        dizhi.setText(userLogin.getData().getUserComAddress());

        String neirong=userLogin.getData().getNeirong();
        // Null content becomes an empty page, because loadDataWithBaseURL needs a string.
        if(neirong==null)
            neirong="";
        wb_shop.loadDataWithBaseURL(null,neirong,"text/html", "utf-8", null);
    }

    List<Area.data> quyuList;
    void getQuyu(){

        RequestParams params = new RequestParams();
        // Asks for a single page of up to 100 areas, starting at page index 0.
        params.addBodyParameter("pageSize","100");
        params.addBodyParameter("pageIndex","0");
        ServerRequest.send("user/findArea", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Area area = gson.fromJson(responseInfo.result, Area.class);
                // The label shows the area whose brandid equals the user's stored userComQuyu. For
                // example, stored area 3 shows the name of the entry with brandid 3.
                for(Area.data da : area.getData()){
                    if(da.getBrandid() == UserInfo.getUserLogin().getData().getUserComQuyu().intValue()){
                        quyu.setText(da.getBrand());
                    }
                }
                // quyuList is replaced only on code 200. Otherwise the chooser keeps its earlier,
                // possibly empty, list.
                if (area.getCode() == 200) {
                    quyuList = area.getData();
                }else{
                    showToast("无法与服务器连接，请稍后再试");
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器链接出错");
                dialog.dismiss();
            }
        });
    }

    @Click(R.id.logoup)
    void logoup() {
        // MessageEvent.url is static and shared. It marks which screen the next picked photo
        // belongs to, and onEvent checks it.
        MessageEvent.url = "shopLogoUp";
        getMainActivity().showPhotoDialog();
    }

    /**
     * type selects where the uploaded path goes. Only 1, the logo, is stored. Any other type, such
     * as 2, uploads the photo and shows the toast but keeps nothing.
     */
    void upImage(String path, final int type) {

        dialogText.setText("正在上传");
        dialog.show();

        RequestParams requestParams = new RequestParams();

        // The photo is sent as a multipart part named "file".
        requestParams.addBodyParameter("file", new File(path));

        ServerRequest.send("file/picture", requestParams, new RequestCallBack<String>() {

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

                if (image.getCode() == 200) {

                    showToast("上传成功");

                    Logger.e(image.getPath());
                    // On type 1 the path is stored and the label is changed, which together make
                    // ok() include userComLogo.
                    switch (type){
                        case 1:
                            logo.setText("已上传");
                            sLogo=image.getPath();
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


    // EventBus callback
    public void onEvent(MessageEvent messageEvent) {

        // An upload needs both the static tag and a non-null path. Events that carry no path, such
        // as the login_ok event this fragment posts itself, are ignored.
        if (MessageEvent.url.equals("shopLogoUp") && messageEvent.getPath() != null) {

            upImage(messageEvent.getPath(), 1);

        } else if (MessageEvent.url.equals("xuanChuanUp") && messageEvent.getPath() != null) {

            upImage(messageEvent.getPath(), 2);
        }

    }

    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    public PopMenu popMenuquyu;
    /**
     * Opens the area chooser. Touching outside does not close it, so it closes only when the user
     * picks a row.
     */
    @Click(R.id.layout)
    void listDialog() {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list_brand);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);
        tv_title.setText("区域");
        alDialog.show();

        // The adapter wraps the list as it is when the dialog opens and shows each area's brand
        // name.
        QuickAdapter<Area.data> adapter = new QuickAdapter<Area.data>(getMainActivity(), R.layout.item_list_dialog, quyuList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Area.data item) {
                helper.setText(R.id.tv_list, item.getBrand());
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                quyu.setText(quyuList.get(position).getBrand());
                // position indexes the same quyuList the adapter displays, so the name and id come
                // from one entry.
                quyui=quyuList.get(position).getBrandid();
                alDialog.dismiss();
            }
        });
    }

}
