/*
 * Shows one inspection station's details and a weekly booking grid of seven fixed time slots by
 * six weekdays, Monday to Saturday, each cell showing a remaining count. The host passes the
 * station through setUserId(ShangJia.Datum) before the views are built; init fills the header,
 * creates the seven slot rows and calls getJianCeZhan. getJianCeZhan posts the station id and week
 * offset, then spreads each returned day across the slot rows and calls setUI to rebuild the
 * adapter and header dates. Clicking a cell with a positive count opens the submit fragment for
 * that day and slot; other buttons open a map, a chat or a phone dialer.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.JianCeZhan;
import cc.ixladex.xingchewang.models.JianCeZhanDate;
import cc.ixladex.xingchewang.models.JianCeZhanList;
import cc.ixladex.xingchewang.models.ServerInfo;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.WNserver;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.views.widgets.NoScrollListView;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_jiancezhan_detail)
public class JianCeZhanDetailFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    TextView tv_shop_name, tv_shop_address, tv_hpl, tv_cjs, tv_pls,
            tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_date6,
            tv_last, tv_today, tv_next_week;
    @ViewById
    NoScrollListView lv_jiancezhan;
    QuickAdapter adapter;
    /**
     * The seven time-slot rows, built once in init; each row's data list holds one entry per day
     * returned by the last successful load, in response order.
     */
    List<JianCeZhanList> list = new ArrayList<>();
    /**
     * The station whose name, address, ratings, id and phones every part of this fragment reads;
     * it must be set before init runs.
     */
    ShangJia.Datum datum;
    WNserver.Datum datum1;
    MainActivity_ mainActivity;
    ServerInfo serverInfo;
    /**
     * Raw day entries from the last successful response; setUI and the cell renderer use them to
     * find each entry's weekday.
     */
    List<JianCeZhan.JianChe> lists = new ArrayList<>();
    /**
     * Week offset from the current week, kept within 0..5 by the navigation clicks; it is sent to
     * the server and also shifts the header dates.
     */
    int week = 0;
    /**
     * Weekday index (Monday 0) of the first returned entry; it turns a weekday into an index into
     * a row's data, so a list starting on Wednesday puts Wednesday at index 0.
     */
    int firstDay = 0;

    /**
     * Runs once the views are injected, so the header widgets exist; the slot rows are added here
     * and not again, which keeps their count at seven across week changes.
     */
    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        tv_shop_name.setText(datum.getUserComName());
        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates are needed for the map screen; a null or empty value for either
                // stops here with a toast.
                if (datum.userComMapJ == null || datum.userComMapW == null || "".equals(datum.userComMapJ) || "".equals(datum.userComMapW)) {
                    showToast("暂无地图信息");
                    return;
                }
                Intent intent = new Intent(mainActivity, MapActivity.class);
                intent.putExtra("j", datum.userComMapJ);
                intent.putExtra("w", datum.userComMapW);
                intent.putExtra("address", datum.getUserComAddress());
                startActivity(intent);
            }
        });
        // A rating of 0 is shown as 100%, and the stored value is changed so later reads see 100
        // too.
        if (datum.hpl == 0)
            datum.hpl = 100;
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");
        // Row order matters: the click handler maps row position 0..6 to the same hour pairs, and
        // each response entry's time1..time7 fill rows 0..6 in this order.
        list.add(new JianCeZhanList(1, "08:30-09:30"));
        list.add(new JianCeZhanList(2, "09:30-10:30"));
        list.add(new JianCeZhanList(3, "10:30-11:30"));
        list.add(new JianCeZhanList(4, "11:30-12:30"));
        list.add(new JianCeZhanList(5, "12:30-13:30"));
        list.add(new JianCeZhanList(6, "13:30-14:30"));
        list.add(new JianCeZhanList(7, "14:30-15:30"));
        getJianCeZhan();
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * Overload taking the station used for display and requests; init dereferences this value, so
     * it has to be called before the fragment is shown.
     */
    public void setUserId(ShangJia.Datum datum) {
        this.datum = datum;
    }

    /**
     * Overload that stores a different model in datum1; it does not set datum, which init and the
     * requests read.
     */
    public void setUserId(WNserver.Datum datum1) {
        this.datum1 = datum1;
    }

    /**
     * Jumps back to the current week and reloads.
     */
    @Click(R.id.tv_today)
    void today() {
        week = 0;
        getJianCeZhan();
    }

    /**
     * Moves forward at most five weeks; at offset 5 it only shows a toast and sends no request.
     */
    @Click(R.id.tv_next_week)
    void nextWeek() {
        if (week == 5) {
            showToast("已到最后面！");
        } else {
            week++;
            getJianCeZhan();
        }
    }

    /**
     * Moves back one week, but never below the current week (offset 0).
     */
    @Click(R.id.tv_last)
    void lastWeek() {
        if (week == 0) {
            showToast("已到最前面！");
        } else {
            week--;
            getJianCeZhan();
        }
    }

    /**
     * Posts the station id and week offset, shows the shared loading dialog, and on success
     * rebuilds the slot rows and the grid; each navigation click goes through here.
     */
    void getJianCeZhan() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + datum.getUserId());
        params.addBodyParameter("week", "" + week);
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("service/findServerJc", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Log.i("mmm", responseInfo.result);
                // The response is parsed whole as JianCeZhan; only code 200 updates the grid, any
                // other code leaves it unchanged apart from closing the dialog.
                JianCeZhan jiancezhan = gson.fromJson(responseInfo.result, JianCeZhan.class);
                if (jiancezhan.getCode() == 200) {
                    // Clear every slot once the new week has come. Otherwise switching weeks would
                    // append to the previous week's entries and shift the date indices; a failed
                    // load keeps the shown grid and the entries its cells read.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).data.clear();
                    }
                    lists = jiancezhan.getData();
                    // For each returned day, adds one entry to every slot row, so after the loop
                    // all seven rows have the same length as lists and index i means the same day
                    // in each.
                    for (int i = 0; i < lists.size(); i++) {
                        // The count shown after "余" is timeN minus timeNd for slot N; the day's
                        // other fields are copied unchanged into every slot's entry.
                        JianCeZhanDate entity1 = new JianCeZhanDate(lists.get(i).time1 - lists.get(i).time1d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(0).data.add(entity1);
                        JianCeZhanDate entity2 = new JianCeZhanDate(lists.get(i).time2 - lists.get(i).time2d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(1).data.add(entity2);
                        JianCeZhanDate entity3 = new JianCeZhanDate(lists.get(i).time3 - lists.get(i).time3d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(2).data.add(entity3);
                        JianCeZhanDate entity4 = new JianCeZhanDate(lists.get(i).time4 - lists.get(i).time4d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(3).data.add(entity4);
                        JianCeZhanDate entity5 = new JianCeZhanDate(lists.get(i).time5 - lists.get(i).time5d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(4).data.add(entity5);
                        JianCeZhanDate entity6 = new JianCeZhanDate(lists.get(i).time6 - lists.get(i).time6d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(5).data.add(entity6);
                        JianCeZhanDate entity7 = new JianCeZhanDate(lists.get(i).time7 - lists.get(i).time7d, lists.get(i).dacar,
                                lists.get(i).dahuo, lists.get(i).dapuhuo, lists.get(i).jcDate, lists.get(i).jcId, lists.get(i).motuo,
                                lists.get(i).userComId, lists.get(i).xiaocar, lists.get(i).xiaohuo, lists.get(i).zhongcar, lists.get(i).zhonghuo);
                        list.get(6).data.add(entity7);
                    }
                    setUI();
                }
            }

            // A network failure closes the dialog and keeps the previous grid and data.
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("与服务器通讯失败");
            }

        });
    }

    //从周几开始
    void setUI() {
        // With an empty response firstDay keeps its last value; the cells then skip the per-day
        // loop and show nothing new.
        if (lists.size() > 0)
            firstDay = getWeekOfDate(new Date(lists.get(0).jcDate));
        // A new adapter is created on each load instead of refreshing the old one, so every row is
        // rendered from the freshly filled data lists.
        adapter = new QuickAdapter<JianCeZhanList>(mainActivity, R.layout.item_list_jiancezhan, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final JianCeZhanList item) {
                helper.setText(R.id.tv_time, item.time);
                Log.i("aaaaaaa", "ldldld" + lists.size() + list.size() + item.data.size());
                if (lists.size() > 0) {
                    for (int i = 0; i < lists.size(); i++) {
                        Log.i("time", "" + getWeekOfDate(new Date(lists.get(i).jcDate)));
                        Log.i("date", "" + dateToString(lists.get(i).jcDate));
                        // Each day entry is routed to the column of its weekday; entries falling
                        // on Sunday give -1 and match no case, so they draw nothing.
                        switch (getWeekOfDate(new Date(lists.get(i).jcDate))) {
                            case 0:
                                // Once now is at least 16 hours past the entry's timestamp, the
                                // slot is shown as 0 left; e.g. an entry at 00:00 is closed from
                                // 16:00 that day. The zero is written into the entry itself.
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    // weekday minus firstDay gives the entry's position in this
                                    // row; with firstDay 2 (Wednesday), Friday (4) reads index 2,
                                    // which assumes consecutive days from the first entry.
                                    item.data.get(0 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_1, "余" + item.data.get(0 - firstDay).carNumber);
                                break;
                            case 1:
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    item.data.get(1 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_2, "余" + item.data.get(1 - firstDay).carNumber);
                                break;
                            case 2:
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    item.data.get(2 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_3, "余" + item.data.get(2 - firstDay).carNumber);
                                break;
                            case 3:
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    item.data.get(3 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_4, "余" + item.data.get(3 - firstDay).carNumber);
                                break;
                            case 4:
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    item.data.get(4 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_5, "余" + item.data.get(4 - firstDay).carNumber);
                                break;
                            case 5:
                                if (twoDateDistance(new Date(lists.get(i).jcDate), new Date())) {
                                    item.data.get(5 - firstDay).carNumber = 0;
                                }
                                helper.setText(R.id.tv_6, "余" + item.data.get(5 - firstDay).carNumber);
                                break;
                        }
                    }
                }
                // The same listener is attached to all six cells and uses the clicked view's id to
                // find the column.
                TextView tv1 = helper.getView(R.id.tv_1);
                TextView tv2 = helper.getView(R.id.tv_2);
                TextView tv3 = helper.getView(R.id.tv_3);
                TextView tv4 = helper.getView(R.id.tv_4);
                TextView tv5 = helper.getView(R.id.tv_5);
                TextView tv6 = helper.getView(R.id.tv_6);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in user whose type is 1 can book; other cases fall through
                        // to the login or wrong-account messages below.
                        if (UserInfo.getUserLogin().getData()!=null&&UserInfo.getUserLogin().getData().getUserType()==1) {
                            // 根据周几来判断item里的下标
                            int num = 0;
                            // Column index uses Monday as 0, matching getWeekOfDate, so num -
                            // firstDay below addresses the same entry the cell was drawn from.
                            switch (v.getId()) {
                                case R.id.tv_1:
                                    num = 0;
                                    break;
                                case R.id.tv_2:
                                    num = 1;
                                    break;
                                case R.id.tv_3:
                                    num = 2;
                                    break;
                                case R.id.tv_4:
                                    num = 3;
                                    break;
                                case R.id.tv_5:
                                    num = 4;
                                    break;
                                case R.id.tv_6:
                                    num = 5;
                                    break;
                            }
                            // The cell text is expected to be "余" followed by an integer; dropping
                            // the first character leaves the count, e.g. "余3" gives 3.
                            String str = ((TextView) v).getText().toString();
                            int number = Integer.parseInt(str.substring(1, str.length()));
                            // Reads the count from the cell text rather than the data, so a slot
                            // zeroed by the 16-hour rule or fully booked is refused the same way.
                            if (number > 0) {
                                JianCeZhanSubmitFragment_ jiancezhan = new JianCeZhanSubmitFragment_();
                                jiancezhan.setServer(item.data.get(num - firstDay));
                                // The time label joins the entry's date as yyyy/MM/dd with this
                                // row's hour range, e.g. "2024/01/03 08:30-09:30".
                                jiancezhan.setTimeString(dateToString(item.data.get(num - firstDay).jcDate) + " " + item.time);
                                String timeNum = "";
                                // Row position is turned into the start and end hours written
                                // together, e.g. row 0 (08:30-09:30) gives "89" and row 6 gives
                                // "1415".
                                switch (helper.getPosition()) {
                                    case 0:
                                        timeNum = "89";
                                        break;
                                    case 1:
                                        timeNum = "910";
                                        break;
                                    case 2:
                                        timeNum = "1011";
                                        break;
                                    case 3:
                                        timeNum = "1112";
                                        break;
                                    case 4:
                                        timeNum = "1213";
                                        break;
                                    case 5:
                                        timeNum = "1314";
                                        break;
                                    case 6:
                                        timeNum = "1415";
                                        break;

                                }
                                jiancezhan.setTimeNum(timeNum);
                                // The submit fragment is registered with the activity before it is
                                // shown, so showFragment can find this instance by class.
                                mainActivity.addFragmentToMap(JianCeZhanSubmitFragment_.class, jiancezhan);
                                mainActivity.showFragment(JianCeZhanSubmitFragment_.class);
                            } else
                                showToast("您选的时间已过，或预约已满");

                        } else{
                            // No login data at all sends the user to the login screen; login data
                            // of another user type only gets a toast.
                            if(UserInfo.getUserLogin().getData()==null){
                            showToast("请先登录个人中心");
                            mainActivity.showFragment(UserLoginFragment_.class,true);

                        }else{
                            showToast("请登录个人用户");
                        }
                        }
                    }
                };
                tv1.setOnClickListener(listener);
                tv2.setOnClickListener(listener);
                tv3.setOnClickListener(listener);
                tv4.setOnClickListener(listener);
                tv5.setOnClickListener(listener);
                tv6.setOnClickListener(listener);

            }
        };
        lv_jiancezhan.setAdapter(adapter);
        setDays();
    }


    /**
     * AndroidAnnotations posts this to the main thread, so it can be called from network callbacks
     * as well as click handlers.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(mainActivity, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns the weekday with Monday as 0 through Saturday as 5 and Sunday as -1: DAY_OF_WEEK
     * runs 1 (Sunday) to 7 (Saturday), minus 1 gives 0..6, minus 1 again shifts it.
     */
    public static int getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK is at least 1, so w here is already 0 or more.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return w - 1;
    }

    //设置周几数字
    private void setDays() {
        // Fills the six header cells with Monday..Saturday of the selected week, the same columns
        // the grid uses.
        tv_date1.setText(getDateOfWeek(0));
        tv_date2.setText(getDateOfWeek(1));
        tv_date3.setText(getDateOfWeek(2));
        tv_date4.setText(getDateOfWeek(3));
        tv_date5.setText(getDateOfWeek(4));
        tv_date6.setText(getDateOfWeek(5));
    }

    /**
     * Returns the date, as yyyy/MM/dd, of weekday dayofweek (Monday 0 .. Saturday 5, 6 for Sunday)
     * in the week at the current offset.
     */
    private String getDateOfWeek(int dayofweek) { // 根据周获得日期;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Moves today forward by week * 7 days first, so offset 2 picks the dates two weeks ahead.
        cal.add(Calendar.DAY_OF_WEEK, week * 7);
        cal.setTime(cal.getTime());
        boolean isEnd = false;
        // Today being Sunday is flagged here; the result is then moved back one week below, so the
        // header on a Sunday shows the week that is ending.
        if (getWeekOfDate(new Date()) == -1) {
            isEnd = true;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        // Setting DAY_OF_WEEK keeps the calendar in its current week as the Calendar's week
        // definition sees it and changes only the day.
        switch (dayofweek) {
            case 0:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 1:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);// 周二;
                break;
            case 2:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);// 周三;
                break;
            case 3:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);// 周四;
                break;
            case 4:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);// 周五;
                break;
            case 5:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);// 周六;
                break;
            case 6:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// 周日;
                // Sunday is pushed one week forward so it comes after the Saturday of the same row
                // of dates.
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                break;
        }
        if (isEnd) {
            cal.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return df.format(cal.getTime());
    }

    //时间戳转换成字符窜
    public static String dateToString(long time) {
        // Formats epoch milliseconds as yyyy/MM/dd in the default time zone; the same format is
        // used for the header dates and the booking label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf.format(new Date(time));
        System.out.println(date);
        return date;
    }

    //比较日期大小，结束时间不早于开始时间加16小时时返回true
    public boolean twoDateDistance(Date startDate, Date endDate) {
        // Returns true when endDate is at least 16 hours after startDate, and false when either
        // date is null.
        long dayCompare = 0;
        if (startDate == null || endDate == null) {
            return false;
        }
        // 16 * 60 * 60 * 1000 is 57,600,000 ms, which fits in an int before being added to the
        // long start time.
        dayCompare = (endDate.getTime() - (startDate.getTime() + 16 * 60 * 60 * 1000));
        if (dayCompare >= 0) {

            return true;
        }
        return false;
    }

    //点击客服按钮
    @Click(R.id.rl_kefu)
    void kefu() {
        // Chat needs login data with a token; without it the user is sent to the login screen.
        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().token != null) {
            // Opens a private chat addressed by the station's user id, titled with the station's
            // name.
            if (RongIM.getInstance() != null)
                RongIM.getInstance().startPrivateChat(mainActivity, datum.getUserId() + "", datum.getUserComName() + "");
        } else {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        }
    }

    //点击电话按钮
    @Click(R.id.rl_call)
    void call() {
        // The station phone field may hold several numbers separated by commas; each becomes one
        // row, e.g. "111,222" gives two rows.
        final List<String> telList = new ArrayList<>();
        String strs[] = datum.getUserComTel().split(",");
        for (int i = 0; i < strs.length; i++) {
            telList.add(strs[i]);
        }
        // A custom dialog lists the numbers; tapping outside does not close it, so it closes only
        // after a number is picked or by the back key.
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        final ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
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
                // ACTION_CALL dials the chosen number directly, not through the dialer screen, and
                // the dialog is closed after the call starts.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }
}
