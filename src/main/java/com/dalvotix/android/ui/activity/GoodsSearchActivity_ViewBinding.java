/*
 * Connects GoodsSearchActivity's seven view fields to views in an inflated layout and later clears
 * them. The constructor resolves each field by resource id and required type; unbind clears target
 * and then nulls every bound field. Use one bind then one unbind per instance; calling unbind
 * again throws IllegalStateException.
 */
package com.dalvotix.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.dalvotix.android.R;
import com.dalvotix.commonsdk.utils.widget.ClearEditText;

public class GoodsSearchActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, which uses null to recognise a repeated call.
     */
    private GoodsSearchActivity target;

    @UiThread
    public GoodsSearchActivity_ViewBinding(GoodsSearchActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this throw IllegalStateException naming
        // the quoted field, so layout mismatches surface when the activity binds.
        target.mIvPageBack = Utils.findRequiredViewAsType(source, R.id.iv_page_back, "field 'mIvPageBack'", ImageButton.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", ClearEditText.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
        target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", RecyclerView.class);
        target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
        // The loading view's field is bound from the layout id emptyView.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mLoadingView'", QMUIEmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second call always hits the check above.
        this.target = null;

        target.mIvPageBack = null;
        target.mEtContent = null;
        target.mLlSearch = null;
        target.mRvSearch = null;
        target.mTvSearch = null;
        target.mLlEmpty = null;
        target.mLoadingView = null;
    }
}
