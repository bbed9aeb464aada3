/*
 * Finds and connects Bluetooth printers. It lists bonded devices of the imaging major class, runs
 * discovery to collect unbonded ones into a second list, and on a tap asks PrintController to
 * connect, with this activity as the ConnectionCallback. initView builds the managers, adapters
 * and receiver that initData and later callbacks rely on. initData then either asks the user to
 * turn on Bluetooth or loads the bonded list. A successful connection is saved through
 * PrintInfoUtils and announced on EventBus so that other screens can refresh.
 */
package com.dalvotix.android.ui.activity.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.beiyangprint.PrintController;
import com.app.beiyangprint.callback.ConnectionCallback;
import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.commonsdk.prefs.PrinterDevice;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;

import bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 蓝牙打印机的搜索与连接设置
 */
public class BPrintSetActivity extends BaseActivity implements ConnectionCallback {
    /**
     * 直接调用界面
     */
    public static final int TYPE_NATIVE = 0;
    /**
     * web端调用
     */
    public static final int TYPE_WEB = 1;

    /**
     * Only TYPE_WEB changes behaviour: after a successful connection the device is also posted
     * with the "printSet" tag.
     */
    public static void actionStart(Activity activity, int type) {
        Intent intent = new Intent(activity, BPrintSetActivity.class);
        intent.putExtra("arg_type", type);
        activity.startActivity(intent);
    }

    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;
    @BindView(R.id.rv_bonded)
    RecyclerView mRvBonded;
    @BindView(R.id.rv_search)
    RecyclerView mRvSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.view_loading)
    QMUILoadingView mViewLoading;
    @BindView(R.id.tv_un_save)
    TextView mTvUnSave;

    private BluetoothManager bluetoothManager;
    private PrintController printer;
    ListAdapter<PrinterDevice> bondedAdapter;
    ListAdapter<PrinterDevice> searchAdapter;
    LoadingDialog loadingDialog;
    /**
     * Device whose connection is in progress. It is set on a tap, read in onConnectionBack, and
     * reset to null only after a successful connection.
     */
    PrinterDevice currentDevice;

    /**
     * Read from "arg_type" in initView. A missing extra gives TYPE_NATIVE (0), as happens when
     * PrintSetActivity starts this screen with a plain Intent.
     */
    private int argType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_b_print_set;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Uses bluetoothManager, so initView must already have run. Adapter states other than off
        // and on do nothing here.
        int state = bluetoothManager.getState();
        Logger.log("initData=============" + state);
        if (state == BluetoothAdapter.STATE_OFF) {
            // Request code 292 must match the case in onActivityResult, which loads the devices
            // and starts a search once the user agrees.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 292);
        } else if (state == BluetoothAdapter.STATE_ON) {
            loadBondedDevices();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        argType = getIntent().getIntExtra("arg_type", TYPE_NATIVE);
        initTopBar();
        bluetoothManager = BluetoothManager.getInstance(this);
        printer = PrintController.getInstance();
        printer.init(this);
        loadingDialog = new LoadingDialog(this);
        // Created before the receiver is registered a few lines below, because onReceive adds to
        // this set.
        foundDevices = new HashSet<>();
        initBondedList();
        initSearchList();
        // Registered here and unregistered in onDestroy; both found devices and the end of
        // discovery arrive through it.
        registerDiscoveryReceiver();
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });
    }

    /**
     * Unbonded imaging devices seen in the current discovery. Because it is a Set, a device
     * reported more than once is kept once. restartSearch clears it.
     */
    Set<BluetoothDevice> foundDevices;

    /**
     * Shared row binding for both lists. It shows the name and address, and a tap stops discovery,
     * restores the search button, shows the loading dialog and connects to that device.
     */
    private void bindDevice(ListAdapter<PrinterDevice> adapter, ViewHolder viewHolder, PrinterDevice data, int position) {
        viewHolder.
                setText(R.id.tv_name, data.getName()).
                setText(R.id.tv_address, data.getAddress());
        viewHolder.setOnItemClickListener(view -> {
            mViewLoading.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
            stopDiscovery();
            // Reads the row's adapter position at click time, not the bound position, so the right
            // device is taken even if the list changed after binding.
            PrinterDevice device = adapter.getData().get(viewHolder.getAdapterPosition());
            loadingDialog.show();
            currentDevice = device;
            printer.connectDevice(device.getAddress(), this);
        });
    }

    private void registerDiscoveryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, filter);
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 发现设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.log("--------" + device.getName());
                // Bonded devices are left to the bonded list; only unbonded devices of the imaging
                // major class are collected.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED &&
                        device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    foundDevices.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 搜索结束
                mViewLoading.setVisibility(View.GONE);
                // Runs whether discovery ended by itself or through cancelDiscovery. It restores
                // the button, then either reports that nothing was found or replaces the search
                // list.
                mTvSearch.setVisibility(View.VISIBLE);
                if (foundDevices.size() == 0) {
                    ToastUtils.showToast(context, "没有其它可用设备");
                } else {
                    List<PrinterDevice> devices = new ArrayList<>();
                    for (BluetoothDevice device : foundDevices) {
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                            // Each collected device becomes a PrinterDevice of name and address.
                            // The class check repeats the filter applied when the device was
                            // added.
                            devices.add(new PrinterDevice(device.getName(), device.getAddress()));
                        }
                    }
                    searchAdapter.replaceData(devices);
                }
            }
        }
    };

    private void initBondedList() {
        mRvBonded.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvBonded.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Bonded rows also mark the saved price printer and offer disconnection on a long press.
        bondedAdapter = new ListAdapter<PrinterDevice>(this, R.layout.item_devices, new ArrayList<>()) {
            @Override
            public void convert(ViewHolder viewHolder, PrinterDevice data, int position) {
                bindDevice(this, viewHolder, data, position);
                // The marker shows only when the row address equals the stored price printer
                // address, so after a connection loadBondedDevices rebinds the rows and the marker
                // moves.
                viewHolder.setVisibility(R.id.tv_is_cur,
                        data.getAddress().equals(PrintInfoUtils.getPriceAddr(BPrintSetActivity.this)) ? View.VISIBLE : View.GONE
                );
                viewHolder.setOnItemLongClickListener(view -> {
                    // A long press does nothing unless the row's device reports itself connected.
                    if (!data.isConnected()) {
                        return;
                    }
                    new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(BPrintSetActivity.this).
                            setMessage("断开打印机连接？").
                            addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).
                            addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                                    // Disconnects through the shared PrintController rather than
                                    // by this row's address.
                                    printer.disconnect();
                                    dialog.dismiss();
                                }
                            }).
                            create(R.style.QMUI_Dialog).
                            show();
                });
            }
        };
        mRvBonded.setAdapter(bondedAdapter);
    }

    private void initSearchList() {
        mRvSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        searchAdapter = new ListAdapter<PrinterDevice>(this, R.layout.item_devices, new ArrayList<>()) {
            @Override
            public void convert(ViewHolder viewHolder, PrinterDevice data, int position) {
                bindDevice(this, viewHolder, data, position);
            }
        };
        mRvSearch.setAdapter(searchAdapter);
    }

    /**
     * Rebuilds the bonded list, keeping only the imaging major class. With no bonded devices, only
     * the empty hint is shown and the list keeps its old data. With bonded devices but none of
     * that class, the list becomes empty and the hint stays hidden.
     */
    private void loadBondedDevices() {
        Set<BluetoothDevice> bondedDevices = bluetoothManager.getBondedDevices();
        if (bondedDevices.size() > 0) {
            mTvUnSave.setVisibility(View.GONE);
            List<PrinterDevice> devices = new ArrayList<>();
            for (BluetoothDevice device : bondedDevices) {
                Logger.log("=============" + device.getName());
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    devices.add(new PrinterDevice(device.getName(), device.getAddress()));
                }
            }
            Logger.log("list.size----------" + devices.size());
            bondedAdapter.replaceData(devices);
        } else {
            mTvUnSave.setVisibility(View.VISIBLE);
        }
    }

    // 清空搜索结果并重新开始搜索
    private void restartSearch() {
        searchAdapter.clearData();
        foundDevices.clear();
        stopDiscovery();
        bluetoothManager.startDiscovery();
    }

    private void startSearch() {
        // Swapping the button for the spinner pairs with the receiver's discovery-finished branch,
        // which swaps them back.
        mTvSearch.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.VISIBLE);
        restartSearch();
    }

    private void stopDiscovery() {
        if (bluetoothManager.isDiscovering()) {
            bluetoothManager.cancelDiscovery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the Bluetooth request from initData is handled; other request codes are
            // ignored.
            case 292:
                //启动蓝牙时的返回码，如果是-1，就是成功，其它的就是失败
                if (resultCode == Activity.RESULT_OK) {
                    loadBondedDevices();
                    // Discovery starts at once here, without the loading view that startSearch
                    // would show.
                    restartSearch();
                } else {
                    ToastUtils.showToast(this, "打开蓝牙失败");
                }
                break;
        }
    }

    private void initTopBar() {
        mQtbBar.setTitle(R.string.title_set_print_b);
        mQtbBar.addLeftBackImageButton().setOnClickListener(view -> finish());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerDiscoveryReceiver in initView.
        unregisterReceiver(discoveryReceiver);
    }

    /**
     * Connection result from PrintController. suc picks which block runs on the UI thread. On
     * failure the block only dismisses the dialog and shows a toast, and currentDevice stays set.
     */
    @Override
    public void onConnectionBack(boolean suc) {
        mViewLoading.setVisibility(View.GONE);
        runOnUiThread(suc ? () -> {
            if (currentDevice != null) {
                Logger.log("===============" + currentDevice.getAddress());
                // The connected device becomes the stored price printer.
                // PrintSetActivity.onPrintChange subscribes to "print_set_change" and redraws its
                // labels.
                PrintInfoUtils.setPriceName(this, currentDevice.getName());
                PrintInfoUtils.setPriceAddr(this, currentDevice.getAddress());
                EventBus.getDefault().post("", "print_set_change");
                if (searchAdapter.getData().contains(currentDevice)) {
                    // A device connected from the search list is removed from it, and
                    // loadBondedDevices then reloads the bonded list.
                    searchAdapter.getData().remove(currentDevice);
                    searchAdapter.notifyDataSetChanged();
                }
            }
            loadBondedDevices();
            loadingDialog.dismiss();
            ToastUtils.showToast(this, "设备连接成功");
            // Example: started with TYPE_WEB (1), a successful connection also posts the
            // PrinterDevice under "printSet". Started with TYPE_NATIVE (0), it does not.
            if (argType == TYPE_WEB && currentDevice != null) {
                EventBus.getDefault().post(currentDevice, "printSet");
            }
            currentDevice = null;
        } : () -> {
            loadingDialog.dismiss();
            ToastUtils.showToast(this, "设备连接失败");
        });
    }
}
