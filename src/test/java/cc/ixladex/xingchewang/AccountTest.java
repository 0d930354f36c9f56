/*
 * Drives the account screens of MainActivity_ through Robolectric against the test backend:
 * logging in, keeping the login across an application restart, registering a person by phone or
 * e-mail, registering a shop, recovering and changing a password, and sending feedback. The static
 * helpers act on whatever fragment top() reports, so each step waits for the right screen before
 * it touches views. Verification codes and reset passwords are read from backend.outbox through
 * sent. Most refusals are checked through the toast they show.
 */
package cc.ixladex.xingchewang;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import cc.ixladex.xingchewang.fragments.*;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.user.UserInfo;
import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Runs only what is already queued on the main looper. Unlike waitFor, it does not wait for
     * answers from other threads, so it suits clicks whose effect is posted locally.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitTop(MainActivity_ main, Class<?> screen) {
        waitFor(() -> screen.isInstance(top(main)));
    }

    /**
     * Ids resolve only in the top fragment's view, so a step must first reach the screen that owns
     * the id.
     */
    static View view(MainActivity_ main, int id) {
        return top(main).getView().findViewById(id);
    }

    static String text(MainActivity_ main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    static void tap(MainActivity_ main, int id) {
        view(main, id).performClick();
        idle();
    }

    /** Types into fields: id, text, id, text... */
    static void type(MainActivity_ main, Object... fields) {
        // Fields come in id/text pairs; an odd count fails on the missing text, and an id that is
        // not a TextView fails the cast.
        for (int i = 0; i < fields.length; i += 2) ((TextView) view(main, (Integer) fields[i])).setText((String) fields[i + 1]);
    }

    /** Types into the fields, taps and waits for the toast. */
    static void toast(MainActivity_ main, int id, String toast, Object... fields) {
        type(main, fields);
        // The reset comes first so that a toast with the same text from an earlier step cannot end
        // the wait at once.
        ShadowToast.reset();
        tap(main, id);
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** Taps a field that opens a list dialog and picks a row. */
    static void pick(MainActivity_ main, int field, int row) {
        tap(main, field);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The row view is built fresh from the adapter, and the row index is passed as both the
        // position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** Taps a field that opens a PopMenu and picks a row. */
    static void popup(MainActivity_ main, int field, int row) {
        tap(main, field);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) menu.findViewById(R.id.listView);
        // Unlike pick, the click goes to the row's R.id.text child rather than through the list's
        // item click.
        list.getAdapter().getView(row, null, list).findViewById(R.id.text).performClick();
        idle();
    }

    static void upload(MainActivity_ main, int button, int label) throws IOException {
        tap(main, button);
        takePhoto(main);
        // The step is done once the label shows the uploaded text, after takePhoto has answered
        // both the camera and the crop step.
        waitFor(() -> text(main, label).equals("已上传"));
    }

    static void openLogin(MainActivity_ main) {
        tap(main, R.id.ll_four);
        tap(main, R.id.username);
    }

    static void logIn(MainActivity_ main, String account, String password) {
        type(main, R.id.zhanghao, account, R.id.password, password);
        tap(main, R.id.btn_login);
        // A successful login returns to MainFragment_; if it never does, waitFor fails with a
        // timeout.
        waitTop(main, MainFragment_.class);
    }

    /** The register choice: 0 person, 1 shop. */
    static void register(MainActivity_ main, int choice) {
        tap(main, R.id.zhuce);
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog must show exactly these two choices in this order, because choice indexes the
        // children of its first child.
        assertEquals(Arrays.asList("个人注册", "商家注册"), texts(content));
        ((ViewGroup) content.getChildAt(0)).getChildAt(choice).performClick();
        idle();
    }

    static void registered(MainActivity_ main) {
        waitTop(main, RegistOkFragment_.class);
        // The success screen must show exactly these two texts before its finish button is tapped.
        assertEquals(Arrays.asList("注册成功", "完成"), texts(top(main).getView()));
        tap(main, R.id.ok);
    }

    /** What the backend last sent to the account ("registerCode" or "password"), as its owner reads it. */
    String sent(String what, String account) {
        String prefix = what + " " + account + " ";
        // Outbox entries read as the kind, then the account, then the rest. The wait needs at
        // least one match, and the loop keeps the last one, so a code sent twice yields the newer
        // code.
        waitFor(() -> backend.outbox.stream().anyMatch(e -> e.startsWith(prefix)));
        String last = null;
        for (String e : backend.outbox) if (e.startsWith(prefix)) last = e.substring(prefix.length());
        return last;
    }

    /** The step that sends a code to the account (an e-mail address is typed) and takes a password twice. */
    void codeStep(MainActivity_ main, String account, String password, String again) {
        // A phone account is typed on the previous step, so only an e-mail address is typed here.
        if (account.contains("@")) type(main, R.id.email, account);
        type(main, R.id.password, password, R.id.passwordt, again);
        tap(main, R.id.yanzhengmat);
        type(main, R.id.yanzhengmae, sent("registerCode", account));
        // The reset lets the caller wait for the toast that the final tap shows.
        ShadowToast.reset();
        tap(main, R.id.ok);
    }

    @Test
    public void logInFromTheMeTab() {
        MainActivity_ main = main();
        openLogin(main);
        // An empty form, and then a wrong password, each leave the login screen showing its own
        // toast.
        toast(main, R.id.btn_login, "请输入用户名和密码");
        toast(main, R.id.btn_login, "密码错误", R.id.zhanghao, "13800000001", R.id.password, "654321");
        logIn(main, "13800000001", "123456");
        assertEquals("欢迎张三", text(main, R.id.username));
        assertEquals(1, UserInfo.getUserLogin().getData().getUserId());
        // The chat login completes asynchronously, so its user id is waited for rather than read
        // once.
        waitFor(() -> "token-1".equals(RongIM.getInstance().getCurrentUserId()));
    }

    @Test
    public void theLoginOutlivesARestartButNotTheFirstStart() {
        MyApplication app = MyApplication.getInstance();
        signIn("13800000001");
        // Running onCreate again on the same application keeps the stored login, as the welcome
        // text on the Me screen shows.
        app.onCreate();
        MainActivity_ main = main();
        tap(main, R.id.ll_four);
        assertEquals("欢迎张三", text(main, R.id.username));
        waitFor(() -> "token-1".equals(RongIM.getInstance().getCurrentUserId()));
        // Once the newVersion preferences are cleared, the next onCreate leaves no user data.
        app.getSharedPreferences("newVersion", 0).edit().clear().commit();
        app.onCreate();
        assertNull(UserInfo.getUserLogin().getData());
    }

    @Test
    public void registerAPersonByPhone() {
        MainActivity_ main = main();
        openLogin(main);
        register(main, 0);
        // A ten-digit number and an already registered number are each refused on the first step.
        toast(main, R.id.ok, "请输入正确的手机号", R.id.haoma, "1380000000");
        toast(main, R.id.ok, "手机号已注册", R.id.haoma, "13800000001");
        type(main, R.id.haoma, "13800000009");
        tap(main, R.id.ok);
        waitTop(main, UserRegistrationPersonalTwoFragment_.class);
        // With mismatched passwords the code step stays in place with its toast; the corrected
        // repeat is then typed and sent.
        codeStep(main, "13800000009", "abcdef", "abcdeg");
        waitFor(() -> ShadowToast.showedToast("请检查输入信息"));
        type(main, R.id.passwordt, "abcdef");
        tap(main, R.id.ok);
        // A name and a plate alone are not enough; the type and payment rows must also be picked.
        toast(main, R.id.ok, "请检查输入", R.id.name, "李四", R.id.et_car_no, "粤B54321");
        pick(main, R.id.leixing, 1);
        pick(main, R.id.zhifu, 1);
        tap(main, R.id.ok);
        registered(main);
        logIn(main, "13800000009", "abcdef");
        // The payment picked as row 1 reappears on the profile as its payment text.
        assertEquals(Arrays.asList("欢迎李四", "粤B54321", "线下支付"),
                Arrays.asList(text(main, R.id.username), text(main, R.id.chepait), text(main, R.id.zhifut)));
    }

    @Test
    public void registerAPersonByEmail() {
        MainActivity_ main = main();
        openLogin(main);
        register(main, 0);
        // The e-mail field is tapped first; the code button then refuses a malformed address and
        // an already registered one.
        tap(main, R.id.email);
        toast(main, R.id.yanzhengmat, "请输入正确的邮箱", R.id.email, "user9@example");
        toast(main, R.id.yanzhengmat, "邮箱已注册", R.id.email, "user1@example.com");
        codeStep(main, "user9@example.com", "abcdef", "abcdeg");
        // The e-mail form answers mismatched passwords with a different toast from the phone form.
        waitFor(() -> ShadowToast.showedToast("请填写完整注册信息"));
        type(main, R.id.passwordt, "abcdef");
        tap(main, R.id.ok);
        toast(main, R.id.ok, "请检查输入");
        // This form picks type and payment from popup menus, where the phone form used list
        // dialogs.
        popup(main, R.id.leixingt, 2);
        popup(main, R.id.zhifut, 0);
        toast(main, R.id.ok, "注册成功", R.id.name, "王五");
        // This flow ends on the login screen, not on the success screen that registered expects.
        waitTop(main, UserLoginFragment_.class);
        logIn(main, "user9@example.com", "abcdef");
        assertEquals("欢迎王五", text(main, R.id.username));
    }

    @Test
    public void registerAShop() throws IOException {
        // A controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity_> app = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = app.get();
        openLogin(main);
        register(main, 0);
        // Going back from the person form and registering again must offer the same choice dialog.
        tap(main, R.id.back);
        register(main, 1);
        toast(main, R.id.yanzhengmat, "邮箱已注册", R.id.email, "shop0@example.com");
        codeStep(main, "shop9@example.com", "abcdef", "abcdef");
        // The second shop step is kept so that, after destroy, the test can check it no longer
        // receives EventBus events.
        Fragment two = top(main);
        type(main, R.id.name, "九号汽修", R.id.haoma, "020-88889999", R.id.dizhi, "广州市越秀区北京路9号");
        upload(main, R.id.idz, R.id.idzt);
        upload(main, R.id.idf, R.id.idft);
        pick(main, R.id.quyu, 1);
        // Both ID photos and an area are not enough; the licence upload is still required.
        toast(main, R.id.ok, "请检查注册条件");
        upload(main, R.id.zhizhao, R.id.zhizhaot);
        tap(main, R.id.ok);
        registered(main);
        logIn(main, "shop9@example.com", "abcdef");
        assertEquals(Arrays.asList("九号汽修", "越秀区"), Arrays.asList(text(main, R.id.username), text(main, R.id.zhifut)));
        app.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(two));
    }

    @Test
    public void findALostPasswordByPhoneAndByEmail() {
        MainActivity_ main = main();
        openLogin(main);
        tap(main, R.id.zhaohui);
        // The checks run in order: no account, a malformed phone number, no code, a wrong code.
        toast(main, R.id.ok, "请输入帐号");
        toast(main, R.id.tv_send_code, "请输入正确的手机号", R.id.et_input, "1380000000");
        toast(main, R.id.ok, "请输入验证码", R.id.et_input, "13800000001");
        toast(main, R.id.ok, "验证码错误", R.id.et_code, "000000");
        tap(main, R.id.back);
        for (String account : new String[]{"13800000001", "user1@example.com"}) {
            tap(main, R.id.zhaohui);
            if (account.contains("@")) tap(main, R.id.tv_choose);
            type(main, R.id.et_input, account);
            tap(main, R.id.tv_send_code);
            // The recovery code arrives under registerCode, and the reset password arrives under
            // password; that password must then log in.
            String code = sent("registerCode", account);
            toast(main, R.id.ok, "密码已随机重置，已发送至您的手机或邮箱", R.id.et_code, code);
            waitTop(main, UserLoginFragment_.class);
            assertEquals(200, login(account, sent("password", account)).getCode());
        }
    }

    @Test
    public void changePassword() {
        signIn("13800000001");
        MainActivity_ main = main();
        tap(main, R.id.ll_four);
        tap(main, R.id.ll_pwd);
        // Each check is passed in turn: empty, shorter than six, no repeat, mismatched repeat,
        // then success.
        toast(main, R.id.ok, "请输入新密码");
        toast(main, R.id.ok, "密码不能少于6位", R.id.et_pwd, "12345");
        toast(main, R.id.ok, "请输入确认新密码", R.id.et_pwd, "654321");
        toast(main, R.id.ok, "两次输入不一致", R.id.et_pwd_re, "654320");
        toast(main, R.id.ok, "修改成功", R.id.et_pwd_re, "654321");
        waitTop(main, MainFragment_.class);
        // The new password is checked directly against the backend, not through the screen.
        assertEquals(200, login("13800000001", "654321").getCode());
    }

    @Test
    public void sendFeedback() {
        signIn("13800000001");
        ActivityController<MainActivity_> app = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = app.get();
        tap(main, R.id.ll_four);
        tap(main, R.id.yijianl);
        // Text under the minimum length is refused; the longer text is accepted, and the screen
        // returns home.
        toast(main, R.id.ok, "最低输入10个字符", R.id.contents, "时间段能否再多一些");
        toast(main, R.id.ok, "提交成功，感谢您的反馈", R.id.contents, "预约验车的时间段能否再多一些");
        waitTop(main, MainFragment_.class);
        // Sent again; before the answer the wait is cancelled, the form left for another screen and the app left
        View password = view(main, R.id.ll_pwd);
        tap(main, R.id.yijianl);
        type(main, R.id.contents, "预约验车的时间段能否再多一些");
        ShadowToast.reset();
        view(main, R.id.ok).performClick();
        ShadowDialog.getLatestDialog().cancel();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A view from the earlier screen is clicked after leaving, and then the activity is
        // destroyed. The pending answer must still arrive and show its success toast.
        password.performClick();
        app.pause().stop().destroy();
        waitFor(() -> ShadowToast.showedToast("提交成功，感谢您的反馈"));
    }
}
