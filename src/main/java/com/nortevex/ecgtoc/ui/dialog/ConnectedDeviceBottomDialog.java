/*
 * Runs a Bluetooth LE scan from a bottom sheet and lets the user pick a device of one model
 * family, chosen by type. getDeviceList starts the scan. The callback gathers results filtered by
 * DeviceUtils, and when the scan manager reports stopScan, the results are narrowed by name and
 * the sheet switches to an empty, single-device or list view. A device whose name DeviceTransfer
 * reports as DFU mode skips the choice: it is sent straight to OnItemClick with the flag set to
 * true and the sheet closes. Cancelling stops the scan and any pending start. Every view change
 * replaces the content of containerLayout and rebinds deviceBtn.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseBottomDialog;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.manager.DeviceUtils;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.FreqControl;

public class ConnectedDeviceBottomDialog extends BaseBottomDialog {
    @BindView(R.id.containerLayout)
    public FrameLayout containerLayout;
    @BindView(R.id.deviceBtn)
    public TextView deviceBtn;
    @BindView(R.id.cancelBtn)
    TextView cancelBtn;
    /**
     * This holds results gathered during the current scan. It stays null until the first result
     * arrives and is cleared after a completed pass that shows a device view.
     */
    private List<ScanResult> scanResults;
    String TAG = "ConnectedDeviceBottomDialog";
    private RecyclerCommonAdapter adapter;
    private List<ScanResult> dataList;
    private DialogModel data;
    DeviceUtils deviceUtils = new DeviceUtils();
    /**
     * A type of 1, 2 or any other value selects the name filter, the images and getDeviceName's
     * answer.
     */
    int type = 1;
    /**
     * This is the index into dataList of the row highlighted in the list view. It starts at 0, so
     * the first device is preselected.
     */
    int selectPos = 0;
    private OnItemClick onItemClickListener;
    private NortevexScanManager nortevexScanManager;
    /**
     * The handler runs on the main looper, so a delayed scan start happens on the UI thread.
     * initListener's cancel handler removes the pending start.
     */
    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {

        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            if (scanResults == null) {
                scanResults = new ArrayList<>();
            }
            // The duplicate check compares advertised names from the scan record, so two devices
            // advertising the same name are kept as one. Results with a null record or name never
            // count as duplicates.
            Boolean isReapet = false;
            for (ScanResult scanResult : scanResults) {
                //判断一下是否是同一个广播设备.同一地址广播情况下，可能会重新上报这个设备.
                if (scanResult != null && scanResult.getScanRecord() != null && scanResult.getScanRecord().getDeviceName() != null && result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                        && result.getScanRecord().getDeviceName().equals(scanResult.getScanRecord().getDeviceName())) {
                    isReapet = true;
                }
            }
            //只保留Thoth设备
            if (!isReapet && deviceUtils.checkIsNortevexDevice(getContext(), result.getDevice(), result.getRssi())) {
                scanResults.add(result);
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Batch results replace the whole list. They bypass the duplicate check and the Nortevex
            // filter, and drop anything gathered by onScanResult.
            scanResults = results;
        }

        @Override
        public void onScanFailed(final int errorCode) {
            ToastUtils.showToast(activity, "连接失败");
            Log.d(TAG, "onScanFailed===");
        }

        @Override
        public void stopScan() {
            Log.d(TAG, "stopScan===");
            if (scanResults == null || scanResults.size() == 0) {
                setEmptyView();
                return;
            }
            // This step narrows by the device's own name rather than the advertised one. It keeps
            // only names matching the type and drops later entries with the same name. For
            // example, two results named with "TER011" under type 1 become one.
            List<ScanResult> newScanRes = new ArrayList<>();
            for (ScanResult bean : scanResults) {
                String devName = bean.getDevice().getName();
                if (matchDevByName(devName) && !isHaveThisData(newScanRes, devName)) {
                    newScanRes.add(bean);
                }
            }
            // With no matches the empty view stays in place, because the steps below find nothing:
            // dfuModelResult returns null and neither size branch runs.
            if (newScanRes.size() == 0) {
                setEmptyView();
            }
            // A DFU-mode device takes priority over the normal choice. It is confirmed at once
            // with the flag set to true, and the early return leaves scanResults uncleared.
            ScanResult scanResult = dfuModelResult(newScanRes);
            if(scanResult!=null) {
                itemClick.onConfirmClick(scanResult, true);
                dismiss();
                return;
            }

            if (newScanRes.size() == 1) {
                setSingleDataView(newScanRes.get(0));
            }
            if (newScanRes.size() > 1) {
                setAllDataView(newScanRes);
            }
            // Clearing the list lets the next scan start fresh. The views above hold newScanRes, a
            // separate list, so they are not affected.
            scanResults.clear();
        }

        @Override
        public void checkLocalBleStatus(boolean isOn, String message) {
            ToastUtils.showToast(activity, message);
        }
    };

    /**
     * This returns the first result, in list order, whose name passes is012DfuModel, or null when
     * none does or the list is empty.
     */
    private ScanResult  dfuModelResult(List<ScanResult> newScanRes) {
        for(int i=0;i<newScanRes.size();i++){
            ScanResult result = newScanRes.get(i);
            if(DeviceTransfer.is012DfuModel(result.getDevice().getName())){
                return result;
            }
        }
        return null;

    }

    /**
     * A null or empty name never counts as already present.
     */
    public Boolean isHaveThisData(List<ScanResult> newScanRes, String devName) {
        for (ScanResult bean : newScanRes) {
            if (!TextUtils.isEmpty(devName) && devName.equals(bean.getDevice().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a substring match. Type 1 needs "TER011", type 2 accepts "TER012" or "DFU012", and
     * any other type needs "EP-3". A null or empty name never matches.
     */
    private boolean matchDevByName(String devName) {

        if (TextUtils.isEmpty(devName)) {
            return false;
        }

        if (type == 1) {
            return devName.contains("TER011");
        }

        if (type == 2) {
            return devName.contains("TER012") || devName.contains("DFU012");
        }

        return devName.contains("EP-3");
    }

    /**
     * Uses the same type mapping as matchDevByName, but type 2 reports only "TER012", not the DFU
     * name.
     */
    public String getDeviceName() {
        if (type == 1) {
            return "TER011";
        }
        if (type == 2) {
            return "TER012";
        }
        return "EP-3";
    }

    Activity activity;
    OnItemClick itemClick;

    public ConnectedDeviceBottomDialog(Activity context, int type, OnItemClick itemClick) {
        super(context, null);
        this.type = type;
        activity = context;
        this.itemClick = itemClick;
    }


    @Override
    public void initData() {
    }

    /**
     * The sheet opens in the loading state. Scanning itself begins only when getDeviceList is
     * called.
     */
    @Override
    public void initView() {
        initRVView();
    }

    private void initRVView() {
        setLoadingView();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.dialog_connected_device;
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * This stops any scan already running before reconfiguring, so a retry does not overlap the
     * previous scan. The manager is a shared instance, created once and then reused, and it gets
     * this dialog's callback each time.
     */
    public void getDeviceList() {
        if (nortevexScanManager != null) {
            nortevexScanManager.stopScan();
        }
        if (nortevexScanManager == null) {
            nortevexScanManager = NortevexScanManager.getInstance(getContext());
        }
        nortevexScanManager.resetScanStatus(false);
        nortevexScanManager.setIsSingleScan(false);
        nortevexScanManager.setStopScanDelayTime(3000);
        nortevexScanManager.setNortevexScanCallBack(scanCallback);
        // FreqControl supplies a wait before scanning. With 0 the scan starts at once; otherwise
        // the start is posted to scanHandler, so cancelling can still drop it.
        long delay_time = FreqControl.getScanDelayTime(activity);
        if (delay_time == 0) {
            nortevexScanManager.startScan(activity);
        } else {
            scanHandler.postDelayed(() -> {nortevexScanManager.startScan(activity); }, delay_time);

        }
    }

    @Override
    public void initListener() {
        // Cancelling the sheet (this button, the loading view's cancel, back or an outside touch)
        // stops the scan and any pending scan start and detaches this dialog from the manager.
        setOnCancelListener(dialog -> {
            // Removing every pending callback drops a delayed startScan posted by getDeviceList
            // that has not run yet.
            scanHandler.removeCallbacksAndMessages(null);
            if (nortevexScanManager != null) {
                nortevexScanManager.stopScan();
                // The callback is detached so that later scan events no longer reach this
                // dismissed sheet.
                nortevexScanManager.setNortevexScanCallBack(null);
            }
        });
        cancelBtn.setOnClickListener(v -> {
            cancel();
        });
    }

    public void setEmptyView() {
        containerLayout.removeAllViews();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_status, containerLayout, false);
        ImageView img = itemView.findViewById(R.id.img);
        TextView content = itemView.findViewById(R.id.content);
        if (type == 1) {
            img.setImageResource(R.drawable.dialog_device_012_empty);
        } else if (type == 2) {
            img.setImageResource(R.drawable.dialog_status_empty);
        } else {
            img.setImageResource(R.drawable.dialog_status_empty_ep3);
        }
        content.setText(getContext().getResources().getString(R.string.tip_564));
        containerLayout.addView(itemView);
        deviceBtn.setText(getContext().getResources().getString(R.string.tip_442));
        // In the empty state deviceBtn becomes a retry button. It shows the loading view again and
        // restarts the scan.
        deviceBtn.setOnClickListener(v -> {
            setLoadingView();
            getDeviceList();
        });

    }


    public void setLoadingView() {
        containerLayout.removeAllViews();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_status, containerLayout, false);
        ImageView img = itemView.findViewById(R.id.img);
        TextView content = itemView.findViewById(R.id.content);
        if (type == 1) {
            img.setImageResource(R.drawable.dialog_device_012_loading);
        } else if (type == 2) {
            img.setImageResource(R.drawable.dialog_status_loading);
        } else {
            img.setImageResource(R.drawable.dialog_status_loading_ep3);
        }
        content.setText(getContext().getResources().getString(R.string.tip_441));
        containerLayout.addView(itemView);
        deviceBtn.setText(getContext().getResources().getString(R.string.cancel));
        // While loading, deviceBtn cancels the sheet, which runs the cancel listener from
        // initListener and stops the scan.
        deviceBtn.setOnClickListener(v -> cancel());
    }

    public void setAllDataView(List<ScanResult> newScanRes) {
        containerLayout.removeAllViews();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_device_list, containerLayout, false);
        RecyclerView rv = itemView.findViewById(R.id.recycler);
        // dataList keeps the shown list so the confirm button can read the selected entry from it.
        dataList = newScanRes;
        adapter = new RecyclerCommonAdapter<ScanResult>(mContext, R.layout.item_device_select, dataList) {
            @Override
            protected void convert(ViewHolder holder, final ScanResult item, final int position) {
                ImageView iconImg = holder.getView(R.id.tv_icon);
                TextView name = holder.getView(R.id.tv_name);
                if (selectPos == position) {
                    iconImg.setImageResource(R.drawable.device_select_pre);
                } else {
                    iconImg.setImageResource(R.drawable.device_select_btn);
                }
                if (!TextUtils.isEmpty(item.getDevice().getName())) {
                    name.setText(item.getDevice().getName());
                }
                // Each row captures its bind-time position. Tapping a row moves the highlight and
                // redraws every row so that only one shows as selected.
                holder.getConvertView().setOnClickListener(v -> {
                    selectPos = position;
                    adapter.notifyDataSetChanged();
                });
            }
        };
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        containerLayout.addView(itemView);
        deviceBtn.setText(getContext().getResources().getString(R.string.tip_784));
        deviceBtn.setOnClickListener(v -> {
            // This reports the highlighted device with the flag set to false and closes the sheet.
            itemClick.onConfirmClick(dataList.get(selectPos),false);
            dismiss();
        });
    }

    public void setSingleDataView(ScanResult res) {
        containerLayout.removeAllViews();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_single_device, containerLayout, false);
        ImageView img = itemView.findViewById(R.id.img);
        TextView deviceName = itemView.findViewById(R.id.deviceName);
        if (type == 1) {
            img.setImageResource(R.drawable.search_device_ruigan);
        } else if (type == 2) {
            img.setImageResource(R.drawable.search_device_linggan);
        } else {
            img.setImageResource(R.drawable.img_where_qr_code_bg_ep3);
        }
        deviceName.setText(res.getDevice().getName());
        containerLayout.addView(itemView);
        deviceBtn.setText(getContext().getResources().getString(R.string.tip_784));
        // The scan is stopped before reporting, so that it is no longer running when the caller
        // receives the chosen device.
        deviceBtn.setOnClickListener(v -> {
            if (nortevexScanManager != null) {
                nortevexScanManager.stopScan();
            }
            itemClick.onConfirmClick(res,false);
            dismiss();
        });
    }

    /**
     * isdfuModel is true only on the automatic DFU path in stopScan. The single-device and list
     * confirmations pass false.
     */
    public interface OnItemClick {
        void onConfirmClick(ScanResult bluetoothDevice,boolean isdfuModel);
    }
}
