/*
 * ViewPager whose swipe paging is switched by a flag. While canScroll is false, both
 * onInterceptTouchEvent and onTouchEvent return false, so swipes don't change pages. setCanScroll
 * toggles the flag.
 */
package com.dalvotix.commonsdk.utils.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * * 可以控制滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so swiping stays off until setCanScroll(true) is called.
     */
    private boolean canScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while disabled the base class never sees the event and keeps
        // no drag state.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    public void setCanScroll(boolean value){
        canScroll = value;
    }

}
