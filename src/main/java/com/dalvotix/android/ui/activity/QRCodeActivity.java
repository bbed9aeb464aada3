/*
 * Runs a barcode scanner screen built on a ZXingView. initData reads the scan mode from the
 * ARG_NUM extra, shows the manual-input frame only in native mode, and puts a label for the
 * expected kind of code into the hint. The camera starts in onStart and stops in onStop. A decoded
 * result makes the phone vibrate. In native mode it then opens GoodsInfoActivity; in other modes
 * it is posted on the EventBus under "scanResult" and the screen slides out. actionStart and
 * finishWithAnimation pair the slide-in and slide-out transitions.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.dalvotix.android.R;

import org.simple.eventbus.EventBus;

public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    @BindView(R.id.zv_code)
    ZXingView mZvCode;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_bar_code)
    TextView mTvBarCode;
    @BindView(R.id.tv_flash)
    TextView mBtnFlash;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.fl_input)
    FrameLayout mFlInput;
    @BindView(R.id.tv_hint_scan)
    TextView mTvHintScan;

    /**
     * Intent extra key that actionStart writes and initData reads.
     */
    public static final String ARG_NUM="arg_num";
    public static final int CODE_NATIVE = -1;
    public static final int CODE_SP = 1;
    public static final int CODE_DJ = 2;
    public static final int CODE_TP = 3;
    public static final int CODE_XP = 4;

    /**
     * Read once in initData; onScanQRCodeSuccess uses it to decide where a result goes.
     */
    private int codeType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra means CODE_SP, and any unlisted value keeps the goods label without the
        // input frame. For example, codeType 2 puts the receipts label into scan_hint.
        codeType= getIntent().getIntExtra(ARG_NUM, CODE_SP);
        String barType = getString(R.string.code_goods);
        switch (codeType) {
            case CODE_NATIVE:{
                barType = getString(R.string.code_goods);
                mFlInput.setVisibility(View.VISIBLE);
                break;
            }
            case CODE_SP:{
                barType = getString(R.string.code_goods);
                break;
            }
            case CODE_DJ:{
                barType = getString(R.string.code_receipts);
                break;
            }
            case CODE_TP:{
                barType = getString(R.string.code_pallet);
                break;
            }
            case CODE_XP:{
                barType = getString(R.string.code_small_ticket);
                break;
            }
            default:
                break;
        }
        mTvHint.setText(String.format(getString(R.string.scan_hint),barType));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mZvCode.setDelegate(this);
        initListeners();
        // Decoding is limited to the area inside the scan box.
        mZvCode.getScanBoxView().setOnlyDecodeScanBoxArea(true);
    }

    private void initListeners(){
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        mBtnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash state is read from the button's own text: while it shows open_flash, a
                // tap turns the light on and relabels the button close_flash, and the next tap
                // reverses both.
                if (getString(R.string.open_flash).equals(mBtnFlash.getText().toString())) {
                    mBtnFlash.setSelected(true);
                    mBtnFlash.setText(R.string.close_flash);
                    mZvCode.openFlashlight();
                } else {
                    mBtnFlash.setSelected(false);
                    mBtnFlash.setText(R.string.open_flash);
                    mZvCode.closeFlashlight();
                }
            }
        });

        mTvBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QRCodeActivity.this,GoodsSearchActivity.class));
            }
        });
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The hint is shown only while the camera reports dark surroundings.
        mTvHintScan.setVisibility(isDark?View.VISIBLE:View.GONE);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.log("result:" + result);
        vibrate();

        // In native mode the scanner stays under GoodsInfoActivity, and onStop and onStart stop
        // and restart the camera around it. In other modes the result goes to any "scanResult"
        // subscriber and the screen closes.
        if (codeType == CODE_NATIVE){
            GoodsInfoActivity.actionStart(this,result);
        }else{
            EventBus.getDefault().post(result,"scanResult");
            finishWithAnimation();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.log("打开相机出错");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZvCode.startCamera();
        // The types are set after startCamera and before startSpotAndShowRect, so decoding starts
        // with them in place.
        mZvCode.setType(BarcodeType.HIGH_FREQUENCY, null);
        mZvCode.setType(BarcodeType.ONE_DIMENSION, null); // 只识别一维条码
        mZvCode.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop, while this screen is hidden.
        mZvCode.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZvCode.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds on each successful decode.
        vibrator.vibrate(200);
    }

    public static void actionStart(Activity context,int codeType){
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra(ARG_NUM, codeType);
        context.startActivity(intent);
        // Runs right after startActivity so the scanner slides in from the right while the caller
        // stays still.
        context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_still);
    }

    private void finishWithAnimation(){
        finish();
        // Runs after finish so the exit slides out to the right, the reverse of actionStart.
        overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
    }
}
