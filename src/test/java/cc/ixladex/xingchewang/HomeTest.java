/*
 * Drives the main screen under Robolectric to check the home page: the banner pager's timed turns
 * and clicks, the tiles, grid and search that lead to provider lists, the featured-shop slots, the
 * QR button and version dialog, and the violations web tab. The static helpers act on the fragment
 * on top of MainActivity_ as given by top, wait with waitFor until its views fill, then tap them.
 * Each test starts from main(), moves by clicks and goes back with backFragment so the next step
 * starts from a known screen.
 */
package cc.ixladex.xingchewang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import cc.ixladex.xingchewang.activity.CodeActivity_;
import cc.ixladex.xingchewang.fragments.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Waits until a fragment of that class shows, with those texts; returns its texts. */
    static String await(MainActivity_ main, Class<?> cls, String... shown) {
        // The top view's texts are joined with "|", and each wanted string only has to be a
        // substring of that join. The class check also has to pass, so an older fragment that
        // shows the same texts does not count.
        waitFor(() -> cls.isInstance(top(main)) && Arrays.stream(shown).allMatch(String.join("|", texts(top(main).getView()))::contains));
        return String.join("|", texts(top(main).getView()));
    }

    static void tap(MainActivity_ main, int id) {
        // Only the top fragment's view is searched, so a view with the same id elsewhere in the
        // activity is not tapped. If the id is absent, findViewById gives null and the click
        // throws.
        top(main).getView().findViewById(id).performClick();
    }

    static ListView list(MainActivity_ main, int id, int rows) {
        ListView list = (ListView) top(main).getView().findViewById(id);
        // The list fills asynchronously, so this waits for an adapter and at least rows items;
        // getCount includes header views.
        waitFor(() -> list.getAdapter() != null && list.getCount() >= rows);
        return list;
    }

    static void tapRow(ListView list, int pos) {
        // The row is built fresh from the adapter instead of taken from laid-out children, so rows
        // off screen can be tapped too. pos indexes the adapter the list returns, header rows
        // included.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Starts past the header views so only data rows are read. Each row is inflated anew with
        // a null convertView, so the result does not depend on which rows are on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static Dialog shownDialog(int id) {
        // Runs pending main-looper tasks first so a dialog posted by the activity is already
        // showing. Returns the first showing dialog that holds the id, or null.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    static void openFeatured(MainActivity_ main, String name) {
        // The slots get listeners only once the featured shops load; a click before that opens
        // nothing.
        waitFor(() -> main.findViewById(R.id.youxiu1).hasOnClickListeners());
        // Each slot's page is opened and its shop name compared. On a mismatch the test goes back
        // and waits for the main fragment before trying the next slot, so a shop is found by name
        // in whichever of the three slots holds it.
        for (int slot : new int[]{R.id.youxiu1, R.id.youxiu2, R.id.youxiu3}) {
            main.findViewById(slot).performClick();
            waitFor(() -> !(top(main) instanceof MainFragment_));
            TextView shop = (TextView) top(main).getView().findViewById(R.id.tv_shop_name);
            waitFor(() -> shop.length() > 0);
            if (shop.getText().toString().equals(name)) return;
            main.backFragment();
            await(main, MainFragment_.class);
        }
        fail(name);
    }

    @Test
    public void bannersTurnEveryFiveSecondsAndOpenTheirPage() throws Exception {
        MainActivity_ main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        View indicator = main.findViewById(R.id.indicator);
        // Waits for the two banner pages.
        waitFor(() -> pager.getChildCount() == 2);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 4900 ms is just short of the five-second turn, so page 0 still shows. Another 1000 ms
        // passes 5000 ms and the pager moves to page 1.
        looper.idleFor(Duration.ofMillis(4900));
        assertEquals(0, pager.getCurrentItem());
        looper.idleFor(Duration.ofMillis(1000));
        // The indicator's current page is private, so after the draw it is read by reflection from
        // mCurrentPage.
        indicator.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))); // settles
        Field page = indicator.getClass().getDeclaredField("mCurrentPage");
        page.setAccessible(true);
        assertEquals("1 1", pager.getCurrentItem() + " " + page.getInt(indicator));
        pager.getChildAt(1).performClick(); // no content
        // Clicking page 1 starts nothing. 5900 ms plus 4100 ms reaches 10 000 ms, the second turn,
        // so the next started activity can only come from page 0's click.
        looper.idleFor(Duration.ofMillis(4100));
        pager.getChildAt(0).performClick();
        Intent kefu = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(KeFuActivity_.class.getName(), "http://www.carservice.example/activity/1.html", true),
                Arrays.asList(kefu.getComponent().getClassName(), kefu.getStringExtra("url"), kefu.getBooleanExtra("first", false)));
    }

    @Test
    public void tilesGridAndSearchOpenTheProviderListWhoseRowsOpenTheirKind() {
        MainActivity_ main = main();
        waitFor(() -> main.findViewById(R.id.ll8).isShown()); // tiles: see BrowseTest
        main.findViewById(R.id.ll8).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gv_type);
        // Grid item 4 opens the provider list titled 车辆保险.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        await(main, WanNengServerFragment_.class, "车辆保险");
        // A list opened this way hides its type strip.
        assertFalse(main.findViewById(R.id.ll_types).isShown());
        tapRow(list(main, R.id.listveiw, 1), 0);
        await(main, BaoXianDetailFragment_.class, "安泰车险代理");
        // Two backs: from the detail page to the list, then to the main screen.
        main.backFragment();
        main.backFragment();

        ((EditText) main.findViewById(R.id.ed_search)).setText(" 代 ");
        main.findViewById(R.id.tv_search).performClick();
        await(main, WanNengServerFragment_.class, "搜索服务");
        ListView found = list(main, R.id.listveiw, 4);
        assertEquals(Arrays.asList("200.0", "260.0", "0.0", "120.0"), column(found, R.id.jiage)); // kinds 1, 1, 3, 4
        // Each entry holds a row index, the page class it must open and a text on that page. Row 1
        // is skipped because it shares kind 1 with row 0.
        Object[][] kinds = {{0, ServerInfoCarFragment_.class, "提供（广州）地区车辆验车服务"}, {2, BaoXianDetailFragment_.class, "车险询价"},
                {3, BxOtherFragment_.class, "其他险种"}};
        for (Object[] kind : kinds) {
            tapRow(found, (Integer) kind[0]);
            await(main, (Class<?>) kind[1], (String) kind[2]);
            main.backFragment();
        }
    }

    @Test
    public void featuredShopsOpenTheirKindOfPage() {
        MainActivity_ main = main();
        main(); // a second main screen: the first still shows its pages in its own window
        // Each entry holds a shop name, the page class it opens and a deal count shown there.
        Object[][] shops = {{"安心验车服务中心", AllServiceFragment_.class, "成交2人"}, {"天河机动车检测站", JianCeZhanDetailFragment_.class, "成交0人"},
                {"安泰车险代理", BaoXianDetailFragment_.class, "成交0人"}};
        for (Object[] shop : shops) {
            openFeatured(main, (String) shop[0]);
            await(main, (Class<?>) shop[1], (String) shop[2]);
            main.backFragment();
            await(main, MainFragment_.class);
        }
    }

    @Test
    public void qrPageAndOnlyAnotherVersionOffersADownload() {
        MainActivity_ same = main();
        // Waits until the home data has loaded before checking that no update dialog showed. With
        // the installed version unchanged, none should show.
        waitFor(() -> same.findViewById(R.id.youxiu1).hasOnClickListeners());
        assertNull(shownDialog(R.id.tv_ok));
        same.findViewById(R.id.iv_code).performClick();
        assertEquals(CodeActivity_.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());

        // Changing the installed versionName to 0.9 makes the next main screen see a different
        // version and offer the download.
        shadowOf(same.getPackageManager()).getInternalMutablePackageInfo(same.getPackageName()).versionName = "0.9";
        MainActivity_ main = main();
        waitFor(() -> shownDialog(R.id.tv_ok) != null);
        Dialog offer = shownDialog(R.id.tv_ok);
        offer.findViewById(R.id.tv_ok).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.carservice.example/download/app.apk", download.getAction() + " " + download.getDataString());
        // A tap on OK both starts the VIEW intent and dismisses the dialog.
        assertFalse(offer.isShowing());
    }

    @Test
    public void violationsTabLoadsItsPage() {
        MainActivity_ main = main();
        main.findViewById(R.id.ll_two).performClick();
        // Runs the tab switch so the web view is shown and loading.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) main.findViewById(R.id.webview);
        assertTrue(web.isShown() && web.getSettings().getJavaScriptEnabled() && shadowOf(web).getWebViewClient() != null);
        assertEquals("http://m.cheshouye.com/api/weizhang/?t=ff9600", shadowOf(web).getLastLoadedUrl());
        // A link or form in the page opens its own address.
        String query = "http://m.cheshouye.com/api/weizhang/query?city=guangzhou";
        // The client returns true and loads the address in the same web view, which the last
        // loaded URL confirms.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, query));
        assertEquals(query, shadowOf(web).getLastLoadedUrl());
    }
}
