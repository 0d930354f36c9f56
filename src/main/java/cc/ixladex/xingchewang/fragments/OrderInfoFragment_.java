/*
 * Extends OrderInfoFragment so that its view fields and click handlers get filled in once the
 * layout exists. onCreate makes this instance's notifier current while init_ registers the
 * fragment as a listener, then restores the previous notifier. onCreateView keeps the root view in
 * contentView_. onViewCreated fires the notifier, which calls onViewChanged to look up each view
 * by id, attach click listeners and finally call init(). findViewById searches only contentView_,
 * so lookups return null before onCreateView and after onDestroyView. FragmentBuilder_ creates
 * instances that carry an argument bundle.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.views.widgets.FlowLayout;
import cc.ixladex.xingchewang.views.widgets.NoScrollListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderInfoFragment_
    extends OrderInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView; findViewById
     * depends on it.
     */
    private View contentView_;
    /**
     * Per-instance notifier; listeners registered while it is the current notifier are the ones
     * called when onViewCreated notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, so Runnables posted by showToast run on the UI thread
     * whatever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so that registerOnViewChangedListener attaches to this
        // instance's notifier rather than whichever one was current; the previous notifier is put
        // back afterwards so the swap does not last beyond this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Returns null while there is no content view, as before onCreateView or after
        // onDestroyView, instead of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class is asked first, and fragment_order_info is inflated here only when it
        // returns null; attachToRoot is false because the fragment manager adds the returned view
        // to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference before calling super makes findViewById return null for a
        // destroyed view, so no lookup reaches the detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super runs onViewChanged once the view from onCreateView is in place, so its
     * lookups through findViewById find the inflated widgets.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating instances with arguments; call build() on the returned builder.
     */
    public static OrderInfoFragment_.FragmentBuilder_ builder() {
        return new OrderInfoFragment_.FragmentBuilder_();
    }

    /**
     * Receives this fragment as hasViews, so each lookup goes through findViewById above. An id
     * absent from the layout leaves its field null, and each click listener below is attached only
     * when its view was found.
     */
    public void onViewChanged(HasViews hasViews) {
        tv_right_1 = ((TextView) hasViews.findViewById(R.id.tv_right_1));
        comname = ((TextView) hasViews.findViewById(R.id.comname));
        jiage = ((TextView) hasViews.findViewById(R.id.jiage));
        tv_right_2 = ((TextView) hasViews.findViewById(R.id.tv_right_2));
        ll_tel = ((LinearLayout) hasViews.findViewById(R.id.ll_tel));
        tv_tel = ((TextView) hasViews.findViewById(R.id.tv_tel));
        pingjia = ((TextView) hasViews.findViewById(R.id.pingjia));
        tv_chezhu = ((TextView) hasViews.findViewById(R.id.tv_chezhu));
        ll_chepai = ((LinearLayout) hasViews.findViewById(R.id.ll_chepai));
        tv_address_name = ((TextView) hasViews.findViewById(R.id.tv_address_name));
        tv_address_tel = ((TextView) hasViews.findViewById(R.id.tv_address_tel));
        tv_address_date = ((TextView) hasViews.findViewById(R.id.tv_address_date));
        tv_add_pic = ((TextView) hasViews.findViewById(R.id.tv_add_pic));
        beizhu = ((EditText) hasViews.findViewById(R.id.beizhu));
        fl_pic = ((FlowLayout) hasViews.findViewById(R.id.fl_pic));
        time = ((TextView) hasViews.findViewById(R.id.time));
        tv_xsz = ((TextView) hasViews.findViewById(R.id.tv_xsz));
        tuikuan = ((TextView) hasViews.findViewById(R.id.tuikuan));
        ok = ((TextView) hasViews.findViewById(R.id.ok));
        tv_chepai = ((TextView) hasViews.findViewById(R.id.tv_chepai));
        tv_submit_beizhu = ((TextView) hasViews.findViewById(R.id.tv_submit_beizhu));
        tv_wts = ((TextView) hasViews.findViewById(R.id.tv_wts));
        tv_left_2 = ((TextView) hasViews.findViewById(R.id.tv_left_2));
        back = ((ImageView) hasViews.findViewById(R.id.back));
        neirong = ((TextView) hasViews.findViewById(R.id.neirong));
        tv_address = ((TextView) hasViews.findViewById(R.id.tv_address));
        tv_bd = ((TextView) hasViews.findViewById(R.id.tv_bd));
        ll_zhengjian = ((LinearLayout) hasViews.findViewById(R.id.ll_zhengjian));
        lv_msg = ((NoScrollListView) hasViews.findViewById(R.id.lv_msg));
        ll_address = ((LinearLayout) hasViews.findViewById(R.id.ll_address));
        ll_beizhu = ((LinearLayout) hasViews.findViewById(R.id.ll_beizhu));
        tv_left_1 = ((TextView) hasViews.findViewById(R.id.tv_left_1));
        tv_pay = ((TextView) hasViews.findViewById(R.id.tv_pay));
        ll_chezhu = ((LinearLayout) hasViews.findViewById(R.id.ll_chezhu));
        dingdanhao = ((TextView) hasViews.findViewById(R.id.dingdanhao));
        zhuangtai = ((TextView) hasViews.findViewById(R.id.zhuangtai));
        okk = ((TextView) hasViews.findViewById(R.id.okk));
        // tv_add_pic, tv_wts, tv_bd, back, tv_submit_beizhu and tv_xsz each forward clicks to a
        // method of this fragment: addPic, wts, bd, back, submitBeiZhu and xsz in turn.
        if (tv_add_pic!= null) {
            tv_add_pic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).addPic();
                }

            }
            );
        }
        if (tv_wts!= null) {
            tv_wts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).wts();
                }

            }
            );
        }
        if (tv_bd!= null) {
            tv_bd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).bd();
                }

            }
            );
        }
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).back();
                }

            }
            );
        }
        if (tv_submit_beizhu!= null) {
            tv_submit_beizhu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).submitBeiZhu();
                }

            }
            );
        }
        if (tv_xsz!= null) {
            tv_xsz.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((OrderInfoFragment_) OrderInfoFragment_.this).xsz();
                }

            }
            );
        }
        // init() runs last, after every field and listener above is set, so it can use any of the
        // views found here.
        init();
    }

    /**
     * Overrides the parent's showToast and posts the call to the main thread; it returns before
     * the toast is shown.
     */
    public void showToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Calls the parent implementation directly, so the call does not post again and
                // loop back into this override.
                OrderInfoFragment_.super.showToast(message);
            }
        });
    }

    /**
     * Builder whose args bundle, filled through the FragmentBuilder methods, becomes the
     * fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OrderInfoFragment_.FragmentBuilder_, OrderInfoFragment>
    {


        @Override
        public OrderInfoFragment build() {
            // Instantiates this subclass rather than OrderInfoFragment, so the view binding above
            // applies, even though the return type is the parent class.
            OrderInfoFragment_ fragment_ = new OrderInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
