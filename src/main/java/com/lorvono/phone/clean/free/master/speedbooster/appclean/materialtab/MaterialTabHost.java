/*
 * A tab strip built entirely in code that reports tab selections as integer indexes. The
 * constructor adds a TabWidget and a zero-size content frame under the framework ids that
 * TabHost.setup needs. addTabWithTitle then gives each tab its position as a string id, which the
 * internal change listener parses back into an int for the TabChangeListener. As a ViewPager page
 * listener, it selects the tab matching each newly selected page, so page and tab indexes are
 * treated as the same.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.materialtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

public class MaterialTabHost extends TabHost implements ViewPager.OnPageChangeListener {

    private final LayoutInflater inflater;
    /**
     * Layout for tab indicators; it must have a RelativeLayout root containing tv_title_tab, since
     * addTabWithTitle casts to that type and looks up that id.
     */
    private int layoutId = R.layout.tab_widget;
    private int tabBackgroundColor = Color.parseColor("#FFFFFF");
    private Context context;
    private TabChangeListener mTabChangeListener;
    private final TabWidget tabWidget;

    public void alignTabsStart() {
        tabWidget.setGravity(Gravity.START);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // TabHost only notifies its change listener when the index differs from the current tab,
        // so swiping to a new page also reaches mTabChangeListener.
        setCurrentTab(position);
    }

    public interface TabChangeListener {
        void onTabSelected(int tabIndex);
    }

    public MaterialTabHost(Context context) {
        this(context, null);
        this.context = context;
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflater = LayoutInflater.from(context);

        setBackgroundColor(tabBackgroundColor);

        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.mth_tab_height);

        tabWidget = new TabWidget(context);
        // The strip takes the full width and the fixed height from mth_tab_height.
        tabWidget.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setStripEnabled(false);
        tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        addView(tabWidget);

        FrameLayout fl = new FrameLayout(context);
        // The content frame is sized 0 by 0 so it takes no space; every tab points at this frame,
        // so the tabs act only as indicators.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(0, 0);
        fl.setLayoutParams(flp);
        fl.setId(android.R.id.tabcontent);
        addView(fl);

        // Must run after both children exist, because TabHost.setup looks up the tabs and
        // tabcontent ids and fails if they are absent.
        setup();

        setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (mTabChangeListener != null) {
                    // Integer.valueOf works only because addTabWithTitle uses numeric ids; a tab
                    // added with a non-numeric tag would throw NumberFormatException here.
                    mTabChangeListener.onTabSelected(Integer.valueOf(tabId));
                }
            }
        });
        float density = this.getResources().getDisplayMetrics().density;
        // Multiplying by zero gives an elevation of 0 at any density.
        setElevation(density * 0F);

    }

    public void addTabWithTitle(int titleResId) {
        int layoutId = getLayoutId();
        RelativeLayout customTabIndicator = (RelativeLayout) inflater.inflate(layoutId, tabWidget, false);
        TextView tvTitle = customTabIndicator.findViewById(R.id.tv_title_tab);
        TextStyler.applyBold(context,tvTitle);
        tvTitle.setText(titleResId);

        // The id is the tab count before adding, so the first tab is "0", the second "1", matching
        // ViewPager positions.
        String tabId = String.valueOf(tabWidget.getTabCount());
        TabSpec tabSpec = newTabSpec(tabId)
                .setIndicator(customTabIndicator)
                .setContent(android.R.id.tabcontent);
        addTab(tabSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Affects only tabs added afterwards; existing indicators keep the layout they were inflated
     * with.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setNewBackgroundColor(int color) {
        this.tabBackgroundColor = color;
        this.setBackgroundColor(tabBackgroundColor);
    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        mTabChangeListener = tabChangeListener;
    }
}
