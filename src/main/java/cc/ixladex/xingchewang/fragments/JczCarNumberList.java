/*
 * Loads per-day remaining capacity for an inspection station from the server and shows it as a
 * grid: seven one-hour time-slot rows by up to six day columns. The flow is getJianCeZhan, which
 * fetches and filters the days and computes the page count, then setData, which cuts out the
 * current page of six days and pivots them into the slot rows, then setUI and setDays, which bind
 * the rows to the list and fill the column headers. The shared state is week (current page), lists
 * (all days), nowList (current page) and list (slot rows). The today, next-week and previous-week
 * buttons change week and call setData again. Tapping a column's set button opens
 * JczCarNumberFragment_ with that column's day entry.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.JianCeZhan;
import cc.ixladex.xingchewang.models.JianCeZhanDate;
import cc.ixladex.xingchewang.models.JianCeZhanList;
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

/**
 * The layout has six day columns. Column N uses llN for the body, tv_weekN and tv_dateN for the
 * header, and tv_setN as its button. setData shows only as many columns as nowList has entries.
 */
@EFragment(R.layout.fragment_jcz_setnumber)
public class JczCarNumberList extends BaseFragment {

    @ViewById
    ListView lv_jiancezhan;
    @ViewById
    LinearLayout ll1;
    @ViewById
    LinearLayout ll2;
    @ViewById
    LinearLayout ll3;
    @ViewById
    LinearLayout ll4;
    @ViewById
    LinearLayout ll5;
    @ViewById
    LinearLayout ll6;
    @ViewById
    ImageView back;
    @ViewById
    TextView chengjiao, tv_last, tv_today, tv_next_week, tv_week1,
            tv_week2, tv_week3, tv_week4, tv_week5, tv_week6, tv_set1,
            tv_set2, tv_set3, tv_set4, tv_set5, tv_set6, tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_date6;

    /**
     * Sent as the beginDate request parameter. getJianCeZhan reads it from init, so setBeginDate
     * and setEndDate must be called before the fragment's views are built, or the request carries
     * whatever value these fields hold then.
     */
    String beginDate;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Sent as the endDate request parameter; the same ordering rule as beginDate applies.
     */
    String endDate;

    QuickAdapter adapter;
    /**
     * The seven time-slot rows, built in init. Row k gets the slot value time(k+1) of every day on
     * the current page, so the order of these rows must match time1..time7 in setData.
     */
    List<JianCeZhanList> list = new ArrayList<JianCeZhanList>();
    /**
     * Every day returned by the server, after the Sunday filter, in server order.
     */
    List<JianCeZhan.JianChe> lists = new ArrayList<JianCeZhan.JianChe>();
    /**
     * The days on the current page, at most six. The index of a day here is its column index in
     * the grid and in the click listener.
     */
    List<JianCeZhan.JianChe> nowList = new ArrayList<JianCeZhan.JianChe>();
    MainActivity_ mainActivity;
    /**
     * Zero-based page index. Each page covers six entries of lists, starting at week*6.
     */
    int week = 0;
    /**
     * Index of the last page, set after each successful load.
     */
    int maxweek = 0;
    int ichengjiao = 0;

    @AfterViews
    void init() {
        // Casts unconditionally, so this fragment can only be hosted by MainActivity_.
        mainActivity = (MainActivity_) getActivity();
        // The numeric ids 1..7 go with the slots in order. setData fills list.get(0) from time1,
        // list.get(1) from time2, and so on.
        list.add(new JianCeZhanList(1, "08:30-09:30"));
        list.add(new JianCeZhanList(2, "09:30-10:30"));
        list.add(new JianCeZhanList(3, "10:30-11:30"));
        list.add(new JianCeZhanList(4, "11:30-12:30"));
        list.add(new JianCeZhanList(5, "12:30-13:30"));
        list.add(new JianCeZhanList(6, "13:30-14:30"));
        list.add(new JianCeZhanList(7, "14:30-15:30"));

        tv_set1.setOnClickListener(listener);
        tv_set2.setOnClickListener(listener);
        tv_set3.setOnClickListener(listener);
        tv_set4.setOnClickListener(listener);
        tv_set5.setOnClickListener(listener);
        tv_set6.setOnClickListener(listener);
        // Called last, after the slot rows exist and the listeners are attached, because the
        // response handler fills these rows and shows the columns.
        getJianCeZhan();

    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.tv_today)
    void today() {
        // Returns to the first page without reloading from the server.
        week = 0;
        setData();
    }

    @Click(R.id.tv_next_week)
    void nextWeek() {
        // maxweek comes from the last load, so the bound follows the current size of lists.
        if (week == maxweek) {
            showToast("已到最后一页！");
        } else {
            week++;
            setData();
        }
    }

    @Click(R.id.tv_last)
    void lastWeek() {
        if (week == 0) {
            showToast("已到第一页！");
        } else {
            week--;
            setData();
        }
    }

    JianCeZhan.JianChe entity;
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set1:
                    // Each set button maps to the nowList entry at the same column index. A column
                    // is visible only when nowList has an entry for it, so the index lines up with
                    // what the user sees.
                    entity = nowList.get(0);
                    break;
                case R.id.tv_set2:
                    entity = nowList.get(1);
                    break;
                case R.id.tv_set3:
                    entity = nowList.get(2);
                    break;
                case R.id.tv_set4:
                    entity = nowList.get(3);
                    break;
                case R.id.tv_set5:
                    entity = nowList.get(4);
                    break;
                case R.id.tv_set6:
                    entity = nowList.get(5);
                    break;
                // On an unknown id, entity keeps the previous selection and that day is opened
                // again.
                default:
                    break;
            }
            // A new detail fragment is created for each tap and registered under its class, so it
            // replaces any earlier one kept in the activity's map for that class.
            JczCarNumberFragment_ fragment = new JczCarNumberFragment_();
            fragment.setEntity(entity);
            mainActivity.addFragmentToMap(JczCarNumberFragment_.class, fragment);
            mainActivity.showFragment(JczCarNumberFragment_.class);
        }
    };

    /**
     * 获取检测站信息
     */
    void getJianCeZhan() {
        RequestParams params = new RequestParams();
        // The user id comes from the stored login and is sent as a string.
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        params.addBodyParameter("beginDate", beginDate);
        params.addBodyParameter("endDate", endDate);
        // Slot rows are emptied before the request, so a failed or non-200 response leaves no
        // stale per-day data in them.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).data.clear();
        }
        dialogText.setText("正在加载...");
        dialog.show();
        // Both callbacks dismiss the loading dialog. Only a code of 200 updates lists and the
        // grid. Any other code leaves the previous page state in place.
        ServerRequest.send("service/findServerJc", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Logger.e("检测站车辆" + responseInfo.result);
                JianCeZhan jiancezhan = gson.fromJson(responseInfo.result, JianCeZhan.class);
                if (jiancezhan.getCode() == 200) {
                    lists = jiancezhan.getData();
                    // Drops entries whose jcDate falls on a Sunday, the only day for which
                    // getWeekOfDate returns -1. The grid has columns for Monday to Saturday only.
                    for (int i = 0; i < lists.size(); i++)
                        if (getWeekOfDate(new Date(lists.get(i).jcDate)) == -1) {
                            lists.remove(lists.get(i));
                        }
                    // Page count for six days per page. With 13 days, page=2 and res=1, so
                    // maxweek=2 (pages 0, 1, 2). With 12 days, page=2 and res=0, so maxweek=1.
                    int page = lists.size() / 6;
                    int res = lists.size() % 6;
                    if (res == 0) {
                        maxweek = page - 1;
                    } else
                        maxweek = page;
                    setData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("与服务器通讯失败");
            }
        });
    }

    /**
     * Rebuilds the grid for the current week from lists. It must run after lists is loaded and
     * whenever week changes.
     */
    void setData() {
        nowList.clear();

        // Emptied first because every call appends one entry per day to each slot row.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).data.clear();
        }
        // The page covers indices from week*6 up to but not including max, capped at the list
        // size. For example, week=1 with 8 days gives indices 6 and 7.
        int max = (week + 1) * 6;
        if (lists.size() <= (week + 1) * 6)
            max = lists.size();
        for (int i = week * 6; i < max; i++) {
            nowList.add(lists.get(i));
        }
        // Pivots days into slot rows. For day i, slot row k receives an entry whose first value is
        // time(k+1) minus time(k+1)d for that day, plus the day's shared fields. Afterwards, slot
        // row k's data holds one entry per day, in nowList order.
        for (int i = 0; i < nowList.size(); i++) {
            JianCeZhanDate entity1 = new JianCeZhanDate(nowList.get(i).time1 - nowList.get(i).time1d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(0).data.add(entity1);
            JianCeZhanDate entity2 = new JianCeZhanDate(nowList.get(i).time2 - nowList.get(i).time2d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(1).data.add(entity2);
            JianCeZhanDate entity3 = new JianCeZhanDate(nowList.get(i).time3 - nowList.get(i).time3d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(2).data.add(entity3);
            JianCeZhanDate entity4 = new JianCeZhanDate(nowList.get(i).time4 - nowList.get(i).time4d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(3).data.add(entity4);
            JianCeZhanDate entity5 = new JianCeZhanDate(nowList.get(i).time5 - nowList.get(i).time5d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(4).data.add(entity5);
            JianCeZhanDate entity6 = new JianCeZhanDate(nowList.get(i).time6 - nowList.get(i).time6d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(5).data.add(entity6);
            JianCeZhanDate entity7 = new JianCeZhanDate(nowList.get(i).time7 - nowList.get(i).time7d,
                    nowList.get(i).dacar, nowList.get(i).dahuo, nowList.get(i).dapuhuo, nowList.get(i).jcDate,
                    nowList.get(i).jcId, nowList.get(i).motuo, nowList.get(i).userComId, nowList.get(i).xiaocar,
                    nowList.get(i).xiaohuo, nowList.get(i).zhongcar, nowList.get(i).zhonghuo);
            list.get(6).data.add(entity7);
        }

        // Hides all six columns, then shows the first nowList.size() of them. Leftover columns
        // from a fuller page are hidden this way.
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
        ll5.setVisibility(View.GONE);
        ll6.setVisibility(View.GONE);
        tv_set1.setVisibility(View.GONE);
        tv_set2.setVisibility(View.GONE);
        tv_set3.setVisibility(View.GONE);
        tv_set4.setVisibility(View.GONE);
        tv_set5.setVisibility(View.GONE);
        tv_set6.setVisibility(View.GONE);
        switch (nowList.size()) {
            case 1:
                ll1.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                tv_set2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                tv_set2.setVisibility(View.VISIBLE);
                tv_set3.setVisibility(View.VISIBLE);
                break;
            case 4:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                tv_set2.setVisibility(View.VISIBLE);
                tv_set3.setVisibility(View.VISIBLE);
                tv_set4.setVisibility(View.VISIBLE);
                break;
            case 5:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                tv_set2.setVisibility(View.VISIBLE);
                tv_set3.setVisibility(View.VISIBLE);
                tv_set4.setVisibility(View.VISIBLE);
                tv_set5.setVisibility(View.VISIBLE);
                break;
            case 6:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                ll6.setVisibility(View.VISIBLE);
                tv_set1.setVisibility(View.VISIBLE);
                tv_set2.setVisibility(View.VISIBLE);
                tv_set3.setVisibility(View.VISIBLE);
                tv_set4.setVisibility(View.VISIBLE);
                tv_set5.setVisibility(View.VISIBLE);
                tv_set6.setVisibility(View.VISIBLE);
                break;
        }

        // The adapter has to be rebuilt after the slot rows are refilled, so the list shows the
        // new values.
        setUI();
    }

    /**
     * Creates a new adapter over the seven slot rows on every call and attaches it, then refreshes
     * the column headers.
     */
    void setUI() {
        adapter = new QuickAdapter<JianCeZhanList>(mainActivity, R.layout.item_list_jiancezhan, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, JianCeZhanList item) {
                // item.time is the slot label from init, such as "08:30-09:30".
                helper.setText(R.id.tv_time, item.time);
                TextView tv_1 = helper.getView(R.id.tv_1);
                TextView tv_2 = helper.getView(R.id.tv_2);
                TextView tv_3 = helper.getView(R.id.tv_3);
                TextView tv_4 = helper.getView(R.id.tv_4);
                TextView tv_5 = helper.getView(R.id.tv_5);
                TextView tv_6 = helper.getView(R.id.tv_6);

                // Cells are hidden first because list row views are reused. A row that had six
                // cells showing would otherwise keep them on a shorter page.
                tv_1.setVisibility(View.GONE);
                tv_2.setVisibility(View.GONE);
                tv_3.setVisibility(View.GONE);
                tv_4.setVisibility(View.GONE);
                tv_5.setVisibility(View.GONE);
                tv_6.setVisibility(View.GONE);
                Log.i("aaaaaaa", "ldldld" + lists.size() + list.size());
                // Shows the first nowList.size() cells. Cell i shows the value read as carNumber
                // from day i's entry, prefixed with 余 ("remaining"). This relies on setData having
                // added exactly one entry per day to each row.
                if (nowList.size() > 0) {
                    for (int i = 0; i < nowList.size(); i++) {
                        switch (i) {
                            case 0:
                                helper.setText(R.id.tv_1, "余" + item.data.get(0).carNumber);
                                tv_1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                helper.setText(R.id.tv_2, "余" + item.data.get(1).carNumber);
                                tv_2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                helper.setText(R.id.tv_3, "余" + item.data.get(2).carNumber);
                                tv_3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                helper.setText(R.id.tv_4, "余" + item.data.get(3).carNumber);
                                tv_4.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                helper.setText(R.id.tv_5, "余" + item.data.get(4).carNumber);
                                tv_5.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                helper.setText(R.id.tv_6, "余" + item.data.get(5).carNumber);
                                tv_6.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        };
        lv_jiancezhan.setAdapter(adapter);
        setDays();
    }

    /**
     * The AndroidAnnotations UiThread annotation makes the call run on the main thread, so it may
     * be called from network callbacks.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(mainActivity, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 计算日期是周几
     */
    public static int getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return w - 1;
    }

    /**
     * Writes the weekday name for an index from getWeekOfDate, 0 for Monday through 5 for
     * Saturday. Any other value, including -1 for Sunday, leaves the text unchanged.
     */
    private void setWeek(TextView tv, int i) {
        switch (i) {
            case 0:
                tv.setText("星期一");
                break;
            case 1:
                tv.setText("星期二");
                break;
            case 2:
                tv.setText("星期三");
                break;
            case 3:
                tv.setText("星期四");
                break;
            case 4:
                tv.setText("星期五");
                break;
            case 5:
                tv.setText("星期六");
                break;
        }
    }

    /**
     * Fills the header of each used column with the weekday and the date of the entry's jcDate.
     */
    private void setDays() {
        // Headers are written only for the columns in use. Headers of hidden columns keep old text
        // but are not visible.
        for (int i = 0; i < nowList.size(); i++) {
            switch (i) {
                case 0:
                    tv_date1.setText(dateToString(nowList.get(0).jcDate));
                    // The weekday comes from the day's own jcDate, not from its column position.
                    // Because Sundays were filtered out, a page can span Saturday and then the
                    // following Monday.
                    setWeek(tv_week1, getWeekOfDate(new Date(nowList.get(0).jcDate)));
                    break;
                case 1:
                    tv_date2.setText(dateToString(nowList.get(1).jcDate));
                    setWeek(tv_week2, getWeekOfDate(new Date(nowList.get(1).jcDate)));
                    break;
                case 2:
                    tv_date3.setText(dateToString(nowList.get(2).jcDate));
                    setWeek(tv_week3, getWeekOfDate(new Date(nowList.get(2).jcDate)));
                    break;
                case 3:
                    tv_date4.setText(dateToString(nowList.get(3).jcDate));
                    setWeek(tv_week4, getWeekOfDate(new Date(nowList.get(3).jcDate)));
                    break;
                case 4:
                    tv_date5.setText(dateToString(nowList.get(4).jcDate));
                    setWeek(tv_week5, getWeekOfDate(new Date(nowList.get(4).jcDate)));
                    break;
                case 5:
                    tv_date6.setText(dateToString(nowList.get(5).jcDate));
                    setWeek(tv_week6, getWeekOfDate(new Date(nowList.get(5).jcDate)));
                    break;
            }
        }

    }

    private String getDateOfWeek(int dayofweek) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_WEEK, week * 7);
        cal.setTime(cal.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        switch (dayofweek) {
            case 0:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 1:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 2:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 3:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;
            case 5:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;
            case 6:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                break;
        }
        return df.format(cal.getTime());

    }


    /**
     * 时间戳转换成字符窜
     */
    public static String dateToString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf.format(new Date(time));
        System.out.println(date);
        return date;
    }

    /*比较日期先后
    * startDate：开始时间
    * endDate：结束时间
    *   返回 true:日期正常，结束时间在开始时间之后
    *        false:日期错误，结束时间在开始时间之前
    * */
    public boolean twoDateDistance(Date startDate, Date endDate) {

        // A null date on either side counts as not in order.
        if (startDate == null || endDate == null) {
            return false;
        }
        long timeLong = endDate.getTime() - startDate.getTime();

        // Strictly greater than zero, so equal dates return false. For example, the same Date
        // passed twice gives 0 and returns false.
        if (timeLong > 0) {
            return true;
        } else {
            return false;
        }

    }
}
