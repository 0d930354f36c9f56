/*
 * Robolectric tests of the orders tab, its per-row actions, the order detail and the rating form,
 * played across payer, shop, insurer and station accounts. A reload is recognised by the list
 * getting a new adapter object: open and loaded remember the adapter last seen in shown and wait
 * for a different one. So loaded must follow every action that reloads the list. If one is
 * skipped, the next wait ends at once on the earlier reload. row scrolls an order into view before
 * reading or tapping it. state, tap and openDetail all work through row. toast and submit reset
 * and read the latest toast to check validation messages. as switches account by leaving the tab
 * and opening it afresh.
 */
package cc.ixladex.xingchewang;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cc.ixladex.xingchewang.activity.ImageActivity_;
import cc.ixladex.xingchewang.fragments.MainFragment_;
import cc.ixladex.xingchewang.fragments.OrderInfoFragment_;
import cc.ixladex.xingchewang.fragments.PingJiaFragment_;
import cc.ixladex.xingchewang.models.DingDan;
import cc.ixladex.xingchewang.network.ServerRequest;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders tab, its rows' actions, the order detail and rating. Seed orders, all the person's:
 * 1-3 ordinary at shop0 (1 offline, 2 unpaid online, 3 paid), 4-5 finished (4 unrated), 6 a
 * station booking, 7-8 insurance inquiries (8 quoted), 9 ordinary at the insurer, confirmed by it.
 */
public class OrderTest extends AppTest {
    /**
     * The adapter of the last load that was seen. A reload that kept the same adapter object would
     * not count as a load.
     */
    ListAdapter shown;

    /** Taps the view and waits for the order list the tap loads. */
    void open(MainActivity_ main, int id) {
        main.findViewById(id).performClick();
        loaded(main);
    }

    void loaded(MainActivity_ main) {
        // All three checks are needed: the list view exists (the orders tab is showing), it has an
        // adapter, and that adapter differs from the one recorded last.
        waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter() != shown);
        shown = list(main).getAdapter();
    }

    /** Signs the account in and opens the orders tab afresh. */
    void as(MainActivity_ main, String account) {
        signIn(account);
        main.findViewById(R.id.ll_one).performClick();
        // Waits until the orders list has left the layout, so the tab opened next builds a fresh
        // list that loads with the new account's orders.
        waitFor(() -> list(main) == null);
        open(main, R.id.ll_order);
    }

    static ListView list(MainActivity_ main) {
        return (ListView) main.findViewById(R.id.lv_order);
    }

    static List<Integer> ids(MainActivity_ main) {
        List<Integer> ids = new ArrayList<>();
        // Reads every item through the adapter, including rows scrolled off screen, so the result
        // is the whole list in display order.
        for (int i = 0; i < list(main).getCount(); i++) {
            ids.add(((DingDan.Datum) list(main).getItemAtPosition(i)).getOrderId());
        }
        return ids;
    }

    /** The order's row, scrolled into view. */
    static View row(MainActivity_ main, int orderId) {
        // The order must be in the current list. indexOf gives its position among all items.
        int position = ids(main).indexOf(orderId);
        list(main).setSelection(position);
        // An empty wait lets the layout pass that follows setSelection run, so the list's children
        // match the new scroll position.
        waitFor(() -> true);
        // Only visible rows exist as children, so the item position is shifted by the first
        // visible one. For example, item 5 with item 3 first on screen is child 2.
        return list(main).getChildAt(position - list(main).getFirstVisiblePosition());
    }

    /** What the row shows after its number, company and service: price, state and buttons. */
    static List<String> state(MainActivity_ main, int orderId) {
        List<String> texts = texts(row(main, orderId));
        // Assumes each row yields at least three texts. A row with six texts gives the last three.
        return texts.subList(3, texts.size());
    }

    static void tap(MainActivity_ main, int orderId, int button) {
        // The button is looked up inside this row, so rows that share an id tap only this order's
        // button.
        row(main, orderId).findViewById(button).performClick();
    }

    static void openDetail(MainActivity_ main, int orderId) {
        // performItemClick goes through the list's item-click listener with the row's view and
        // position, as a user tap would. The id argument is 0.
        list(main).performItemClick(row(main, orderId), ids(main).indexOf(orderId), 0);
        waitFor(() -> top(main) instanceof OrderInfoFragment_);
    }

    static void back(MainActivity_ main) {
        // Uses the back button of whichever fragment is on top, then waits until the main fragment
        // is on top again.
        top(main).getView().findViewById(R.id.back).performClick();
        waitFor(() -> top(main) instanceof MainFragment_);
    }

    /** Taps the view and returns the toast it shows, if any. */
    static String toast(View view) {
        // The reset makes sure a toast left by an earlier step is not mistaken for this tap's
        // toast. Without a new toast, the latest toast text is null.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into a dialog's field (0: none), taps submit and returns the toast it shows, if any. */
    static String submit(Dialog dialog, int field, String text) {
        // Field 0 submits without typing, which is how the tests check a dialog's empty-input
        // message. Typed values stay in the dialog across calls.
        if (field != 0) ((TextView) dialog.findViewById(field)).setText(text);
        return toast(dialog.findViewById(R.id.tv_submit));
    }


    @Test
    public void theTabListsOrdersByKindAndStateAndAPullReloadsIt() {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        assertEquals("我的支付订单", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The default view lists payment orders that are not finished.
        assertEquals(asList(9, 3, 2, 1), ids(main));
        // The kind and state filters combine: each tap changes one and keeps the other, so the
        // next steps walk through the kind/state pairs.
        open(main, R.id.tab_ok);
        assertEquals(asList(5, 4), ids(main));
        open(main, R.id.tv_order_yanche);
        assertEquals(asList(), ids(main));
        open(main, R.id.tab_no);
        assertEquals(asList(6), ids(main));
        open(main, R.id.tv_order_baoxian);
        assertEquals(asList("0.0", "未完成", "询价中"), state(main, 7));

        // Changes order 7's price on the server behind the list's back, so only a reload can show
        // it.
        post("order/upOrderJiage", "orderId", "7", "orderJiage", "2800");
        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.ptr_frame_layout);
        ptr.setDurationToClose(0); // the header's scroll-back never ends on a paused clock
        ptr.setDurationToCloseHeader(0);
        // The pull only refreshes when the list is scrolled to its top.
        list(main).setSelection(0);
        waitFor(() -> true);
        // A drag from y=50 down to y=400 in 20-pixel steps, each event timed at its y. That is 350
        // pixels of pull before release.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
        loaded(main);
        // The reloaded row shows the quoted price and, for the payer, the buy button.
        assertEquals(asList("2800.0", "未完成", "已报价", "确认购买"), state(main, 7));
    }

    @Test
    public void aTabWhoseLoadFailsKeepsNoRowsOfTheTabBefore() {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        // Points requests at an unreachable address so that the next tab's load fails.
        ServerRequest.address = OFFLINE;
        main.findViewById(R.id.tab_ok).performClick();
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList(), ids(main)); // a row left over would open from the emptied list
    }

    @Test
    public void aShopConfirmsAndRepricesAndThePayerConfirmsCompletion() {
        // The shop account sees only its own orders, 3, 2 and 1.
        signIn("shop0@example.com");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        assertEquals(asList(3, 2, 1), ids(main));
        // The shop's ok button confirms order 1, and the row then waits for the payer.
        tap(main, 1, R.id.ok);
        loaded(main);
        assertEquals(asList("300.0", "未完成", "等待客户确认完成", "修改价格"), state(main, 1));

        tap(main, 1, R.id.tv_pay); // the price can change until the payer confirms
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("300.0", ((TextView) price.findViewById(R.id.tv_old)).getText().toString());
        // Submitting the empty price dialog only shows a toast; no request is made.
        assertEquals("请输入价格", submit(price, 0, null));
        submit(price, R.id.et_new, "280");
        loaded(main);
        assertEquals(asList("280.0", "未完成", "等待客户确认完成", "修改价格"), state(main, 1));

        as(main, "13800000001");
        assertEquals(asList("280.0", "未完成", "商家已确认", "确认完成"), state(main, 1));
        // The payer's confirmation finishes order 1, so it leaves the unfinished list and
        // reappears under tab_ok with a rating button.
        tap(main, 1, R.id.ok);
        loaded(main);
        assertEquals(asList(9, 3, 2), ids(main));
        open(main, R.id.tab_ok);
        assertEquals(asList("280.0", "已完成", "评价"), state(main, 1));
    }

    @Test
    public void aPayerPaysInTheDetailAsksARefundAndTheShopAgrees() {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        // For unpaid order 2 this button opens the detail page, not a payment.
        tap(main, 2, R.id.tv_pay);
        waitFor(() -> top(main) instanceof OrderInfoFragment_);
        View detail = top(main).getView();
        // The detail's last two texts are the payment state and the pay button.
        assertEquals(asList("未支付", "立即支付"), texts(detail).subList(texts(detail).size() - 2, texts(detail).size()));
        detail.findViewById(R.id.tv_pay).performClick();
        loaded(main); // on "OrderFrash"
        assertEquals(asList("40.0", "未完成", "已支付", "申请退款"), state(main, 2));

        // Order 3 is already paid, so its tuikuan button requests a refund and the list reloads.
        tap(main, 3, R.id.tuikuan);
        loaded(main);
        assertEquals(asList("300.0", "未完成", "已支付", "退款申请中"), state(main, 3));
        // Scrolling hands a row's view to another row: order 3 now gets order 2's.
        View recycled = list(main).getAdapter().getView(ids(main).indexOf(3), row(main, 2), list(main));
        assertEquals("退款申请中", ((TextView) recycled.findViewById(R.id.tuikuan)).getText().toString());
        recycled.findViewById(R.id.tuikuan).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no request went out

        // The shop sees the refund request on order 3, with an agree button that is tapped through
        // tv_pay.
        as(main, "shop0@example.com");
        assertEquals(asList("40.0", "未完成", "已支付", "确认完成"), state(main, 2));
        assertEquals(asList("300.0", "未完成", "申请退款", "确认完成", "同意退款"), state(main, 3));
        tap(main, 3, R.id.tv_pay);
        loaded(main);
        assertEquals(asList("300.0", "未完成", "退款已同意"), state(main, 3));
        // The payer's row for order 3 then shows the refund as agreed.
        as(main, "13800000001");
        assertEquals(asList("300.0", "未完成", "已支付", "退款已同意"), state(main, 3));
    }

    @Test
    public void anInsurerQuotesThePayerBuysWithAnAddressAndTheInsurerDelivers() {
        signIn("insurer@example.com");
        MainActivity_ main = main();
        // Opens the Me tab and waits for its tiles before tapping the insurance orders tile.
        main.findViewById(R.id.ll_four).performClick();
        waitFor(() -> main.findViewById(R.id.me_user_youhuiquan) != null);
        open(main, R.id.me_user_youhuiquan); // the insurance orders tile (MainFragment.orderType 3)
        // The tile opens the orders tab with the insurance kind already selected.
        assertTrue(main.findViewById(R.id.tv_order_baoxian).isSelected());
        assertEquals(asList(8, 7), ids(main));
        // On an inquiry, the insurer's ok button opens the price dialog that submit fills.
        tap(main, 7, R.id.ok);
        submit(ShadowDialog.getLatestDialog(), R.id.et_new, "2800");
        loaded(main);
        assertEquals(asList("2800.0", "未完成", "已报价，待客户确认", "修改价格"), state(main, 7));

        as(main, "13800000001");
        open(main, R.id.tv_order_baoxian);
        assertEquals(asList("2800.0", "未完成", "已报价", "确认购买"), state(main, 7));
        tap(main, 7, R.id.ok);
        Dialog address = ShadowDialog.getLatestDialog();
        // The dialog validates one field at a time in a fixed order: address, phone, contact, then
        // date. Each submit fills the field the previous toast named.
        assertEquals("请输入地址", submit(address, 0, null));
        assertEquals("请联系电话", submit(address, R.id.et_address, "广州市天河路1号"));
        assertEquals("请输入联系人", submit(address, R.id.et_tel, "13800000001"));
        assertEquals("请输入配送日期", submit(address, R.id.et_name, "张三"));
        address.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 appears as 1 in the detail's delivery date.
        picker.updateDate(2030, 0, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // With every field filled, the submit passes validation and the order moves to waiting for
        // delivery.
        submit(address, 0, null);
        loaded(main);
        assertEquals(asList("2800.0", "未完成", "待配送"), state(main, 7));
        openDetail(main, 7);
        assertTrue(texts(top(main).getView()).containsAll(asList("联系人：张三", "联系电话：13800000001",
                "配送日期：2030-1-5", "配送地址：广州市天河路1号", "待配送")));
        back(main);

        as(main, "insurer@example.com");
        open(main, R.id.tv_order_baoxian);
        assertEquals(asList("2800.0", "未完成", "待配送", "确认配送"), state(main, 7));
        // The insurer's ok advances delivery, then completion. After the second tap the order
        // leaves the unfinished list.
        tap(main, 7, R.id.ok);
        loaded(main);
        assertEquals(asList("2800.0", "未完成", "配送中", "确认完成"), state(main, 7));
        tap(main, 7, R.id.ok);
        loaded(main);
        assertEquals(asList(8), ids(main));
        open(main, R.id.tab_ok);
        assertEquals(asList(7), ids(main));
    }

    @Test
    public void aStationConfirmsAndReturnsABookingAndThePayerReadsWhy() {
        signIn("station@example.com");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        // The station sees a return button and a confirm-booking button on order 6. Tapping tv_pay
        // confirms the booking.
        assertEquals(asList("150.0", "未完成", "退回订单", "确认预约"), state(main, 6));
        tap(main, 6, R.id.tv_pay);
        loaded(main);
        assertEquals(asList("150.0", "未完成", "确认完成", "退回订单"), state(main, 6));
        // After confirmation, tv_pay carries the return action and opens the reason dialog.
        tap(main, 6, R.id.tv_pay);
        Dialog reason = ShadowDialog.getLatestDialog();
        // An empty reason is refused with a toast.
        assertEquals("输入退回原因", submit(reason, 0, null));
        submit(reason, R.id.et_content, "行驶证照片不清晰");
        loaded(main);
        assertEquals(asList("150.0", "未完成", "已退回", "退回原因"), state(main, 6));

        as(main, "13800000001");
        open(main, R.id.tv_order_yanche);
        assertEquals(asList("150.0", "未完成", "被退回", "退回原因"), state(main, 6));
        // The payer's ok button on a returned booking shows the station's reason in the dialog's
        // content field.
        tap(main, 6, R.id.ok);
        assertEquals("行驶证照片不清晰", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aPayerRatesAFinishedOrderOnceTheFormIsComplete() {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        open(main, R.id.tab_ok);
        tap(main, 4, R.id.pingjia);
        waitFor(() -> top(main) instanceof PingJiaFragment_);
        View form = top(main).getView(), ok = form.findViewById(R.id.ok);
        // The rating form checks, in order, the star level, the good/neutral/bad choice, and a
        // text of at least five characters.
        assertEquals("请选择服务星级", toast(ok));
        form.findViewById(R.id.iv_star_gray4).performClick();
        assertEquals("请选择好评/中评/差评", toast(ok));
        form.findViewById(R.id.rb_1).performClick();
        ((EditText) form.findViewById(R.id.contents)).setText("很满意");
        // "很满意" has 3 characters, so it is refused. The next text has 8 and passes.
        assertEquals("最低输入5个字符", toast(ok));
        ((EditText) form.findViewById(R.id.contents)).setText("服务很好，很满意");
        ok.performClick();
        loaded(main); // on "OrderFrash"
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Once rated, order 4's row no longer offers the rating button.
        assertEquals(asList("40.0", "已完成"), state(main, 4));
    }

    @Test
    public void theDetailShowsDocumentsAndAddsRemarksWithPictures() throws Exception {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        openDetail(main, 1);
        View detail = top(main).getView();
        ListView remarks = (ListView) detail.findViewById(R.id.lv_msg);
        // The detail loads its remarks asynchronously. Order 1 starts with one remark.
        waitFor(() -> remarks.getCount() == 1);
        assertTrue(texts(detail).containsAll(asList("已安排技师，请按预约时间到店。", "线下支付")));
        // An empty remark is refused with a toast.
        assertEquals("请输入备注内容", toast(detail.findViewById(R.id.tv_submit_beizhu)));
        ((EditText) detail.findViewById(R.id.beizhu)).setText("请提前联系");
        detail.findViewById(R.id.tv_add_pic).performClick();
        // The taken photo is attached to the remark as one thumbnail in fl_pic.
        takePhoto(main);
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.fl_pic)).getChildCount() == 1);
        detail.findViewById(R.id.tv_submit_beizhu).performClick();
        // Submitting adds the remark, so the remark list grows to two.
        waitFor(() -> remarks.getCount() == 2);
        back(main);

        open(main, R.id.tv_order_yanche);
        openDetail(main, 6);
        assertTrue(texts(top(main).getView()).containsAll(asList("车主：张三", "车牌号：粤A12345", "行驶证已传", "确认中")));
        assertTrue(((TextView) top(main).getView().findViewById(R.id.tv_right_1)).getText().toString().endsWith(" 09:30-10:30")); // slot 910
        // The driving-licence entry opens the image viewer with that document's remote uri.
        top(main).getView().findViewById(R.id.tv_xsz).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity_.class.getName(), image.getComponent().getClassName());
        assertEquals(Uri.parse("http://www.carservice.example/uploadimages/xsz1.jpg"), image.getParcelableExtra("img"));
        back(main);

        as(main, "shop0@example.com"); // the shop reads the remark and its picture
        openDetail(main, 1);
        ListView read = (ListView) top(main).getView().findViewById(R.id.lv_msg);
        // Counts laid-out children, not adapter items, because the row's views are read next.
        waitFor(() -> read.getChildCount() == 2);
        // In a remark row, the second text is the remark's content.
        assertEquals("请提前联系", texts(read.getChildAt(1)).get(1));
        assertEquals(1, ((ViewGroup) read.getChildAt(1).findViewById(R.id.fl_msg_pic)).getChildCount());
    }

    @Test
    public void switchingTabsAfterLoggingOutKeepsTheApp() {
        signIn("13800000001");
        MainActivity_ main = main();
        open(main, R.id.ll_order);
        main.findViewById(R.id.ll_four).performClick();
        waitFor(() -> main.findViewById(R.id.logout) != null);
        main.findViewById(R.id.logout).performClick();
        main.findViewById(R.id.logout).performClick();
        // Opening the orders tab while logged out still shows the list and a not-logged-in toast.
        main.findViewById(R.id.ll_order).performClick();
        waitFor(() -> list(main) != null);
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_one).performClick();
        // Switching back to home removes the orders list without the app failing.
        waitFor(() -> list(main) == null);
    }
}
