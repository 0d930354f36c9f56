/*
 * Subclass that does MainFragment's view binding and click wiring. onCreate installs this
 * instance's notifier while super.onCreate runs and registers the fragment as its listener.
 * onCreateView keeps the root view, and onViewCreated then fires onViewChanged. onViewChanged
 * looks up every bar view, attaches the four tab click handlers, and only then calls initView.
 * builder returns a FragmentBuilder_ whose build passes the collected arguments to a new instance.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_ extends MainFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so registrations made during
        // creation go to this instance. The previous notifier is then restored so other instances
        // are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since the root is only held in
        // between.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view. attachToRoot is false
        // because the fragment system adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root makes later findViewById calls return null instead of reaching views
        // that are gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super, so the view exists when onViewChanged looks up the bar views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvOrderForm = ((TextView) hasViews.findViewById(R.id.tv_order_form_bottom_bar));
        tvMe = ((TextView) hasViews.findViewById(R.id.tv_me_bottom_bar));
        ivMe = ((ImageView) hasViews.findViewById(R.id.iv_me_bottom_bar));
        tvViolateRegulations = ((TextView) hasViews.findViewById(R.id.tv_violate_regulations_bottom_bar));
        ll_order = ((LinearLayout) hasViews.findViewById(R.id.ll_order));
        ll_two = ((LinearLayout) hasViews.findViewById(R.id.ll_two));
        ivOrderForm = ((ImageView) hasViews.findViewById(R.id.iv_order_form_bottom_bar));
        ll_one = ((LinearLayout) hasViews.findViewById(R.id.ll_one));
        tvIndex = ((TextView) hasViews.findViewById(R.id.tv_index_bottom_bar));
        ivIndex = ((ImageView) hasViews.findViewById(R.id.iv_index_bottom_bar));
        ivViolateRegulations = ((ImageView) hasViews.findViewById(R.id.iv_violate_regulations_bottom_bar));
        ll_four = ((LinearLayout) hasViews.findViewById(R.id.ll_four));
        // Each listener is attached only if its id was found, so a layout without one of these
        // rows skips that tab instead of crashing.
        if (ll_order != null) {
            ll_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragment_.this.onOrderForm();
                }
            });
        }
        if (ll_four != null) {
            ll_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragment_.this.onMe();
                }
            });
        }
        if (ll_two != null) {
            ll_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragment_.this.onViolateRegulations();
                }
            });
        }
        if (ll_one != null) {
            ll_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainFragment_.this.onIndex();
                }
            });
        }
        // Called last so the child fragments are created only once every bar field is bound.
        initView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainFragment> {

        @Override
        public MainFragment build() {
            MainFragment_ fragment_ = new MainFragment_();
            // Passes the arguments collected by the builder on to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
