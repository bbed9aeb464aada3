/*
 * Lists Wi-Fi printers found by PrinterClient and connects to the one the user taps. initView
 * prepares the device list, the handler, the shared PrinterManager and the adapter, and initData
 * then starts the search. Found devices are appended to devices, and the list is refreshed through
 * PrintHandler. A tap stops the search and calls PrinterManager.connectWifi with this fragment as
 * the callback. accept then saves the chosen printer and posts EventBus notices. The Wi-Fi
 * settings result triggers a new search, and onDestroy stops searching.
 */
package com.app.yinmeiprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.app.yinmeiprint.callback.ConnectedCallback;
import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseFragment;
import com.dorvinix.printerlib.DeviceInfo;
import com.dorvinix.printerlib.PrinterClient;
import com.dorvinix.printerlib.device.search.PrinterCallback;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.dalvotix.commonsdk.prefs.PrinterDevice;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.NetworkUtils;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class WifiPrintSetFragment extends BaseFragment implements ConnectedCallback {

    @BindView(R.id.rv_wifi_print)
    RecyclerView mRvWifiPrint;
    @BindView(R.id.view_loading)
    QMUILoadingView mViewLoading;

    PrinterManager printerManager;

    /**
     * Carries list refreshes from the search callback onto the looper of the thread that created
     * it, which is the thread running initView. The WeakReference keeps queued messages from
     * holding the fragment.
     */
    static class PrintHandler extends Handler {

        WeakReference<WifiPrintSetFragment> fragmentRef;

        PrintHandler(WifiPrintSetFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiPrintSetFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case REFRESH_LIST:
                    fragment.refreshList();
                    break;
            }
        }
    }

    private PrintHandler handler;
    private static final int REFRESH_LIST = 312;
    private static final int REQUEST_CODE_OPEN_WIFI = 291;

    /**
     * Read from the "is_web" argument. When true, a successful connect also posts a PrinterDevice
     * under the "printSet" tag.
     */
    boolean fromWeb;
    /**
     * The tapped device. Cleared by accept, so a later accept with no new tap saves nothing.
     */
    DeviceInfo selectedDevice;
    /**
     * Backing list shared with the adapter. It must exist before initRecyclerView builds the
     * adapter.
     */
    ArrayList<DeviceInfo> devices;
    ListAdapter<DeviceInfo> adapter;
    LoadingDialog progressDialog;

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private void searchPrinters() {
        mViewLoading.setVisibility(View.VISIBLE);
        Logger.log("testPrint", "searchPrint---------" + 1);
        adapter.clearData();
        // Each device not already in devices, compared by equals, is appended and followed by a
        // refresh message.
        PrinterClient.addListener(24, new PrinterCallback() {
            @Override
            public void onDeviceFound(DeviceInfo terminal) {
                Logger.log("testPrint", "searchPrint---------" + terminal.ip);
                if (!devices.contains(terminal)) {
                    devices.add(terminal);
                    handler.sendEmptyMessage(REFRESH_LIST);
                }
            }
        });
    }

    private void initRecyclerView() {
        mRvWifiPrint.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvWifiPrint.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new ListAdapter<DeviceInfo>(getContext(), R.layout.item_devices, devices) {
            @Override
            public void convert(ViewHolder viewHolder, DeviceInfo item, int position) {
                viewHolder.setText(R.id.tv_name, item.type)
                        .setText(R.id.tv_address, item.ip);
                // A tap stops the search and starts a Wi-Fi connect. selectedDevice is kept so
                // accept can record the device name.
                viewHolder.setOnItemClickListener(view -> {
                    // Reads the item at the holder's current adapter position when tapped, not the
                    // position bound in convert.
                    DeviceInfo info = getData().get(viewHolder.getAdapterPosition());
                    selectedDevice = info;
                    PrinterClient.stopSearch();
                    mViewLoading.setVisibility(View.GONE);
                    printerManager.connectWifi(info.ip, WifiPrintSetFragment.this, REQUEST_CODE_OPEN_WIFI);
                });

                String addr = PrintInfoUtils.getOrderAddr(WifiPrintSetFragment.this.getContext());
                viewHolder.setVisibility(R.id.tv_is_cur, item.ip.equals(addr) ? View.VISIBLE : View.GONE);
            }
        };
        mRvWifiPrint.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wifi_set;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            fromWeb = getArguments().getBoolean("is_web");
        }
        Logger.log("testPrint", "WifiFragment-----" + fromWeb);
        devices = new ArrayList<>();
        handler = new PrintHandler(this);
        progressDialog = new LoadingDialog(getActivity());
        // init is called again on the shared manager with this fragment's activity.
        printerManager = PrinterManager.getInstance().init(getActivity());
        initRecyclerView();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        searchPrinters();
    }

    /**
     * Called by PrinterManager with the connected ip. Address and name are saved and
     * "print_set_change" is posted only when a row was tapped. The list refresh re-checks which
     * row carries the current marker.
     */
    @Override
    public void accept(String address) {
        Logger.log("testPrint", "onConnectionSuc====");

        if (selectedDevice != null) {
            PrintInfoUtils.setOrderAddr(getActivity(), address);
            PrintInfoUtils.setOrderName(getActivity(), selectedDevice.type);
            EventBus.getDefault().post("", "print_set_change");
        }

        adapter.notifyDataSetChanged();

        if (fromWeb) {
            if (selectedDevice != null) {
                PrinterDevice device = new PrinterDevice(selectedDevice.type, address);
                Logger.log("testPrint", "onConnectionSuc====" + device.getSummary());
                EventBus.getDefault().post(device, "printSet");
            }
        }
        selectedDevice = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Searches again when Wi-Fi is connected on return from the Wi-Fi settings screen, which
        // returns canceled either way.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_WIFI:
                //wifi已打开
                if (NetworkUtils.isWifiConnected(getActivity())) {
                    searchPrinters();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the search so no further devices are added after the fragment is gone.
        PrinterClient.stopSearch();
        super.onDestroy();
    }
}
