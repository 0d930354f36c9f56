/*
 * Lists every service of the logged-in user. After the views are bound, init posts
 * service/findAllService with only the user id. A reply with code 200 and a positive total is
 * shown in the ListView through a QuickAdapter; other replies and failures show a toast. The
 * inherited loading dialog is shown before the request and dismissed in both callbacks.
 */
package cc.ixladex.xingchewang.fragments;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.AllServer;
import cc.ixladex.xingchewang.models.Server;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_myserver)
public class MyServerFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    ListView listveiw;
    @ViewById
    TextView title;


    @AfterViews
    void init() {

        // Runs once the views are bound, because upUi needs listveiw to be set.
        getMyServer();

    }

    void getMyServer() {

        // Shown before sending; onSuccess and onFailure both dismiss it.
        dialogText.setText("正在查询");
        dialog.show();
        RequestParams params = new RequestParams();
        // Only the user id is sent, with no paging values, so the amount returned is left to the
        // server.
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        ServerRequest.send("service/findAllService", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AllServer allServer = gson.fromJson(responseInfo.result, AllServer.class);

                if (allServer.getCode() == 200) {
                    // The server's total decides; a code of 200 with a total of 0 gives the
                    // empty-list toast and no adapter.
                    if (allServer.getTotal() > 0) {
                        upUi(allServer.getData());
                    } else
                        showToast("服务列表为空");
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

    void upUi(List<Server> data) {
        // A new adapter per reply replaces the previous contents of the list.
        QuickAdapter<Server> adapter = new QuickAdapter<Server>(getActivity(), R.layout.items_server_wan_neng, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, Server item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.logo);
                // The row logo is a SimpleDraweeView here, given the fixed host prefix plus the
                // item's logo path as a URI.
                simpleDraweeView.setImageURI(Uri.parse("http://www.server.example/" + item.getUserComLogo()));
                helper.setText(R.id.name, item.getUserComName());
                helper.setText(R.id.jiage, item.getPrice() + "");
                // Rating and deal count are shown as bare numbers; an hpl of 98 shows 98.
                helper.setText(R.id.haoping, item.getHpl() + "");
                helper.setText(R.id.chengjiao, item.getCjl() + "");
                // The deal count is set and then hidden with GONE.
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
