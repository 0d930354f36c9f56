/*
 * Booking form for a vehicle inspection. The caller must call setServer, setTimeNum and
 * setTimeString before the views are bound, because init reads the prices and the time label from
 * them. Each of the three photo buttons records a slot name in the static MessageEvent.url and
 * opens the shared photo dialog. The picked path comes back through EventBus to onEvent, and
 * upImage sends it to file/picture and stores the returned path in that slot's field. Submitting
 * checks the plate and all three paths, posts them to order/buyJcProduct, and on code 200 steps
 * back three screens and refreshes the order tab of MainFragment_.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.models.CarType;
import cc.ixladex.xingchewang.models.Image;
import cc.ixladex.xingchewang.models.JianCeZhanDate;
import cc.ixladex.xingchewang.models.Order;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.views.widgets.PopMenuFill;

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

@EFragment(R.layout.fragment_jiancezhan_submit)
public class JianCeZhanSubmitFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    EditText et_carNum;
    @ViewById
    TextView btn_xingshizheng;
    @ViewById
    TextView btn_baodan;
    @ViewById
    TextView btn_weituoshu;
    @ViewById
    TextView tv_time;
    @ViewById
    TextView tv_car_type;
    @ViewById
    TextView tv_xingshizheng;
    @ViewById
    TextView tv_baodan;
    @ViewById
    TextView tv_weituoshu;
    @ViewById
    TextView tv_submit;

    public PopMenuFill popMenu;

    MainActivity_ mainActivity;
    /**
     * Starts as the first list entry's type, matching the label set at the end of init, so it is
     * sent as jcChexing unless another type is picked.
     */
    String carType = "xiaocar";

    /**
     * Must be set before init runs: init reads its prices for every label, and submit sends its
     * jcId as prodId.
     */
    JianCeZhanDate server;
    /**
     * Sent unchanged as jcTime. timeString below is only shown in tv_time.
     */
    String timeNum;
    String timeString;

    public void setServer(JianCeZhanDate server) {
        this.server = server;
    }

    public void setTimeNum(String timeNum) {
        this.timeNum = timeNum;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @AfterViews
    void init() {
        // Registration is what lets onEvent receive the photo paths posted after the photo dialog.
        EventBus.getDefault().register(this);

        mainActivity = (MainActivity_) getActivity();
        tv_time.setText(timeString);
        // Rebuilt on each init, so the prices follow the current server. A dialog row's position
        // indexes this list, and each entry's third value is the code sent to the server.
        list = new ArrayList<CarType>();
        list.add(new CarType(1, "小型客车（含7座及以下车辆）——￥" + server.xiaocar, "xiaocar"));
        list.add(new CarType(2, "中型客车（9座至17座车辆）——￥" + server.zhongcar, "zhongcar"));
        list.add(new CarType(3, "大型客车（17座以上车辆）——￥" + server.dacar, "dacar"));
        list.add(new CarType(4, "小型货车（蓝牌）——￥" + server.xiaohuo, "xiaohuo"));
        list.add(new CarType(5, "大型普通货车——￥" + server.dapuhuo, "dapuhuo"));
        list.add(new CarType(6, "大型货车（牵引车、挂车）——￥" + server.dahuo, "dahuo"));
        list.add(new CarType(7, "重型货车(土方车、渣土车、泵车、吊车、搅拌车、危化车)——￥" + server.zhonghuo, "zhonghuo"));
        list.add(new CarType(8, "摩托车（含轻便摩托车）——￥" + server.motuo, "motuo"));
        tv_car_type.setText("小型客车（含7座及以下车辆）——￥" + server.xiaocar);
    }

    /**
     * Stops taking photos once the form is left (it is then hidden, and each booking makes a new
     * form), so a later form's photos are not uploaded again here; shown again, it takes them again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) EventBus.getDefault().unregister(this);
        else if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * An empty string means nothing has been uploaded for that slot yet. upImage fills these, and
     * submit refuses to send while any is empty.
     */
    String xszUrl = "";
    String bdUrl = "";
    String wtszUrl = "";


    @Click(R.id.tv_submit)
    void submitJianCe() {
        // Trimming makes a plate of only spaces count as empty.
        String carNum = et_carNum.getText().toString().trim();
        String beizhu = "";
        // The checks run in order, so only the first missing item is reported: with a plate typed
        // and no photos, the toast asks for the 行驶证 image only.
        if (carNum.equals("")) {
            showToast("请输入车牌号");
        } else if (xszUrl.equals("")) {
            showToast("请上传行驶证图片");
        } else if (bdUrl.equals("")) {
            showToast("请上传交强险保单图片");
        } else if (wtszUrl.equals("")) {
            showToast("请上传委托书图片");
        } else {
            RequestParams params = new RequestParams();
            String url = "order/buyJcProduct";
            // All values go as string form fields; the "" + prefix turns the ids and the time into
            // text.
            params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
            params.addBodyParameter("prodId", "" + server.jcId);
            params.addBodyParameter("jcTime", "" + timeNum);
            params.addBodyParameter("jcChepai", "" + carNum);
            params.addBodyParameter("jcXingshi", xszUrl);
            params.addBodyParameter("jcBaodan", bdUrl);
            params.addBodyParameter("jcWeituo", wtszUrl);
            params.addBodyParameter("jcChexing", carType.trim());
            params.addBodyParameter("jcBeizhu", beizhu);
            Log.i("aaaaaaa", carType + "...." + beizhu);
            dialogText.setText("正在提交");
            dialog.show();
            ServerRequest.send(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Logger.e(responseInfo.result);
                    Gson gson = new Gson();
                    // The reply is parsed as an Order. Only code 200 counts as success, and any
                    // other code shows the server's message.
                    Order order = gson.fromJson(responseInfo.result, Order.class);
                    if (order.code == 200) {
                        showToast("提交成功！");
                        // Three steps back, after which MainFragment_ is looked up and cast, so it
                        // must be reachable from here.
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        MainFragment_ mainFragment
                                = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                        // orderType 2 makes onOrderForm set serverType 1 on the order list; it is
                        // put back to 1 after this refresh.
                        mainFragment.orderType = 2;
                        mainFragment.onOrderForm();
                        mainFragment.orderType = 1;
                    } else {
                        showToast(order.message);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    showToast("与服务器连接失败");
                }
            });
        }
    }

    @Click(R.id.choose)
    void choose() {
        listDialog();
    }


    /**
     * Runs on the UI thread, so the network callbacks can call it directly.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.xingshizheng)
    void xszImage() {
        // MessageEvent.url is static and shared: it tells onEvent which slot the next picked photo
        // fills, and the last button tapped decides that.
        MessageEvent.url = "xsz";
        getMainActivity().showPhotoDialog();
    }

    @Click(R.id.baodan)
    void bdImage() {
        MessageEvent.url = "bd";
        getMainActivity().showPhotoDialog();
    }

    @Click(R.id.weituoshu)
    void wtsImage() {
        MessageEvent.url = "wts";
        getMainActivity().showPhotoDialog();
    }

    /**
     * EventBus calls this for each MessageEvent posted while the fragment is registered. For
     * example, url "bd" with a path uploads it as type 2, and a null path or an unknown url does
     * nothing.
     */
    public void onEvent(MessageEvent messageEvent) {
        if (MessageEvent.url.equals("xsz") && messageEvent.getPath() != null) {
            upImage(messageEvent.getPath(), 1);
        } else if (MessageEvent.url.equals("bd") && messageEvent.getPath() != null) {
            upImage(messageEvent.getPath(), 2);
        } else if (MessageEvent.url.equals("wts") && messageEvent.getPath() != null) {
            upImage(messageEvent.getPath(), 3);
        }
    }

    /**
     * type 1, 2 or 3 picks the field and label to fill. Any other value still uploads the file but
     * stores nothing. The progress dialog stays up until a callback dismisses it.
     */
    void upImage(String path, final int type) {
        dialogText.setText("正在上传");
        dialog.show();
        RequestParams params = new RequestParams();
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
                // A second upload for the same slot replaces the earlier path. The label only
                // changes to 已上传 after the server returns code 200.
                if (image.getCode() == 200) {
                    Logger.e(image.getPath());
                    switch (type) {
                        case 1:
                            xszUrl = image.getPath();
                            tv_xingshizheng.setText("已上传");
                            break;
                        case 2:
                            bdUrl = image.getPath();
                            tv_baodan.setText("已上传");
                            break;
                        case 3:
                            wtszUrl = image.getPath();
                            tv_weituoshu.setText("已上传");
                            break;
                    }
                } else {
                    showToast(image.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("图片上传失败");
            }
        });

    }


    List<CarType> list;


    /**
     * 列表dialog
     */
    void listDialog() {
        // A new dialog is built on every tap. A touch outside it does not close it, so picking a
        // row is the normal way out.
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);
        tv_title.setText("选择车型");
        alDialog.show();
        // Each row shows only the CarType name, which already carries the price.
        QuickAdapter<CarType> adapter = new QuickAdapter<CarType>(mainActivity, R.layout.item_list_dialog, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, CarType item) {
                helper.setText(R.id.tv_list, item.name);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list directly. For example, tapping the third row shows
                // the 大型客车 label and sets carType to "dacar".
                tv_car_type.setText(list.get(position).name);
                carType = list.get(position).type;
                alDialog.dismiss();
            }
        });
    }

}
