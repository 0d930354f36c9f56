/*
 * Base for screens that swap child fragments inside one container of their own. onCreate takes the
 * child fragment manager, and setRootId names the container. Both must happen before showFragment,
 * which replaces whatever child is there.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ListFragment extends BaseFragment {
    /**
     * Stays 0 until setRootId is called, so a replace before then has no real container.
     */
    int rootId ;
    public ListFragment()
    {
    }

    FragmentManager fm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getChildFragmentManager();
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void showFragment(Fragment fragment) {
        changeFragment(fragment);
    }

    public void changeFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(rootId, fragment);//不是add，rootId为要替换的布局的id
        ft.commit();
    }
}
