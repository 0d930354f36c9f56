/*
 * Empty fragment that inflates the first personal registration layout; its after-views hook has no
 * body, so it holds no state.
 */
package cc.ixladex.xingchewang.fragments;

import android.support.v4.app.Fragment;

import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_user_registration_personal_one)
public class UserRegistrationFragment extends Fragment{

    @AfterViews
    void init(){

    }

}
