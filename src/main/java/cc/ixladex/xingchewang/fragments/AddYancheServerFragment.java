/*
 * Lets a user post a car service tied to a province and a city. On start it shows the city row and
 * loads provinces into brandList. Picking a province sets brandId, clears any earlier city and
 * loads that province's cities into cityList. A city can be picked only after a province, and it
 * sets cityId. Submitting checks the text fields and the province, then posts everything to
 * service/addServiceCar. brandId and cityId are the state shared by the dialogs, the city request
 * and the submit step.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Brand;
import cc.ixladex.xingchewang.models.City;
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
public class AddYancheServerFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    EditText et_money, et_title, et_info;
    @ViewById
    TextView title;
    @ViewById
    TextView tv_add;
    @ViewById
    TextView tv_choose, tv_city;
    @ViewById
    LinearLayout ll_city;
    public PopMenu brandMenu;
    MainActivity_ mainActivity;
    /**
     * Holds provinces, parsed with the Brand model, so getBrand is the name and getBrandid the
     * province id.
     */
    List<Brand.data> brandList = new ArrayList<Brand.data>();
    /**
     * brandId 0 means no province yet, which chooseCity checks; cityId -1 means no city and is
     * what addService sends until one is picked.
     */
    int brandId = 0, cityId = -1;
    /**
     * Replaced as a whole by each getCityList response, so it only ever holds one province's
     * cities.
     */
    List<City.data> cityList = new ArrayList<City.data>();

    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        // Shows the city row of the shared layout.
        ll_city.setVisibility(View.VISIBLE);
        getAddress();
    }

    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    /**
     * Fetches page 0 with a page size of 1000; the reply is read through the Brand model, which
     * gives code, total and data.
     */
    void getAddress() {//加载‘省份’数据
        dialogText.setText("...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "1000");
        params.addBodyParameter("pageIndex", "0");
        ServerRequest.send("user/findProvince", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Brand brand = gson.fromJson(responseInfo.result, Brand.class);
                Log.i("address", responseInfo.result);
                if (brand.getCode() == 200) {
                    if (brand.getTotal() > 0) {
                        // Appends to brandList and never clears it first; a total of 0 leaves the
                        // list empty with no message.
                        brandList.addAll(brand.getData());
                    }
                } else {
                    showToast("获取省份列表失败");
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

    void getCityList() {//获取所选省份的 ‘市’ 列表
        RequestParams params = new RequestParams();
        // Sends the selected province id, so brandId must already hold the new choice.
        params.addBodyParameter("brandId", brandId + "");
        params.addBodyParameter("pageSize", 1000 + "");
        params.addBodyParameter("pageIndex", 0 + "");
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("user/findCity", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the progress dialog first, before the body is parsed.
                dialog.dismiss();
                Gson gson = new Gson();
                City city = gson.fromJson(responseInfo.result, City.class);
                if (city.code == 200) {
                    // Cleared before the fill so cities of the previously chosen province do not
                    // remain.
                    cityList.clear();
                    cityList.addAll(city.data);
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                showToast("与服务器链接失败");
            }
        });
    }

    /**
     * Builds a popup menu over brandList whose rows, when tapped, set tv_choose and brandId the
     * same way the province dialog does, then close the menu.
     */
    void upUi() {
        brandMenu = new PopMenu(mainActivity, new QuickAdapter<Brand.data>(mainActivity, R.layout.items_popmenu, brandList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Brand.data item) {
                helper.setText(R.id.text, item.getBrand());
                helper.setOnClickListener(R.id.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_choose.setText(item.getBrand());
                        brandId = item.getBrandid();
                        brandMenu.dismiss();
                    }
                });
            }
        });

    }

    @Click(R.id.tv_choose)
    void chooseBrand() {
        listDialog(0);
    }

    @Click(R.id.tv_city)
    void chooseCity() {//选择市
        // brandId starts at 0 and is set only by a province pick, so this blocks the city dialog
        // until one is made.
        if (brandId == 0) {
            showToast("请先选择省份！");
        } else {
            listDialog(1);
        }
    }

    @Click(R.id.tv_add)
    void add() {
        // Checks stop at the first empty field; the province label is required, but the city is
        // not checked here.
        if (tv_choose.getText().toString().trim().equals("")) {
            showToast("请选择省份");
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
        params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
        params.addBodyParameter("brandid", brandId + "");
        // The city id goes out as "brandTypeid"; it is -1 when no city has been picked since the
        // last province choice.
        params.addBodyParameter("brandTypeid", cityId + "");
        params.addBodyParameter("name", et_title.getText().toString().trim());
        params.addBodyParameter("price", et_money.getText().toString().trim());
        params.addBodyParameter("neirong", et_info.getText().toString().trim());
        // Type 1, where the other-service form sends 2.
        params.addBodyParameter("leixing", 1 + "");
        ServerRequest.send("service/addServiceCar", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                Log.i("address", responseInfo.result);
                if (status.getCode() == 200) {
                    showToast("添加成功");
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

    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one dialog for both lists: city == 1 shows cityList and sets cityId, and any other
     * value shows brandList and sets brandId.
     */
    void listDialog(final int city) {//city==1 选择市，否则选择省
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list_brand);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        TextView tv_title = (TextView) alDialog.findViewById(R.id.tv_title);

        if (city == 1) {
            tv_title.setText("选择市");

            // Rows show brandType, and a row's position indexes straight into cityList.
            QuickAdapter<City.data> adapter = new QuickAdapter<City.data>(mainActivity, R.layout.item_list_dialog, cityList) {
                @Override
                protected void convert(BaseAdapterHelper helper, City.data item) {
                    helper.setText(R.id.tv_list, item.brandType);
                }
            };
            dialog_list.setAdapter(adapter);
            dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    tv_city.setText(cityList.get(position).brandType);
                    // Only the city changes here; brandId stays on the province whose cities were
                    // loaded.
                    cityId = cityList.get(position).brandTypeid;

                    alDialog.dismiss();
                }
            });
        } else {
            tv_title.setText("选择省");

            QuickAdapter<Brand.data> adapter = new QuickAdapter<Brand.data>(mainActivity, R.layout.item_list_dialog, brandList) {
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
                    // brandId must be set before getCityList, because that request reads it.
                    // A city of the earlier province is cleared.
                    tv_choose.setText(brandList.get(position).getBrand());
                    brandId = brandList.get(position).getBrandid();
                    tv_city.setText("");
                    cityId = -1;
                    // The dialog closes right after the city request starts, so the shared
                    // progress dialog is what stays visible while cities load.
                    getCityList();
                    alDialog.dismiss();
                }
            });
        }
        // Shown only after its adapter and click listener are in place, for both branches.
        alDialog.show();
    }
}
