/*
 * Subclass that supplies IndexFragment's view setup. It inflates fragment_index when the
 * superclass gives no view, and looks up views in that content view. Once the view exists it binds
 * the fields, attaches the click handlers and then calls initViews. onCreate registers the
 * fragment as a listener on its own notifier, and onViewCreated fires that notifier, which leads
 * to onViewChanged. showToast is sent to the main thread. FragmentBuilder_ creates instances with
 * arguments attached.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexFragment_
  extends IndexFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the root view from onCreateView until onDestroyView; findViewById goes through it, so
   * lookups outside that span return null.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so work posted to it runs on the UI thread whichever thread posts
   * it.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is swapped in for the duration of onCreate, so init_ registers the
    // listener with it; the previous notifier is put back afterwards so other objects are
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View findViewById(int id) {
    return (((contentView_ == null)?null:contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass takes priority; fragment_index is inflated only when the
    // superclass returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_index, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Dropping the view reference makes findViewById return null after the view is gone, rather
    // than reaching into a detached layout.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass's onViewCreated, so the fields are bound only once the view
    // exists; this is what leads to onViewChanged.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IndexFragment_ .FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * Each lookup yields null when the layout lacks that id. Every click handler is guarded by a
   * null check, so a missing view simply gets no listener.
   */
  public void onViewChanged(HasViews hasViews) {
    youxiu6 = ((ImageView) hasViews.findViewById(R.id.youxiu6));
    iv_5 = ((ImageView) hasViews.findViewById(R.id.iv_5));
    ll8 = ((LinearLayout) hasViews.findViewById(R.id.ll8));
    youxiu3 = ((ImageView) hasViews.findViewById(R.id.youxiu3));
    tv_back = ((TextView) hasViews.findViewById(R.id.tv_back));
    iv_1 = ((ImageView) hasViews.findViewById(R.id.iv_1));
    iv_3 = ((ImageView) hasViews.findViewById(R.id.iv_3));
    ll_shop_2 = ((LinearLayout) hasViews.findViewById(R.id.ll_shop_2));
    tv_6 = ((TextView) hasViews.findViewById(R.id.tv_6));
    tv_search = ((TextView) hasViews.findViewById(R.id.tv_search));
    ll2 = ((LinearLayout) hasViews.findViewById(R.id.ll2));
    iv_2 = ((ImageView) hasViews.findViewById(R.id.iv_2));
    iv_4 = ((ImageView) hasViews.findViewById(R.id.iv_4));
    ivSearch = ((ImageView) hasViews.findViewById(R.id.iv_search));
    youxiu8 = ((ImageView) hasViews.findViewById(R.id.youxiu8));
    gv_type = ((GridView) hasViews.findViewById(R.id.gv_type));
    tv_7 = ((TextView) hasViews.findViewById(R.id.tv_7));
    tv_2 = ((TextView) hasViews.findViewById(R.id.tv_2));
    ll4 = ((LinearLayout) hasViews.findViewById(R.id.ll4));
    youxiu1 = ((ImageView) hasViews.findViewById(R.id.youxiu1));
    tv_1 = ((TextView) hasViews.findViewById(R.id.tv_1));
    youxiu2 = ((ImageView) hasViews.findViewById(R.id.youxiu2));
    ll_shop_1 = ((LinearLayout) hasViews.findViewById(R.id.ll_shop_1));
    rl_top = ((RelativeLayout) hasViews.findViewById(R.id.rl_top));
    tv_5 = ((TextView) hasViews.findViewById(R.id.tv_5));
    edSearch = ((EditText) hasViews.findViewById(R.id.ed_search));
    ll1 = ((LinearLayout) hasViews.findViewById(R.id.ll1));
    iv_7 = ((ImageView) hasViews.findViewById(R.id.iv_7));
    ll6 = ((LinearLayout) hasViews.findViewById(R.id.ll6));
    youxiu5 = ((ImageView) hasViews.findViewById(R.id.youxiu5));
    viewPager = ((AutoScrollViewPager) hasViews.findViewById(R.id.view_pager));
    ll3 = ((LinearLayout) hasViews.findViewById(R.id.ll3));
    ll5 = ((LinearLayout) hasViews.findViewById(R.id.ll5));
    tv_4 = ((TextView) hasViews.findViewById(R.id.tv_4));
    tv_3 = ((TextView) hasViews.findViewById(R.id.tv_3));
    youxiu7 = ((ImageView) hasViews.findViewById(R.id.youxiu7));
    indicator = ((CirclePageIndicator) hasViews.findViewById(R.id.indicator));
    iv_6 = ((ImageView) hasViews.findViewById(R.id.iv_6));
    youxiu4 = ((ImageView) hasViews.findViewById(R.id.youxiu4));
    ll_types = ((LinearLayout) hasViews.findViewById(R.id.ll_types));
    ll7 = ((LinearLayout) hasViews.findViewById(R.id.ll7));
    if (ll2!= null) {
      ll2 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll2();
        }

      });
    }
    if (ll8!= null) {
      ll8 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll8();
        }

      });
    }
    if (ll1!= null) {
      ll1 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll1();
        }

      });
    }
    if (ll7!= null) {
      ll7 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll7();
        }

      });
    }
    if (ll3!= null) {
      ll3 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll3();
        }

      });
    }
    if (tv_search!= null) {
      tv_search .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          search();
        }

      });
    }
    if (tv_back!= null) {
      tv_back .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          back();
        }

      });
    }
    // iv_code is not stored in a field; it is only looked up so that a click can go to code().
    View view_code = (View) hasViews.findViewById(R.id.iv_code);
    if (view_code != null) {
      view_code.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          code();
        }

      });
    }
    if (ll6!= null) {
      ll6 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll6();
        }

      });
    }
    if (ll5!= null) {
      ll5 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll5();
        }

      });
    }
    if (ll4!= null) {
      ll4 .setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          ll4();
        }

      });
    }
    // initViews is called last, so every field above is bound and every listener attached before
    // it runs.
    initViews();
  }

  /**
   * The superclass toast is always posted to the main handler, so it runs later even when called
   * from the UI thread, and it is safe to call from network threads.
   */
  public void showToast(final String message) {
    handler_.post(new Runnable() {


      public void run() {
        IndexFragment_.super.showToast(message);
      }
    });
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, IndexFragment> {


    @Override
    public IndexFragment build() {
      // Any arguments set on the builder are attached before the fragment is returned; the
      // instance is this subclass, so the view setup above applies.
      IndexFragment_ fragment_ = new IndexFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
