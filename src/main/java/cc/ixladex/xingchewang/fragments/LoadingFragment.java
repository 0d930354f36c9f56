/*
 * Loading screen. Once the views are bound, init sets the Satisfy-Regular font on the text view,
 * starts a Titanic on it and sets its mask position. up cancels that Titanic on the UI thread, and
 * lad is an empty background method.
 */
package cc.ixladex.xingchewang.fragments;

import android.support.v4.app.Fragment;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.views.Titanic;
import cc.ixladex.xingchewang.views.TitanicTextView;
import cc.ixladex.xingchewang.views.Typefaces;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_loading)
public class LoadingFragment extends Fragment {
    @ViewById(R.id.titanic_tv)
    TitanicTextView loading;

    Titanic titanic;
    @AfterViews
    void init(){
        loading.setTypeface(Typefaces.get(getActivity(), "Satisfy-Regular.ttf"));
        titanic = new Titanic();
        titanic.start(loading);
        loading.setMaskX(0.5f);
    }

    @Background
    void lad(){

    }

    @UiThread
    void up(){
        // Relies on init having run, since titanic is only created there.
        titanic.cancel();

    }
}
