/*
 * One test: launching through the splash lands on the main activity with the home tab's banner,
 * tiles and discount amount loaded from the backend.
 */
package cc.ixladex.xingchewang;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import cc.ixladex.xingchewang.managers.MyApplication;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void theSplashOpensTheHomeTabFilledFromTheBackend() {
        MainActivity_ main = launch();
        ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager);
        // The banner and the tiles load separately, so the wait needs both before any assertion.
        waitFor(() -> banner.getAdapter() != null && main.findViewById(R.id.youxiu1).hasOnClickListeners());
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("汽车保养", ((TextView) main.findViewById(R.id.tv_1)).getText().toString());
        // youhuiMoney is held as a string on the application object.
        assertEquals("10", MyApplication.getInstance().youhuiMoney);
    }
}
