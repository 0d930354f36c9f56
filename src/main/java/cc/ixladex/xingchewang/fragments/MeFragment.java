/*
 * Renders the account tab of the main activity and routes its taps to other fragments. After views
 * are bound, init registers with EventBus, fills the profile area from UserInfo's stored login (or
 * draws the logged-out state) and fetches up to four featured shops whose logos become tappable. A
 * login_ok event runs getUserInfo again, and a double tap on logout clears the login and draws the
 * logged-out state. Most click handlers branch on getUserType() and then on getUserLeixing(). They
 * either register a new fragment with MainActivity_ and show it, or set up the shared
 * MainFragment_ (orderType, onOrderForm, backToMe) before showing it. getUserInfo sets the
 * mainActivity field that every handler uses.
 */
package cc.ixladex.xingchewang.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.views.widgets.CircleImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_me)
public class MeFragment extends Fragment {
    /**
     * Time of the last first tap on logout, in milliseconds since the epoch; it starts at 0, so
     * the first tap after the fragment is created always shows the reminder.
     */
    private long mExitTime;

    /**
     * Runs each time the view hierarchy is injected, which can happen several times for one
     * fragment; the isRegistered check keeps EventBus from getting the same subscriber twice.
     */
    @AfterViews
    void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getUserInfo goes first because it sets mainActivity, which the featured-shop click
        // handlers created by getGoodSJ rely on.
        getUserInfo();
        getGoodSJ();
    }

    // Leaving the tab destroys this view; init() registers again when the tab is shown again.
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @ViewById
    CircleImageView head;

    @ViewById
    TextView username;

    @ViewById
    LinearLayout userinfo1;

    @ViewById
    LinearLayout userinfo2;

    @ViewById
    LinearLayout userinfo3;

    @ViewById
    TextView user0;

    @ViewById
    TextView user00;

    @ViewById
    TextView user1;

    @ViewById
    TextView user11;

    @ViewById
    ImageView user1i;

    @ViewById
    TextView user2;

    @ViewById
    TextView user22;

    @ViewById
    ImageView user2i;

    @ViewById
    TextView user3;

    @ViewById
    TextView user33;

    /**
     * Set by getUserInfo from getActivity() and null until then, so setShopLayout and every
     * navigation handler depend on getUserInfo having run.
     */
    MainActivity_ mainActivity;

    @ViewById
    TextView zhifut;

    @ViewById
    LinearLayout ll_shangjia;

    /**
     * Redraws the whole profile area from UserInfo's current login; it is called from init, from
     * onEvent on login_ok and after logout, so it has to work on views that already show another
     * account's state.
     */
    void getUserInfo() {
        mainActivity = (MainActivity_) getActivity();
        // setShopLayout reads mainActivity, so the cast above must come before it.
        setShopLayout();
        if (UserInfo.getUserLogin().getData() == null) {
            hideUserInfo();
        } else {
            showUserInfo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The counter is written only when a login with a token exists; when logged out, the text
        // keeps whatever it last showed.
        if (UserInfo.getUserLogin() != null&&UserInfo.getUserLogin().getData() != null&&UserInfo.getUserLogin().getData().token!=null){
            // Concatenating with "" turns the msgNumber value into text, e.g. 3 becomes "3".
            youhuiquan.setText(""+MyApplication.getInstance().msgNumber);
        }

    }

    /**
     * Hides every logged-in section and blanks the text fields, then makes the avatar and the name
     * open the login screen.
     */
    void hideUserInfo() {
        userinfo1.setVisibility(View.GONE);
        userinfo2.setVisibility(View.GONE);
        userinfo3.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
        ll_shangjia.setVisibility(View.GONE);
        ll_top_1.setVisibility(View.GONE);
        ll_top_3.setVisibility(View.GONE);
        chepait.setText("");
        zhifut.setText("");
        username.setText("请登录");

        // showUserInfo never replaces these listeners, so they stay attached after a later login;
        // each one checks the login again at click time and does nothing once data exists.
        head.setOnClickListener(view -> {
            if (UserInfo.getUserLogin().getData() == null) {
                // The flag lives on the application object, so it is set before the login fragment
                // opens and is visible outside this fragment.
                MyApplication.getInstance().userCenter = true;
                mainActivity.showFragment(UserLoginFragment_.class, true);
            }
        });

        username.setOnClickListener(view -> {
            if (UserInfo.getUserLogin().getData() == null) {
                MyApplication.getInstance().userCenter = true;
                mainActivity.showFragment(UserLoginFragment_.class, true);
            }
        });
    }

    @ViewById
    TextView chepait;

    @ViewById
    TextView logout;

    @Click(R.id.me_sms)
    void msgList(){
        // The conversation list opens only when RongIM has an instance.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().startConversationList(mainActivity);
    }

    @ViewById
    LinearLayout ll_msg;

    @ViewById
    LinearLayout ll_shop;

    @ViewById
    LinearLayout ll_pwd;

    /**
     * Branches first on getUserType(): 1 gets the personal layout, and any other value gets the
     * company layout, which branches again on getUserLeixing() 0, 1 or 2. Other leixing values
     * keep whatever labels user1 to user22 showed before.
     */
    void showUserInfo() {
        ll_top_1.setVisibility(View.VISIBLE);
        ll_top_3.setVisibility(View.VISIBLE);

        // ll_1 and ll_2 are hidden before the branch so rows from an account drawn earlier don't
        // stay visible; only leixing 1 and 2 show them again.
        ll_2.setVisibility(View.GONE);
        ll_1.setVisibility(View.GONE);
        dianhuat.setVisibility(View.VISIBLE);
        zhifut.setVisibility(View.VISIBLE);
        logout.setVisibility(View.VISIBLE);
        if (UserInfo.getUserLogin().getData().getUserType() == 1) {
            ll_shangjia.setVisibility(View.VISIBLE);
            user1.setText("我的订单");
            user11.setText("查看我的订单");
            user2.setText("我的优惠券");
            user22.setText("查看我的优惠券");

            zhifut.setText(UserInfo.getUserLogin().getData().getUserPayU());
            username.setText("欢迎" + UserInfo.getUserLogin().getData().getUserName());

            youhuil.setVisibility(View.GONE);

            // The avatar loads only when the path is non-null and is not the literal text "null";
            // otherwise head keeps the image it already had.
            if (UserInfo.getUserLogin().getData().getUserPic() != null && !UserInfo.getUserLogin().getData().getUserPic().equals("null")) {
                Logger.e("http://www.autoportal.example/" + UserInfo.getUserLogin().getData().getUserPic());
                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + UserInfo.getUserLogin().getData().getUserPic(), head, WanNengServerFragment_.imageLoaderAppInit());
            }

            if (UserInfo.getUserLogin().getData().getUserCarNo() != null) {
                chepait.setText("" + UserInfo.getUserLogin().getData().getUserCarNo());
            }
        } else {
            ll_shangjia.setVisibility(View.GONE);
            // These undo the VISIBLE set at the start of the method, so accounts whose type is not
            // 1 never see the top rows.
            ll_top_1.setVisibility(View.GONE);
            ll_top_3.setVisibility(View.GONE);
            chepait.setText("已认证");

            zhifut.setText(UserInfo.getUserLogin().getData().userComQuyuName);
            username.setText(UserInfo.getUserLogin().getData().getUserComName());

            youhuil.setVisibility(View.VISIBLE);
            switch (UserInfo.getUserLogin().getData().getUserLeixing()) {
                case 0:
                    user1.setText("我的验车服务");
                    user11.setText("查看我的验车服务");
                    user2.setText("我的其他服务");
                    user22.setText("查看我的其他服务");
                    break;
                case 1:
                    user1.setText("检测车辆设置");
                    user11.setText("设定验车数量");
                    user2.setText("最新检测订单");
                    user22.setText("检测订单");
                    ll_1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ll_2.setVisibility(View.VISIBLE);
                    user1.setText("最新等待报价");
                    user11.setText("最新报价订单");
                    user2.setText("车辆保险订单");
                    user22.setText("车辆保险");
                    user3.setText("其他险种订单");
                    user33.setText("其他险种");
                    break;
            }
            // Uses the same "null" text guard as the personal avatar, this time for the company
            // logo.
            if (UserInfo.getUserLogin().getData().getUserComLogo() != null && !UserInfo.getUserLogin().getData().getUserComLogo().equals("null"))
                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + UserInfo.getUserLogin().getData().getUserComLogo(), head, WanNengServerFragment_.imageLoaderAppInit());
        }

        // Both branches reach this, so every logged-in user sees the three info sections.
        userinfo1.setVisibility(View.VISIBLE);
        userinfo2.setVisibility(View.VISIBLE);
        userinfo3.setVisibility(View.VISIBLE);

        chengjiaoliang.setText("" + UserInfo.getUserLogin().getData().getCjl());
        // A null order price shows as "0"; any other value becomes text by concatenation.
        jiaoyijine.setText(UserInfo.getUserLogin().getData().getOrderJiage() == null ? "0" : "" + UserInfo.getUserLogin().getData().getOrderJiage());
        dianhuat.setText(UserInfo.getUserLogin().getData().getUserTel());
        emailt.setText(UserInfo.getUserLogin().getData().getUserMail());
    }

    boolean isEven = false;

    //  监听事件
    public void onEvent(MessageEvent messageEvent) {
        // EventBus delivers posted MessageEvents to this onEvent method; only login_ok is acted
        // on, and it redraws the profile with the new login.
        if (messageEvent.getEventType() == MessageEvent.EventType.login_ok) {
            getUserInfo();
        }
    }

    @ViewById
    TextView chengjiaoliang;

    @ViewById
    TextView jiaoyijine;

    @ViewById
    TextView dianhuat;

    @ViewById
    TextView emailt;

    @ViewById
    TextView infoupdate;

    /**
     * Each tap registers a fresh instance under its class and then shows it by that class. The
     * other navigation handlers use the same add-then-show order.
     */
    @Click(R.id.me_update_pwd)
    void updatePwd() {
        UserUpdatePwdFragment_ pwdFragment = new UserUpdatePwdFragment_();
        mainActivity.addFragmentToMap(UserUpdatePwdFragment_.class, pwdFragment);
        mainActivity.showFragment(UserUpdatePwdFragment_.class, true);
    }

    /**
     * Public and static, so all MeFragment instances share it and other code can read it without
     * one; handlers set it to true just before showing MainFragment_.
     */
    public static boolean backToMe = false;

    /**
     * User type 1 opens the coupon screen. For other types the target depends on getUserLeixing(),
     * and values outside 0 to 2 do nothing.
     */
    @Click(R.id.me_user_youhuiquan)
    void youhui() {
        if (UserInfo.getUserLogin().getData().getUserType() == 1) {
            UserCouponFragment_ userCouponFragment = new UserCouponFragment_();
            mainActivity.addFragmentToMap(UserCouponFragment_.class, userCouponFragment);
            mainActivity.showFragment(UserCouponFragment_.class, true);
        } else {
            switch (UserInfo.getUserLogin().getData().getUserLeixing()) {
                case 0:// 验车
                    MyOtherServerFragment_ myServerFragment = new MyOtherServerFragment_();
                    mainActivity.addFragmentToMap(MyOtherServerFragment_.class, myServerFragment);
                    mainActivity.showFragment(MyOtherServerFragment_.class);
                    break;
                case 1:// 检测站首页
                    // Reuses the MainFragment_ instance the activity already holds instead of
                    // creating a new one, and calls onOrderForm() on it before it is shown.
                    MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                    mainFragment.onOrderForm();
                    // The static flag is set on every path that shows MainFragment_ via
                    // onOrderForm().
                    backToMe = true;
                    mainActivity.showFragment(MainFragment_.class);
                    break;
                case 2:// 保险
                    MainFragment_ mainFragment2 = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                    // orderType is 3 only while onOrderForm() and showFragment() run. It is reset
                    // to 0 afterwards so later navigations get the default.
                    mainFragment2.orderType = 3;
                    mainFragment2.onOrderForm();
                    backToMe = true;
                    mainActivity.showFragment(MainFragment_.class);
                    mainFragment2.orderType = 0;
                    break;
            }
        }
    }

    @ViewById
    TextView youhuiquan;

    LinearLayout yijianl;

    @Click(R.id.me_user_yijian)
    void yijian() {
        FeedBackFragment_ feedBackFragment = new FeedBackFragment_();

        mainActivity.addFragmentToMap(FeedBackFragment_.class, feedBackFragment);
        mainActivity.showFragment(FeedBackFragment_.class, true);
    }

    LinearLayout dianpingl;

    /**
     * Unlike youhui, type 1 goes straight to MainFragment_'s order form, and leixing 0 and 1 open
     * MyYancheServerFragment_ and JczDateFragment_. Leixing values outside 0 to 2 do nothing.
     */
    @Click(R.id.me_user_dianping)
    void dianping() {
        if (UserInfo.getUserLogin().getData().getUserType() == 1) {
            MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
            mainFragment.onOrderForm();
            backToMe = true;
            mainActivity.showFragment(MainFragment_.class);
        } else {
            switch (UserInfo.getUserLogin().getData().getUserLeixing()) {
                case 0:// 验车
                    MyYancheServerFragment_ myServerFragment = new MyYancheServerFragment_();
                    mainActivity.addFragmentToMap(MyYancheServerFragment_.class, myServerFragment);
                    mainActivity.showFragment(MyYancheServerFragment_.class);
                    break;
                case 1:// 检测站
                    JczDateFragment_ jczDateFragment = new JczDateFragment_();
                    mainActivity.addFragmentToMap(JczDateFragment_.class, jczDateFragment);
                    mainActivity.showFragment(JczDateFragment_.class);
                    break;
                case 2:// 保险
                    MainFragment_ mainFragment2 = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                    mainFragment2.orderType = 3;
                    mainFragment2.onOrderForm();
                    backToMe = true;
                    mainActivity.showFragment(MainFragment_.class);
                    mainFragment2.orderType = 0;
                    break;
            }
        }


    }

    @Click(R.id.me_ll_2)
    void ll2() {
        // Follows the same temporary orderType pattern as the leixing 2 case, but with 1;
        // showUserInfo makes ll_2 visible only for leixing 2 accounts.
        MainFragment_ mainFragment2 = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
        mainFragment2.orderType = 1;
        mainFragment2.onOrderForm();
        backToMe = true;
        mainActivity.showFragment(MainFragment_.class);
        mainFragment2.orderType = 0;
    }

    @Click(R.id.me_ll_1)
    void ll1() {
        // Reachable only while ll_1 is visible, which showUserInfo allows only for leixing 1.
        JczPriceFragment_ jczPrice = new JczPriceFragment_();
        mainActivity.addFragmentToMap(JczPriceFragment_.class, jczPrice);
        mainActivity.showFragment(JczPriceFragment_.class);
    }

    @ViewById
    LinearLayout ll_top_1;

    @ViewById
    LinearLayout ll_top_2;

    @ViewById
    LinearLayout ll_top_3;

    @ViewById
    LinearLayout ll_top_4;

    @ViewById
    LinearLayout ll_1;

    @ViewById
    LinearLayout ll_2;

    @ViewById
    TextView tv_user_2;

    @ViewById
    LinearLayout youhuil;

    @Click(R.id.me_info_update)
    void infoupdate() {
        // User types other than 1 and 2 get no response.
        if (UserInfo.getUserLogin().getData().getUserType() == 1) {
            UserInfoUpdateFragment_ userInfoUpdateFragment = new UserInfoUpdateFragment_();
            mainActivity.addFragmentToMap(UserInfoUpdateFragment_.class, userInfoUpdateFragment);
            mainActivity.showFragment(UserInfoUpdateFragment_.class, true);
        } else if (UserInfo.getUserLogin().getData().getUserType() == 2) {
            ShopInfoUpdateFragment_ shopInfoUpdateFragment = new ShopInfoUpdateFragment_();
            mainActivity.addFragmentToMap(ShopInfoUpdateFragment_.class, shopInfoUpdateFragment);
            mainActivity.showFragment(ShopInfoUpdateFragment_.class);
        }
    }

    @ViewById
    ImageView youxiu1;

    @ViewById
    ImageView youxiu2;

    @ViewById
    ImageView youxiu3;

    @ViewById
    ImageView youxiu4;

    @Click(R.id.me_logout)
    void logout() {

        // Needs two taps within 2000 ms. For example, a tap at t=10000 shows the reminder and
        // stores 10000. A second tap at 11500 gives 1500, which is not above 2000, so it logs out;
        // a tap at 12500 gives 2500 and only shows the reminder again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(getActivity(), "再点击一次退出登录", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Clears the stored login before getUserInfo runs so the logged-out layout is drawn,
            // then ends the RongIM session.
            UserInfo.setUserLogin(null);
            getUserInfo();
            RongIM.getInstance().logout();
        }
    }

    void getGoodSJ() {
        RequestParams params = new RequestParams();
        // Asks for the first page (index 0) of up to 4 featured businesses, one for each of the
        // four youxiu image views.
        params.addBodyParameter("pageSize", "4");
        params.addBodyParameter("pageIndex", "0");

        ServerRequest.send("user/findSuperBusiness", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                ShangJia goodSJ = gson.fromJson(responseInfo.result, ShangJia.class);
                Logger.e(responseInfo.result);
                // Any code other than 200 shows the error toast and leaves the four images as they
                // were.
                if (goodSJ.getCode() == 200) {
                    // Entry f goes to image view youxiu(f+1); entries past index 3 match no case
                    // and are skipped. With fewer than four entries, the remaining views keep
                    // their earlier image and listener.
                    for (int f = 0; f < goodSJ.getData().size(); f++) {
                        switch (f) {
                            case 0:
                                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu1, WanNengServerFragment_.imageLoaderAppInit());

                                // The loop variable f changes, but the anonymous listener can only
                                // capture an effectively final local, so it gets this copy.
                                int finalF = f;
                                youxiu1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF));
                                    }
                                });
                                break;
                            case 1:
                                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu2, WanNengServerFragment_.imageLoaderAppInit());

                                int finalF1 = f;
                                youxiu2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF1));
                                    }
                                });
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu3, WanNengServerFragment_.imageLoaderAppInit());

                                int finalF3 = f;
                                youxiu3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF3));
                                    }
                                });
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage("http://www.autoportal.example/" + goodSJ.getData().get(f).getUserComLogo(), youxiu4, WanNengServerFragment_.imageLoaderAppInit());

                                int finalF2 = f;
                                youxiu4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goodShop(goodSJ.getData().get(finalF2));
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    showToast("获取优秀入住商家失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("与服务器通讯失败");
            }
        });
    }

    /**
     * Picks the detail screen from the shop's userLeixing. For 0, 1 and 2, a new fragment gets
     * setUserId(shop) before it is registered and shown; other values do nothing.
     */
    void goodShop(ShangJia.Datum shop) {
        switch (shop.userLeixing) {
            case 0:
                AllServiceFragment_ allserviceFragment = new AllServiceFragment_();
                allserviceFragment.setUserId(shop);
                mainActivity.addFragmentToMap(AllServiceFragment_.class, allserviceFragment);
                mainActivity.showFragment(AllServiceFragment_.class);
                break;
            case 1:
                JianCeZhanDetailFragment_ jianCeZhanDetailFragment = new JianCeZhanDetailFragment_();
                jianCeZhanDetailFragment.setUserId(shop);
                mainActivity.addFragmentToMap(JianCeZhanDetailFragment_.class, jianCeZhanDetailFragment);
                mainActivity.showFragment(JianCeZhanDetailFragment_.class);
                break;
            case 2:
                BaoXianDetailFragment_ bxFragment = new BaoXianDetailFragment_();
                bxFragment.setUserId(shop);
                mainActivity.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                mainActivity.showFragment(BaoXianDetailFragment_.class);
                break;
        }
    }

    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    // Sizes the featured-shop strip from the screen width
    private void setShopLayout() {
        // Display width in pixels.
        int windowX = mainActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Worked example: at 1080 px wide and density 3, dip2px gives 240 for 80 and 60 for 20.
        // Then (1080 − 240) / 4.8 = 175, plus 60 = 235, cast to int and minus 4 gives a height of
        // 231 px.
        int y = (int)((windowX - MeFragment.dip2px(mainActivity,80))/4.8f+MeFragment.dip2px(mainActivity,20))-4;
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, y);

        ll_shop.setLayoutParams(ly);
    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int
     * cast, so positive values round half up: 80 dp at density 2.75 gives 220, and 15 dp at
     * density 1.5 gives 22.5 + 0.5, which becomes 23.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reverses dip2px with the same rounding: 161 px at density 2 gives 80.5 + 0.5, which becomes
     * 81 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
