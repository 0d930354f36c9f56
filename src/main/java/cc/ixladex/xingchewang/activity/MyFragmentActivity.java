/*
 * Keeps fragments in a registry keyed by class and a stack of the fragments shown, and swaps them
 * inside one container by hiding and showing rather than replacing. Each showFragment call gets or
 * creates a fragment, pushes it onto the stack and calls changeFragment, which hides the entry
 * below and shows or adds the new top. backFragment and the back key pop the stack the same way.
 * setRootId must receive the container id before the first show.
 */
package cc.ixladex.xingchewang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import cc.ixladex.xingchewang.fragments.MainFragment_;
import cc.ixladex.xingchewang.fragments.MeFragment;
import cc.ixladex.xingchewang.fragments.UserEmailRegistrationPresonalOneFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationBusinessOneFragment_;
import cc.ixladex.xingchewang.fragments.UserRegistrationPersonalTwoFragment_;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFragmentActivity extends FragmentActivity {

    HashMap<Class, Fragment> map = new HashMap<Class, Fragment>();//fragment集合
    /**
     * Stack of shown fragments with the top at the end; the bottom entry is never popped, and the
     * same instance can appear more than once.
     */
    ArrayList<Fragment> list = new ArrayList<Fragment>();
    /**
     * This instance's own manager, set in onCreate.
     */
    FragmentManager fm;
    /**
     * Container view id that new fragments are added to; it is 0 until setRootId runs.
     */
    int rootId;
    /**
     * Milliseconds of the last back press that showed the exit prompt; 0 before the first.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void setRootId(int id) {
        rootId = id;
    }

    private void init() {
        fm = getSupportFragmentManager();
    }

    public Fragment getFragmentByClass(Class clss) {
        return map.get(clss);
    }

    public void addFragmentToMap(Class tag, Fragment fragment) {
        map.put(tag, fragment);
    }

    /**
     * The tag must already be in map, because changeFragment calls isAdded on the looked-up
     * fragment.
     */
    public void showFragment(Class tag) {
        Fragment fragment = map.get(tag);
        list.add(fragment);
        changeFragment(fragment, false);

    }

    public void showFragment(Class tag, Bundle build) {
        Fragment fragment = map.get(tag);
        list.add(fragment);
        changeFragment(fragment, false, build);
    }

    /**
     * Replaces the map entry with a new instance built by the no-argument constructor, after
     * stopJishi runs on the old instance of the three registration classes; an old instance shown
     * earlier stays in list and in the container.
     */
    public void showFragment(Class cla, boolean isNew) {
        Fragment fragment = map.get(cla);
        if (cla == UserRegistrationPersonalTwoFragment_.class && fragment != null) {
            UserRegistrationPersonalTwoFragment_ fragment_ = (UserRegistrationPersonalTwoFragment_) fragment;
            fragment_.stopJishi();
        } else if (cla == UserEmailRegistrationPresonalOneFragment_.class && fragment != null) {
            UserEmailRegistrationPresonalOneFragment_ fragment_ = (UserEmailRegistrationPresonalOneFragment_) fragment;
            fragment_.stopJishi();
        } else if (cla == UserRegistrationBusinessOneFragment_.class && fragment != null) {
            UserRegistrationBusinessOneFragment_ fragment_ = (UserRegistrationBusinessOneFragment_) fragment;
            fragment_.stopJishi();
        }
        fragment = null;
        try {
            fragment = (Fragment) cla.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        map.put(cla, fragment);
        list.add(fragment);
        changeFragment(fragment, false);
    }

    /**
     * MeFragment.backToMe is one-shot: when set, the main fragment's onMe runs and the flag is cleared
     * before popping.
     */
    public void backFragment() {
        if (MeFragment.backToMe) {
            MainFragment_ fragment_ = (MainFragment_) getFragmentByClass(MainFragment_.class);
            if (fragment_ != null) {
                fragment_.onMe();
            }
            MeFragment.backToMe = false;
        }

        // For example, list [A, B, C] has size 3, so B is passed; changeFragment then hides and
        // removes C and shows B.
        int size = list.size();
        if (size > 1) {
            changeFragment(list.get(size - 2), true);
        }
    }

    /**
     * The fragment argument only chooses between show and add; the transaction always acts on the
     * last two list entries, so callers push first. Going from [A] to [A, B], B is not yet added,
     * so A is hidden and B is added to rootId.
     */
    public void changeFragment(Fragment fragment, boolean isBack) {
        int size = list.size();
        FragmentTransaction ft = fm.beginTransaction();

        if (isBack) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // A back move lands here because the entry below was added when first shown; only this
        // branch shrinks list.
        if (fragment.isAdded()) {
            if (isBack) {
                ft.hide(list.remove(size - 1));
                ft.show(list.get(size - 2));
            } else {
                if (size > 1) {
                    ft.hide(list.get(size - 2));
                }
                ft.show(list.get(size - 1));
            }
        } else {
            if (size > 1) {
                ft.hide(list.get(size - 2));
            }
            ft.add(rootId, list.get(size - 1));
        }
        ft.commit();
    }

    /**
     * build is used only when the fragment is not yet added; an already added one is just shown
     * and build is dropped.
     */
    public void changeFragment(Fragment fragment, boolean isBack, Bundle build) {
        int size = list.size();
        FragmentTransaction ft = fm.beginTransaction();

        if (isBack) {
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        if (fragment.isAdded()) {
            if (isBack) {
                ft.hide(list.remove(size - 1));
                ft.show(list.get(size - 2));
            } else {
                if (size > 1) {
                    ft.hide(list.get(size - 2));
                }
                ft.show(list.get(size - 1));
            }
        } else {
            if (size > 1) {
                ft.hide(list.get(size - 2));
            }
            // The listed instance itself takes build as its arguments and is added, so list, map
            // and the container hold the same fragment.
            list.get(size - 1).setArguments(build);
            ft.add(rootId, list.get(size - 1));
        }
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list.size() > 1) {
                backFragment();
            } else {
                // On the first press mExitTime is 0, so the gap exceeds 2000 ms and the prompt
                // shows; a second press within 2000 ms finishes.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }
}
