/*
 * Shows one seller's reviews: a header built from the seller data handed in through setUser, above
 * a list of comments fetched from the server. After setUser has set datum, and serverId and
 * serverName are set, init fills the header and calls getComment. getComment posts the query, and
 * on a good reply setServerList binds each comment row. Network callbacks report to the user
 * through showToast, which is marked to run on the UI thread. The back button and each toast close
 * the shared dialog or leave through the hosting activity.
 */
package cc.ixladex.xingchewang.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.CommentList;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_all)
public class CommentFragment extends BaseFragment {

    @ViewById
    ImageView back;

    @ViewById
    ListView listview;

    /**
     * Host activity, captured in init; it serves as the Context for inflation and the adapter, and
     * as the target of back navigation.
     */
    MainActivity_ mainActivity;

    /**
     * When null or empty, getComment sends no prodId, so the query is not narrowed to one product.
     */
    public String serverId;

    public String serverName;

    TextView tv_shop_name;
    TextView tv_shop_address;
    TextView tv_hpl;
    TextView tv_pls;
    TextView tv_cjs;
    TextView tv_server_name;

    /**
     * Seller record shared with the caller; init reads it without a null check, so setUser must
     * run before the views are bound.
     */
    ShangJia.Datum datum;

    /**
     * Header row inflated from v_shop; it becomes the ListView's first item, so it scrolls with
     * the comments.
     */
    View shop;

    @AfterViews
    void init() {
        // The cast needs MainActivity_ as the host; any other activity throws ClassCastException
        // here.
        mainActivity = (MainActivity_) getActivity();
        shop = LayoutInflater.from(mainActivity).inflate(R.layout.v_shop, null);
        tv_shop_name = (TextView) shop.findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) shop.findViewById(R.id.tv_shop_address);
        tv_hpl = (TextView) shop.findViewById(R.id.tv_hpl);
        tv_pls = (TextView) shop.findViewById(R.id.tv_pls);
        tv_cjs = (TextView) shop.findViewById(R.id.tv_cjs);
        tv_server_name = (TextView) shop.findViewById(R.id.tv_server_name);
        tv_server_name.setText(serverName);
        tv_server_name.setVisibility(View.VISIBLE);
        tv_shop_name.setText(datum.getUserComName());
        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map only when both userComMapJ and userComMapW are non-null and
                // non-empty; a single blank coordinate falls through to the toast.
                if (datum.userComMapJ != null && datum.userComMapW != null && !"".equals(datum.userComMapJ) && !"".equals(datum.userComMapW)) {
                    Intent intent = new Intent(mainActivity, MapActivity.class);
                    // MapActivity receives the coordinates under the extras keys "j" and "w" and
                    // the address text under "address".
                    intent.putExtra("j", datum.userComMapJ);
                    intent.putExtra("w", datum.userComMapW);
                    intent.putExtra("address", datum.getUserComAddress());
                    startActivity(intent);
                } else {
                    showToast("暂无地图信息");
                }
            }
        });
        // An hpl of 0 is shown as 100%, and the value is written back into the shared datum, so
        // the caller sees 100 afterwards as well.
        if (datum.hpl == 0) {
            datum.hpl = 100;
        }
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");
        // The header is added before setServerList attaches an adapter, so it is already in place
        // when the list first draws.
        listview.addHeaderView(shop);
        getComment();
    }

    /**
     * The annotation makes every call run on the UI thread, which lets the network callbacks call
     * it directly.
     */
    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * Only stores the reference; nothing is drawn until init runs, so it has to be called before
     * the fragment's views are bound.
     */
    public void setUser(ShangJia.Datum data) {
        datum = data;
    }

    void getComment() {
        RequestParams params = new RequestParams();

        // Asks for page index 0 with a page size of 1000, so every comment is listed.
        params.addBodyParameter("pageSize", "1000");

        params.addBodyParameter("pageIndex", "0");

        // Sends prodId only for a non-empty serverId; otherwise the request carries just the
        // paging values.
        if (serverId != null && !"".equals(serverId)) {
            params.addBodyParameter("prodId", "" + serverId);
        }

        ServerRequest.send("order/findOrderComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("aaa", responseInfo.result);
                Gson gson = new Gson();
                CommentList commentList = gson.fromJson(responseInfo.result, CommentList.class);
                // The list is bound only for a code of 200 with at least one comment; any other
                // code, or an empty list, gives the same "暂无评论" toast.
                if (commentList.code == 200 && commentList.data.size() > 0) {
                    setServerList(commentList.data);
                } else {
                    showToast("暂无评论");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接失败");
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the ListView's adapter with one over this list; the header added in init stays
     * above the rows.
     */
    void setServerList(List<CommentList.data> list) {
        QuickAdapter<CommentList.data> adapter = new QuickAdapter<CommentList.data>(mainActivity, R.layout.item_comment, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommentList.data item) {
                // Null text fields become empty strings before binding, so each reused row shows
                // blank text in place of the previous row's value.
                if (item.userName == null) {
                    item.userName = "";
                }
                if (item.neirong == null) {
                    item.neirong = "";
                }
                if (item.neirong == null) {
                    item.neirong = "";
                }
                helper.setText(R.id.tv_name, item.userName);
                helper.setText(R.id.tv_comment_content, item.neirong);
                helper.setText(R.id.tv_date, dateToString2(item.date));


                ImageView iv_1 = helper.getView(R.id.iv_1);
                ImageView iv_2 = helper.getView(R.id.iv_2);
                ImageView iv_3 = helper.getView(R.id.iv_3);
                ImageView iv_4 = helper.getView(R.id.iv_4);
                ImageView iv_5 = helper.getView(R.id.iv_5);
                // Rows are recycled, so all five stars are hidden first; otherwise a row that once
                // showed five stars would keep them for a lower rating.
                iv_1.setVisibility(View.GONE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                // Shows the first xingxing stars from the left; for example 3 makes iv_1 to iv_3
                // visible. Values outside 1 to 5 match no case and leave every star hidden.
                switch (item.xingxing) {
                    case 1:
                        iv_1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iv_1.setVisibility(View.VISIBLE);
                        iv_2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        iv_1.setVisibility(View.VISIBLE);
                        iv_2.setVisibility(View.VISIBLE);
                        iv_3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        iv_1.setVisibility(View.VISIBLE);
                        iv_2.setVisibility(View.VISIBLE);
                        iv_3.setVisibility(View.VISIBLE);
                        iv_4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        iv_1.setVisibility(View.VISIBLE);
                        iv_2.setVisibility(View.VISIBLE);
                        iv_3.setVisibility(View.VISIBLE);
                        iv_4.setVisibility(View.VISIBLE);
                        iv_5.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        listview.setAdapter(adapter);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone; for example 0 becomes
     * "1970-01-01 00:00" on a UTC device. A new formatter is built on every call, so no formatter
     * instance is shared between threads.
     */
    public static String dateToString2(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(date));
        System.out.println(time);
        return time;
    }
}
