/*
 * Exercises the browsing and buying screens of MainActivity_ against the test backend: the
 * provider list with its sorting, area filter, pull refresh and paging; a service's detail and
 * comments; the inspection chain from province to city; the insurance pages; the ways to reach a
 * shop; and orders that are ignored or refused. Backend state is set up with post before a screen
 * opens. Several tests point ServerRequest.address at OFFLINE, or at a fresh backend, partway
 * through, so that a page's later requests fail or find nothing.
 */
package cc.ixladex.xingchewang;

import android.app.Dialog;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cc.ixladex.xingchewang.activity.ConversationActivity_;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.fragments.*;
import cc.ixladex.xingchewang.network.ServerRequest;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static cc.ixladex.xingchewang.HomeTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class BrowseTest extends AppTest {

    /**
     * Adds the service for user 2, then looks it up by its name and returns the serviceId of the
     * first hit.
     */
    static String addService(String name, String price) {
        post("service/addServiceOther", "userId", "2", "brandid", "1", "name", name, "price", price, "neirong", name);
        return post("service/findService", "keyword", name).getAsJsonArray("data").get(0).getAsJsonObject().get("serviceId").getAsString();
    }

    /** A finished order of user1 for the service. */
    static String finishedOrder(String serviceId) {
        String order = post("order/buyProduct", "userId", "1", "prodId", serviceId).getAsJsonObject("data").get("orderId").getAsString();
        // The order is confirmed as ended on both sides: the shop's call first, then the user's.
        post("order/confirmOrderEnd", "orderId", order);
        post("order/confirmUserOrderEnd", "orderId", order);
        return order;
    }

    static ListView shopPage(MainActivity_ main) {
        openFeatured(main, "安心验车服务中心");
        // The shop page's rows must name exactly these three services, in this order.
        ListView list = list(main, R.id.listview, 4);
        assertEquals(asList("验车服务", "发动机保养", "精致洗车"), column(list, R.id.name));
        return list;
    }

    static String buy(MainActivity_ main, int buy, int payment) {
        tap(main, buy);
        // Waits for the payment dialog, picks the given radio button and submits; the result is
        // whatever await gives back for the order page.
        Dialog choose = shownDialog(R.id.rb_online);
        choose.findViewById(payment).performClick();
        choose.findViewById(R.id.tv_submit).performClick();
        return await(main, OrderInfoFragment_.class);
    }

    static void toast(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the latest toast after a single idle, without waiting, so it fits toasts posted
        // by the tap itself.
        assertEquals(text, getTextOfLatestToast());
    }

    static void fill(MainActivity_ main, String... values) {
        int[] ids = {R.id.et_name, R.id.et_carNum, R.id.et_tel};
        // Only the first three values are typed, so a case's fourth entry, its expected toast, is
        // ignored here.
        for (int i = 0; i < 3; i++) ((EditText) top(main).getView().findViewById(ids[i])).setText(values[i]);
    }

    /** waitFor moving the clock on a frame at a time: the pull header re-posts its scroll until it ends. */
    static void framesUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The clock moves 10 ms per pass and at most 20 tasks run per pass, so a task that
            // keeps re-posting itself cannot hold the loop while the clock stands still.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
        } while (!(looper.isIdle() && done.getAsBoolean()));
    }

    /** Scrolls to the last row and lays the list out twice there, as a scroll does frame by frame. */
    static void scrollToBottom(ListView list) {
        list.setSelection(list.getCount() - 1);
        for (int i = 0; i < 2; i++) {
            // forceLayout makes measure run again even though the size does not change.
            list.forceLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    @Test
    public void providerListFiltersSortsAndRefreshes() {
        String quick = addService("快速保养", "99");
        // Two finished orders with no comment give this service more deals than the 300 service,
        // but no rating.
        finishedOrder(quick);
        finishedOrder(quick); // more deals, no rating
        MainActivity_ main = main();
        waitFor(() -> main.findViewById(R.id.ll1).isShown());
        main.findViewById(R.id.ll1).performClick();
        await(main, WanNengServerFragment_.class, "汽车保养");
        ListView list = list(main, R.id.listveiw, 2);
        tap(main, R.id.chengjiao);
        // Sorting by deals puts the 99 service first; sorting by rating puts the 300 service
        // first.
        waitFor(() -> column(list, R.id.jiage).equals(asList("99.0", "300.0")));
        tap(main, R.id.haoping);
        waitFor(() -> column(list, R.id.jiage).equals(asList("300.0", "99.0")));

        // The area selector only works once its click listener is set, so the test waits for that
        // first.
        waitFor(() -> top(main).getView().findViewById(R.id.quyut).hasOnClickListeners());
        for (int area : new int[]{2, 1}) { // 越秀区 has none, then 天河区
            tap(main, R.id.quyut);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            tapRow((ListView) popup.getContentView().findViewById(R.id.listView), area);
            // Area row 2 must empty the list and show a toast; area row 1 must then bring back
            // both rows.
            waitFor(() -> list.getCount() == (area == 2 ? 0 : 2));
        }
        assertEquals("没有查询到相关信息", getTextOfLatestToast());
        await(main, WanNengServerFragment_.class, "天河区");

        addService("精品保养", "88");
        // A service added after the list loaded must appear only after the pull refresh below.
        PtrFrameLayout ptr = (PtrFrameLayout) top(main).getView().findViewById(R.id.ptrframelayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 0 to 400 in steps of 20: one down event, 19 moves, then one up event.
        for (int y = 0; y <= 400; y += 20) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        // The wait ends when the new 88 row is last, the refresh has stopped and the header has
        // scrolled back out of view.
        framesUntil(() -> column(list, R.id.jiage).equals(asList("300.0", "99.0", "88.0"))
                && !ptr.isRefreshing() && ptr.getHeaderView().getBottom() <= 0);
        tapRow(list, 1);
        await(main, ServerInfoFragment_.class, "快速保养");
    }

    @Test
    public void bottomLoadsTheNextPageOnceAndKeepsTheSearch() {
        // Five non-matching services and twenty-five matching ones are added; paging must keep the
        // search applied.
        for (int i = 0; i < 5; i++) addService("打蜡" + i, "66");
        for (int i = 0; i < 25; i++) addService("加急洗车" + i, "55");
        MainActivity_ main = main();
        ((EditText) main.findViewById(R.id.ed_search)).setText("洗车");
        main.findViewById(R.id.tv_search).performClick();
        await(main, WanNengServerFragment_.class);
        ListView list = list(main, R.id.listveiw, 10);
        scrollToBottom(list);
        waitFor(() -> list.getCount() >= 20);
        post("user/findArea"); // answered after the pages asked for before it
        // The count is still exactly 20: a second load from the same scroll would have arrived
        // before the findArea answer and pushed it higher.
        assertEquals(20, list.getCount());
        scrollToBottom(list);
        waitFor(() -> list.getCount() >= 26);
        // Every price must be 40 or 55, so no 66 service has slipped in from an unsearched page.
        for (String price : column(list, R.id.jiage)) assertTrue(price, price.equals("40.0") || price.equals("55.0"));
    }

    @Test
    public void serviceShowsDetailAndAllCommentsAndIsBoughtOnline() {
        // A 4-star comment on a finished order of service 3 must show up on that service's detail
        // page and in its comment list.
        post("order/addOrderComments", "orderId", finishedOrder("3"), "userId", "1", "neirong", "机油换得快", "xingxing", "4", "haoping", "1");
        signIn("13800000001");
        MainActivity_ main = launch();
        tapRow(shopPage(main), 2);
        await(main, ServerInfoFragment_.class, "发动机保养", "300.0", "10", "安心验车服务中心", "成交3人", "张三", "机油换得快");
        WebView web = (WebView) top(main).getView().findViewById(R.id.severinfo);
        // The description is loaded into the WebView as HTML data.
        assertEquals("<p>更换机油、机滤，全车检查。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        tap(main, R.id.pinglunin);
        await(main, CommentFragment_.class, "成交3人");
        ListView comments = list(main, R.id.listview, 3);
        // The comment list holds the new comment followed by the one already stored.
        assertEquals(asList("机油换得快", "保养很仔细，价格实惠。"), column(comments, R.id.tv_comment_content));
        assertEquals("发动机保养", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_server_name)).getText().toString());
        tap(main, R.id.back);
        await(main, ServerInfoFragment_.class);
        assertTrue(buy(main, R.id.gomai, R.id.rb_online).contains("发动机保养"));
    }

    @Test
    public void buyingNeedsAPersonAndAPaymentChoice() {
        MainActivity_ main = main();
        tapRow(shopPage(main), 3);
        await(main, ServerInfoFragment_.class, "精致洗车");
        for (int id : new int[]{R.id.tv_1, R.id.gomai}) { // chat, buy
            // Without a login, both chat and buy lead to the login page; backFragment returns to
            // the service.
            tap(main, id);
            await(main, UserLoginFragment_.class);
            main.backFragment();
            await(main, ServerInfoFragment_.class);
        }
        assertEquals("请先登录个人中心", getTextOfLatestToast());
        signIn("shop0@example.com");
        tap(main, R.id.gomai);
        // A shop account is refused with a toast, and no payment dialog opens.
        toast("请登录个人用户");
        assertNull(shownDialog(R.id.rb_online));

        signIn("13800000001");
        tap(main, R.id.gomai);
        shownDialog(R.id.rb_online).findViewById(R.id.tv_submit).performClick();
        // Submitting with no payment picked shows a toast and keeps the dialog open.
        toast("请选择支付方式");
        assertTrue(shownDialog(R.id.rb_online).isShowing());
        assertTrue(buy(main, R.id.gomai, R.id.rb_down).contains("精致洗车"));
    }

    @Test
    public void inspectionChainFromProvinceToCityServiceIsBought() {
        signIn("13800000001");
        MainActivity_ main = main();
        tapRow(shopPage(main), 1);
        await(main, ServerCarFragment_.class, "成交2人");
        ListView provinces = list(main, R.id.listview, 3);
        assertEquals(asList("广东省", "湖南省"), column(provinces, R.id.name));
        tapRow(provinces, 1);
        await(main, ServerShiFragment_.class);
        ListView cities = list(main, R.id.listview, 2);
        assertEquals(asList("广州市", "深圳市"), column(cities, R.id.name));
        tapRow(cities, 1);
        // Picking the second city shows a toast that it has no inspection service.
        waitFor(() -> "暂时没有该市的验车服务".equals(getTextOfLatestToast()));
        tapRow(cities, 0);
        // The first city opens its service page, whose title is built from the city name.
        await(main, ServerInfoCarFragment_.class, "提供（广州）地区车辆验车服务", "200.0", "成交2人");
        assertTrue(buy(main, R.id.bay, R.id.rb_online).contains("广州"));
    }

    @Test
    public void quoteFormChecksFieldsThenAsksTheInsurer() {
        signIn("13800000001");
        MainActivity_ main = main();
        openFeatured(main, "安泰车险代理");
        tap(main, R.id.tv_shop_address);
        // The insurance shop has no map data, so tapping its address shows a toast.
        toast("暂无地图信息");
        // Each case leaves one field empty (a blank plate counts as empty) and names the toast
        // that should follow.
        String[][] cases = {{"", "粤C11111", "138", "请输入车主姓名"}, {"李四", " ", "138", "请输入车牌号"}, {"李四", "粤C11111", "", "请输入手机号"}};
        for (String[] c : cases) {
            fill(main, c);
            tap(main, R.id.tv_submit);
            toast(c[3]);
        }
        fill(main, "李四", "粤C11111", "13800000009");
        ((CheckBox) top(main).getView().findViewById(R.id.cb_all)).setChecked(true);
        // With full cover checked, the submit lands on the home screen under the full-cover quote
        // title.
        tap(main, R.id.tv_submit);
        await(main, MainFragment_.class, "车险报价（全险）");
        assertEquals("提交成功！", getTextOfLatestToast());
    }

    @Test
    public void otherInsuranceShowsItsProductAndIsBought() {
        signIn("13800000001");
        MainActivity_ main = main();
        openFeatured(main, "安泰车险代理");
        WebView other = (WebView) top(main).getView().findViewById(R.id.wb_other);
        // The other product's embedded page must finish loading before its tile is tapped.
        waitFor(() -> shadowOf(other).getLastLoadDataWithBaseURL() != null);
        tap(main, R.id.ll_other_bx);
        await(main, BxOtherFragment_.class, "￥120.0", "安泰车险代理", "成交0人");
        WebView web = (WebView) top(main).getView().findViewById(R.id.severinfo);
        assertEquals("<p>驾乘人员意外伤害保险，一年期。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        tap(main, R.id.gomai);
        // Here buying goes straight to the order page, with no payment dialog.
        await(main, OrderInfoFragment_.class, "驾乘意外险");
    }

    @Test
    public void shopIsReachedByChatPhoneAndMap() {
        signIn("13800000001");
        MainActivity_ main = main();
        shopPage(main);
        tap(main, R.id.kefu);
        Intent chat = shadowOf(main).getNextStartedActivity();
        // The chat is started through a URI that carries the shop's user id as targetId and the
        // shop name as title.
        assertEquals("2 安心验车服务中心", chat.getData().getQueryParameter("targetId") + " " + chat.getData().getQueryParameter("title"));
        assertEquals(ConversationActivity_.class.getName(), main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        tap(main, R.id.call);
        Dialog numbers = shownDialog(R.id.dialog_list);
        ListView list = (ListView) numbers.findViewById(R.id.dialog_list);
        // The call dialog lists the landline and the mobile; picking one dials it directly and
        // closes the dialog.
        assertEquals(asList("020-88880001", "13900000002"), column(list, R.id.tv_list));
        tapRow(list, 1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900000002", call.getAction() + " " + call.getDataString());
        assertFalse(numbers.isShowing());

        tap(main, R.id.tv_shop_address);
        Intent map = shadowOf(main).getNextStartedActivity();
        // The map intent carries the coordinates and the address as string extras.
        assertEquals(asList(MapActivity.class.getName(), "113.33", "23.14", "广州市天河区天河路100号"), asList(map.getComponent().getClassName(),
                map.getStringExtra("j"), map.getStringExtra("w"), map.getStringExtra("address")));
    }

    /** The page's own answers fail (as before they arrive): its call, chat, comments and buy do nothing. */
    static void waitsForItsShop(MainActivity_ main, Class<?> page, int... taps) {
        await(main, page);
        for (int id : taps) tap(main, id);
        // If a payment dialog opened, it is submitted too, to show that the buy still does
        // nothing.
        Dialog choose = shownDialog(R.id.rb_online);
        if (choose != null) {
            choose.findViewById(R.id.rb_online).performClick();
            choose.findViewById(R.id.tv_submit).performClick();
        }
        assertTrue(page.isInstance(top(main)));
        assertNull(shownDialog(R.id.dialog_list));
        // With no list dialog and no started activity, none of the taps took effect.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pagesWithoutTheirShopIgnoreCallChatCommentsAndBuy() {
        signIn("13800000001");
        MainActivity_ info = main();
        ListView services = shopPage(info);
        // Going offline after the shop list has loaded makes the service page's own requests fail.
        ServerRequest.address = OFFLINE;
        tapRow(services, 2);
        waitsForItsShop(info, ServerInfoFragment_.class, R.id.tv_2, R.id.tv_1, R.id.pinglunin);

        ServerRequest.address = backend.address();
        MainActivity_ other = main();
        openFeatured(other, "安泰车险代理");
        WebView bx = (WebView) top(other).getView().findViewById(R.id.wb_other);
        // The insurance page is left to load fully before going offline, so the other product's
        // page is the one that loses its answers.
        waitFor(() -> shadowOf(bx).getLastLoadDataWithBaseURL() != null);
        ServerRequest.address = OFFLINE;
        tap(other, R.id.ll_other_bx);
        waitsForItsShop(other, BxOtherFragment_.class, R.id.btndail, R.id.btnchatt, R.id.gomai);

        ServerRequest.address = backend.address();
        MainActivity_ car = main();
        tapRow(shopPage(car), 1);
        await(car, ServerCarFragment_.class);
        tapRow(list(car, R.id.listview, 3), 1);
        await(car, ServerShiFragment_.class);
        tapRow(list(car, R.id.listview, 2), 0);
        ServerRequest.address = OFFLINE; // after the city's service was asked for
        waitsForItsShop(car, ServerInfoCarFragment_.class, R.id.call, R.id.kefu, R.id.comment, R.id.bay);
    }

    /** The shop withdraws the service meanwhile (a fresh backend never had it): the order is refused on its page. */
    void refused(MainActivity_ main, int buy) {
        Object page = top(main);
        // A fresh backend knows nothing the test added, so the service being shown no longer
        // exists.
        backend.stop();
        backend = Backend.start();
        ServerRequest.address = backend.address();
        tap(main, buy);
        Dialog choose = shownDialog(R.id.rb_online);
        choose.findViewById(R.id.rb_online).performClick();
        choose.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "下单失败 服务不存在".equals(getTextOfLatestToast()));
        // The same page object stays on top: the refusal does not navigate away.
        assertSame(page, top(main));
    }

    static void search(MainActivity_ main, String key) {
        ((EditText) main.findViewById(R.id.ed_search)).setText(key);
        main.findViewById(R.id.tv_search).performClick();
        await(main, WanNengServerFragment_.class);
        // Exactly one result is expected, and it is opened.
        tapRow(list(main, R.id.listveiw, 1), 0);
    }

    @Test
    public void anOrderForAWithdrawnServiceIsRefused() {
        signIn("13800000001");
        addService("限时保养", "50");
        MainActivity_ info = main();
        search(info, "限时保养");
        await(info, ServerInfoFragment_.class, "限时保养");
        refused(info, R.id.gomai);

        // Adds an inspection service for user 2's shop; its page title is built from its name.
        post("service/addServiceCar", "userId", "2", "brandid", "1", "brandTypeid", "102", "name", "深圳", "price", "180", "neirong", "深圳验车");
        MainActivity_ car = main();
        search(car, "深圳验车");
        await(car, ServerInfoCarFragment_.class, "提供（深圳）地区车辆验车服务");
        refused(car, R.id.bay);
    }
}
