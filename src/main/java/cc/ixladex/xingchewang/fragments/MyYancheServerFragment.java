/*
 * Lists the logged-in user's vehicle services. After the views are bound, init keeps the host
 * activity as MainActivity_ and posts service/findServiceCar with the user id, a page size of 1000
 * and page index 0. A code of 200 with a non-empty data list logs the first logo and fills the
 * ListView through a QuickAdapter; other replies and failures show a toast. The inherited loading
 * dialog is shown before the request and dismissed in both callbacks. The add button opens
 * AddYancheServerFragment_, and back returns to the previous fragment.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.AllServer;
import cc.ixladex.xingchewang.models.Server;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_myserver)
public class MyYancheServerFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    ListView listveiw;
    @ViewById
    TextView title, tv_add;
    MainActivity_ mainActivity;


    @AfterViews
    void init() {

        // The cast requires the host to be MainActivity_; add() uses this field.
        mainActivity = (MainActivity_) getActivity();
        getMyServer();
    }

    void getMyServer() {

        // Shown before sending; both callbacks dismiss it on every path.
        dialogText.setText("正在查询");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        // One page, index 0, of up to 1000 entries fills the whole list.
        params.addBodyParameter("pageSize", 1000 + "");
        params.addBodyParameter("pageIndex", 0 + "");
        ServerRequest.send("service/findServiceCar", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AllServer allServer = gson.fromJson(responseInfo.result, AllServer.class);

                if (allServer.getCode() == 200) {
                    // Emptiness is judged by the size of the returned list, not by the total
                    // field, so a reply whose list holds items is shown even if its total reads 0.
                    if (allServer.getData().size() > 0) {
                        // Reads the first item, which is only reached when the list holds at least
                        // one entry. Its logo may be null, which Log does not take as a message.
                        Log.i("fdf", "" + allServer.getData().get(0).getUserComLogo());
                        upUi(allServer.getData());
                    } else
                        showToast("服务列表为空");
                } else
                    showToast("获取服务列表失败");
                // Reached after both branches, so the dialog closes whether the list was shown or
                // a toast was raised.
                dialog.dismiss();


            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
                dialog.dismiss();
            }
        });
    }

    @Click(R.id.back)
    void back() {

        getMainActivity().backFragment();

    }

    @Click(R.id.tv_add)
    void add() {
        AddYancheServerFragment_ addFragment = new AddYancheServerFragment_();
        // The fragment is stored under its class before showFragment is called with that class
        // key.
        mainActivity.addFragmentToMap(AddYancheServerFragment_.class, addFragment);
        mainActivity.showFragment(AddYancheServerFragment_.class, true);

    }

    void upUi(List<Server> data) {
        // A fresh adapter per reply replaces the list's previous contents.
        QuickAdapter<Server> adapter = new QuickAdapter<Server>(getActivity(), R.layout.items_server_wan_neng, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, Server item) {
                ImageView simpleDraweeView = helper.getView(R.id.logo);

                // The logo URL is the fixed host prefix followed by the item's logo path, loaded
                // with the display options from WanNengServerFragment_.imageLoaderAppInit().
                ImageLoader.getInstance().displayImage("http://www.server.example/" + item.getUserComLogo(), simpleDraweeView, WanNengServerFragment_.imageLoaderAppInit());
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.jiage, item.getPrice() + "");
                // An hpl of 95 shows 好评率95%; the deal count gets its own labels but is hidden on
                // the next line.
                helper.setText(R.id.haoping, "好评率" + item.getHpl() + "%");
                helper.setText(R.id.chengjiao, "成交" + item.getCjl() + "人");
                helper.getView(R.id.chengjiao).setVisibility(View.GONE);


            }


        };

        listveiw.setAdapter(adapter);

    }

    @UiThread
    void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
