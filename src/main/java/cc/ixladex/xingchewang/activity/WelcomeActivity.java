/*
 * Splash screen: once its views are set, it requests the youhui amount and, at the same time,
 * starts a thread that waits 3 seconds, opens MainActivity_ and finishes. The request and the
 * timer are independent, so MainActivity_ can open before the reply. The callback stores the value
 * on the MyApplication instance whenever the reply arrives, and a failure is only logged.
 */
package cc.ixladex.xingchewang.activity;

import android.app.Activity;
import android.content.Intent;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.models.YouHui;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 启动页
 */
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {

    /*初始化*/
    @AfterViews
    void init(){
        getyouhuiMoney();
        new myThread().start();

    }

    public void getyouhuiMoney(){
        RequestParams params = new RequestParams();

        ServerRequest.send("order/appYouhui", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("优惠信息"+responseInfo.result);
                Gson gson = new Gson();
                YouHui youhui = gson.fromJson(responseInfo.result,YouHui.class);
                // Only code 200 stores jiage; any other code leaves youhuiMoney as it was.
                if (youhui.code == 200){
                    MyApplication.getInstance().youhuiMoney = youhui.jiage;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.e(s);

            }
        });
    }

    class myThread extends Thread {
        @Override
        public void run() {
            try {
                // An interrupted sleep skips both startActivity and finish, so the splash stays
                // open.
                sleep(3000);
                startActivity(new Intent(WelcomeActivity.this, MainActivity_.class));
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            super.run();
        }

    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }
}
