// Stand-in for QMUI 1.x (com.qmuiteam:qmui) QMUITabSegment, which no registry serves for the
// support library: a row of tabs (text with an optional normal/selected icon), optionally kept in
// step with a ViewPager, that reports selection changes to its listeners.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {

    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLUE;
    /** 0 left, 1 top, 2 right, 3 bottom of the text. */
    private int iconPosition = 1;
    private int mode = MODE_FIXED;
    private int selected = -1;
    private long lastClickTime;
    private ViewPager viewPager;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        refreshTabs();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        refreshTabs();
    }

    public void setDefaultTabIconPosition(int position) {
        iconPosition = position;
        refreshTabs();
    }

    /** 1 (fixed) shares the width equally among the tabs; any other mode sizes each to its text. */
    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(tab.text);
        view.setOnClickListener(v -> onTabClick(index));
        addView(view, tabParams());
        refreshTab(index);
        return this;
    }

    /**
     * Follows the pager's page with the selected tab and the other way round. With
     * useAdapterTitle the tabs are rebuilt from the adapter's page titles.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            removeAllViews();
            tabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(new Tab(adapter.getPageTitle(i)));
            }
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private LayoutParams tabParams() {
        return mode == MODE_FIXED ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == selected) {
            boolean doubleTap = now - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (doubleTap) {
                    listener.onDoubleTap(index);
                } else {
                    listener.onTabReselected(index);
                }
            }
        } else if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        select(index);
        lastClickTime = now;
    }

    private void select(int index) {
        if (index == selected || index < 0 || index >= tabs.size()) {
            return;
        }
        int old = selected;
        selected = index;
        refreshTab(old);
        refreshTab(index);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(index);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            refreshTab(i);
        }
    }

    private void refreshTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        boolean isSelected = index == selected;
        int color = isSelected ? selectedColor : normalColor;
        TextView view = (TextView) getChildAt(index);
        view.setTextColor(color);
        Drawable icon = isSelected && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon;
        if (icon != null && tab.dynamicChangeIconColor) {
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable[] sides = new Drawable[4];
        sides[iconPosition] = icon;
        view.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2], sides[3]);
    }

    public static class Tab {
        final Drawable normalIcon;
        final Drawable selectedIcon;
        final CharSequence text;
        final boolean dynamicChangeIconColor;

        /** dynamicChangeIconColor tints the icon with the tab's text colour. */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
            this.dynamicChangeIconColor = dynamicChangeIconColor;
        }

        public Tab(CharSequence text) {
            this(null, null, text, false);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
