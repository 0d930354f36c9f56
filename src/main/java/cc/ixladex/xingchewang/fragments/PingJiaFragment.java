/*
 * Screen for rating an order. The user taps one to five stars, checks one of three radio buttons
 * and types text, and ok() posts these to order/addOrderComments. Star taps set star and resize
 * the yellow bar against the gray bar's width through starsLength, and the radio group sets
 * haoping. ok() checks star, haoping and text length in that order, shows a progress dialog, and
 * on a 200 reply sends an OrderFrash broadcast and returns to the previous fragment. setDatum must
 * be called with the order before ok() submits, because the request reads its order id.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.DingDan;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pingjia)
public class PingJiaFragment extends BaseFragment {
    @ViewById
    ImageView back;
    /**
     * Ten star images, one yellow and one gray per position; both images of a position fall into
     * the same click case, so tapping either sets the same star count.
     */
    @ViewById
    ImageView iv_star_yellow1, iv_star_yellow2, iv_star_yellow3,
            iv_star_yellow4, iv_star_yellow5;
    @ViewById
    ImageView iv_star_gray1, iv_star_gray2, iv_star_gray3, iv_star_gray4,
            iv_star_gray5;
    /**
     * The yellow bar's width is set as a fraction of the gray bar's measured width to show the
     * chosen rating.
     */
    @ViewById
    LinearLayout ll_stars_gray, ll_stars_yellow;

    @ViewById(R.id.ok)
    Button ok;
    @ViewById(R.id.contents)
    EditText etContents;

    @ViewById(R.id.rg_pingjia)
    RadioGroup rg_pingjia;

    /**
     * Progress dialog shown while the rating is being sent; dialogText holds its message.
     */
    public Dialog dialog;
    public TextView dialogText;
    MainActivity_ mainActivity;
    /**
     * Chosen star count: 0 until a star is tapped, then 1 to 5.
     */
    int star = 0;
    /**
     * Radio choice from rg_pingjia: 0 while none is checked, otherwise 1, 2 or 3 for rb_1, rb_2 or
     * rb_3.
     */
    int haoping = 0;
    /**
     * Order being rated; set through setDatum and read by ok() when it builds the request.
     */
    DingDan.Datum datum;

    @Override
    @AfterViews
    void initViews() {
        mainActivity = (MainActivity_) getActivity();
        dialog = new Dialog(mainActivity, R.style.add_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mainActivity)
                .inflate(R.layout.dialog, null);
        dialogText = (TextView) layout.findViewById(R.id.text);
        dialog.setContentView(layout);
    }

    @AfterViews
    void init() {
        initView();
    }

    void initView() {

        // Any other checked id, including -1 when the check is cleared, leaves haoping unchanged.
        rg_pingjia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        haoping = 1;
                        break;
                    case R.id.rb_2:
                        haoping = 2;
                        break;
                    case R.id.rb_3:
                        haoping = 3;
                        break;
                }
            }
        });


        // With star still 0 this sets the yellow bar's width to length * 0 / 5 = 0, so no stars
        // show as chosen at start.
        starsLength(ll_stars_gray, ll_stars_yellow, star);

        // Every gray and yellow star shares one listener, which maps the tapped view's id to a
        // count.
        this.iv_star_gray1.setOnClickListener(tdStarListener);
        this.iv_star_gray2.setOnClickListener(tdStarListener);
        this.iv_star_gray3.setOnClickListener(tdStarListener);
        this.iv_star_gray4.setOnClickListener(tdStarListener);
        this.iv_star_gray5.setOnClickListener(tdStarListener);

        this.iv_star_yellow1.setOnClickListener(tdStarListener);
        this.iv_star_yellow2.setOnClickListener(tdStarListener);
        this.iv_star_yellow3.setOnClickListener(tdStarListener);
        this.iv_star_yellow4.setOnClickListener(tdStarListener);
        this.iv_star_yellow5.setOnClickListener(tdStarListener);
    }

    @Click(R.id.back)
    void back() {
        Log.e("返回", "点击");
        // Returns to the previous fragment without sending anything.
        mainActivity.backFragment();
    }

    View.OnClickListener tdStarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: tapping iv_star_gray3 or iv_star_yellow3 sets star to 3 and, with a gray
            // bar 250 px wide, makes the yellow bar 250 * 3 / 5 = 150 px wide.
            switch (v.getId()) {
                case R.id.iv_star_gray1:
                case R.id.iv_star_yellow1:
                    star = 1;
                    starsLength(ll_stars_gray, ll_stars_yellow, star);
                    break;
                case R.id.iv_star_gray2:
                case R.id.iv_star_yellow2:
                    star = 2;
                    starsLength(ll_stars_gray, ll_stars_yellow, star);
                    break;
                case R.id.iv_star_gray3:
                case R.id.iv_star_yellow3:
                    star = 3;
                    starsLength(ll_stars_gray, ll_stars_yellow, star);
                    break;
                case R.id.iv_star_gray4:
                case R.id.iv_star_yellow4:
                    star = 4;
                    starsLength(ll_stars_gray, ll_stars_yellow, star);
                    break;
                case R.id.iv_star_gray5:
                case R.id.iv_star_yellow5:
                    star = 5;
                    starsLength(ll_stars_gray, ll_stars_yellow, star);
                    break;

            }
        }
    };

    /**
     * Must be called before ok() submits, since the request reads datum's order id.
     */
    void setDatum(DingDan.Datum datum) {
        this.datum = datum;
    }

    @Click(R.id.ok)
    void ok() {
        // Checks run in order and stop at the first failure, each with its own toast: no star, no
        // radio choice, then fewer than 5 characters as counted by getLength.
        if (star == 0) {
            showToast("请选择服务星级");
        } else if (haoping == 0) {
            showToast("请选择好评/中评/差评");
        } else if (getLength(etContents) < 5) {
            showToast("最低输入5个字符");
        } else {
            // The dialog is shown before the request starts, and both callbacks dismiss it.
            dialogText.setText("正在提交");
            dialog.show();
            RequestParams params = new RequestParams();
            // Body fields are the logged-in user's id, the order id, the text, the star count and
            // the haoping value, with numbers sent as decimal strings.
            params.addBodyParameter("userId", UserInfo.getUserLogin().getData()
                    .getUserId() + "");
            params.addBodyParameter("orderId", datum.getOrderId() + "");
            params.addBodyParameter("neirong", getText(etContents));
            params.addBodyParameter("xingxing", star + "");
            params.addBodyParameter("haoping", haoping + "");
            ServerRequest.send("order/addOrderComments", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            // The reply is parsed as a Status; code 200 counts as success, and any
                            // other code shows the server's message.
                            Status status = gson.fromJson(responseInfo.result,
                                    Status.class);
                            if (status.getCode() == 200) {
                                showToast("评价成功");
                                // Any receiver registered for the OrderFrash action gets this
                                // broadcast before the fragment returns to the previous one.
                                getActivity().sendBroadcast(
                                        new Intent("OrderFrash"));
                                mainActivity.backFragment();
                            } else {
                                showToast("提交失败" + status.getMessage());
                            }
                            // Dismissed after both success and error codes.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On a network failure the screen and its input stay as they are, so
                            // the user can tap ok again.
                            showToast("与服务器链接失败");
                            dialog.dismiss();
                        }
                    });
        }
    }

    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sizes the yellow star bar to cover step fifths of the gray bar's width.
     */
    private void starsLength(LinearLayout linearLayoutGray,
                              LinearLayout linearLayoutYellow, int step) {
        // The measured width is 0 before the first layout pass, which gives a width of 0 at any
        // step.
        int length = linearLayoutGray.getMeasuredWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayoutYellow
                .getLayoutParams();
        // Multiplying before dividing keeps integer precision: 250 * 3 / 5 = 150, whereas 250 * (3
        // / 5) would be 0.
        params.width = length * step / 5;
        // Setting the params again applies the new width to the view.
        linearLayoutYellow.setLayoutParams(params);
    }
}
