/*
 * Hosts a Wi-Fi print settings fragment under a top bar with a back button, and configures it from
 * the "arg_type" extra that actionStart puts into the launching intent. initView reads that type,
 * attaches the fragment on first creation or picks up the restored one, and offers a jump to the
 * system Wi-Fi settings when Wi-Fi is not connected. Every activity result is forwarded to the
 * fragment.
 */
package com.dalvotix.android.ui.activity.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.app.yinmeiprint.WifiPrintSetFragment;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dalvotix.android.R;
import com.dalvotix.commonsdk.utils.NetworkUtils;

public class WPrintSetActivity extends BaseActivity {

    public static final int TYPE_NATIVE = 0;
    public static final int TYPE_WEB = 2;
    private int printType;
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;

    WifiPrintSetFragment wifiFragment;

    private void initTopBar() {
        mQtbBar.setTitle(R.string.title_set_print_w);
        mQtbBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    public static void actionStart(Activity activity, int type) {
        Intent intent = new Intent(activity, WPrintSetActivity.class);
        intent.putExtra("arg_type", type);
        activity.startActivity(intent);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_w_print_set;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        printType = getIntent().getIntExtra("arg_type", TYPE_NATIVE);

        initTopBar();
        wifiFragment = new WifiPrintSetFragment();
        // Only TYPE_WEB adds the is_web flag; any other value, including the TYPE_NATIVE default
        // used when the extra is missing, leaves the fragment without arguments.
        if (printType == TYPE_WEB) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_web", true);
            wifiFragment.setArguments(bundle);
        }
        // On recreation the fragment manager has already restored the fragment into the container,
        // so adding again would stack a second copy; the freshly built instance is then dropped in
        // favour of the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, wifiFragment)
                    .commit();
        } else {
            wifiFragment = (WifiPrintSetFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        if (!NetworkUtils.isWifiConnected(this))
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("没有连接Wifi，是否前往连接？")
                    .addAction("不用", (dialog, which) -> dialog.dismiss())
                    .addAction("好的", (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 291))
                    .create(R.style.QMUI_Dialog).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarding lets the fragment receive the result of the Wi-Fi settings screen started
        // with request code 291, along with any other result.
        wifiFragment.onActivityResult(requestCode, resultCode, data);
    }
}
