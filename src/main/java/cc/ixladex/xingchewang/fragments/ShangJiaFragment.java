/*
 * Shows one merchant's profile, comments and service list for a given userId, and routes taps on a
 * service to a detail page. The id can be set before or after the views bind: setUserId loads at
 * once if the views already exist, and otherwise init loads once binding is done. getSJ reads the
 * business reply twice. One copy is kept in shop for later taps, and the other fills the header
 * and starts the comment request. getSJ also starts getAllServer straight away without waiting for
 * the business reply, so the two replies can come back in either order. The allserver button
 * switches between the profile sections and the service list.
 */
package cc.ixladex.xingchewang.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.AllServer;
import cc.ixladex.xingchewang.models.Commonts;
import cc.ixladex.xingchewang.models.Server;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.ShopEntity;
import cc.ixladex.xingchewang.models.UserLoginInfo;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shangjia)
public class ShangJiaFragment extends BaseFragment {

    @ViewById
    ListView gridview;

    @ViewById
    ListView listveiw;

    @ViewById
    TextView tel,dizhi,pingjia,comname,comname1,chengjiao,allserver;

    @ViewById
    ImageView back;

    @ViewById
    LinearLayout ll1,ll2,lianxikefu;

    @ViewById
    WebView jieshao;

    @ViewById
    SimpleDraweeView logo;

    /**
     * 0 means no merchant has been chosen yet, and init skips loading in that case.
     */
    int userId=0;

    /**
     * false means the profile sections are shown and the service list is hidden, which is the
     * starting layout.
     */
    boolean isAllServer=false;

    @AfterViews
    void init(){
        if(userId!=0){
            getSJ(userId);
        }
    }

    void setUserId(int userId){
        this.userId=userId;
        // comname is injected by @ViewById and stays null until the views bind. A null value
        // leaves the load to init, so each path loads only once.
        if(comname!=null){
            getSJ(userId);
        }
    }

    @Click(R.id.back)
    void back(){
        getMainActivity().backFragment();
    }

    @Click(R.id.allserver)
    void allserver(){
        // Switches views: from the profile it hides ll1 and ll2 and shows the service list, and
        // the button label changes to name the view it will return to.
        if(isAllServer){
            isAllServer=false;
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            allserver.setText("所有服务");
        }else{
            isAllServer=true;
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            allserver.setText("公司详情");
        }
    }

    /**
     * Set from the business reply and still null before that reply arrives. kefu and service types
     * 3 and 4 return early while it is null.
     */
    ShangJia.Datum shop;
    //获取商家
    void getSJ(int userId){
        RequestParams params=new RequestParams();
        params.addBodyParameter("userId",userId+"");
        ServerRequest.send("user/getBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                // The same JSON is parsed as ShopEntity to keep shop and as UserLoginInfo to fill
                // the header. shop is assigned before the check below, so it can be null after a
                // failed reply.
                ShopEntity entity=gson.fromJson(responseInfo.result,ShopEntity.class);
                shop=entity.getData();
                UserLoginInfo userLoginInfo=gson.fromJson(responseInfo.result,UserLoginInfo.class);
                // The header and comments load only when the code is 200 and data is present. Any
                // other reply just shows a toast.
                if(userLoginInfo.getCode()==200&&null!=userLoginInfo.getData()){
                    setInfo(userLoginInfo);
                    getCommonts(userLoginInfo);
                }else{
                    showToast("没有商家信息");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
        // Runs right after the business request is sent, not in its callback.
        getAllServer(userId);
    }

    //获取商家的所有服务
    void getAllServer(int userId){
        RequestParams params=new RequestParams();
        params.addBodyParameter("userId",userId+"");
        ServerRequest.send("service/findAllService", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                AllServer allServer=gson.fromJson(responseInfo.result,AllServer.class);
                // A code of 200 with a total of 0 shows "no services" instead of building an empty
                // list.
                if(allServer.getCode()==200){
                    if(allServer.getTotal()>0){
                        upAllServer(allServer.getData());
                    }else{
                        showToast("未查询到服务");
                    }
                }else{
                    showToast("获取商家服务信息失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接失败");
            }
        });
    }
    //更新所有服务
    void upAllServer(final List<Server> datum){
        // The click handler indexes the same list by position to read each service's leixing.
        QuickAdapter<Server> adapter=new QuickAdapter<Server>(getActivity(),R.layout.items_server,datum) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, Server server) {
                baseAdapterHelper.setText(R.id.name,server.getName());
                baseAdapterHelper.setText(R.id.jiage, server.getPrice() + "");
            }
        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // leixing chooses the detail page. 1 and 2 open service info, 3 opens insurance
                // detail and 4 the other-shop page, both built from shop. Other values do nothing.
                // shop stays null until the business response arrives, and 3 and 4 wait for it.
                switch (datum.get(position).getLeixing()){
                    case 1:
                    case 2:
                        ServerInfoFragment_ serverInfoFragment=new ServerInfoFragment_();
                        serverInfoFragment.setServerInfo(datum.get(position));
                        mainActivity_.addFragmentToMap(ServerInfoFragment_.class,serverInfoFragment);
                        mainActivity_.showFragment(ServerInfoFragment_.class);
                        break;
                    case 3://车险详情Fragment
                        if (shop == null) return;
                        BaoXianDetailFragment_ bxFragment=new BaoXianDetailFragment_();
                        bxFragment.setUserId(shop);
                        mainActivity_.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                        mainActivity_.showFragment(BaoXianDetailFragment_.class);
                        break;
                    case 4://其它商家（非车险商家）
                        if (shop == null) return;
                        BxOtherFragment_ otherBxFragment=new BxOtherFragment_();
                        otherBxFragment.setServerInfo(shop);
                        mainActivity_.addFragmentToMap(BxOtherFragment_.class,otherBxFragment);
                        mainActivity_.showFragment(BxOtherFragment_.class);
                        break;
                }
            }
        });
    }
    //设置商家信息
    void setInfo(UserLoginInfo userLoginInfo){
        // The server returns a relative picture path, which is appended to a fixed base address.
        // Fresco's SimpleDraweeView then loads that URI.
        logo.setImageURI(Uri.parse("http://www.carservice.example/" + userLoginInfo.getData().getUserComPic()));
        Logger.e("http://www.carservice.example/" + userLoginInfo.getData().getUserComPic());

        comname1.setText(userLoginInfo.getData().getUserComName());
        tel.setText(userLoginInfo.getData().getUserComTel());
        dizhi.setText(userLoginInfo.getData().getUserComAddress());
        // For example, pls 12 and cjl 40 give "12人评价" and "成交40人".
        pingjia.setText(userLoginInfo.getData().getPls()+"人评价");
        chengjiao.setText("成交"+userLoginInfo.getData().getCjl()+"人");
        String html = userLoginInfo.getData().getNeirong();
        // A null introduction becomes an empty string, so the WebView loads an empty page. The
        // base URL and history URL are null.
        if(html==null)
            html="";
        jieshao.loadDataWithBaseURL(null,html, "text/html","utf-8",null);
    }
    //获取评论
    void getCommonts(UserLoginInfo userLoginInfo){
        RequestParams params=new RequestParams();
        // The comment request uses the userId from the reply data, not the userId field, and asks
        // for page index 0 with page size 1000.
        params.addBodyParameter("userId",userLoginInfo.getData().getUserId()+"");
        params.addBodyParameter("pageSize","1000");
        params.addBodyParameter("pageIndex","0");
        ServerRequest.send("order/findOrderComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                Commonts commonts=gson.fromJson(responseInfo.result,Commonts.class);
                Log.i("replyList", responseInfo.result);
                // A total of 0 leaves the comment list unchanged and shows no message.
                if(commonts.getTotal()>0){
                    upCommont(commonts);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("获取评论失败");
            }
        });
    }
    //更新评论
    void upCommont(Commonts commonts){
        QuickAdapter<Commonts.data> adapter=new QuickAdapter<Commonts.data>(getActivity(),R.layout.items_commont,commonts.getData()) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, Commonts.data data) {
                // Draws the xingxing value on a rating bar with a maximum of 5.
                baseAdapterHelper.setRating(R.id.xing, data.getXingxing(), 5);
                baseAdapterHelper.setText(R.id.email,data.getUserName()+"");
                baseAdapterHelper.setText(R.id.neirong,data.getNeirong());
            }
        };
        listveiw.setAdapter(adapter);
    }

    @Click(R.id.lianxikefu)
    void kefu() {
        // Taps are ignored until the business reply has set shop. A null contact URL is sent to
        // KeFuActivity_ as an empty string.
        if (shop == null) return;
        String url = shop.getUserComContact();
        Intent intent = new Intent(getActivity(), KeFuActivity_.class);
        if (url == null)
            url = "";
        intent.putExtra("url", url);
        startActivity(intent);
    }
    @UiThread
    void showToast(String s){
        Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
    }
}
