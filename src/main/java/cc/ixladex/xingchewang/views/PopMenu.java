package cc.ixladex.xingchewang.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.ixladex.xingchewang.R;

/**
 * A drop-down list shown in a PopupWindow under an anchor view. Same layout as PopMenuFill, but
 * works with any Context.
 */
public class PopMenu {
    private PopupWindow popupWindow;
    private ListView listView;

    public PopMenu(Context context, ListAdapter listAdapter) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.popmenufill, null);
        listView = (ListView) menuView.findViewById(R.id.listView);
        listView.setAdapter(listAdapter);

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
