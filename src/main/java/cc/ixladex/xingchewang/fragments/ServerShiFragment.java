/*
 * Shows one merchant, passed in as datum, with the cities that offer service for the brand in
 * sheng, and opens the service page for a city the user taps. After the views are bound, init
 * fills a shop header from datum and calls getCityList. getCityList loads the cities into the
 * list, and a tap on a row calls getServer for that city. On a usable reply, getServer hands the
 * city id and datum to a new ServerInfoCarFragment_. The caller must set datum and sheng before
 * the views bind, and both requests share BaseFragment's progress dialog, which each callback
 * closes.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.City;
import cc.ixladex.xingchewang.models.Servers;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.Sheng;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_shi)
public class ServerShiFragment extends BaseFragment {

    @ViewById
    ImageView back;
    @ViewById
    ListView listview;
    public ShangJia.Datum datum;

    TextView tv_shop_name;
    TextView tv_hpl;
    TextView tv_pls;
    TextView tv_cjs;
    TextView tv_shop_address;
    View shop;

    MainActivity_ mainActivity;
    public Sheng.data sheng;
    List<City.data> cityList = new ArrayList<>();

    @AfterViews
    void init() {
        // The cast throws ClassCastException unless the host activity is MainActivity_. Every
        // later navigation call goes through this field.
        mainActivity = (MainActivity_) getActivity();
        // v_shop is inflated with no parent, and the five text views below are looked up inside it
        // rather than in the fragment layout.
        shop = LayoutInflater.from(mainActivity).inflate(R.layout.v_shop, null);
        tv_shop_name = (TextView) shop.findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) shop.findViewById(R.id.tv_shop_address);
        tv_hpl = (TextView) shop.findViewById(R.id.tv_hpl);
        tv_pls = (TextView) shop.findViewById(R.id.tv_pls);
        tv_cjs = (TextView) shop.findViewById(R.id.tv_cjs);
        // datum's getters are called directly here, so datum has to be assigned before the views
        // bind.
        tv_shop_name.setText(datum.getUserComName());
        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MapActivity without extras.
                startActivity(new Intent(mainActivity, MapActivity.class));
            }
        });
        // For example, hpl 95, pls 12 and cjl 40 give "好评95%", "(12人评论)" and "成交40人".
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");
        // Starts the city request only when datum is non-null.
        if (datum != null)
            getCityList();
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * Posts the brand id with page index 0 and page size 1000 to user/findCity. The progress
     * dialog is shown first and is dismissed in both callbacks.
     */
    void getCityList() {
        RequestParams params = new RequestParams();
        // sheng must be set by the caller. Appending "" turns the id into the string body
        // parameter.
        params.addBodyParameter("brandId", sheng.brandid + "");
        params.addBodyParameter("pageSize", "1000");
        params.addBodyParameter("pageIndex", "0");
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("user/findCity", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        Logger.e(stringResponseInfo.result);
                        dialog.dismiss();
                        Gson gson = new Gson();
                        City city = gson.fromJson(stringResponseInfo.result, City.class);
                        // Only code 200 fills the list. Any other code leaves the list as it is
                        // and shows a toast.
                        if (city.code == 200) {
                            cityList.addAll(city.data);
                            setServerList(cityList);
                        } else {
                            showToast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        showToast("与服务器链接失败");
                    }
                }
        );
    }

    /**
     * Each call builds a new adapter over the given list, with one row per city showing its
     * brandType.
     */
    void setServerList(final List<City.data> city) {
        QuickAdapter<City.data> quickAdapter = new QuickAdapter<City.data>(mainActivity, R.layout.items_vehicle_inspection_server,city) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, City.data data) {
                baseAdapterHelper.setText(R.id.name, data.brandType);
            }
        };
        listview.setAdapter(quickAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is backed by the same list, so the clicked position indexes straight
                // into it.
                getServer(city.get(i));
            }
        });
    }

    @Click(R.id.kefu)
    void kefu() {
        // The chat only opens when login data with a non-null token exists. Otherwise the user is
        // sent to the login fragment.
        if (UserInfo.getUserLogin().getData() == null || UserInfo.getUserLogin().getData().token == null) {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        } else if (RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(mainActivity, datum.getUserId() + "", datum.getUserComName() + "");
    }

    @Click(R.id.call)
    void call() {
        final List<String> telList = new ArrayList<>();
        // The merchant can store several numbers separated by commas, for example "111,222", which
        // gives two rows in the dialog.
        String[] strs = datum.getUserComTel().split(",");
        for (int i = 0; i < strs.length; i++) {
            telList.add(strs[i]);
        }
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        // A touch outside the dialog does not close it. It closes only after a number is picked.
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        alDialog.show();
        QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog, telList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_list, item);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_CALL dials the number directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }

    /**
     * 获取支持的汽车服务
     */
    void getServer(final City.data city) {
        // Sends the merchant's userId and the tapped city's brandTypeid to service/getCityService.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", datum.getUserId() + "");
        params.addBodyParameter("brandTypeid", city.brandTypeid + "");
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("service/getCityService", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Logger.e(stringResponseInfo.result);
                Servers entity = gson.fromJson(stringResponseInfo.result, Servers.class);
                if (entity.code == 200) {
                    // A 200 reply with null data means the city has no service, and a toast says
                    // so. The returned data is not passed on, only the city id and datum.
                    if(entity.data==null){
                        showToast("暂时没有该市的验车服务");
                    }else{
                        ServerInfoCarFragment_ servercar = new ServerInfoCarFragment_();
                        servercar.city = city.brandTypeid;
                        servercar.datum = datum;
                        // showFragment takes only the class, so the prepared instance is put in
                        // the map first.
                        mainActivity.addFragmentToMap(ServerInfoCarFragment_.class, servercar);
                        mainActivity.showFragment(ServerInfoCarFragment_.class);

                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络连接失败");
            }
        });
    }

    @UiThread
    void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
