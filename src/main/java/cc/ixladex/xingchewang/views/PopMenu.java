package cc.ixladex.xingchewang.views;

import android.content.Context;
import android.widget.ListAdapter;

import cc.ixladex.xingchewang.views.widgets.PopMenuFill;

/**
 * The drop-down list under an anchor view, under the name the sign-up, profile, service and
 * provider-list screens use: PopMenuFill, shown from the main activity.
 */
public class PopMenu extends PopMenuFill {

    public PopMenu(Context context, ListAdapter listAdapter) {
        super(context, listAdapter);
    }
}
