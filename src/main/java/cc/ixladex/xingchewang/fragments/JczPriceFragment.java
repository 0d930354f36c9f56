/*
 * Collects a date range and eight price values and sends them to the server for the logged-in
 * user. The pickers apply the same rules as the range chooser: the start must be today or later,
 * the end no earlier than the start, and an end before a newly chosen start is cleared. The next
 * button runs setPrice, which checks only that both dates are filled. It then shows a progress
 * dialog, sends everything to service/upTimeJcPrice, and goes back on a 200 code.
 */
package cc.ixladex.xingchewang.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 选择时间段并设置价格
 * 
 */
@EFragment(R.layout.fragment_jcz_price)
public class JczPriceFragment extends BaseFragment {
	@ViewById
	TextView tv_date1, tv_date2;
	MainActivity_ mainActivity;
	@ViewById
	ImageView back;
	private Calendar c = null;
	/**
	 * The field numbers do not follow the parameter order. Odd fields feed xiaocar, zhongcar,
	 * dacar and xiaohuo; even fields feed dapuhuo, dahuo, zhonghuo and motuo, as read in setPrice.
	 */
	@ViewById
	EditText et_car1, et_car2, et_car3, et_car4, et_car5, et_car6,
			et_car7, et_car8;

	@AfterViews
	void init() {
		mainActivity = (MainActivity_) getActivity();
	}

	@Click(R.id.back)
	void back() {
		mainActivity.backFragment();
	}

	@UiThread
	void showToast(String des) {
		Toast.makeText(getActivity(), des, Toast.LENGTH_LONG).show();
	}

	@Click(R.id.tv_date1)
	void getDate1() {
		onCreateDialog(true).show();
	}

	@Click(R.id.tv_date2)
	void getDate2() {
		if (!tv_date1.getText().toString().trim().equals("")) {
			onCreateDialog(false).show();
		} else {
			showToast("请先选择起始日期");
		}

	}

	private Dialog onCreateDialog(final boolean start) {
		// Reset on each call, so every picker opens on the current day.
		c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						if (start) {
							Date startDay = new Date(year + "/" + (month + 1)
									+ "/" + dayOfMonth);
							// Today is passed through dateToString as yyyy/MM/dd, which gives
							// local midnight, so a start picked for today gives a difference of 0
							// and is accepted.
							Date endDay = new Date(dateToString(new Date()
									.getTime()));
							if (twoDateDistance(startDay, endDay)) {
								tv_date1.setText(year + "-" + (month + 1)
										+ "-" + dayOfMonth);
								// An end date before the new start is cleared, to be picked again.
								if (!tv_date2.getText().toString().trim().equals("")
										&& !twoDateDistance(new Date(tv_date2.getText().toString()
												.trim().replaceAll("-", "/")), startDay)) {
									tv_date2.setText("");
								}
							} else {
								showToast("请选择当天以后的日期");
							}
						} else {
							Date startDay = new Date(year + "/" + (month + 1)
									+ "/" + dayOfMonth);
							// The start text looks like Y-3-5. Replacing - with / gives Y/3/5, the
							// form that Date(String) parses.
							Date endDay = new Date(tv_date1.getText()
									.toString().trim()
									.replaceAll("-", "/"));
							if (twoDateDistance(startDay, endDay)) {
								tv_date2.setText(year + "-" + (month + 1)
										+ "-" + dayOfMonth);
							} else {
								showToast("请选择不小于起始日期");
							}
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Click(R.id.next)
	void submit() {
		setPrice();

	}

	/**
	 * 传价格数据
	 */

	void setPrice() {
		String beginDate = tv_date1.getText().toString().trim();
		String endDate = tv_date2.getText().toString().trim();
		// Prices are sent exactly as typed; empty or non-numeric text is not rejected here.
		String xiaocar = et_car1.getText().toString().trim();
		String zhongcar = et_car3.getText().toString().trim();
		String dacar = et_car5.getText().toString().trim();
		String xiaohuo = et_car7.getText().toString().trim();
		String dapuhuo = et_car2.getText().toString().trim();
		String dahuo = et_car4.getText().toString().trim();
		String zhonghuo = et_car6.getText().toString().trim();
		String motuo = et_car8.getText().toString().trim();
		RequestParams params = new RequestParams();
		// Parameters are built before the date checks, so this lookup runs on every press and
		// needs a logged-in user with non-null data.
		params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
		params.addBodyParameter("beginDate", beginDate);
		params.addBodyParameter("endDate", endDate);
		params.addBodyParameter("xiaocar", xiaocar);
		params.addBodyParameter("zhongcar", zhongcar);
		params.addBodyParameter("dacar", dacar);
		params.addBodyParameter("xiaohuo", xiaohuo);
		params.addBodyParameter("dapuhuo", dapuhuo);
		params.addBodyParameter("dahuo", dahuo);
		params.addBodyParameter("zhonghuo", zhonghuo);
		params.addBodyParameter("motuo", motuo);
		if (beginDate.equals("")) {
			showToast("请选择设置开始日期");
		} else if (endDate.equals("")) {
			showToast("请选择设置结束日期");
		} else {
			dialogText.setText("正在提交...");
			// The dialog stays up until one of the two callbacks dismisses it, and each callback
			// does that first.
			dialog.show();
			ServerRequest.send("service/upTimeJcPrice", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							Log.i("aaa", responseInfo.result);
							Gson gson = new Gson();
							Status status = null;
							// A parse failure is swallowed and leaves status null, so it falls
							// into the same branch as an error code.
							try {
								status = gson.fromJson(responseInfo.result,
										Status.class);
							} catch (JsonSyntaxException e) {
							}
							// Only code 200 counts as success and leaves the screen. Any other
							// code shows the server's message, an empty or unreadable answer 操作失败.
							if (status != null && status.getCode() == 200) {
								showToast("操作成功");
								mainActivity.backFragment();
							} else {
								showToast(status != null ? status.getMessage() : "操作失败");
							}

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							dialog.dismiss();
							// Any transport error shows one fixed message and keeps the user on
							// this screen with the values already entered.
							showToast("网络连接失败");

						}
					});
		}
	}

	// 比较两个时间段先后
	public boolean twoDateDistance(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return false;
		}
		// A positive gap means startDate is earlier and gives false. Equal times give 0 and true,
		// so a range can start and end on the same day.
		long timeLong = endDate.getTime() - startDate.getTime();
		if (timeLong > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 把long时间转成指定格式的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToString(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String date = sdf.format(new Date(time));
		System.out.println(date);
		return date;
	}
}
