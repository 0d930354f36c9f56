/*
 * Lets the user pick a start and an end date with two date pickers, then opens the
 * JczCarNumberList_ screen for that range. The picker callback requires the start to be today or
 * later and the end to be no earlier than the start. next() checks that both fields are filled
 * before it passes them on.
 */
package cc.ixladex.xingchewang.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 选择时间段
 * 
 */
@EFragment(R.layout.fragment_jcz_choose_date)
public class JczDateFragment extends BaseFragment {
	@ViewById
	TextView tv_date1, tv_date2;
	MainActivity_ mainActivity;
	@ViewById
	ImageView back;
	/**
	 * Reset to the current time each time a picker is built, so every dialog opens on today.
	 */
	private Calendar c = null;

	@AfterViews
	void init() {
		mainActivity = (MainActivity_) getActivity();
	}

	@Click(R.id.back)
	void back() {
		mainActivity.backFragment();
	}

	@Click(R.id.tv_date1)
	void getDate1() {
		onCreateDialog(true).show();
	}

	@Click(R.id.tv_date2)
	void getDate2() {
		// The end picker compares against the start text, so it is refused while tv_date1 is
		// empty.
		if (!tv_date1.getText().toString().trim().equals("")) {
			onCreateDialog(false).show();
		} else {
			showToast("请先选择起始日期");
		}

	}

	/**
	 * 下一步
	 */
	@Click(R.id.next)
	void next() {
		String beginDate = tv_date1.getText().toString().trim();
		String endDate = tv_date2.getText().toString().trim();
		if (beginDate.equals("")) {
			showToast("请选择开始日期");
		} else if (endDate.equals("")) {
			showToast("请选择结束时间");
		} else {
			// The dates reach the new fragment through its setters before it is shown. This screen
			// is left with backFragment first; then the list fragment is stored under its class
			// and shown.
			JczCarNumberList_ jczCarNumber = new JczCarNumberList_();
			jczCarNumber.setBeginDate(beginDate);
			jczCarNumber.setEndDate(endDate);
			mainActivity.backFragment();
			mainActivity.addFragmentToMap(JczCarNumberList_.class, jczCarNumber);
			mainActivity.showFragment(JczCarNumberList_.class);
		}
	}

	@UiThread
	void showToast(String des) {
		Toast.makeText(getActivity(), des, Toast.LENGTH_SHORT).show();
	}

	private Dialog onCreateDialog(final boolean start) {
		c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						if (start) {
							// The picker's month is zero based, hence the +1. Today is passed
							// through dateToString as yyyy/MM/dd, which gives local midnight, so
							// picking today yields a difference of 0 and is accepted.
							Date startDay = new Date(year + "/" + (month + 1)
									+ "/" + dayOfMonth);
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
							// tv_date1 holds text such as Y-3-5. Replacing each - with / turns it
							// back into Y/3/5, which Date(String) can parse.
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

	// 比较两个时间段先后
	public boolean twoDateDistance(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return false;
		}
		// Returns true when startDate equals or follows endDate. A gap of 0 returns true, a
		// positive gap returns false, and a null argument returns false.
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
