package cc.ixladex.xingchewang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.activity.WelcomeActivity_;
import cc.ixladex.xingchewang.fragments.MeFragment;
import cc.ixladex.xingchewang.network.ServerRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1, as the app's host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    /** An address where nothing answers: a screen's requests there fail as with no network. */
    static final String OFFLINE = "http://127.0.0.1:1/app/";

    @Before
    public void startBackend() {
        backend = Backend.start();
        // Static: a Me-tile jump left pending by an earlier test turns the next back into the Me tab.
        MeFragment.backToMe = false;
        ServerRequest.address = backend.address();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request the way the app's screens do (ServerRequest) and waits for the answer's text. */
    public static String request(String path, String... keysAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) params.addBodyParameter(keysAndValues[i], keysAndValues[i + 1]);
        String[] answer = new String[1];
        ServerRequest.send(path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                throw new AssertionError(s);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Sets up backend state with a request as another party sends it; the answer must be code 200. */
    public static JsonObject post(String path, String... keysAndValues) {
        String answer = request(path, keysAndValues);
        JsonObject json = new Gson().fromJson(answer, JsonObject.class);
        assertEquals(answer, 200, json.get("code").getAsInt());
        return json;
    }

    /** Sends a login the way UserLoginFragment does and parses the answer into UserLogin. */
    public static UserLogin login(String account, String password) {
        return new Gson().fromJson(request("user/login", "account", account, "password", password), UserLogin.class);
    }

    /** Logs in through the backend and stores the user as UserLoginFragment does. */
    public static UserLogin signIn(String account) {
        UserLogin user = login(account, "123456");
        UserInfo.setUserLogin(user);
        return user;
    }

    /** The main screen with its home tab, as the splash opens it. */
    public static MainActivity_ main() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** The screen MyFragmentActivity shows: the one fragment it has not hidden. */
    public static Fragment top(MainActivity_ main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) top = f;
        return top;
    }

    /** Starts the launcher as the host does and follows its splash to the main screen. */
    public static MainActivity_ launch() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MainActivity_.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
    }

    /**
     * Answers the photo dialog that a screen opened: taps "take a photo", then plays the camera
     * and the crop step, each writing its file and answering RESULT_OK.
     */
    public static void takePhoto(MainActivity_ main) throws IOException {
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) choices.getChildAt(0)).getChildAt(0).performClick();
        for (int step = 0; step < 2; step++) {
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                out.write(("photo " + step).getBytes());
            }
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
