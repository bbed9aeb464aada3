/*
 * Measures to the full height of its content and turns off nested scrolling, so the enclosing
 * scroll view does all the scrolling.
 */
package com.dalvotix.commonsdk.utils.widget.recyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that is as tall as all its rows and does not scroll itself, for use inside a
 * scrolling parent.
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a huge size lets it grow to fit every row; shifting by 2 keeps that size
        // inside MeasureSpec's 30 size bits, clear of the two mode bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
