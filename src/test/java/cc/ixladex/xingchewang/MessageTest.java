/*
 * Robolectric tests of the chat features: the messages list under the Me tab, the chat button on a
 * shop's page, and the picture viewer opened from a chat. The static helpers build on each other.
 * tap clicks a view and drains the main looper. open takes the activity that the last click
 * started, checks that the manifest routes it to the expected class, and builds that activity.
 * chat combines the two to get from a home-tab tile to a live ConversationActivity_. Native
 * graphics mode gives bitmaps real pixels, which the picture test reads back.
 */
package cc.ixladex.xingchewang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import cc.ixladex.xingchewang.activity.ConversationActivity_;
import cc.ixladex.xingchewang.activity.ImageActivity_;
import cc.ixladex.xingchewang.activity.MsgListActivity_;
import cc.ixladex.xingchewang.events.RongCloudEvent;
import cc.ixladex.xingchewang.fragments.UserLoginFragment_;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest extends AppTest {

    /**
     * Idles the main looper after the click so that work the click posted (fragment transactions,
     * started activities, dialogs) has run before the caller looks for it.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the started intent reaches through the manifest's filters. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Pops the intent most recently started from this activity, so each call consumes one
        // start; stale starts must be cleared first or they are read instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest's filters deliver the
        // intent to the expected class, rather than trusting whatever component the intent names.
        assertEquals(expected.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() runs create, start and resume, so the returned screen is laid out and can be
        // tapped or read.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Home tab: taps a featured shop's tile, then the chat button on its page. */
    static ConversationActivity_ chat(MainActivity_ main, int tile) {
        // Clicking before the tile has a listener would do nothing, so this waits until the home
        // tab's data has wired the tile.
        waitFor(() -> main.findViewById(tile).hasOnClickListeners());
        tap(main, tile);
        // kefu is the chat button on the shop page that the tile opened.
        tap(main, R.id.kefu);
        return open(main, ConversationActivity_.class);
    }

    @Test
    public void theMessagesRowNamesEachConversationsUserAndALaterChatKeepsItsOwnName() {
        // The sign-in comes before main(), so the app starts already logged in.
        signIn("13800000001");
        MainActivity_ main = main();
        // Conversations the IM has recorded, most recent first: the station, then the shop, then
        // a user the backend no longer knows, which is listed under its id.
        RongIM.getInstance().startPrivateChat(main, "99", "");
        RongIM.getInstance().startPrivateChat(main, "2", "");
        RongIM.getInstance().startPrivateChat(main, "3", "");
        // Drops the conversation intents that startPrivateChat queued, so the next popped start is
        // the messages list.
        shadowOf(main).clearNextStartedActivities();
        tap(main, R.id.ll_four);
        tap(main, R.id.ll_msg);
        MsgListActivity_ list = open(main, MsgListActivity_.class);
        // The names arrive asynchronously, so this waits until all three rows show text before
        // comparing.
        waitFor(() -> texts(list.getWindow().getDecorView()).size() == 3);
        // The rows come in reverse order of recording. The user the backend no longer knows shows
        // its id "99" instead of a name.
        assertEquals(Arrays.asList("天河机动车检测站", "安心验车服务中心", "99"), texts(list.getWindow().getDecorView()));
        tap(list, R.id.back);
        assertTrue(list.isFinishing());

        tap(main, R.id.ll_one);
        // Reached through a different home tile (youxiu3), the chat's title is that shop's name,
        // not a name from an earlier conversation, and the chat shows the empty-chat text.
        assertEquals(Arrays.asList("安泰车险代理", "no messages"), texts(chat(main, R.id.youxiu3).getWindow().getDecorView()));
    }

    @Test
    public void aShopsChatButtonAsksForALoginThenOpensTheChatWithThatShop() {
        // No sign-in here, so the chat button has to refuse.
        MainActivity_ main = main();
        waitFor(() -> main.findViewById(R.id.youxiu1).hasOnClickListeners());
        tap(main, R.id.youxiu1);
        tap(main, R.id.kefu);
        // The refusal shows a toast and brings the login fragment into view instead of starting a
        // chat.
        assertEquals("请先登录您的个人中心", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getFragmentByClass(UserLoginFragment_.class).isVisible());

        signIn("13800000001");
        // After signing in, the back key closes the login fragment and returns to the shop page,
        // where the same chat button is tapped again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        tap(main, R.id.kefu);
        ConversationActivity_ chat = open(main, ConversationActivity_.class);
        assertEquals(Arrays.asList("安心验车服务中心", "no messages"), texts(chat.getWindow().getDecorView()));
        tap(chat, R.id.back);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aPictureInAChatOpensTheViewerOnThatPictureAndCloseReturns() throws IOException {
        signIn("13800000001");
        ConversationActivity_ chat = chat(main(), R.id.youxiu1);
        // A real 40x30 red PNG is written to the cache so that the message's local uri points to
        // decodable pixels.
        File picture = new File(chat.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The remote uri is what the viewer gets when there is no local file (the second half of
        // the test).
        Uri remote = Uri.parse("http://www.app-server.example/remote.png");
        // Handled here, so the IM's own viewer does not open as well.
        assertTrue(RongCloudEvent.getInstance().onMessageClick(chat, null, new Message(1, "RC:ImgMsg", new ImageMessage(Uri.fromFile(picture), remote))));
        ImageActivity_ viewer = open(chat, ImageActivity_.class);
        ImageView shown = (ImageView) viewer.findViewById(R.id.iv_img);
        // A width of 40 identifies the decoded local file, so the wait ends only once the viewer
        // has loaded that picture.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
        // (20, 15) is the centre pixel of the 40x30 bitmap.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 15));
        tap(viewer, R.id.close);
        assertTrue(viewer.isFinishing());

        // A picture not yet downloaded opens on its remote address.
        RongCloudEvent.getInstance().onMessageClick(chat, null, new Message(2, "RC:ImgMsg", new ImageMessage(null, remote)));
        // With a null local uri, the viewer's "img" extra is the remote uri.
        assertEquals(remote, shadowOf(chat).getNextStartedActivity().getParcelableExtra("img"));
    }
}
