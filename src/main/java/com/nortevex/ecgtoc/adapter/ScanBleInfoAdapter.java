/*
 * Holds scanned Bluetooth devices for a RecyclerView list, one row per distinct device address.
 * Scan code calls addDevice, which skips any address already present, then calls notifyData, which
 * sorts by signal strength, strongest first, and redraws the list. Each row shows the device name,
 * or a placeholder plus the address when the name is null. A click listener set beforehand reports
 * the row's current position.
 */
package com.nortevex.ecgtoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 描述：蓝牙Device扫结果的适配器
 */
public class ScanBleInfoAdapter extends RecyclerView.Adapter<ScanBleInfoAdapter.MyViewHolder> {

    /**
     * Backing list for every row. addDevice and setDeviceList change it without notifying the
     * RecyclerView, so callers must follow them with notifyData.
     */
    private ArrayList<ScanedBleDevice> bleList;
    private Context mCtx;

    public ScanBleInfoAdapter(Context ctx) {
        bleList = new ArrayList<>();
        mCtx = ctx;
    }

    public  ArrayList<ScanedBleDevice> getDeviceList() {
        return bleList;
    }

    /**
     * Replaces the contents by copying into the existing list, so the list object held by
     * getDeviceList callers stays the same.
     */
    public void setDeviceList(ArrayList<ScanedBleDevice> deviceArrayList) {
        bleList.clear();
        bleList.addAll(deviceArrayList);
    }

    //bleList新加入蓝牙设备
    public void addDevice(ScanedBleDevice device) {
        //如果list中没有device，就加进去
        if (!isAddress(device)) {
            // Appends without a redraw; the new row appears only after notifyData or another
            // notify call.
            bleList.add(device);
        }
    }

    //查看当前设备是否已经加入（地址作为全球唯一的标志符）
    private boolean isAddress(ScanedBleDevice d) {
        // Linear scan comparing addresses case-insensitively, so "aa:bb" and "AA:BB" count as the
        // same device. Returns false for an empty list.
        boolean b = false;
        for (ScanedBleDevice device : bleList) {
            if (device.getBluetoothDevice().getAddress().equalsIgnoreCase(d.getBluetoothDevice().getAddress())) {
                b = true;
                break;
            }
        }

        return b;
    }

    public void notifyData(){
        // The reversed comparator puts higher RSSI first. For RSSI -40 and -70, compare(-40, -70)
        // returns -70 - (-40) = -30, so the -40 device sorts ahead.
        Collections.sort(bleList, new Bean2IntComparator(true));
        this.notifyDataSetChanged();
    }

    //获取bleList中指定位置的蓝牙设备
    public ScanedBleDevice getDevice(int position) {
        return bleList.get(position);
    }


    //清空bleList
    public void clearDevice() {
        // The count is read before clearing, so the removal range covers every row that was shown;
        // with an empty list it removes a range of zero.
        int size = bleList.size();
        bleList.clear();
        notifyItemRangeRemoved(0, size);
    }

    //点击事件
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(mCtx).inflate(R.layout.scanble_item, parent, false);
        MyViewHolder holder = new MyViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        String bleName = "";
        // A device without an advertised name is shown as the unknown-device string followed by
        // its address in parentheses.
        if (bleList.get(position).getBluetoothDevice().getName() == null) {
            bleName = mCtx.getString(R.string.ble_unknown_device) + "("  + bleList.get(position).getBluetoothDevice().getAddress() + ")";
        } else {
            bleName = bleList.get(position).getBluetoothDevice().getName();
        }
        holder.tv_deviceName.setText(bleName);
        holder.tv_con.setText("");


        //设置点击事件
        if (mOnItemClickLitener != null) {
            // The listener is attached only if one was registered before this row was bound; rows
            // bound earlier keep no click handler until they are rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // still matches the row after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bleList.size();
    }

    //ViewHolder绑定View
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_deviceName;
        private TextView tv_con;

        /*获取控件*/
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_deviceName = itemView.findViewById(R.id.tv_deviceName);
            tv_con = itemView.findViewById(R.id.tv_con);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;


    /**
     * Orders devices by the difference of their RSSI values. The flag chooses between descending
     * (true) and ascending (false) order.
     */
    static class Bean2IntComparator implements Comparator<ScanedBleDevice> {
        private boolean reverseOrder;


        public Bean2IntComparator(boolean reverse) {
            this.reverseOrder = reverse;
        }


        @Override
        public int compare(ScanedBleDevice arg0, ScanedBleDevice arg1) {
            if (this.reverseOrder) {
                return arg1.getRssi() - arg0.getRssi();
            } else {
                return arg0.getRssi() - arg1.getRssi();
            }

        }
    }


}
