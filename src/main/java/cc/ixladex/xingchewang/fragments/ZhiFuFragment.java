package cc.ixladex.xingchewang.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 支付页面
 */

@EFragment(R.layout.fragment_zhifu)
public class ZhiFuFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    TextView ok,username,usertel,comname,time,neirong,zaixian,xianshang,dingdanhao,jiage;
    @AfterViews
    void init(){
    }
}
