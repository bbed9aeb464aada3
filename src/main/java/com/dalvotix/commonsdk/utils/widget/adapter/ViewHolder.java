/*
 * Wraps one inflated row and offers chainable setters keyed by view id, each finding its view
 * through a per-holder cache so that repeat binds of a recycled row skip findViewById. The
 * row-level click and long-click listeners sit on the root itemView and hand that view to the
 * callback.
 */
package com.dalvotix.commonsdk.utils.widget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotix.commonsdk.utils.image.ImageLoader;

/**
 * Holder of one ListAdapter row. The setters find the child by id (cached) and return the holder,
 * so they chain.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache from view id to the child found for it; it lives as long as the holder, which
     * RecyclerView reuses across items.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id not found under itemView caches null, so the lookup repeats on each call and the
        // setter that asked then throws NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type comes from the assignment at the call site, so an id of the
        // wrong kind of view throws ClassCastException there.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Shows text with the characters from start to end in red. */
    public ViewHolder setHighlightText(int viewId, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must satisfy 0 <= start <= end <= text.length(), or setSpan throws.
        // Example: text "abc123" with start 3 and end 6 turns "123" red.
        span.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = getView(viewId);
        view.setText(span);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** Loads the image at url into the ImageView; a blank url leaves it as it is. */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.loadImage(itemView.getContext(), view, url);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnItemClickListener(final OnItemClickListener listener) {
        // Replaces any earlier click listener on the row; the clicked itemView is passed on as
        // given.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
        return this;
    }

    public ViewHolder setOnItemLongClickListener(final ItemLongClickListener listener) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return this;
    }

    /**
     * Callback for a tap on the whole row; it receives the row's root view.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View itemView);
    }
}
