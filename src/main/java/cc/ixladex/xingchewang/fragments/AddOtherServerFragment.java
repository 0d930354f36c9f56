/*
 * Lets a user post an "other" service: on start it loads the category list, and the category
 * dialog puts the chosen name into tv_choose and its id into brandId. Submitting checks the form
 * fields and posts them to service/addServiceOther. The loaded list is typeList; the category
 * dialog and the submit step both read it. The shared progress dialog opens before each request,
 * and each callback closes it. Network callbacks report results through showToast.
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
import cc.ixladex.xingchewang.models.Brand;
import cc.ixladex.xingchewang.models.Status;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_serveradd)
public class AddOtherServerFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    EditText et_title, et_money, et_info;
    @ViewById
    TextView title;
    @ViewById
    TextView tv_add;
    @ViewById
    TextView tv_choose, tv_choose_name;
    public PopMenu typeMenu;
    MainActivity_ mainActivity;
    /**
     * Filled only by getType after some entries are filtered out; dialog row positions index
     * straight into this list.
     */
    List<Brand.data> typeList = new ArrayList<Brand.data>();
    /**
     * Stays 0 until a category is picked in the dialog, and is sent as "brandid".
     */
    int brandId = 0;

    @AfterViews
    void init() {
        // The cast requires the host activity to be MainActivity_; the instance is the adapter
        // context in listDialog.
        mainActivity = (MainActivity_) getActivity();
        tv_choose_name.setText("所属类别");
        title.setText("其他服务添加");
        getType();
    }

    /**
     * Asks for page 0 with a page size of 1000, so the whole list arrives in one response.
     */
    void getType() {//加载‘服务类别’数据
        dialogText.setText("...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "1000");
        params.addBodyParameter("pageIndex", "0");
        ServerRequest.send("user/findBrand", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Brand brand = gson.fromJson(responseInfo.result, Brand.class);
                Log.i("address", responseInfo.result);
                // Only code 200 counts as success; a total of 0 leaves typeList empty and shows no
                // message.
                if (brand.getCode() == 200) {
                    if (brand.getTotal() > 0) {
                        typeList.addAll(brand.getData());
                        // Each removal is followed by i--, so the item that moves into slot i is
                        // also checked; for jc values [1,0,2], index 0 is removed, the loop
                        // re-checks index 0 (jc 0, kept), then removes the item at index 1,
                        // leaving one entry.
                        for (int i = 0; i < typeList.size();i++){
                            if(typeList.get(i).jc==1||typeList.get(i).jc==2||typeList.get(i).getBrandid()==3){
                                typeList.remove(typeList.get(i));
                                i--;
                            }
                        }
                    }
                } else {
                    showToast("获取服务类别失败");
                }
                // Runs after both the success and error branches, so the progress dialog always
                // closes once a response is parsed.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
                dialog.dismiss();
            }
        });
    }

    @Click(R.id.tv_choose)
    void chooseBrand() {
        listDialog();
    }

    @Click(R.id.tv_add)
    void add() {
        // Checks stop at the first empty field and show its message; trim makes whitespace-only
        // input count as empty, and tv_choose is filled only by a dialog pick.
        if (tv_choose.getText().toString().trim().equals("")) {
            showToast("请选择服务类别");
        } else if (et_title.getText().toString().trim().equals("")) {
            showToast("请输入标题");
        } else if (et_money.getText().toString().trim().equals("")) {
            showToast("请输入价格");
        } else if (et_info.getText().toString().trim().equals("")) {
            showToast("请输入详细介绍");
        } else {
            addService();
        }
    }

    void addService() {
        dialogText.setText("正在提交");
        dialog.show();
        RequestParams params = new RequestParams();
        // The user id comes from the stored login and the category from brandId; the text fields
        // are sent trimmed.
        params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
        params.addBodyParameter("brandid", brandId + "");
        params.addBodyParameter("name", et_title.getText().toString().trim());
        params.addBodyParameter("price", et_money.getText().toString().trim());
        params.addBodyParameter("neirong", et_info.getText().toString().trim());
        params.addBodyParameter("leixing", 2 + "");//类别 2：其它服务
        ServerRequest.send("service/addServiceOther", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                Log.i("address", responseInfo.result);
                if (status.getCode() == 200) {
                    showToast("添加成功");
                    // On code 200 the form is left by stepping back one fragment through the main
                    // activity.
                    getMainActivity().backFragment();
                } else {
                    showToast("操作失败");
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
                dialog.dismiss();
            }
        });
    }


    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog lists whatever typeList holds when it opens; before getType's response arrives
     * that is nothing, and touching outside does not close it.
     */
    void listDialog() {//服务类别选择
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);
        tv_title.setText("选择类别");
        alDialog.show();
        QuickAdapter<Brand.data> adapter = new QuickAdapter<Brand.data>(mainActivity, R.layout.item_list_dialog, typeList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Brand.data item) {
                helper.setText(R.id.tv_list, item.getBrand());
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_choose.setText(typeList.get(position).getBrand());
                // The chosen id is kept for addService; the label shown in tv_choose is what add()
                // checks.
                brandId = typeList.get(position).getBrandid();
                alDialog.dismiss();
            }
        });
    }

}
