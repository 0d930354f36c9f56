/*
 * Lists the logged-in user's other services. Once the views are bound, init sets the title, keeps
 * the host activity as MainActivity_ and posts service/findServiceOther with the user id and
 * paging values. The callback parses the JSON reply into AllServer and fills the ListView through
 * a QuickAdapter when the total is positive; otherwise it shows a toast. The inherited loading
 * dialog is shown before the request and dismissed in both callbacks. The add button opens
 * AddOtherServerFragment_ through the main activity, and back returns to the previous fragment.
 */
package cc.ixladex.xingchewang.fragments;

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
public class MyOtherServerFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    ListView listveiw;
    @ViewById
    TextView title,tv_add;
    MainActivity_ mainActivity;


    @AfterViews
    void init() {
        title.setText("我的其他服务");
        // The cast requires the host to be MainActivity_, otherwise it throws ClassCastException.
        // add() depends on this field, so it must be set before any click.
        mainActivity=(MainActivity_)getActivity();
        getMyServer();

    }

    void getMyServer() {

        // Shown before sending; both onSuccess and onFailure dismiss it, so every response path
        // closes it.
        dialogText.setText("正在查询");
        dialog.show();
        RequestParams params = new RequestParams();
        // Chains through the logged-in user's data, so it assumes a user is logged in when this
        // screen opens.
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        // Requests page index 0 with a size of 1000, so one page of up to 1000 services fills the
        // whole list.
        params.addBodyParameter("pageSize", 1000 + "");
        params.addBodyParameter("pageIndex", 0 + "");
        ServerRequest.send("service/findServiceOther", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AllServer allServer = gson.fromJson(responseInfo.result, AllServer.class);

                if (allServer.getCode() == 200) {
                    // Uses the server's total rather than the list length; for example, a total of
                    // 0 with code 200 shows the "no other services" toast and leaves any earlier
                    // list in place.
                    if (allServer.getTotal() > 0) {
                        upUi(allServer.getData());
                    }else
                        showToast("暂无其他服务");
                } else
                    showToast("获取服务列表失败");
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
        AddOtherServerFragment_ addFragment = new AddOtherServerFragment_();
        // The new instance is stored under its class before showFragment is called with the same
        // class key.
        mainActivity.addFragmentToMap(AddOtherServerFragment_.class, addFragment);
        mainActivity.showFragment(AddOtherServerFragment_.class, true);

    }

    void upUi(List<Server> data) {
        // A fresh adapter is built for every successful reply and replaces whatever the list
        // showed before.
        QuickAdapter<Server> adapter = new QuickAdapter<Server>(getActivity(), R.layout.items_server_wan_neng, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, Server item) {
                ImageView simpleDraweeView = helper.getView(R.id.logo);


                // The logo path is appended to a fixed host prefix, and display options come from
                // WanNengServerFragment_.imageLoaderAppInit().
                ImageLoader.getInstance().displayImage("http://www.server.example/" + item.getUserComLogo(), simpleDraweeView, WanNengServerFragment_.imageLoaderAppInit());
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.jiage, item.getPrice() + "");
                // Wraps the rating between fixed labels; an hpl of 98 shows 好评率98%.
                helper.setText(R.id.haoping, "好评率" + item.getHpl() + "%");
                helper.setText(R.id.chengjiao, "成交" + item.getCjl() + "人");
                // The deal count is filled in but then hidden with GONE, so it takes no space in
                // the row.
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
