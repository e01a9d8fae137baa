/*
 * Hosts the order management screen: six order tabs in a ViewPager under a sliding tab strip, plus
 * back and search buttons in the title bar. The tab labels come from titles, and MyAdapter maps
 * each pager position to one fragment. Each fragment is built the first time it is asked for and
 * kept in a field of this activity. findViews wires the pager to the strip, setListeners makes
 * this activity the click handler, and onClick either closes the screen or opens order search.
 */
package com.cyneren.android.weidian.ui.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.activity.index.OrderSearchActivity;
import com.cyneren.android.weidian.base.BaseActivity;
import com.cyneren.android.weidian.ui.BaseFragment;
import com.cyneren.android.weidian.widget.PagerSlidingTabStrip;

public class NewOrderTabManageActivity extends BaseActivity implements View.OnClickListener {
    PagerSlidingTabStrip tabs;
    /**
     * 左侧返回按钮
     */
    private ImageButton btnBack;
    /**
     * 右侧搜索按钮
     */
    private ImageButton btnSerarch;
    ViewPager pager;
    DisplayMetrics dm;
    private NewOrderTabToBeProcessedFragment orderTabToBeProcessedFragment;
    private NewOrderTabNoPayFragment orderTabNoPayFragment;
    private NewOrderTabBeProcessedFragment orderTabBeProcessedFragment;
    private NewOrderTabRefundFragment orderTabRefundFragment;
    private NewOrderTabClosedFragment orderTabClosedFragment;
    private NewOrderTabFinishFragment orderTabFinishFragment;

    /**
     * Tab labels in page order: to ship, awaiting payment, shipped, refund, closed, finished.
     * getCount uses this length, so each label needs a matching case in getItem.
     */
    String[] titles = {"待发货", "待付款", "已发货", "退款", "已关闭", "已完成"};


    @Override
    protected void initContext() {
        setContentView(R.layout.new_activity_ordertabmanage);
    }

    @Override
    protected void findViews() {
        // These lookups need the layout from initContext to be set first; otherwise findViewById
        // returns null.
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        // The title-bar button with id btn_add is reused as the search button by swapping its
        // image.
        btnSerarch = (ImageButton) findViewById(R.id.btn_add);
        btnSerarch.setImageDrawable(getResources().getDrawable(R.drawable.btn_search_selecter));
        btnSerarch.setVisibility(View.VISIBLE);
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) findViewById(R.id.pager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip reads its tabs from the pager, so the adapter must be set before setViewPager
        // is called.
        pager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
        tabs.setViewPager(pager);

    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(this);
        btnSerarch.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void logic() {

    }

    @Override
    protected String initTitleText() {
        return "订单管理";
    }

    @Override
    public void onClick(View v) {
        // Only the back and search buttons register this listener; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(NewOrderTabManageActivity.this,OrderSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Serves tab fragments from the activity's fields. FragmentPagerAdapter calls getItem only for
     * a position it has no fragment for, and the null checks make any repeat call return the same
     * instance.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];

        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 5.
            BaseFragment fragment = null;
            // Case order must match titles: for example, position 1 is the unpaid fragment and
            // position 5 the finished one.
            switch (position) {
                case 0:
                    if (orderTabToBeProcessedFragment == null) {
                        orderTabToBeProcessedFragment = new NewOrderTabToBeProcessedFragment();
                    }
                    fragment = orderTabToBeProcessedFragment;
                    break;
                case 1:
                    if (orderTabNoPayFragment == null) {
                        orderTabNoPayFragment = new NewOrderTabNoPayFragment();
                    }
                    fragment = orderTabNoPayFragment;
                    break;
                case 2:
                    if (orderTabBeProcessedFragment == null) {
                        orderTabBeProcessedFragment = new NewOrderTabBeProcessedFragment();
                    }
                    fragment = orderTabBeProcessedFragment;
                    break;
                case 3:
                    if (orderTabRefundFragment == null) {
                        orderTabRefundFragment = new NewOrderTabRefundFragment();
                    }
                    fragment = orderTabRefundFragment;
                    break;
                case 4:
                    if (orderTabClosedFragment == null) {
                        orderTabClosedFragment = new NewOrderTabClosedFragment();
                    }
                    fragment = orderTabClosedFragment;
                    break;
                case 5:
                    if (orderTabFinishFragment == null) {
                        orderTabFinishFragment = new NewOrderTabFinishFragment();
                    }
                    fragment = orderTabFinishFragment;
                    break;
            }
            return fragment;
        }
    }
}
