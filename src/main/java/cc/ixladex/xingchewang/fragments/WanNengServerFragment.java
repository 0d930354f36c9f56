/*
 * Shows a pull-to-refresh list of service providers for the category passed in through setData,
 * with an area drop-down and two sort buttons that reload it. getServer picks an endpoint from
 * data: brand id 3 and jc values 1 or 2 fetch business lists in one large page and render them via
 * update(ShangJia); every other case pages through service/findService and renders via update(),
 * which also attaches scroll-driven loading of further pages. The area menu is built by
 * getAreaList and updateArea, and quyu, orderby and key are shared state read by every request.
 * Tapping a row opens a detail fragment, sometimes after getSJ fetches the business record first.
 */
package cc.ixladex.xingchewang.fragments;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Area;
import cc.ixladex.xingchewang.models.Brand;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.ShopEntity;
import cc.ixladex.xingchewang.models.WNserver;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.utils.LocalDisplay;
import cc.ixladex.xingchewang.views.PopMenu;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_wan_neng)
public class WanNengServerFragment extends BaseFragment {
    /**
     * Category chosen by the caller; its brand id and jc value decide which endpoint getServer
     * calls and which detail screen a row tap opens.
     */
    Brand.data data;

    MainActivity_ mainActivity;

    @ViewById
    ImageView back;
    @ViewById
    TextView title;

    @ViewById
    TextView quyut;
    @ViewById
    ImageView quyui;
    @ViewById
    TextView haoping;
    @ViewById
    ImageView haopingi;
    @ViewById
    TextView chengjiao;
    @ViewById
    ImageView chengjiaoi;
    @ViewById
    ListView listveiw;
    @ViewById
    PtrFrameLayout ptrframelayout;

    /**
     * Most recent first-page findService response; its total is what the load-more check compares
     * against, and later pages do not replace it.
     */
    WNserver wNserver;
    List<WNserver.Datum> serverList;

    List<ShangJia.Datum> shangjialist;
    QuickAdapter quickAdapter;
    public PopMenu popMenu;
    /**
     * Selected area id; 0 stands for all areas, and no area parameter is sent while it is 0.
     */
    int quyu = 0;
    /**
     * Page index for findService; getServer resets it to 0 and each load-more adds one.
     */
    int index = 0;
    int pageSize = 10;
    /**
     * Sort order, 0 for none, otherwise 1 or 2 as set by the sort buttons; it is sent with every
     * list request once non-zero.
     */
    int orderby = 0;
    /**
     * Search keyword, sent to findService only when the brand id is -1.
     */
    public String key;
    /**
     * Counter that gates the scroll-triggered load-more: one page at a time. It is reset to 0 when
     * that page's answer arrives, whenever a fresh list is built or the area changes.
     */
    int gengduo = 0;
    Area.data adata;
    /**
     * Business record from the latest successful getSJ call, handed to the detail fragment it
     * opens.
     */
    ShangJia.Datum shop;

    /**
     * Runs once the views are bound: configures the refresh header, loads the list if data was
     * already set, then requests the area list.
     */
    @AfterViews
    void init() {
        shangjialist = new ArrayList<>();
        serverList = new ArrayList<>();
        mainActivity = (MainActivity_) getActivity();
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = {Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrframelayout);
        // The header stays visible for at least one second even when the response is faster, and
        // takes 1.5 seconds to close.
        ptrframelayout.setLoadingMinTime(1000);
        ptrframelayout.setDurationToCloseHeader(1500);
        ptrframelayout.setHeaderView(header);
        // Registering the header as a UI handler lets it animate with the pull distance.
        ptrframelayout.addPtrUIHandler(header);
        ptrframelayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //初始化数据
                getServer();

            }
        });

        // setData may run before the views exist, in which case initData did nothing because title
        // was still null; calling it here loads the list once the views are ready.
        initData();

        getAreaList();
    }

    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    /**
     * Switching sort shows only that button's indicator and reloads from page 0.
     */
    @Click(R.id.haoping)
    void haoping(){
        orderby = 1;
        quyui.setVisibility(View.INVISIBLE);
        haopingi.setVisibility(View.VISIBLE);
        chengjiaoi.setVisibility(View.INVISIBLE);
        getServer();
    }

    @Click(R.id.chengjiao)
    void chengjiao() {
        orderby = 2;
        quyui.setVisibility(View.INVISIBLE);
        haopingi.setVisibility(View.INVISIBLE);
        chengjiaoi.setVisibility(View.VISIBLE);
        getServer();
    }

    /**
     * Starts a fresh load from page 0 and shows the loading dialog; every branch dismisses it in
     * both callbacks. Brand id 3 goes to findBusiness, jc 1 to findBookingCarBusiness and jc 2 to
     * findBxBusiness, each parsed as ShangJia; anything else pages through findService, parsed as
     * WNserver.
     */
    void getServer() {
        index = 0;
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageIndex", "" + index);
        dialogText.setText("正在加载...");
        dialog.show();
        // orderby is added before branching, so all four endpoints receive it.
        if (orderby != 0) {
            params.addBodyParameter("orderby", "" + orderby);
        }//1：评价，2：成交量

        String url;


        // The brand id is tested before jc, so a category with brand id 3 and jc 1 still goes to
        // findBusiness.
        if (data.getBrandid()==3){
            params.addBodyParameter("pageSize", "1000");

            url = "user/findBusiness";
            // The business endpoints name the area parameter userComQuyu, while findService uses
            // quyuBrandid.
            if (quyu != 0) {
                params.addBodyParameter("userComQuyu", "" + quyu);
            }

            ServerRequest.send(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Logger.e(responseInfo.result);
                    Gson gson = new Gson();
                    ShangJia shangJia = gson.fromJson(responseInfo.result, ShangJia.class);
                    update(shangJia);
                    ptrframelayout.refreshComplete();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    ptrframelayout.refreshComplete();
                    showToast("与服务器连接失败");
                }
            });



        }else if (data.jc==1||data.jc==2){
            // Both jc endpoints ask for 1000 rows at once; update(ShangJia) attaches no load-more,
            // so rows beyond that are never fetched.
            params.addBodyParameter("pageSize", "1000");
            if (data.jc==1){
                url = "user/findBookingCarBusiness";
                if (quyu != 0) {
                    params.addBodyParameter("userComQuyu", "" + quyu);
                }

                ServerRequest.send(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Logger.e(responseInfo.result);
                        Gson gson = new Gson();
                        ShangJia shangJia = gson.fromJson(responseInfo.result, ShangJia.class);
                        update(shangJia);
                        ptrframelayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        ptrframelayout.refreshComplete();
                        showToast("与服务器连接失败");
                    }
                });

            }else {
                url = "user/findBxBusiness";
                if (quyu != 0) {
                    params.addBodyParameter("userComQuyu", "" + quyu);
                }
                ServerRequest.send(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Logger.e(responseInfo.result);
                        Gson gson = new Gson();
                        ShangJia shangJia = gson.fromJson(responseInfo.result, ShangJia.class);
                        update(shangJia);
                        ptrframelayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        ptrframelayout.refreshComplete();
                        showToast("与服务器连接失败");
                    }
                });

            }
        }else {
            // update() appends to serverList, so it is emptied before the request to keep a reload
            // from stacking on top of the old rows.
            serverList.clear();
            params.addBodyParameter("pageSize", "" + pageSize);
            // Brand id -1 is the keyword-search mode: it sends the keyword and no brandId or
            // leixing.
            if (data.getBrandid() == -1) {
                Logger.e(" ID" + data.getBrandid());
                url = "service/findService";
                if (quyu != 0) {
                    params.addBodyParameter("quyuBrandid", "" + quyu);
                }
                params.addBodyParameter("keyword", key);

                ServerRequest.send(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Logger.e(responseInfo.result);
                        Gson gson = new Gson();
                        wNserver = gson.fromJson(responseInfo.result, WNserver.class);

                        if (wNserver.getCode() == 200) {
                            // On an empty result the adapter receives the cleared list, so the
                            // stale rows disappear before the toast.
                            if (wNserver.getData().size() > 0) {
                                update();
                            } else {
                                if (quickAdapter != null) {
                                    quickAdapter.replaceAll(serverList);
                                }
                                showToast("没有查询到相关信息");
                            }

                        } else {
                            showToast("获取失败");
                        }
                        ptrframelayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        ptrframelayout.refreshComplete();
                        showToast("与服务器连接失败");
                    }
                });
            } else {
                serverList.clear();
                Logger.e(" ID" + data.getBrandid());
                url = "service/findService";
                if (quyu != 0) {
                    params.addBodyParameter("quyuBrandid", "" + quyu);
                }
                // A real brand id filters by brand, always paired with leixing 2.
                params.addBodyParameter("brandId", "" + data.getBrandid());
                params.addBodyParameter("leixing", "2");

                ServerRequest.send(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Logger.e(responseInfo.result);
                        Gson gson = new Gson();
                        wNserver = gson.fromJson(responseInfo.result, WNserver.class);

                        if (wNserver.getCode() == 200) {
                            if (wNserver.getData().size() > 0) {
                                update();
                            } else {
                                if (quickAdapter != null) {
                                    quickAdapter.replaceAll(serverList);
                                }
                                showToast("没有查询到相关信息");
                            }

                        } else {
                            showToast("获取失败");
                        }
                        ptrframelayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        ptrframelayout.refreshComplete();
                        showToast("与服务器连接失败");
                    }
                });

            }
        }

    }

    /**
     * Appends the first page to serverList and builds a fresh adapter over it, along with the
     * load-more and row-tap listeners. It resets gengduo so the new list can start loading its
     * next page.
     */
    @UiThread
    void update() {
        gengduo = 0;
        serverList.addAll(wNserver.getData());
        if (serverList.size() > 0) {

            // A new adapter is built on each reload, and quickAdapter then points at it for later
            // replaceAll calls.
            quickAdapter = new QuickAdapter<WNserver.Datum>(getActivity(), R.layout.items_server_wan_neng, serverList) {
                @Override
                protected void convert(BaseAdapterHelper helper, WNserver.Datum item) {
                    ImageView simpleDraweeView = helper.getView(R.id.logo);
                    // The logo path from the item is appended to a fixed base URL. Rows without a
                    // logo fall back to the default icon set in imageLoaderAppInit.
                    ImageLoader.getInstance().displayImage("http://www.server.example/" + item.getUserComLogo(), simpleDraweeView, WanNengServerFragment.imageLoaderAppInit());
                    helper.setText(R.id.name, item.getUserComName());
                    // The price is turned into text by concatenation, so a numeric price shows as
                    // its plain value.
                    helper.setText(R.id.jiage, "" + item.getPrice());
                    if (item.userComAddress != null) {
                        helper.setText(R.id.haoping, "地址：" + item.userComAddress);
                    }
                }
            };

            listveiw.setAdapter(quickAdapter);

            listveiw.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 滚动到底部且还有更多数据时加载下一页
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        // Example: with pageSize 10 and total 25, the first page gives
                        // totalItemCount 10; showing rows 4 to 9 gives 4 + 6 == 10 and 25 > 10, so
                        // page index 1 is requested. After it arrives, 20 rows remain under 25, so
                        // one more page loads.
                        if (wNserver.getTotal() > totalItemCount) {
                            gengduo++;
                            if (gengduo == 1) {
                                index++;
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("pageSize", "" + pageSize);
                                params.addBodyParameter("pageIndex", "" + index);
                                // Mirrors the findService parameters of getServer. A brand id of
                                // -1 sends the keyword instead of brandId and leixing.
                                if (data.getBrandid() != -1) {
                                    params.addBodyParameter("brandId", "" + data.getBrandid());
                                    params.addBodyParameter("leixing", "2");
                                } else {
                                    params.addBodyParameter("keyword", key);
                                }
                                if (quyu != 0) {
                                    params.addBodyParameter("quyuBrandid", "" + quyu);
                                }
                                if (orderby != 0) {
                                    params.addBodyParameter("orderby", "" + orderby);
                                }
                                dialogText.setText("正在加载...");
                                dialog.show();
                                ServerRequest.send("service/findService", params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        dialog.dismiss();
                                        gengduo = 0;
                                        Logger.e("kkkkkk" + responseInfo.result);
                                        Gson gson = new Gson();
                                        WNserver wNserver1 = gson.fromJson(responseInfo.result, WNserver.class);
                                        // Later pages are added to serverList, and replaceAll
                                        // hands the grown list to the adapter so the new rows
                                        // appear.
                                        serverList.addAll(wNserver1.getData());
                                        quickAdapter.replaceAll(serverList);
                                        ptrframelayout.refreshComplete();
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        dialog.dismiss();
                                        gengduo = 0;
                                        ptrframelayout.refreshComplete();
                                        showToast("与服务器连接失败");
                                        Logger.e(s);
                                    }
                                });
                            }
                        } else {
                            // With every row already shown, the counter is raised to 1, so later
                            // scrolls cannot start a load until update or an area change sets it
                            // back to 0.
                            if (gengduo == 0) {
                                gengduo++;
                            }
                        }
                    }

                }
            });

            listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows route by their leixing: 2 opens the service detail directly with the
                    // row itself; 1, 3 and 4 first fetch the business through getSJ; any other
                    // value does nothing.
                    switch (serverList.get(position).getLeixing()) {
                        case 1:
                            // For leixing 1 the row's brandTypeid travels as getSJ's city argument
                            // and ends up on the car detail fragment.
                            getSJ(serverList.get(position).getUserId(), 1, serverList.get(position).getBrandTypeid());
                            break;
                        case 2:
                            ServerInfoFragment_ serverInfoFragment = new ServerInfoFragment_();
                            serverInfoFragment.setServerInfo(serverList.get(position));
                            mainActivity.addFragmentToMap(ServerInfoFragment_.class, serverInfoFragment);
                            mainActivity.showFragment(ServerInfoFragment_.class);
                            break;
                        case 3:
                            getSJ(serverList.get(position).getUserId(), 3, 0);
                            break;
                        case 4:
                            getSJ(serverList.get(position).getUserId(), 4, 0);
                            break;
                    }
                }
            });

        } else {
            if (quickAdapter != null) {
                quickAdapter.replaceAll(serverList);
            }
            showToast("没有查询到相关信息");
        }

    }

    @UiThread
    void update(ShangJia shangJia) {
        gengduo = 0;
        shangjialist = new ArrayList<>();
        shangjialist.addAll(shangJia.getData());

        if (shangjialist.size() > 0) {

            quickAdapter = new QuickAdapter<ShangJia.Datum>(getActivity(), R.layout.items_yanche, shangjialist) {
                @Override
                protected void convert(BaseAdapterHelper helper, ShangJia.Datum item) {
                    ImageView simpleDraweeView = helper.getView(R.id.logo);
                    ImageLoader.getInstance().displayImage("http://www.server.example/" + item.getUserComLogo(), simpleDraweeView, WanNengServerFragment.imageLoaderAppInit());
                    helper.setText(R.id.name, item.getUserComName());
                    helper.setText(R.id.dianhua, item.getUserComTel());
                    helper.setText(R.id.dizhi, item.getUserComAddress());
                }
            };

            listveiw.setAdapter(quickAdapter);

            listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The checks run in the same order as in getServer, so each row opens the
                    // detail screen matching the endpoint that produced it.
                    if (data.getBrandid()==3){
                        ServerCarFragment_ serverCarFragment = new ServerCarFragment_();
                        serverCarFragment.setUserId(shangjialist.get(position));
                        mainActivity.addFragmentToMap(ServerCarFragment_.class, serverCarFragment);
                        mainActivity.showFragment(ServerCarFragment_.class);
                    }else if (data.jc==1){
                        JianCeZhanDetailFragment_ jianCeZhanDetailFragment = new JianCeZhanDetailFragment_();
                        jianCeZhanDetailFragment.setUserId(shangjialist.get(position));
                        mainActivity.addFragmentToMap(JianCeZhanDetailFragment_.class, jianCeZhanDetailFragment);
                        mainActivity.showFragment(JianCeZhanDetailFragment_.class);

                    }else if (data.jc==2){
                        BaoXianDetailFragment_ bxFragment = new BaoXianDetailFragment_();
                        bxFragment.setUserId(shangjialist.get(position));
                        mainActivity.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                        mainActivity.showFragment(BaoXianDetailFragment_.class);
                    }

                }
            });

        } else {
            // An empty list is given to the adapter to clear the old rows, and the refresh header
            // is closed here as well as in the request callback.
            shangjialist=new ArrayList<>();
            if (quickAdapter != null) {
                quickAdapter.replaceAll(shangjialist);
            }
            ptrframelayout.refreshComplete();
            showToast("没有查询到相关信息");
        }

    }

    /**
     * Requests up to 100 areas in a single page for the area drop-down. On code 200 an "all areas"
     * entry with id 0 is inserted first, so picking it clears the area filter.
     */
    void getAreaList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("pageIndex", "0");

        ServerRequest.send("user/findArea", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Area area = gson.fromJson(responseInfo.result, Area.class);
                if (area.getCode() == 200) {
                    List<Area.data> list = area.getData();
                    // Area.data is an inner class, so the entry is created through the parsed Area
                    // instance.
                    Area.data data1 = area.new data();
                    data1.setBrand("所有区域");
                    data1.setBrandid(0);
                    list.add(0, data1);
                    if (list.size() > 0) {
                        updateArea(list);
                    }
                } else {
                    showToast("获取区域列表失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器链接出错");
            }
        });
    }

    /**
     * Builds the area pop-up from the list that includes the leading "all areas" entry. It wires
     * both the area label and its arrow to open the menu below the label.
     */
    @UiThread
    void updateArea(List<Area.data> list) {
        popMenu = new PopMenu(getActivity(), new QuickAdapter<Area.data>(getActivity(), R.layout.items_popmenu, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, Area.data item) {
                helper.setText(R.id.text, item.getBrand());
            }
        });

        // Picking an area updates the label and quyu and reloads from page 0; orderby keeps its
        // value, so a sort chosen earlier still applies.
        popMenu.setOnItemClickListener((parent, view, position, id) -> {
            quyut.setText(list.get(position).getBrand());
            quyu = list.get(position).getBrandid();
            popMenu.dismiss();
            adata = list.get(position);
            gengduo = 0;
            getServer();
        });

        // Opening the menu switches the indicator to the area arrow but leaves orderby unchanged.
        quyui.setOnClickListener(e -> {
            quyui.setVisibility(View.VISIBLE);
            haopingi.setVisibility(View.INVISIBLE);
            chengjiaoi.setVisibility(View.INVISIBLE);
            popMenu.showAsDropDown(quyut);
        });
        quyut.setOnClickListener(e -> {
            quyui.setVisibility(View.VISIBLE);
            haopingi.setVisibility(View.INVISIBLE);
            chengjiaoi.setVisibility(View.INVISIBLE);
            popMenu.showAsDropDown(quyut);
        });
    }

    /**
     * Fetches one business by user id and opens the detail screen for leixing 1, 3 or 4. city only
     * reaches the car detail screen used for leixing 1.
     */
    void getSJ(int userid, int leixing, int city) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + userid);
        dialogText.setText("正在加载...");
        dialog.show();

        ServerRequest.send("user/getBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();

                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                ShopEntity entity = gson.fromJson(responseInfo.result, ShopEntity.class);
                // shop is set before the code check, so it holds the parsed data even when the
                // code is not 200; no screen opens in that case.
                shop = entity.getData();
                if (entity.getCode() == 200) {
                    switch (leixing) {
                        case 1:
                            ServerInfoCarFragment_ servercar = new ServerInfoCarFragment_();
                            servercar.city = city;
                            servercar.datum = shop;
                            mainActivity.addFragmentToMap(ServerInfoCarFragment_.class, servercar);
                            mainActivity.showFragment(ServerInfoCarFragment_.class);
                            break;
                        case 3:
                            BaoXianDetailFragment_ bxFragment = new BaoXianDetailFragment_();
                            bxFragment.setUserId(shop);
                            mainActivity.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                            mainActivity.showFragment(BaoXianDetailFragment_.class);
                            break;
                        case 4:
                            BxOtherFragment_ otherBxFragment = new BxOtherFragment_();
                            otherBxFragment.setServerInfo(shop);
                            mainActivity.addFragmentToMap(BxOtherFragment_.class, otherBxFragment);
                            mainActivity.showFragment(BxOtherFragment_.class);
                            break;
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

    /**
     * Loads only when both data is set and the views are bound; the two callers, setData and init,
     * together make sure this happens once both are ready.
     */
    void initData() {
        if (data != null) {
            if (title != null) {
                title.setText(data.getBrand());
                getServer();
            }
        }
    }

    /**
     * Stores the category and loads at once if the views already exist; otherwise init does the
     * load after binding.
     */
    public void setData(Brand.data data) {
        this.data = data;
        initData();
    }

    /**
     * Builds a new options object on every call, and the adapters call it once for each row they
     * bind.
     */
    public static DisplayImageOptions imageLoaderAppInit() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_moren) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_moren) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_moren) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片缓存在内存中
                .cacheOnDisc() // 设置下载的图片缓存在SD卡中
                .build();
    }

    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
