/*
 * Drives the app under Robolectric through whole journeys against the test backend, signing in as
 * a person, an inspection station or a shop. Each test taps views, fills fields, picks rows in
 * list dialogs and dates in date pickers, then asserts on toasts, texts and list contents. All
 * lookups read the fragment on top of app, so each step first calls on(...) to wait until the
 * expected screen is on top and its progress dialog has closed. start replaces app, so a second
 * start in one test makes later lookups go to the new activity.
 */
package cc.ixladex.xingchewang;

import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import cc.ixladex.xingchewang.fragments.AddOtherServerFragment_;
import cc.ixladex.xingchewang.fragments.AddYancheServerFragment_;
import cc.ixladex.xingchewang.fragments.BaseFragment;
import cc.ixladex.xingchewang.fragments.JczCarNumberFragment_;
import cc.ixladex.xingchewang.fragments.JczCarNumberList_;
import cc.ixladex.xingchewang.fragments.JczDateFragment_;
import cc.ixladex.xingchewang.fragments.JczPriceFragment_;
import cc.ixladex.xingchewang.fragments.JianCeZhanDetailFragment_;
import cc.ixladex.xingchewang.fragments.JianCeZhanSubmitFragment_;
import cc.ixladex.xingchewang.fragments.MainFragment_;
import cc.ixladex.xingchewang.fragments.MyOtherServerFragment_;
import cc.ixladex.xingchewang.fragments.MyYancheServerFragment_;
import cc.ixladex.xingchewang.fragments.WanNengServerFragment_;
import cc.ixladex.xingchewang.network.ServerRequest;

import static cc.ixladex.xingchewang.AccountTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An inspection station's booking grid, its prices and capacity; an inspection-service shop's own services. */
public class StationTest extends AppTest {
    /**
     * Zero-padded year/month/day: the form asserted for the booking form's time, the day headers
     * and the capacity screen's date. The price screen's date fields are compared in yyyy-M-d
     * instead.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** Next week's Monday: its slots are all still open, whatever day the test runs. */
    static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
    /**
     * Set by start and read by every view helper, by upload and by top.
     */
    MainActivity_ app;

    /**
     * Grid rows run hourly from 08:30 and columns follow the days, so row 4, column 1 is Monday
     * 12:30. The new booking then shows as a second order beside the seeded one.
     */
    @Test
    public void aPersonBooksANextWeekSlotAndSeesItInTheOrdersTab() throws Exception {
        start("13800000001");
        ListView grid = openNextWeek();
        assertEquals("余4", cell(grid, 1, 3).getText().toString()); // Wednesday 09:30 holds the seeded booking
        cell(grid, 4, 1).performClick(); // Monday 12:30, 余3
        on(JianCeZhanSubmitFragment_.class);
        assertEquals(MONDAY.format(DAY) + " 12:30-13:30", text(R.id.tv_time));
        tap(R.id.choose);
        pickInDialog(1);
        assertEquals("中型客车（9座至17座车辆）——￥200", text(R.id.tv_car_type));
        type(R.id.et_carNum, "粤B67890");
        upload(app, R.id.xingshizheng, R.id.tv_xingshizheng);
        upload(app, R.id.baodan, R.id.tv_baodan);
        upload(app, R.id.weituoshu, R.id.tv_weituoshu);
        tap(R.id.tv_submit);
        toast("提交成功！");
        on(MainFragment_.class);
        waitFor(() -> list(R.id.lv_order).getCount() == 2); // the seeded booking and this one
        // The price is matched as "200.0" because the order list shows it as a float.
        assertTrue(texts(list(R.id.lv_order)).containsAll(Arrays.asList("天河机动车检测站", "200.0")));
        tap(R.id.ll_one);
        tap(R.id.ll_order); // a later visit to the tab opens its default kind again
        assertTrue(view(R.id.tv_order_putong).isSelected());
    }

    /**
     * Prices typed for next week's Monday to Saturday reach bookings in that range. Saturday is
     * column 6, and the second car type then shows 188 instead of the 200 seen in the first test.
     */
    @Test
    public void aStationSetsItsPricesForADateRange() throws Exception {
        start("station@example.com");
        me(R.id.ll_1);
        on(JczPriceFragment_.class);
        pickDate(R.id.tv_date1, MONDAY);
        pickDate(R.id.tv_date2, MONDAY.plusDays(5));
        type(R.id.et_car3, "188"); // 中型客车
        tap(R.id.next);
        toast("操作成功");
        on(MainFragment_.class);

        // Switching account needs only another start; the person's booking then reads the
        // station's new price.
        start("13800000001");
        cell(openNextWeek(), 0, 6).performClick(); // Saturday 08:30
        on(JianCeZhanSubmitFragment_.class);
        tap(R.id.choose);
        pickInDialog(1);
        assertEquals("中型客车（9座至17座车辆）——￥188", text(R.id.tv_car_type));
    }

    /**
     * From Thursday to the Saturday after is Thu, Fri, Sat, then Monday to Saturday: 9 days once
     * the Sunday is dropped. They are paged six per page, so the second page holds 3 days.
     */
    @Test
    public void aStationSetsTheCapacityOfADayAmongPagedDays() throws Exception {
        start("station@example.com");
        LocalDate thursday = MONDAY.plusDays(3);
        openDays(thursday, thursday.plusDays(9)); // to the Saturday after: 9 days without the Sunday
        int[] headers = {R.id.tv_date1, R.id.tv_date2, R.id.tv_date3, R.id.tv_date4, R.id.tv_date5, R.id.tv_date6};
        // k < 3 ? k : k + 1 skips the Sunday. For example, k = 3 gives thursday + 4, the Monday,
        // shown in the fourth header.
        for (int k = 0; k < 6; k++) assertEquals(thursday.plusDays(k < 3 ? k : k + 1).format(DAY), text(headers[k]));
        tap(R.id.tv_next_week);
        waitFor(() -> view(R.id.ll4).getVisibility() == View.GONE); // the second page has 3 days
        assertEquals(thursday.plusDays(7).format(DAY), text(R.id.tv_date1));
        tap(R.id.tv_next_week);
        toast("已到最后一页！");
        // tv_last goes back to the first page, where the fourth column (ll4) is shown again.
        tap(R.id.tv_last);
        waitFor(() -> view(R.id.ll4).getVisibility() == View.VISIBLE);

        // The fourth header is thursday + 4, the Monday checked in the next assertion.
        tap(R.id.tv_set4); // Monday
        on(JczCarNumberFragment_.class);
        assertEquals("选择日期：" + thursday.plusDays(4).format(DAY), text(R.id.tv_date));
        // Slot 5 is 12:30, whose default of 3 places matches the 余3 the first test sees on that
        // Monday.
        assertEquals("总3辆", text(R.id.tv_total5));
        // et_timeN sets slot N: slot 1 (08:30) to 2 and slot 5 (12:30) to 4. Fields left empty
        // keep their value.
        type(R.id.et_time1, "2");
        type(R.id.et_time5, "4");
        tap(R.id.submit);
        toast("操作成功");
        on(JczCarNumberList_.class);

        tap(R.id.back);
        on(MainFragment_.class);
        openDays(thursday, thursday.plusDays(9));
        ListView days = list(R.id.lv_jiancezhan);
        // Column 4 of the reopened list is that Monday; rows 0 and 4 are slots 1 and 5.
        assertEquals("余2", cell(days, 0, 4).getText().toString());
        assertEquals("余4", cell(days, 4, 4).getText().toString());
        assertEquals("余5", cell(days, 1, 4).getText().toString()); // left empty: unchanged
    }

    @Test
    public void aShopAddsAnInspectionServiceForACity() throws Exception {
        start("shop0@example.com");
        me(R.id.dianpingl);
        on(MyYancheServerFragment_.class);
        // The shop starts with two services, so a third row proves the addition was saved.
        waitFor(() -> list(R.id.listveiw).getCount() == 2);
        tap(R.id.tv_add);
        on(AddYancheServerFragment_.class);
        tap(R.id.tv_choose);
        pickInDialog(0); // 广东省
        on(AddYancheServerFragment_.class); // its cities come
        tap(R.id.tv_city);
        pickInDialog(1); // 深圳市
        tap(R.id.tv_choose);
        // Changing the province must clear the chosen city, since that city belongs to the old
        // province; the city is then chosen again under 广东省.
        pickInDialog(1); // 湖南省: the city of the other province goes
        assertEquals("", text(R.id.tv_city));
        tap(R.id.tv_choose);
        pickInDialog(0);
        on(AddYancheServerFragment_.class);
        tap(R.id.tv_city);
        pickInDialog(1);
        type(R.id.et_title, "深圳");
        type(R.id.et_money, "220");
        type(R.id.et_info, "深圳地区异地验车代办");
        tap(R.id.tv_add);
        toast("添加成功");
        on(MyYancheServerFragment_.class);

        tap(R.id.back);
        on(MainFragment_.class);
        me(R.id.dianpingl);
        on(MyYancheServerFragment_.class);
        waitFor(() -> list(R.id.listveiw).getCount() == 3);
        // Both the new title and the price, listed as a float, must appear.
        assertTrue(texts(list(R.id.listveiw)).containsAll(Arrays.asList("深圳", "220.0")));
    }

    @Test
    public void aShopAddsAnotherServiceInACategory() throws Exception {
        start("shop0@example.com");
        me(R.id.me_user_youhuiquan);
        on(MyOtherServerFragment_.class);
        waitFor(() -> list(R.id.listveiw).getCount() == 2);
        tap(R.id.tv_add);
        on(AddOtherServerFragment_.class);
        tap(R.id.tv_choose);
        // The dialog is read directly rather than through pickInDialog, because the whole category
        // list is asserted before a row is picked.
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        waitFor(() -> categories.getChildCount() == 4); // not inspection, insurance nor car-check
        assertEquals(Arrays.asList("汽车保养", "汽车美容", "道路救援", "汽车用品"), texts(categories));
        // Index 2 of the four listed categories is 道路救援.
        pickInDialog(2);
        type(R.id.et_title, "拖车");
        type(R.id.et_money, "150");
        type(R.id.et_info, "市内拖车");
        tap(R.id.tv_add);
        toast("添加成功");
        on(MyOtherServerFragment_.class);

        tap(R.id.back);
        on(MainFragment_.class);
        me(R.id.me_user_youhuiquan);
        on(MyOtherServerFragment_.class);
        waitFor(() -> list(R.id.listveiw).getCount() == 3);
        assertTrue(texts(list(R.id.listveiw)).contains("拖车"));
    }

    /**
     * Wednesday 09:30 is row 1, which is slot 2 and so et_time2. Capacity below the one seeded
     * booking is refused; capacity equal to it leaves no place. The full cell then refuses a tap,
     * and the detail screen stays on top.
     */
    @Test
    public void aFullSlotCannotBeBooked() throws Exception {
        start("station@example.com");
        openDays(MONDAY, MONDAY.plusDays(5));
        tap(R.id.tv_set3); // Wednesday, whose 09:30 slot holds the seeded booking
        on(JczCarNumberFragment_.class);
        type(R.id.et_time2, "0");
        tap(R.id.submit);
        toast("第2时段已预约1辆，不能少于已预约数");
        type(R.id.et_time2, "1");
        tap(R.id.submit);
        toast("操作成功");

        start("13800000001");
        TextView full = cell(openNextWeek(), 1, 3);
        assertEquals("余0", full.getText().toString());
        full.performClick();
        toast("您选的时间已过，或预约已满");
        assertTrue(top(app) instanceof JianCeZhanDetailFragment_);
    }

    /**
     * Both date-range screens check the same order: a start before today, an end before the start,
     * and a missing end on next. They differ only in the last toast.
     */
    @Test
    public void aDateRangeThatEndsBeforeItStartsIsRefused() throws Exception {
        start("station@example.com");
        me(R.id.ll_1);
        on(JczPriceFragment_.class);
        tap(R.id.tv_date2);
        toast("请先选择起始日期");
        // Yesterday is refused, leaving no start date in place.
        pickDate(R.id.tv_date1, LocalDate.now().minusDays(1));
        toast("请选择当天以后的日期");
        pickDate(R.id.tv_date1, MONDAY);
        pickDate(R.id.tv_date2, MONDAY.minusDays(1));
        toast("请选择不小于起始日期");
        pickDate(R.id.tv_date2, MONDAY.plusDays(5));
        pickDate(R.id.tv_date1, MONDAY.plusDays(3)); // a start up to the end keeps it
        // This field shows yyyy-M-d, unlike DAY.
        assertEquals(MONDAY.plusDays(5).format(DateTimeFormatter.ofPattern("yyyy-M-d")), text(R.id.tv_date2));
        pickDate(R.id.tv_date1, MONDAY.plusDays(7)); // a start after it clears it
        tap(R.id.next);
        toast("请选择设置结束日期");
        tap(R.id.back);

        on(MainFragment_.class);
        me(R.id.dianpingl);
        on(JczDateFragment_.class);
        pickDate(R.id.tv_date1, MONDAY);
        pickDate(R.id.tv_date2, MONDAY.minusDays(1));
        toast("请选择不小于起始日期");
        pickDate(R.id.tv_date2, MONDAY.plusDays(5));
        pickDate(R.id.tv_date1, MONDAY.plusDays(7));
        tap(R.id.next);
        toast("请选择结束时间");
        assertTrue(top(app) instanceof JczDateFragment_);
    }

    /**
     * A failed load of another week must keep the week already shown and its cells usable.
     */
    @Test
    public void aWeekThatFailsToLoadLeavesTheShownWeekBookable() throws Exception {
        start("13800000001");
        ListView grid = openNextWeek();
        ServerRequest.address = OFFLINE;
        tap(R.id.tv_last);
        toast("与服务器通讯失败");
        // The address is restored before the cell tap, so later requests reach the backend again.
        ServerRequest.address = backend.address();
        cell(grid, 0, 1).performClick(); // next week's Monday 08:30, still shown
        on(JianCeZhanSubmitFragment_.class);
        assertEquals(MONDAY.format(DAY) + " 08:30-09:30", text(R.id.tv_time));
    }

    /**
     * Toasts come in field order: plate, then registration photo, then insurance photo. Each tap
     * reports only the first empty field. The shop form likewise refuses a missing category before
     * a missing price.
     */
    @Test
    public void aFormWithAnEmptyFieldIsNotSent() throws Exception {
        start("13800000001");
        cell(openNextWeek(), 0, 1).performClick();
        on(JianCeZhanSubmitFragment_.class);
        tap(R.id.tv_submit);
        toast("请输入车牌号");
        type(R.id.et_carNum, "粤B67890");
        tap(R.id.tv_submit);
        toast("请上传行驶证图片");
        upload(app, R.id.xingshizheng, R.id.tv_xingshizheng);
        tap(R.id.tv_submit);
        toast("请上传交强险保单图片");

        start("shop0@example.com");
        me(R.id.me_user_youhuiquan);
        on(MyOtherServerFragment_.class);
        tap(R.id.tv_add);
        on(AddOtherServerFragment_.class);
        tap(R.id.tv_add);
        toast("请选择服务类别");
        tap(R.id.tv_choose);
        pickInDialog(0);
        type(R.id.et_title, "拖车");
        type(R.id.et_info, "市内拖车");
        tap(R.id.tv_add);
        toast("请输入价格");
        assertTrue(top(app) instanceof AddOtherServerFragment_);
    }

    /**
     * Leaving the first booking form and opening a second one must not make one photo pick upload
     * more than once.
     */
    @Test
    public void aSecondBookingFormUploadsEachPhotoOnce() throws Exception {
        start("13800000001");
        ListView grid = openNextWeek();
        cell(grid, 0, 1).performClick();
        on(JianCeZhanSubmitFragment_.class);
        tap(R.id.back); // the first form is left
        on(JianCeZhanDetailFragment_.class);
        cell(grid, 0, 1).performClick();
        on(JianCeZhanSubmitFragment_.class);
        // Counted as a difference, because every dialog shown so far in the test stays in the
        // count.
        long before = uploads();
        upload(app, R.id.xingshizheng, R.id.tv_xingshizheng);
        assertEquals(1, uploads() - before);
    }

    /**
     * Every test calls this before any view helper, since the helpers all read app.
     */
    void start(String account) {
        signIn(account);
        app = main();
    }

    /** Home → 预约验车 tile → the station's row → its week grid, moved on to next week. */
    ListView openNextWeek() {
        // Waits for the home tile ll4, then opens the service list and takes its first row, the
        // station.
        waitFor(() -> app.findViewById(R.id.ll4).getVisibility() == View.VISIBLE);
        app.findViewById(R.id.ll4).performClick();
        on(WanNengServerFragment_.class);
        waitFor(() -> list(R.id.listveiw).getCount() > 0);
        list(R.id.listveiw).performItemClick(list(R.id.listveiw).getChildAt(0), 0, 0);
        on(JianCeZhanDetailFragment_.class);
        ListView grid = list(R.id.lv_jiancezhan);
        waitFor(() -> grid.getAdapter() != null);
        // Kept by identity, so the wait below ends only once next week's adapter has replaced this
        // one. Without it, the helper could return this week's rows.
        Object thisWeek = grid.getAdapter();
        tap(R.id.tv_next_week);
        // Waiting for no pending layout means the rows exist, so cell can fetch them with
        // getChildAt.
        waitFor(() -> grid.getAdapter() != thisWeek && !grid.isLayoutRequested());
        return grid;
    }

    /** Me tab → 检测车辆设置 → a date range → the station's days. */
    void openDays(LocalDate from, LocalDate to) {
        me(R.id.dianpingl);
        on(JczDateFragment_.class);
        pickDate(R.id.tv_date1, from);
        pickDate(R.id.tv_date2, to);
        tap(R.id.next);
        on(JczCarNumberList_.class);
        // The day list loads after the screen appears, so the wait covers both the adapter and its
        // layout.
        waitFor(() -> list(R.id.lv_jiancezhan).getAdapter() != null && !list(R.id.lv_jiancezhan).isLayoutRequested());
    }

    /** Opens the Me tab and taps one of its rows. */
    void me(int row) {
        // ll_four opens the Me tab. Its rows may not be shown at once, hence the wait before the
        // tap.
        tap(R.id.ll_four);
        waitFor(() -> view(row) != null && view(row).isShown());
        tap(row);
    }

    /** Waits until the screen is on top and its progress dialog has gone. */
    void on(Class<?> screen) {
        // The progress-dialog check keeps lookups from running while the screen's request is still
        // out.
        waitFor(() -> screen.isInstance(top(app)) && !((BaseFragment) top(app)).dialog.isShowing());
    }

    View view(int id) {
        // findViewById gives null for an id missing on the top screen, so a helper used on the
        // wrong screen fails there.
        return top(app).getView().findViewById(id);
    }

    ListView list(int id) {
        return (ListView) view(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void tap(int id) {
        view(id).performClick();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Waits for the toast, then names the one shown if it never came. */
    static void toast(String expected) {
        try {
            // If the wait times out, assertEquals turns the timeout into a failure that shows the
            // text actually shown.
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A week grid's cell, scrolled to: row 0..6 (08:30..14:30), column 1..6. */
    static TextView cell(ListView grid, int row, int column) {
        // setSelection scrolls the row into view. ListView keeps children only for visible rows,
        // so the child index is relative to the first visible position: row 4 with first visible 2
        // is child 2.
        grid.setSelection(row);
        waitFor(() -> !grid.isLayoutRequested());
        return (TextView) ((ViewGroup) grid.getChildAt(row - grid.getFirstVisiblePosition())).getChildAt(column);
    }

    /** Taps a row of the list dialog on top, once it is filled. */
    static void pickInDialog(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Rows may arrive after the dialog opens, so this waits until the wanted index exists.
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, 0);
        waitFor(() -> true);
    }

    /** Taps a date field and sets its date picker. */
    void pickDate(int field, LocalDate day) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button hands the date to the field's listener, which is where the
        // screen's date checks and toasts run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** How often this screen has shown a photo upload's progress. */
    long uploads() {
        // Only dialogs whose base context is app and whose text view reads 正在上传 are counted, so
        // dialogs from other screens or of other kinds are left out.
        return ShadowDialog.getShownDialogs().stream().filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == app
                && d.findViewById(R.id.text) != null && "正在上传".contentEquals(((TextView) d.findViewById(R.id.text)).getText())).count();
    }
}
