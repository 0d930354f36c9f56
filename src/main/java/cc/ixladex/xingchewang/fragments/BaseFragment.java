/*
 * Base for the app's fragments. In onCreate it caches the host activity and builds one shared
 * loading dialog; subclasses set its text before showing it. It also offers small text helpers.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;

public class BaseFragment extends Fragment {

    public MainActivity_ mainActivity_;
    public  Dialog dialog;
    public  TextView dialogText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews(){
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        mainActivity_ = (MainActivity_) getActivity();
        dialog = new Dialog(mainActivity_,R.style.add_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mainActivity_).inflate(R.layout.dialog,null);
        dialogText = (TextView) dialogLayout.findViewById(R.id.text);
        dialog.setContentView(dialogLayout);
        // Touches outside the dialog do not close it; subclasses dismiss it in their request
        // callbacks.
        dialog.setCanceledOnTouchOutside(false);
    }

    public MainActivity_ getMainActivity(){
        return mainActivity_;
    }

    int getLength(TextView tv){
        return tv.getText().length();
    }

    int getLength(EditText tv){
        return tv.getText().length();
    }

    /**
     * Unlike the EditText overload, this one does not trim.
     */
    String getText(TextView tv){
        return tv.getText().toString();
    }

    String getText(EditText tv){
        return tv.getText().toString().trim();
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    String getString(String str){
        return str == null ? "" : str;
    }

}
