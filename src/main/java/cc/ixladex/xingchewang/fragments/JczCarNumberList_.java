/*
 * Adds view binding, click wiring and main-thread toasts to the JczCarNumberList fragment as an
 * AndroidAnnotations subclass. onCreate registers this object with its own OnViewChangedNotifier,
 * and onCreateView keeps the root view in contentView_. onViewCreated then fires that notifier,
 * which calls onViewChanged to look up every view, attach the four click handlers and call init().
 * findViewById searches contentView_ only, so lookups work between onCreateView and onDestroyView.
 * FragmentBuilder_ creates instances with an arguments Bundle attached.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JczCarNumberList_ extends JczCarNumberList
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers this fragment on it, so notifyViewChanged
     * reaches this object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Handler on the main looper. showToast posts through it, so a call from any thread runs the
     * superclass toast on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public JczCarNumberList_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // registerOnViewChangedListener adds to whichever notifier is current. This one is swapped
        // in around init_ and the previous one is restored afterwards, which leaves an enclosing
        // component's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int i)
    {
        // Null before onCreateView and after onDestroyView, so a view lookup outside that window
        // returns null instead of throwing.
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view returned by the superclass is used as is. The fragment_jcz_setnumber layout is
        // inflated only when super returns null, with attachToRoot false because the fragment
        // manager attaches the view itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (contentView_ == null)
        {
            contentView_ = layoutinflater.inflate(R.layout.fragment_jcz_setnumber, viewgroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so findViewById stops returning views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after super and after onCreateView has stored contentView_, because onViewChanged
        // looks views up through it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showToast(final String s)
    {
        handler_.post(new Runnable() {

            @Override
            public void run()
            {
                // The qualified super call is needed: a plain showToast here would reach this
                // override again and post without end.
                JczCarNumberList_.super.showToast(s);
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Each field is read from the inflated hierarchy. An id missing from the layout leaves its
        // field null, and the click wiring below checks for that.
        lv_jiancezhan = (ListView)hasviews.findViewById(R.id.lv_jiancezhan);
        tv_week2 = (TextView)hasviews.findViewById(R.id.tv_week2);
        ll4 = (LinearLayout)hasviews.findViewById(R.id.ll4);
        back = (ImageView)hasviews.findViewById(R.id.back);
        ll2 = (LinearLayout)hasviews.findViewById(R.id.ll2);
        tv_last = (TextView)hasviews.findViewById(R.id.tv_last);
        tv_date5 = (TextView)hasviews.findViewById(R.id.tv_date5);
        tv_set6 = (TextView)hasviews.findViewById(R.id.tv_set6);
        tv_date3 = (TextView)hasviews.findViewById(R.id.tv_date3);
        tv_today = (TextView)hasviews.findViewById(R.id.tv_today);
        tv_set5 = (TextView)hasviews.findViewById(R.id.tv_set5);
        tv_set2 = (TextView)hasviews.findViewById(R.id.tv_set2);
        tv_week1 = (TextView)hasviews.findViewById(R.id.tv_week1);
        tv_date6 = (TextView)hasviews.findViewById(R.id.tv_date6);
        tv_week3 = (TextView)hasviews.findViewById(R.id.tv_week3);
        tv_date1 = (TextView)hasviews.findViewById(R.id.tv_date1);
        tv_week4 = (TextView)hasviews.findViewById(R.id.tv_week4);
        tv_week5 = (TextView)hasviews.findViewById(R.id.tv_week5);
        tv_set3 = (TextView)hasviews.findViewById(R.id.tv_set3);
        ll3 = (LinearLayout)hasviews.findViewById(R.id.ll3);
        tv_week6 = (TextView)hasviews.findViewById(R.id.tv_week6);
        ll1 = (LinearLayout)hasviews.findViewById(R.id.ll1);
        tv_date4 = (TextView)hasviews.findViewById(R.id.tv_date4);
        tv_next_week = (TextView)hasviews.findViewById(R.id.tv_next_week);
        ll6 = (LinearLayout)hasviews.findViewById(R.id.ll6);
        tv_set4 = (TextView)hasviews.findViewById(R.id.tv_set4);
        ll5 = (LinearLayout)hasviews.findViewById(R.id.ll5);
        tv_set1 = (TextView)hasviews.findViewById(R.id.tv_set1);
        tv_date2 = (TextView)hasviews.findViewById(R.id.tv_date2);
        chengjiao = (TextView)hasviews.findViewById(R.id.chengjiao);
        // A listener is attached only to views that exist, so a layout without one of these ids
        // still binds without a NullPointerException.
        if (back != null)
        {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    back();
                }
            });
        }
        if (tv_today != null)
        {
            tv_today.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    today();
                }
            });
        }
        if (tv_next_week != null)
        {
            tv_next_week.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    nextWeek();
                }
            });
        }
        if (tv_last != null)
        {
            tv_last.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    lastWeek();
                }
            });
        }
        // Called only after every field is bound, so the superclass init() can use them.
        init();
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, JczCarNumberList>
    {

        @Override
        public JczCarNumberList build()
        {
            JczCarNumberList_ fragment_ = new JczCarNumberList_();
            // Arguments collected through the builder are set on the new fragment before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }


}
