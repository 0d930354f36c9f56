/*
 * Extends MeFragment to inflate the fragment_me layout, bind its view fields and attach click
 * listeners. onCreate registers this object with its own OnViewChangedNotifier. onCreateView keeps
 * the view in contentView_, so findViewById searches that view. onViewCreated then fires the
 * notifier, which calls onViewChanged to fill the fields, wire the listeners and finally call
 * init(). showToast is reposted to the main looper, and the nested builder creates MeFragment_
 * instances with the arguments it has collected.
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
import android.widget.TextView;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.views.widgets.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class MeFragment_
  extends MeFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the view returned by onCreateView; it is null before that and again after onDestroyView,
   * and findViewById depends on it.
   */
  private View contentView_;
  /**
   * Collects the listener registered in init_ during onCreate and notifies it from onViewCreated;
   * each fragment instance has its own notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted through it runs on the UI thread whichever thread
   * calls showToast.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps the shared current notifier so that the registration inside init_
    // lands on this fragment's notifier. Restoring the previous one afterwards keeps later
    // registrations elsewhere from being captured here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Returns null instead of searching when no content view exists, so lookups before
    // onCreateView or after onDestroyView yield null rather than throwing.
    return (contentView_ == null)?null:contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass takes precedence. Only when it returns null is fragment_me
    // inflated, with attachToRoot false because the fragment manager adds the view to the
    // container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_me, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Dropping the reference before the superclass tears down means findViewById stops returning
    // views from a destroyed hierarchy.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass so the view is fully set up; this call leads to onViewChanged,
    // which binds the fields and then calls init().
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type: an id missing from the layout leaves the field
    // null, and a view of another type throws ClassCastException.
    ll_msg = ((LinearLayout) hasViews.findViewById(R.id.ll_msg));
    user22 = ((TextView) hasViews.findViewById(R.id.user22));
    ll_top_2 = ((LinearLayout) hasViews.findViewById(R.id.ll_top_2));
    tv_user_2 = ((TextView) hasViews.findViewById(R.id.tv_user_2));
    user2 = ((TextView) hasViews.findViewById(R.id.user2));
    youhuil = ((LinearLayout) hasViews.findViewById(R.id.youhuil));
    dianhuat = ((TextView) hasViews.findViewById(R.id.dianhuat));
    user2i = ((ImageView) hasViews.findViewById(R.id.user2i));
    chengjiaoliang = ((TextView) hasViews.findViewById(R.id.chengjiaoliang));
    userinfo2 = ((LinearLayout) hasViews.findViewById(R.id.userinfo2));
    youhuiquan = ((TextView) hasViews.findViewById(R.id.youhuiquan));
    ll_1 = ((LinearLayout) hasViews.findViewById(R.id.ll_1));
    userinfo1 = ((LinearLayout) hasViews.findViewById(R.id.userinfo1));
    user33 = ((TextView) hasViews.findViewById(R.id.user33));
    user00 = ((TextView) hasViews.findViewById(R.id.user00));
    username = ((TextView) hasViews.findViewById(R.id.username));
    infoupdate = ((TextView) hasViews.findViewById(R.id.infoupdate));
    user0 = ((TextView) hasViews.findViewById(R.id.user0));
    youxiu1 = ((ImageView) hasViews.findViewById(R.id.youxiu1));
    ll_top_1 = ((LinearLayout) hasViews.findViewById(R.id.ll_top_1));
    ll_top_4 = ((LinearLayout) hasViews.findViewById(R.id.ll_top_4));
    emailt = ((TextView) hasViews.findViewById(R.id.emailt));
    logout = ((TextView) hasViews.findViewById(R.id.logout));
    youxiu4 = ((ImageView) hasViews.findViewById(R.id.youxiu4));
    zhifut = ((TextView) hasViews.findViewById(R.id.zhifut));
    youxiu2 = ((ImageView) hasViews.findViewById(R.id.youxiu2));
    user11 = ((TextView) hasViews.findViewById(R.id.user11));
    ll_pwd = ((LinearLayout) hasViews.findViewById(R.id.ll_pwd));
    user1i = ((ImageView) hasViews.findViewById(R.id.user1i));
    user1 = ((TextView) hasViews.findViewById(R.id.user1));
    youxiu3 = ((ImageView) hasViews.findViewById(R.id.youxiu3));
    userinfo3 = ((LinearLayout) hasViews.findViewById(R.id.userinfo3));
    ll_top_3 = ((LinearLayout) hasViews.findViewById(R.id.ll_top_3));
    ll_shop = ((LinearLayout) hasViews.findViewById(R.id.ll_shop));
    head = ((CircleImageView) hasViews.findViewById(R.id.head));
    ll_2 = ((LinearLayout) hasViews.findViewById(R.id.ll_2));
    jiaoyijine = ((TextView) hasViews.findViewById(R.id.jiaoyijine));
    ll_shangjia = ((LinearLayout) hasViews.findViewById(R.id.ll_shangjia));
    user3 = ((TextView) hasViews.findViewById(R.id.user3));
    chepait = ((TextView) hasViews.findViewById(R.id.chepait));
    {
      // A listener is attached only when its view exists. The ids yijianl, dianpingl and
      // me_user_youhuiquan are looked up only here and have no matching field.
      View view = hasViews.findViewById(R.id.logout);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.logout();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.ll_1);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.ll1();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.ll_2);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.ll2();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.yijianl);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.yijian();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.dianpingl);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.dianping();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.ll_msg);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.msgList();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.me_user_youhuiquan);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.youhui();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.ll_pwd);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.updatePwd();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.infoupdate);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(android.view.View view) {
            MeFragment_.this.infoupdate();
          }

        }
        );
      }
    }
    // Called last, after every field and listener is set, so init() can use all bound views.
    init();
  }

  @Override
  public void showToast(final String message) {
    // The toast is posted even when the caller is already on the main thread, so it appears on a
    // later pass of the message loop rather than immediately.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        MeFragment_.super.showToast(message);
      }

    }
    );

  }

  @SuppressWarnings("unused")
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, MeFragment>
  {


    @Override
    public MeFragment build() {
      // Builds the subclass rather than MeFragment, so the binding steps above run; args holds
      // whatever arguments the builder has collected.
      MeFragment_ fragment_ = new MeFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
