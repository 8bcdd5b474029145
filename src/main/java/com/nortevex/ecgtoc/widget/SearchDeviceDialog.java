/*
 * Shows a bottom-anchored, full-width dialog that walks through a device search with four panes:
 * scanning, no result, one device and a device list. The host feeds scan results through
 * setSearchReachDataList, which picks both the pane and the device to connect. The host registers
 * setBtnClickListener to hear stop, rescan and connect requests. In the list, tapping a row makes
 * it the only checked entry and the current device, which the confirm button then passes to
 * connectDevice. Every way the dialog closes ends in stopSearchDevice through the dismiss
 * listener.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.bean.entity.DeviceManagerScannedBleDevice;
import com.nortevex.ecgtoc.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceDialog implements View.OnClickListener {

    private static final String TAG = SearchDeviceDialog.class.getSimpleName();

    private LinearLayout ll_start_scan, ll_scan_result_no_device;
    private LinearLayout ll_scan_result_has_device, ll_search_result_one;
    private NestedScrollView ll_search_result_more;
    private Activity mContext;
    private Dialog commonDialog;
    private RecyclerView recycler_device_info;
    /**
     * Refilled in place by setSearchReachDataList and never reassigned, because this same list
     * instance is handed to the adapter when it is built.
     */
    private List<DeviceManagerScannedBleDevice> dataList = new ArrayList<>();
    private RecyclerCommonAdapter<DeviceManagerScannedBleDevice> scanBleInfoAdapter;
    private BtnClickListener btnClickListener;
    /**
     * The device passed to connectDevice on confirm. It is set to the only result when exactly one
     * device is found, and cleared to null for several results until a row is tapped.
     */
    private DeviceManagerScannedBleDevice currentConnectDevice;
    private TextView btn_cancel_scan, btn_scan_again;
    private TextView tv_connect_device_name, btn_confirm_connect;

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Every call into this listener is null-guarded, so without one the dialog still shows and
     * hides panes but reports nothing.
     */
    public interface BtnClickListener {

        void stopSearchDevice();

        void reSearchDevice();

        void connectDevice(DeviceManagerScannedBleDevice deviceManagerScannedBleDevice);

    }

    /**
     * initDialog must run before initView, since the views are looked up in the content layout
     * that initDialog installs.
     */
    public SearchDeviceDialog(Activity mContext) {
        this.mContext = mContext;
        initDialog();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // stopSearchDevice runs here and once more from the dismiss listener when
            // dismissDialog closes the dialog.
            case R.id.btn_cancel_scan:
                if (btnClickListener != null) {
                    btnClickListener.stopSearchDevice();
                }
                dismissDialog();
                break;
            // Leaves the dialog open, so the host can push new results through
            // setSearchReachDataList or switch panes with setSearchDeviceType.
            case R.id.btn_scan_again:
                if (btnClickListener != null) {
                    btnClickListener.reSearchDevice();
                }
                break;
            // connectDevice receives null when several devices were found and none was tapped; the
            // dismissal that follows also triggers stopSearchDevice.
            case R.id.btn_confirm_connect:
                if (btnClickListener != null) {
                    btnClickListener.connectDevice(currentConnectDevice);
                }
                dismissDialog();
                break;
        }
    }

    private void initDialog() {
        if (null == commonDialog) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Requested before setContentView, as Android requires for window features.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_search_device);
            Window dialogWindow = commonDialog.getWindow();
            // Anchored to the bottom edge and stretched to the full display width in pixels, with
            // height following the content.
            dialogWindow.setGravity(Gravity.BOTTOM);
            CommonUtil.resetStatusColor(dialogWindow);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = d.widthPixels;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);
            // Runs for every close path, whether a button, the back key or an outside touch,
            // because cancelling a Dialog also dismisses it.
            commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (btnClickListener != null) {
                        btnClickListener.stopSearchDevice();
                    }
                }
            });
        }
    }

    private void initView() {
        ll_start_scan = commonDialog.findViewById(R.id.ll_start_scan);
        ll_scan_result_no_device = commonDialog.findViewById(R.id.ll_scan_result_no_device);
        ll_scan_result_has_device = commonDialog.findViewById(R.id.ll_scan_result_has_device);
        ll_search_result_one = commonDialog.findViewById(R.id.ll_search_result_one);
        ll_search_result_more = commonDialog.findViewById(R.id.ll_search_result_more);
        recycler_device_info = commonDialog.findViewById(R.id.recycler_device_info);
        btn_cancel_scan = commonDialog.findViewById(R.id.btn_cancel_scan);
        btn_scan_again = commonDialog.findViewById(R.id.btn_scan_again);
        tv_connect_device_name = commonDialog.findViewById(R.id.tv_connect_device_name);
        btn_confirm_connect = commonDialog.findViewById(R.id.btn_confirm_connect);
        initSearchDeviceListView();
        btn_cancel_scan.setOnClickListener(this);
        btn_scan_again.setOnClickListener(this);
        btn_confirm_connect.setOnClickListener(this);
    }

    public void showDialog() {
        if (null != commonDialog) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (null != commonDialog) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        if (null != commonDialog) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

    /**
     * Switches panes: 1 is scanning, 2 is no device, 3 is one device and 4 is the device list; any
     * other value changes nothing. Type 4 refreshes the adapter because dataList was refilled in
     * place.
     */
    public void setSearchDeviceType(int type) {
        switch (type) {
            case 1:
                ll_start_scan.setVisibility(View.VISIBLE);
                ll_scan_result_no_device.setVisibility(View.GONE);
                ll_scan_result_has_device.setVisibility(View.GONE);
                break;
            case 2:
                ll_start_scan.setVisibility(View.GONE);
                ll_scan_result_no_device.setVisibility(View.VISIBLE);
                ll_scan_result_has_device.setVisibility(View.GONE);
                break;
            case 3:
                ll_start_scan.setVisibility(View.GONE);
                ll_scan_result_no_device.setVisibility(View.GONE);
                ll_scan_result_has_device.setVisibility(View.VISIBLE);
                ll_search_result_one.setVisibility(View.VISIBLE);
                ll_search_result_more.setVisibility(View.GONE);
                // Type 3 shows the name of currentConnectDevice, so callers set that field first,
                // as setSearchReachDataList does.
                if (null != currentConnectDevice) {
                    tv_connect_device_name.setText(currentConnectDevice.getDeviceName());
                }
                break;
            case 4:
                ll_start_scan.setVisibility(View.GONE);
                ll_scan_result_no_device.setVisibility(View.GONE);
                ll_scan_result_has_device.setVisibility(View.VISIBLE);
                ll_search_result_one.setVisibility(View.GONE);
                ll_search_result_more.setVisibility(View.VISIBLE);
                scanBleInfoAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initSearchDeviceListView() {
        scanBleInfoAdapter = new RecyclerCommonAdapter<DeviceManagerScannedBleDevice>(mContext,
                R.layout.dlg_item_search_device_info, dataList) {
            @Override
            protected void convert(ViewHolder holder, DeviceManagerScannedBleDevice dataBean, final int position) {
                CheckBox cb_device_info = holder.getView(R.id.cb_device_info);
                cb_device_info.setText(dataBean.getDeviceName());
                if (dataBean.isChecked()) {
                    cb_device_info.setChecked(true);
                } else {
                    cb_device_info.setChecked(false);
                }
                // Selection is single-choice: the tapped position becomes currentConnectDevice and
                // the only checked bean, and a full refresh redraws every box. With three rows and
                // row 2 tapped, rows 0 and 1 become unchecked and row 2 checked.
                cb_device_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentConnectDevice = dataList.get(position);
                        for (int i = 0; i < dataList.size(); i++) {
                            DeviceManagerScannedBleDevice scannedBleDevice = dataList.get(i);
                            if (i == position) {
                                scannedBleDevice.setChecked(true);
                            } else {
                                scannedBleDevice.setChecked(false);
                            }
                        }
                        scanBleInfoAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recycler_device_info.setLayoutManager(new XLinearLayoutManager(mContext));
        recycler_device_info.setAdapter(scanBleInfoAdapter);
    }

    /**
     * searchList must not be null, since addAll on it throws. Empty input shows pane 2. Exactly
     * one device is picked automatically and shows pane 3. Two or more clear the selection and
     * show pane 4.
     */
    public void setSearchReachDataList(List<DeviceManagerScannedBleDevice> searchList) {
        this.dataList.clear();
        this.dataList.addAll(searchList);

        if (null == this.dataList || this.dataList.isEmpty()) {
            setSearchDeviceType(2);
        } else {
            if (null != this.dataList && this.dataList.size() == 1) {
                currentConnectDevice = this.dataList.get(0);
                setSearchDeviceType(3);
            } else {
                currentConnectDevice = null;
                setSearchDeviceType(4);
            }
        }
    }

}
