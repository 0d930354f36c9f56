/*
 * Tests the Me tab for a person and for three kinds of shop account: profile edits with photo
 * upload, coupons, the tiles and rows that open other screens, and the two-tap logout. me signs in
 * before the main screen is made and then opens the Me tab. tab reads the screen on show, looking
 * inside MainFragment_ for its first child. opens records which screen a tile opens and returns
 * with the back key, so one test can check many tiles from a single start.
 */
package cc.ixladex.xingchewang;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cc.ixladex.xingchewang.activity.MsgListActivity_;
import cc.ixladex.xingchewang.fragments.*;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.user.UserInfo;
import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;

import static cc.ixladex.xingchewang.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

    /** The Me tab of a user already logged in. */
    static MainActivity_ me(String account) {
        // Sign-in comes before main(), so the screen starts as that user rather than as a visitor.
        signIn(account);
        MainActivity_ main = main();
        tap(main, R.id.ll_four);
        return main;
    }

    /** The screen shown; for the main screen, its tab. */
    static Fragment tab(MainActivity_ main) {
        Fragment top = top(main);
        // MainFragment_ hosts the tabs as child fragments, and its first child is taken as the tab
        // on show. Any other top fragment is itself the screen.
        return top instanceof MainFragment_ ? top.getChildFragmentManager().getFragments().get(0) : top;
    }

    /** Taps a tile, notes the screen it opens and goes back with the back key. */
    static Class<?> opens(MainActivity_ main, int tile) {
        tap(main, tile);
        Class<?> screen = tab(main).getClass();
        // The back key goes through the activity's onKeyDown, as a key press would. The assertion
        // after it makes sure each call ends on the Me tab, so the next opens starts from there.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MeFragment_.class, tab(main).getClass());
        return screen;
    }

    @Test
    public void editAPersonsProfile() throws IOException {
        MainActivity_ main = me("13800000001");
        tap(main, R.id.infoupdate);
        upload(main, R.id.head, R.id.headt);
        // With the name field cleared, OK is refused with the empty-name toast before valid values
        // are typed.
        toast(main, R.id.ok, "用户名不能为空", R.id.name, "");
        type(main, R.id.name, "张三丰", R.id.et_carnum, "粤A99999");
        pick(main, R.id.leixing, 2);
        pick(main, R.id.zhifu, 1);
        toast(main, R.id.ok, "修改成功");
        waitTop(main, MainFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(main.getFragmentByClass(UserInfoUpdateFragment_.class))); // left: takes no later photo
        assertEquals(Arrays.asList("欢迎张三丰", "粤A99999", "线下支付"),
                Arrays.asList(text(main, R.id.username), text(main, R.id.chepait), text(main, R.id.zhifut)));
        // The saved picture path is relative, under uploadimages/, while the avatar loads from the
        // full host URL.
        assertTrue(UserInfo.getUserLogin().getData().getUserPic().startsWith("uploadimages/"));
        String avatar = ImageLoader.getInstance().getLoadingUriForView((ImageView) view(main, R.id.head));
        assertTrue(avatar, avatar.startsWith("http://www.autoportal.example/uploadimages/"));
        tap(main, R.id.infoupdate);
        // The vehicle type picked at index 2 reads back as 面包车 when the form reopens, showing it
        // was saved.
        assertEquals("面包车", text(main, R.id.leixing));
    }

    @Test
    public void editAShopsProfile() throws IOException {
        MainActivity_ main = me("shop0@example.com");
        tap(main, R.id.infoupdate);
        // Waits for the saved area to load into the form before any edit is made.
        waitFor(() -> text(main, R.id.quyu).equals("天河区"));
        upload(main, R.id.logoup, R.id.logo);
        // Index 2 of the area picker is 海珠区, which the Me tab shows after saving.
        pick(main, R.id.layout, 2);
        // An empty phone gives 请完善信息; the same step with a number then saves.
        toast(main, R.id.ok, "请完善信息", R.id.tel, "");
        toast(main, R.id.ok, "更新信息成功", R.id.tel, "020-88880002");
        waitTop(main, MainFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(main.getFragmentByClass(ShopInfoUpdateFragment_.class))); // left: takes no later photo
        assertEquals(Arrays.asList("安心验车服务中心", "海珠区"), Arrays.asList(text(main, R.id.username), text(main, R.id.zhifut)));
        assertTrue(UserInfo.getUserLogin().getData().getUserComLogo().startsWith("uploadimages/1"));
        tap(main, R.id.infoupdate);
        waitFor(() -> text(main, R.id.quyu).equals("海珠区"));
        assertEquals("020-88880002", text(main, R.id.tel));
    }

    @Test
    public void myCoupons() {
        MainActivity_ main = me("13800000001");
        tap(main, R.id.me_user_youhuiquan);
        assertEquals(UserCouponFragment_.class, tab(main).getClass());
        ListView list = (ListView) view(main, R.id.listveiw);
        waitFor(() -> list.getChildCount() > 0);
        // 30 × 24 × 3600 stays an int (2 592 000), and × 1000L makes the product long: 2 592 000
        // 000 ms, which would overflow an int. The result is the expiry date 30 days ahead,
        // formatted as yyyy-MM-dd.
        String expires = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L));
        List<String> row = texts(list.getChildAt(0));
        assertEquals(Arrays.asList("新用户优惠券", "10"), row.subList(0, 2));
        // The row's third text must begin with that date.
        assertTrue(row.get(2).startsWith(expires));
    }

    @Test
    public void aPersonsTilesRowsAndFeaturedShopsOpenTheirScreens() {
        MyApplication.getInstance().msgNumber = 3; // as the IM's unread-count listener stores it
        MainActivity_ main = me("13800000001");
        // The stored unread count appears in the youhuiquan field of the Me tab.
        assertEquals("3", text(main, R.id.youhuiquan));
        assertEquals(OrderFormFragment_.class, opens(main, R.id.dianpingl));
        tap(main, R.id.ll_msg);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent is resolved through the package manager, so it passes whether or not it names
        // MsgListActivity_ directly, as long as it lands there.
        assertEquals(MsgListActivity_.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        waitFor(() -> view(main, R.id.youxiu3).hasOnClickListeners());
        Set<Class<?>> pages = new HashSet<>();
        // A set is used because only the three kinds of page matter, not which slot opens which.
        for (int tile : new int[]{R.id.youxiu1, R.id.youxiu2, R.id.youxiu3}) pages.add(opens(main, tile));
        assertEquals(new HashSet<>(Arrays.asList(AllServiceFragment_.class, JianCeZhanDetailFragment_.class, BaoXianDetailFragment_.class)), pages);
    }

    @Test
    public void eachShopTypesTilesOpenTheirScreens() {
        // Each row: account, first tile title, its screen, second tile title, its screen, a third
        // tile id (0 when none) and its screen (null when none).
        Object[][] shops = {
                {"shop0@example.com", "我的验车服务", MyYancheServerFragment_.class, "我的其他服务", MyOtherServerFragment_.class, 0, null},
                {"station@example.com", "检测车辆设置", JczDateFragment_.class, "最新检测订单", OrderFormFragment_.class,
                        R.id.ll_1, JczPriceFragment_.class},
                {"insurer@example.com", "最新等待报价", OrderFormFragment_.class, "车辆保险订单", OrderFormFragment_.class,
                        R.id.ll_2, OrderFormFragment_.class}};
        for (Object[] shop : shops) {
            MainActivity_ main = me((String) shop[0]);
            assertEquals(Arrays.asList(shop[1], shop[3]), Arrays.asList(text(main, R.id.user1), text(main, R.id.user2)));
            assertEquals(shop[2], opens(main, R.id.dianpingl));
            assertEquals(shop[4], opens(main, R.id.me_user_youhuiquan));
            // Only the station and the insurer have a third tile.
            if (shop[6] != null) assertEquals(shop[6], opens(main, (Integer) shop[5]));
            if (shop[2] == OrderFormFragment_.class) { // the insurer's 最新等待报价: the car-insurance quote requests
                tap(main, R.id.dianpingl);
                assertTrue(view(main, R.id.tv_order_baoxian).isSelected());
            }
        }
    }

    @Test
    public void logoutTakesTwoTapsAndLeavesAVisitor() {
        MainActivity_ main = main();
        tap(main, R.id.ll_four);
        Fragment me = tab(main);
        tap(main, R.id.ll_one); // the home tab takes the Me tab's place
        // Switching tabs unregisters the Me fragment that was left from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(me));
        openLogin(main);
        logIn(main, "13800000001", "123456");
        // Waits for the IM connection after login, so the test can show that logout drops it.
        waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        // The first tap only warns; the user's name still shows after it.
        toast(main, R.id.logout, "再点击一次退出登录");
        assertEquals("欢迎张三", text(main, R.id.username));
        tap(main, R.id.logout);
        // After the second tap the tab shows only 请登录, the stored login data is null and the IM
        // user is cleared.
        assertEquals(Arrays.asList("请登录"), texts(tab(main).getView()));
        assertNull(UserInfo.getUserLogin().getData());
        assertNull(RongIM.getInstance().getCurrentUserId());
        // A visitor's head image opens the login screen.
        tap(main, R.id.head);
        assertEquals(UserLoginFragment_.class, tab(main).getClass());
    }
}
