/*
 * Generic RecyclerView adapter in which every row is inflated from one layout into a ViewHolder,
 * and subclasses fill that holder in convert with the item at its position. The methods that
 * change data edit the held list in place and then redraw every row.
 */
package com.dalvotix.commonsdk.utils.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter for one item layout. It works on the list it is given (not a copy), so a
 * caller that changes that list and then calls notifyDataSetChanged sees the change.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<T> data;

    public ListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * Called on every bind with data.get(position); the holder may be a recycled one still showing
     * another item, so convert should set every view it uses.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces the contents of the adapter's own list with those of list. */
    public void replaceData(List<T> list) {
        // The list is cleared before copying, so list must not be the adapter's own list from
        // getData(), or the result is empty.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }
}
