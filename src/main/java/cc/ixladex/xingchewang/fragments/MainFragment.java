/*
 * Main screen with a bottom bar of four tabs. initView builds the four tab fragments once per view
 * creation and shows the index tab in frame_layout_main_fragment through the inherited
 * showFragment. Each tab click replaces the child fragment, resets all tabs with cleanBt, then
 * highlights the chosen one. orderType is public so other screens can choose which serverType the
 * order tab opens with.
 */
package cc.ixladex.xingchewang.fragments;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends ListFragment {

    IndexFragment_ indexFragment;
    ViolateRegulationsFragment_ violateRegulationsFragment;
    OrderFormFragment_ orderFormFragment;
    MeFragment_ meFragment;

    @ViewById(R.id.iv_index_bottom_bar)
    ImageView ivIndex;
    @ViewById(R.id.iv_violate_regulations_bottom_bar)
    ImageView ivViolateRegulations;
    @ViewById(R.id.iv_order_form_bottom_bar)
    ImageView ivOrderForm;
    @ViewById(R.id.iv_me_bottom_bar)
    ImageView ivMe;
    @ViewById(R.id.tv_index_bottom_bar)
    TextView tvIndex;
    @ViewById(R.id.tv_violate_regulations_bottom_bar)
    TextView tvViolateRegulations;
    @ViewById(R.id.tv_order_form_bottom_bar)
    TextView tvOrderForm;
    @ViewById(R.id.tv_me_bottom_bar)
    TextView tvMe;

    @ViewById
    LinearLayout ll_two;
    @ViewById
    LinearLayout ll_one;
    @ViewById
    LinearLayout ll_order;
    @ViewById
    LinearLayout ll_four;
    /**
     * Read only by onOrderForm: 1 gives serverType 0, 2 gives 1 and 3 gives 2. Any other value
     * leaves serverType as it was.
     */
    public int orderType = 1;

    @AfterViews
    void initView() {
        indexFragment = new IndexFragment_();
        violateRegulationsFragment = new ViolateRegulationsFragment_();
        orderFormFragment = new OrderFormFragment_();
        meFragment = new MeFragment_();

        // Must come before showFragment, because the inherited replace needs this container id.
        setRootId(R.id.frame_layout_main_fragment);

        showFragment(indexFragment);
    }

    /**
     * #fcb518 marks the selected tab and white marks the others.
     */
    int textCColor = Color.parseColor("#fcb518");
    int textColor = Color.parseColor("#ffffff");

    @Click(R.id.ll_one)
    void onIndex() {
        showFragment(indexFragment);
        cleanBt();
        tvIndex.setTextColor(textCColor);
        ivIndex.setImageResource(R.drawable.index_c);
    }

    @Click(R.id.ll_two)
    void onViolateRegulations() {
        showFragment(violateRegulationsFragment);
        cleanBt();
        tvViolateRegulations.setTextColor(textCColor);
        ivViolateRegulations.setImageResource(R.drawable.violate_regulation_c);
    }

    @Click(R.id.ll_order)
    void onOrderForm() {
        // Sets serverType before the fragment is shown, so the order list opens with that value.
        // For example, orderType 2 opens it with serverType 1.
        switch (orderType) {
            case 1:
                orderFormFragment.serverType = 0;
                break;
            case 2:
                orderFormFragment.serverType = 1;
                break;
            case 3:
                orderFormFragment.serverType = 2;
                break;
        }
        showFragment(orderFormFragment);
        cleanBt();
        tvOrderForm.setTextColor(textCColor);
        ivOrderForm.setImageResource(R.drawable.order_form_c);
    }

    @Click(R.id.ll_four)
    public void onMe() {
        showFragment(meFragment);
        cleanBt();
        tvMe.setTextColor(textCColor);
        ivMe.setImageResource(R.drawable.me_c);
    }

    /**
     * Resets all four tabs to white text and plain icons. Each click handler calls it before its
     * own highlight, because calling it afterwards would erase that highlight.
     */
    void cleanBt() {
        tvIndex.setTextColor(textColor);
        tvViolateRegulations.setTextColor(textColor);
        tvOrderForm.setTextColor(textColor);
        tvMe.setTextColor(textColor);

        ivIndex.setImageResource(R.drawable.index);
        ivViolateRegulations.setImageResource(R.drawable.violate_regulation);
        ivOrderForm.setImageResource(R.drawable.order_form);
        ivMe.setImageResource(R.drawable.me);


    }
}
