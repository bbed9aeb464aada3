/*
 * Shows one product's details and its stock per place, looked up by a barcode passed in through
 * actionStart. initView reads the barcode extra and builds the stock list adapter. initData then
 * asks the presenter for the goods info and shows the shop name from the user session. The result
 * arrives in onGetGoodsInfoSuc, which fills the product fields, the totals and the stock rows. It
 * stops early when parts of the result are missing. Search results go to GoodsViewHelper, and a
 * delivered place list is stored in a field.
 */
package com.dalvotix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.log.Logger;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.android.component.GoodsComponent;
import com.dalvotix.android.dao.bean.GoodsBean;
import com.dalvotix.android.dao.bean.GoodsInfoBean;
import com.dalvotix.android.helper.CategoryNameMapper;
import com.dalvotix.android.helper.NumberFormatUtils;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.mvp.contract.GoodsContract;
import com.dalvotix.android.mvp.contract.GoodsViewHelper;
import com.dalvotix.android.mvp.presenter.GoodsPresenter;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.StringUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.dalvotix.commonsdk.utils.image.ImageLoader;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;
import com.dalvotix.commonsdk.utils.widget.recyclerView.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsInfoActivity extends BaseMvpActivity<GoodsPresenter> implements GoodsContract.View {
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;
    @BindView(R.id.iv_goods_img)
    ImageView mIvGoodsImg;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_bar)
    TextView mTvBar;
    @BindView(R.id.tv_goods_id)
    TextView mTvGoodsId;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.tv_spe)
    TextView mTvSpe;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.tv_total_wc)
    TextView mTvTotalWc;
    @BindView(R.id.tv_total_amount)
    TextView mTvTotalAmount;
    @BindView(R.id.rv_stock_detail)
    NoScrollRecyclerView mRvStockDetail;

    /**
     * Per-place stock rows, one WarehousePlaceListBean each. They are replaced as a whole when
     * goods info arrives.
     */
    ListAdapter<GoodsInfoBean.WsBean.WarehousePlaceListBean> stockAdapter;

    /**
     * Set from the "arg_bar_code" extra in initView. initData skips the lookup when it is blank.
     */
    private String barCode;

    LoadingDialog loadingDialog;
    List<Object> placeList;

    private void initTopBar() {
        mQtbBar.setTitle(R.string.title_goods_info);
        mQtbBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens this screen for a barcode. The extra key here must match the key read in initView.
     */
    public static void actionStart(Activity activity, String barCode) {
        Intent intent = new Intent(activity, GoodsInfoActivity.class);
        intent.putExtra("arg_bar_code", barCode);
        activity.startActivity(intent);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Injects mPresenter, which initData uses to start the lookup.
        GoodsComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_goods_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs initView to have set barCode already. No lookup is made for a null or blank code.
        if (!StringUtils.isBlank(barCode)) {
            mPresenter.loadGoodsInfo(barCode, 0);
        }
        // The shop name comes from the stored user preferences, not from the lookup, so it shows
        // even when the lookup is skipped or fails.
        String shopName = UserSessionUtils.getUserPrefs(this).getString("shop_name");
        mTvShopName.setText(shopName);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar();
        barCode = getIntent().getStringExtra("arg_bar_code");
        Logger.log("goodsinfo-----" + barCode);
        mRvStockDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        stockAdapter = new ListAdapter<GoodsInfoBean.WsBean.WarehousePlaceListBean>(this, R.layout.item_goods_stock, new ArrayList<GoodsInfoBean.WsBean.WarehousePlaceListBean>()) {
            @Override
            public void convert(ViewHolder holder, GoodsInfoBean.WsBean.WarehousePlaceListBean bean, int position) {
                // Counts and amounts go through the num_string and amount_string format resources.
                // A last number of 0 is shown as an empty string instead of "0".
                holder.setText(R.id.tv_count,
                        String.format(GoodsInfoActivity.this.getString(R.string.num_string), bean.getRemainingNumber()))
                        .setText(R.id.tv_amount,
                                String.format(GoodsInfoActivity.this.getString(R.string.amount_string), bean.getRemainingAmount()))
                        .setText(R.id.tv_last_num, bean.getLastNumber() == 0 ? "" : String.valueOf(bean.getLastNumber()))
                        .setText(R.id.tv_last_time, bean.getLastDate())
                .setText(R.id.tv_place_name,CategoryNameMapper.getCategoryName(bean.getPlaceId()));

                // Negative remaining counts or amounts are drawn in red and others in dark grey.
                // Both cases set a colour, so a recycled holder never keeps a stale one.
                holder.setTextColor(R.id.tv_count, Color.parseColor(bean.getRemainingNumber() < 0 ? "#d8433b" : "#292929"));
                holder.setTextColor(R.id.tv_amount, Color.parseColor(bean.getRemainingAmount() < 0 ? "#d8433b" : "#292929"));
                // Whenever the bean's own place name is non-null, it replaces the mapped category
                // name set above.
                if (bean.getPlaceName() != null) {
                    holder.setText(R.id.tv_place_name, bean.getPlaceName());
                }
                // Alternating stripes: even positions are white and odd positions light grey, so
                // rows 0, 1 and 2 are white, grey and white.
                holder.setBackgroundColor(R.id.ll_root, Color.parseColor(position % 2 == 0 ? "#ffffff" : "#f7f7f7"));
            }
        };
        mRvStockDetail.setAdapter(stockAdapter);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onGetGoodsInfoSuc(GoodsInfoBean infoBean, String barcode) {
        // A null result and a result without goods both show the same failure toast and leave
        // every field unchanged.
        if (infoBean == null) {
            ToastUtils.showToast(this, "查询商品失败");
            return;
        }
        GoodsBean goodsBean = infoBean.getGoods();
        if (goodsBean == null) {
            ToastUtils.showToast(this, "查询商品失败");
            return;
        }
        mTvGoodsName.setText(goodsBean.getGoodsName());
        mTvBar.setText(goodsBean.getBarcode());
        // 商品编码
        mTvGoodsId.setText(goodsBean.getGoodsId());
        mTvSpe.setText(goodsBean.getSpec());
        mTvUnit.setText(goodsBean.getUnitName());
        //商品图片
        String goodsUrl = goodsBean.getImgUrl1();
        // The image loads only for a non-blank URL, with the default drawable as both placeholder
        // and error image.
        if (!StringUtils.isBlank(goodsUrl)) {
            ImageLoader.loadImage(getActivity(),mIvGoodsImg,goodsUrl,R.drawable.defalut_image,R.drawable.defalut_image);
        }

        GoodsInfoBean.WsBean wsBean = infoBean.getWs();
        // Without warehouse data the product fields stay filled, but the totals and stock rows are
        // not touched.
        if (wsBean == null) {
            return;
        }
        // In DecimalFormat syntax this pattern groups thousands with commas and always keeps two
        // decimals, so 12345.6 becomes 12,345.60, shown after the ¥ sign.
        String amountStr = NumberFormatUtils.formatNumber(wsBean.getTotalAmount(), "###,##0.00");
        mTvTotalAmount.setText(String.format("\u00A5%s",amountStr));
        // Only negative totals are recoloured red. The total count below follows the same rule and
        // is printed with two decimals, so 3.456 shows as 3.46.
        if (wsBean.getTotalAmount() < 0) {
            mTvTotalAmount.setTextColor(Color.parseColor("#d8433b"));
        }

        // 总的库存数量
        mTvTotalWc.setText(String.format("%.2f",wsBean.getTotalCount()));
        if (wsBean.getTotalCount() < 0) {
            mTvTotalWc.setTextColor(Color.parseColor("#d8433b"));
        }
        // 各地点库存
        List<GoodsInfoBean.WsBean.WarehousePlaceListBean> wplist = wsBean.getWarehousePlaceList();
        // A null place list leaves the previous rows in place.
        if (wplist != null) {
            stockAdapter.replaceData(wplist);
        }
    }

    public void showMessage(@NonNull String message) {
    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this, intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }


    @Override
    public void onSearchBack(List retList, String key) {
        // Hands the search results and their key to GoodsViewHelper for display.
        GoodsViewHelper.showSearchResult(this, retList, key);
    }

    @Override
    public void onPlaceListSuc(List<Object> placeList) {
        Logger.log("testdl", "onPlaceListSuc==============" + placeList.size());
        this.placeList = placeList;
    }
}
