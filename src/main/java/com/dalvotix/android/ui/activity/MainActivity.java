/*
 * Runs the app's main screen: a top bar, a three-tab strip tied to a ViewPager, and a scan button.
 * initView styles the bar, asks for camera, storage and phone-state permissions, builds the tabs
 * and wires the scan button, then logs the name and domain of each stored cookie. The scan button
 * opens a ScanDialogFragment, and the user's choice comes back through onScanSelect. Choice 1
 * checks the camera grant and opens QRCodeActivity in native mode; when the camera is not granted
 * it asks again or shows a denied dialog. Both permission subscriptions use the RxPermissions
 * instance made in requestPermissions and are disposed in onDestroy.
 */
package com.dalvotix.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalvotix.android.R;
import com.dalvotix.android.helper.PermissionDialogHelper;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.http.cookie.persistence.SharedPrefsCookiePersistor;
import com.dalvotix.android.ui.adapter.MainPagerAdapter;
import com.dalvotix.android.ui.fragment.dialog.ScanDialogFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.Cookie;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ScanDialogFragment.OnScanSelectListener {
    @BindView(R.id.top_bar)
    QMUITopBar topBar;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.btn_scan)
    QMUIAlphaImageButton mBtnScan;

    /**
     * Subscription for the startup permission request, kept so onDestroy can dispose it.
     */
    Disposable permissionDisposable;
    /**
     * Set only once a scan finds the camera not granted, so it can still be null at onDestroy.
     */
    Disposable cameraPermissionDisposable;
    /**
     * Created in requestPermissions during initView; startScan and onActivityResult read it and
     * rely on initView having run first.
     */
    RxPermissions rxPermissions;
    /**
     * Built on the first scan-button click and reused afterwards, with this activity as its
     * listener.
     */
    ScanDialogFragment scanDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar();
        requestPermissions();
        initTabs();
        initScanButton();

        // Loads all cookies the persistor has stored and logs each one's name and domain under the
        // "cookieTest" tag; with no stored cookies the loop does nothing.
        SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(this);
        List<Cookie> cookies = cookiePersistor.loadAll();
        for (int i =0;i<cookies.size();i++){
            String nameCookie = cookies.get(i).name();
            String domain = cookies.get(i).domain();
            Logger.logWithTag("cookieTest","name----"+nameCookie);
            Logger.logWithTag("cookieTest","domain----"+domain);
        }
    }

    private void initTopBar(){
        topBar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorMain));
        topBar.setTitle(R.string.main_top_home);
    }

    private void requestPermissions(){
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        // requestEachCombined folds the four results into one Permission, so the consumer runs
        // once, and granted is true only when all four are granted.
        permissionDisposable = rxPermissions
            .requestEachCombined(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
            .subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    String message;
                    if (permission.granted) {
                        // `permission.name` is granted !
                        message = "`permission.name` is granted !";
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        message = "Denied permission without ask never again";
                    } else {
                        // Denied permission with ask never again
                        message = "Denied permission with ask never again";
                    }
                    // The startup outcome is only logged; the camera grant is checked again when a
                    // scan starts.
                    Logger.log("requestPermissions--"+message);
                }
            });

    }

    private void initScanButton() {
        mBtnScan.setOnClickListener(v -> {
            // Creates the dialog on the first click only; later clicks show the same instance.
            if (scanDialog == null) {
                scanDialog = new ScanDialogFragment();
                scanDialog.setOnScanSelectListener(MainActivity.this);
            }
            // Uses the framework fragment manager, while the pager adapter uses the support one.
            scanDialog.show(getFragmentManager(), "ScanDialog");
        });
    }

    private void initTabs() {
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.colorTabNor));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.colorTabSel));
        tabSegment.setDefaultTabIconPosition(1);
        QMUITabSegment.Tab homeTab = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,R.drawable.tab_home_nor),ContextCompat.getDrawable(this,R.drawable.tab_home_sel),
                "首页",false);

        // The middle tab has no title or icons; selecting it leaves the top bar title as it was,
        // because onTabSelected handles only indices 0 and 2.
        QMUITabSegment.Tab scanTab = new QMUITabSegment.Tab("");

        QMUITabSegment.Tab meTab = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,R.drawable.tab_me_nor),ContextCompat.getDrawable(this,R.drawable.tab_me_sel),
                "我的",false);

        // The order of adding sets the indices onTabSelected checks: 0 is home, 1 is the blank
        // middle tab, 2 is me.
        tabSegment.addTab(homeTab).addTab(scanTab).addTab(meTab);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapter);
        // Passing false keeps the three tabs added above instead of taking tab titles from the
        // adapter.
        tabSegment.setupWithViewPager(vpContent,false);

        tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {
                // Index 1 matches neither branch, so the previous title stays.
                if (i == 0){
                    topBar.setTitle(R.string.main_top_home);
                }else if (i == 2){
                    topBar.setTitle(R.string.main_top_me);
                }
            }

            @Override
            public void onTabUnselected(int i) {

            }

            @Override
            public void onTabReselected(int i) {

            }

            @Override
            public void onDoubleTap(int i) {

            }
        });
    }

    /**
     * Opens the scanner at once when the camera is already granted; otherwise it asks, and the
     * scanner opens from the request callback.
     */
    private void startScan() {
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            openQRCodeScanner();
            return;
        }
        requestCameraPermission();
    }

    private void openQRCodeScanner() {
        QRCodeActivity.actionStart(this, QRCodeActivity.CODE_NATIVE);
    }

    private void requestCameraPermission(){
        // requestEach emits one Permission for the camera: a grant opens the scanner, a plain
        // denial only logs, and a permanent denial shows a dialog with request code 1002.
        cameraPermissionDisposable = rxPermissions
            .requestEach(Manifest.permission.CAMERA)
            .subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    String message;
                    if (permission.granted) {
                        // `permission.name` is granted !
                        message = "`permission.name` is granted !";
                        openQRCodeScanner();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        message = "Denied permission without ask never again";
                    } else {
                        // Denied permission with ask never again
                        message = "Denied permission with ask never again";
                        // 1002 is the request code onActivityResult checks when the user comes
                        // back from this dialog.
                        PermissionDialogHelper.showPermissionDeniedDialog(MainActivity.this, 1002);
                    }
                    Logger.log(message);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for 1002 are handled: the camera grant is checked again and the scanner
        // opens if it is now granted; otherwise nothing happens.
        if (requestCode == 1002) {
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                openQRCodeScanner();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the camera subscription, which exists only after a scan needed a
        // request.
        if (permissionDisposable != null) permissionDisposable.dispose();
        if (cameraPermissionDisposable != null) cameraPermissionDisposable.dispose();
    }

    @Override
    public void onBackPressed() {
        // The argument is false only when this activity is the task root, and moveTaskToBack moves
        // the whole task behind others in both cases, so Back sends the app to the background
        // instead of finishing this screen.
        this.moveTaskToBack(!this.isTaskRoot());
    }

    @Override
    public void onScanSelect(int type) {
        // Only type 1 starts a scan; the dialog's other values are ignored.
        switch (type) {
            case 1:
                startScan();
                break;
        }
    }

    /**
     * Runs on the main thread for String events posted with the "needLogin" tag: the result is
     * logged, the session is cleared through UserSessionUtils, and this screen closes.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag ="needLogin")
    private void onNeedLogin(String result) {
        Logger.log("onNeedLogin-------"+result);
        UserSessionUtils.logout(this);
        finish();
    }

}
