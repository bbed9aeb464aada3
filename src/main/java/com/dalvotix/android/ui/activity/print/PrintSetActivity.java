/*
 * Shows the saved price and order printers and opens the screen for choosing each one. The price
 * row leads to BPrintSetActivity and the order row to WPrintSetActivity. Saved names and addresses
 * are read from PrintInfoUtils at start and again whenever a "print_set_change" event arrives.
 * Both printer singletons are kept for the test methods, and PrinterManager is released in
 * onDestroy.
 */
package com.dalvotix.android.ui.activity.print;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.beiyangprint.PrintController;
import com.app.yinmeiprint.PrinterManager;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.StringUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PrintSetActivity extends BaseActivity {
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;
    @BindView(R.id.rl_price)
    RelativeLayout mRlPrice;
    @BindView(R.id.rl_order)
    RelativeLayout mRlOrder;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_address_o)
    TextView mTvAddressO;
    @BindView(R.id.tv_name_o)
    TextView mTvNameO;
    @BindView(R.id.sv_test)
    ScrollView mSvTest;

    private void initTopBar() {
        mQtbBar.setTitle(R.string.title_set_print);
        mQtbBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_print_set;
    }

    /**
     * Both are initialized in initView and used by the test print methods below.
     */
    PrintController beiyangPrinter;
    PrinterManager yinmeiPrinter;

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        showPrintInfo();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initTopBar();
        // Uses a plain Intent without "arg_type", so BPrintSetActivity runs as TYPE_NATIVE.
        mRlPrice.setOnClickListener(view -> startActivity(new Intent(PrintSetActivity.this, BPrintSetActivity.class)));
        mRlOrder.setOnClickListener(view -> startActivity(new Intent(PrintSetActivity.this, WPrintSetActivity.class)));
        beiyangPrinter = PrintController.getInstance().init(this);
        yinmeiPrinter = PrinterManager.getInstance().init(this);
    }

    /**
     * Fills each printer's labels only when its saved address is not blank; for example, a saved
     * price address X shows "(X)" beside its name. Otherwise the labels keep what the layout or an
     * earlier call set.
     */
    private void showPrintInfo() {
        String priceAddr = PrintInfoUtils.getPriceAddr(this);
        String priceName = PrintInfoUtils.getPriceName(this);
        String orderAddr = PrintInfoUtils.getOrderAddr(this);
        String orderName = PrintInfoUtils.getOrderName(this);
        if (!StringUtils.isBlank(priceAddr)) {
            mTvAddress.setText("(" + priceAddr + ")");
            mTvName.setText(priceName);
        }
        if (!StringUtils.isBlank(orderAddr)) {
            mTvAddressO.setText("(" + orderAddr + ")");
            mTvNameO.setText(orderName);
        }
    }

    /**
     * Runs on the main thread for events tagged "print_set_change", such as the one
     * BPrintSetActivity posts after a connection succeeds; the String payload is unused.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "print_set_change")
    private void onPrintChange(String nothing) {
        showPrintInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PrinterManager instance initialized in initView.
        yinmeiPrinter.release();
    }

    /**
     * Each public method here takes a View, the shape that layout onClick handlers need, and sends
     * one test job. The PrintController jobs are cut, fixed text, line feed and sample; the
     * PrinterManager jobs are demo and test page.
     */
    public void testCut(View view) {
        beiyangPrinter.feedAndCut(this);
    }

    public void testText(View view) {
        beiyangPrinter.printText(this, "fafaagagasgagsadg", null);
    }

    public void textFeed(View view) {
        beiyangPrinter.feedLine(this);
    }

    public void textImage(View view) {
        beiyangPrinter.printSample(this);
    }

    public void ymTest001(View view) {
        yinmeiPrinter.printDemo(this);
    }

    public void ymTestImage(View view) {
        yinmeiPrinter.printTestPage(this);
    }
}
