/*
 * Supplies the view wiring that UserRegistrationBusinessTwoFragment relies on: it inflates the
 * layout, looks up every annotated view, attaches click listeners that call the parent's handlers,
 * and then calls init. A per-instance OnViewChangedNotifier links fragment creation to the view
 * lookup that follows onViewCreated. showToast is moved onto the main thread through a Handler on
 * the main looper. Instances come either from the constructor or from FragmentBuilder_, which
 * attaches the arguments bundle.
 */
package cc.ixladex.xingchewang.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRegistrationBusinessTwoFragment_
    extends UserRegistrationBusinessTwoFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_ register this fragment with its own notifier rather than
        // one already in use, and the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier
            .replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is set and
        // cleared only in those two methods.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept. The layout is inflated only when that is
        // null, and it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_registration_business_two, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so any view lookup during the parent's teardown returns null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, so the fields below are bound once per view
        // creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the new view, and an id missing from the layout leaves
        // its field null.
        name = ((EditText) hasViews.findViewById(R.id.name));
        dizhi = ((EditText) hasViews.findViewById(R.id.dizhi));
        idz = ((TextView) hasViews.findViewById(R.id.idz));
        haoma = ((EditText) hasViews.findViewById(R.id.haoma));
        ok = ((Button) hasViews.findViewById(R.id.ok));
        zhizhaot = ((TextView) hasViews.findViewById(R.id.zhizhaot));
        quyu = ((TextView) hasViews.findViewById(R.id.quyu));
        idft = ((TextView) hasViews.findViewById(R.id.idft));
        idzt = ((TextView) hasViews.findViewById(R.id.idzt));
        idf = ((TextView) hasViews.findViewById(R.id.idf));
        xieyi = ((TextView) hasViews.findViewById(R.id.xieyi));
        zhizhao = ((TextView) hasViews.findViewById(R.id.zhizhao));
        back = ((ImageView) hasViews.findViewById(R.id.back));
        // Listeners go only on views that were found. xieyi, idzt, idft, zhizhaot and the text
        // fields get none.
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.back();
                }
            }
            );
        }
        if (zhizhao!= null) {
            zhizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.zhizhao();
                }
            }
            );
        }
        if (ok!= null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.ok();
                }
            }
            );
        }
        if (quyu!= null) {
            quyu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.listDialog();
                }
            }
            );
        }
        if (idz!= null) {
            idz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.idz();
                }
            }
            );
        }
        if (idf!= null) {
            idf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegistrationBusinessTwoFragment_.this.idf();
                }
            }
            );
        }
        // init runs last, so EventBus registration and the area request start only after every
        // field and listener is in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UserRegistrationBusinessTwoFragment> {


        @Override
        public UserRegistrationBusinessTwoFragment build() {
            UserRegistrationBusinessTwoFragment_ fragment_ = new UserRegistrationBusinessTwoFragment_();
            // args is the bundle collected by the builder, set as the fragment's arguments before
            // the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    /**
     * Calls from network callbacks or any other thread are posted to the main looper, so the
     * parent's Toast code always runs on the UI thread.
     */
    @Override
    public void showToast(final String text) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserRegistrationBusinessTwoFragment_.super.showToast(text);
            }
        });
    }

}
