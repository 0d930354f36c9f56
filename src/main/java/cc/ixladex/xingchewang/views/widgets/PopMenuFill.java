/*
 * Shows a list in a PopupWindow anchored below a view. The constructor inflates the layout and
 * attaches the adapter, callers add an item-click listener, then show and dismiss the popup.
 */
package cc.ixladex.xingchewang.views.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;

public class PopMenuFill {
    private Context context;
    protected PopupWindow popupWindow;
    public ListView listView;
    MainActivity_ mainActivity;

    public PopMenuFill(Context context, ListAdapter listAdapter) {

        this.context = context;
        // The cast throws ClassCastException unless the context is a MainActivity_.
        mainActivity = (MainActivity_) context;
        View menuView = LayoutInflater.from(context).inflate(
                R.layout.popmenufill, null);
         listView = (ListView) menuView.findViewById(R.id.listView);
        listView.setAdapter(listAdapter);

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a background drawable, older Android versions do not dismiss a PopupWindow on an
        // outside touch or Back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View view){
        // Zero offsets place the popup directly below the anchor's left edge.
        showAsDropDown(view, 0, 0);
    }

    public void showAsDropDown(View view, int i, int j) {
        popupWindow.showAsDropDown(view, i, j);
        // These flags are set after the popup is shown, so update() below must follow to apply
        // them to the open window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
