/*
 * Hosts the app's screens as fragments in one container and relays captured photos to them. The
 * AndroidAnnotations-generated subclass calls init after injection, before the views exist, so the
 * global ImageLoader configuration is set early. initView runs once the layout is inflated: it
 * fills the fragment map, sets the container, shows the main fragment and replaces RongIM's
 * private-chat input extensions. Photos finished by the inherited capture-and-crop flow arrive in
 * onPhotoTaked and are posted on the default EventBus as a MessageEvent, so subscribers registered
 * there receive the path.
 */
package cc.ixladex.xingchewang;

import android.content.Context;

import cc.ixladex.xingchewang.activity.BaseCaptureActivity;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.fragments.FeedBackFragment_;
import cc.ixladex.xingchewang.fragments.MainFragment_;
import cc.ixladex.xingchewang.fragments.ServerCarFragment_;
import cc.ixladex.xingchewang.fragments.ServerInfoFragment_;
import cc.ixladex.xingchewang.fragments.UserEmailRegistrationPresonalOneFragment_;
import cc.ixladex.xingchewang.fragments.UserEmailRegistrationPresonalTwoFragment_;
import cc.ixladex.xingchewang.fragments.UserInfoUpdateFragment_;
import cc.ixladex.xingchewang.fragments.UserLoginFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationBusinessOneFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationBusinessTwoFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationPersonalTwoFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationPresonalOneFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationPresonalThreeFragment_;
import cc.ixladex.xingchewang.fragments.WanNengServerFragment_;
import cc.ixladex.xingchewang.user.UserRegistrationData;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.model.Conversation;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_main)
@NoTitle
public class MainActivity extends BaseCaptureActivity {
    /**
     * Public registration state that lives as long as the activity; this class only creates it.
     */
    public UserRegistrationData userRegistrationData = new UserRegistrationData();

    /**
     * These three steps keep this order: the map must be filled before showFragment looks up
     * MainFragment_.class, and the root id must be set before a fragment is placed.
     */
    @AfterViews
    void initView() {
        // 初始化Fragment容器
        initFragmentMap();
        // 设置根Fragment的id
        setRootId(R.id.main_frame_layout);
        // 初始化需要显示的第一个Fragment
        showFragment(MainFragment_.class);
        Logger.e("gfgfgf" + RongContext.getInstance());
        Logger.e("dfdfd" + RongContext.getInstance().getEventBus());

        // Built from RongContext.getInstance(), so RongIM must be initialized before this
        // activity's views are created. The array replaces the extension providers offered in
        // private conversations with VoIP, camera and image entries.
        InputProvider.ExtendProvider[] ep = {
                new VoIPInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
                new ImageInputProvider(RongContext.getInstance())
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);


    }

    /**
     * Runs before initView. initImageLoader has to precede any displayImage call on the
     * ImageLoader singleton, including the ones in CodeActivity and ImageActivity.
     */
    @AfterInject
    void init() {
        testHttp();
        initImageLoader(this);
    }

    /**
     * Annotated to run on a background thread rather than on the caller's thread.
     */
    @Background
    void testHttp() {

    }

    /**
     * Static so it can be called with any Context. Worker threads run at priority 3 (NORM_PRIORITY
     * 5 minus 2) so loading yields to the UI, and only one decoded size per image is kept in
     * memory. Disk file names are MD5 hashes of the image URI, and memory-cached images are capped
     * at 480 by 800. The disk cache is limited to 52,428,800 bytes (50 MB), LIFO serves the newest
     * request first, and weak references let cached bitmaps be reclaimed.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache()).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化所有Fragment
     */
    void initFragmentMap() {
        // Each fragment is created once and stored under its runtime class, which is the generated
        // underscore subclass. That is the same class initView passes to showFragment.
        MainFragment_ mainFragment = new MainFragment_();
        addFragmentToMap(mainFragment.getClass(), mainFragment);
        UserLoginFragment_ userLoginFragment = new UserLoginFragment_();
        addFragmentToMap(userLoginFragment.getClass(), userLoginFragment);
        UserEmailRegistrationPresonalOneFragment_ userEmailRegistrationPresonalOneFragment = new UserEmailRegistrationPresonalOneFragment_();
        addFragmentToMap(userEmailRegistrationPresonalOneFragment.getClass(),
                userEmailRegistrationPresonalOneFragment);
        UserEmailRegistrationPresonalTwoFragment_ userEmailRegistrationPresonalTwoFragment = new UserEmailRegistrationPresonalTwoFragment_();
        addFragmentToMap(userEmailRegistrationPresonalTwoFragment.getClass(),
                userEmailRegistrationPresonalTwoFragment);
        UserRegistrationPresonalOneFragment_ userRegistrationPresonalOneFragment = new UserRegistrationPresonalOneFragment_();
        addFragmentToMap(userRegistrationPresonalOneFragment.getClass(),
                userRegistrationPresonalOneFragment);
        UserRegistrationPersonalTwoFragment_ userRegistrationPersonalTwoFragment = new UserRegistrationPersonalTwoFragment_();
        addFragmentToMap(userRegistrationPersonalTwoFragment.getClass(),
                userRegistrationPersonalTwoFragment);
        UserRegistrationPresonalThreeFragment_ userRegistrationPresonalThreeFragment = new UserRegistrationPresonalThreeFragment_();
        addFragmentToMap(userRegistrationPresonalThreeFragment.getClass(),
                userRegistrationPresonalThreeFragment);
        UserRegistrationBusinessOneFragment_ userRegistrationBusinessOneFragment = new UserRegistrationBusinessOneFragment_();
        addFragmentToMap(userRegistrationBusinessOneFragment.getClass(),
                userRegistrationBusinessOneFragment);
        UserRegistrationBusinessTwoFragment_ userRegistrationBusinessTwoFragment = new UserRegistrationBusinessTwoFragment_();
        addFragmentToMap(userRegistrationBusinessTwoFragment.getClass(),
                userRegistrationBusinessTwoFragment);
        ServerInfoFragment_ serverInfoFragment = new ServerInfoFragment_();
        addFragmentToMap(serverInfoFragment.getClass(), serverInfoFragment);
        WanNengServerFragment_ wanNengServerFragment = new WanNengServerFragment_();
        addFragmentToMap(wanNengServerFragment.getClass(),
                wanNengServerFragment);
        UserInfoUpdateFragment_ userInfoUpdateFragment = new UserInfoUpdateFragment_();
        addFragmentToMap(userInfoUpdateFragment.getClass(),
                userInfoUpdateFragment);
        FeedBackFragment_ feedBackFragment = new FeedBackFragment_();
        addFragmentToMap(feedBackFragment.getClass(), feedBackFragment);
        ServerCarFragment_ serverCarFragment = new ServerCarFragment_();
        addFragmentToMap(serverCarFragment.getClass(), serverCarFragment);
    }

    public void onEvent() {

    }

    /* 拍照回调数据 */
    @Override
    protected void onPhotoTaked(String photoPath) {
        // Receives the cropped file's path, or the uncropped photo's path when no crop activity
        // could be started. Posting on the default bus hands it to the subscribers registered
        // there for MessageEvent.
        Logger.e("图片地址" + photoPath);
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setPath(photoPath);
        EventBus.getDefault().post(messageEvent);
    }

}
