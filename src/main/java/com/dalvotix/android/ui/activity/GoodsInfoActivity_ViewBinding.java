/*
 * Connects GoodsInfoActivity's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up eleven views in source by resource id and writes each
 * into the matching field of target; unbind nulls the same eleven fields. Each instance supports
 * one bind and one unbind, in that order, and a second unbind throws.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.commonsdk.utils.widget.recyclerView.NoScrollRecyclerView;

public class GoodsInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here is how unbind detects that the
     * bindings were already cleared.
     */
    private GoodsInfoActivity target;

    @UiThread
    public GoodsInfoActivity_ViewBinding(GoodsInfoActivity target, View source) {
        this.target = target;

        // Each lookup must find a view of the stated class under that id, or Butter Knife's helper
        // throws an IllegalStateException whose message quotes the field description, so a layout
        // missing a view fails here rather than with a later NullPointerException.
        target.mQtbBar = Utils.findRequiredViewAsType(source, R.id.qtb_bar, "field 'mQtbBar'", QMUITopBar.class);
        target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
        target.mIvGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'mIvGoodsImg'", ImageView.class);
        target.mTvBar = Utils.findRequiredViewAsType(source, R.id.tv_bar, "field 'mTvBar'", TextView.class);
        target.mTvSpe = Utils.findRequiredViewAsType(source, R.id.tv_spe, "field 'mTvSpe'", TextView.class);
        target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
        target.mRvStockDetail = Utils.findRequiredViewAsType(source, R.id.rv_stock_detail, "field 'mRvStockDetail'", NoScrollRecyclerView.class);
        target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
        target.mTvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'mTvTotalAmount'", TextView.class);
        target.mTvTotalWc = Utils.findRequiredViewAsType(source, R.id.tv_total_wc, "field 'mTvTotalWc'", TextView.class);
        target.mTvGoodsId = Utils.findRequiredViewAsType(source, R.id.tv_goods_id, "field 'mTvGoodsId'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a repeated call fails at the
        // check above instead of clearing fields twice.
        this.target = null;

        target.mQtbBar = null;
        target.mTvShopName = null;
        target.mIvGoodsImg = null;
        target.mTvBar = null;
        target.mTvSpe = null;
        target.mTvUnit = null;
        target.mRvStockDetail = null;
        target.mTvGoodsName = null;
        target.mTvTotalAmount = null;
        target.mTvTotalWc = null;
        target.mTvGoodsId = null;
    }
}
