/*
 * Wraps the FilterUtil ECG filters for three channels behind one lazily created singleton.
 * getFilterHandle caches a filter handle and initialises the filters when none is available.
 * putFilter returns a handle and clears the cache when it matches, and setSignalSreq sets the
 * sample rate by connected device type. The getEcgData methods read the "IS_OPEN_FILTER"
 * preference (default true) on each call. They pass samples through the channel filter and return
 * either its output or a copy of the input.
 */
package com.nortevex.ecgtoc.manager;

import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgalgorithm.FilterUtil;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.BleCommandUtil;

public class FilterManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile FilterManager Instance = null;

    private FilterManager() {

    }

    public static FilterManager getInstance() {

        if (Instance == null) {
            synchronized (FilterManager.class) {
                if (Instance == null) {
                    Instance = new FilterManager();
                }
            }
        }
        return Instance;
    }

    public synchronized void putFilter(int filterHandler) {
        try {
            // Negative handles, including the -1 "none" value, are ignored. Exceptions from the
            // FilterUtil calls are swallowed.
            if (filterHandler >= 0) {
                FilterUtil.getInstance().putECGFilter(filterHandler);
                // Clearing the cache makes the next getFilterHandle request a new handle instead
                // of reusing the one just returned.
                if (filterHandler == this.filterHandler) {
                    this.filterHandler = -1;
                }
                //设置信号采样率
                setSignalSreq(filterHandler);
            }
        } catch (Exception e) {

        }
    }

    public synchronized void resetFilter(int filterHandler) {
        try {
            if (filterHandler >= 0) {
                FilterUtil.getInstance().resetFilter(filterHandler);
                //设置信号采样率
                setSignalSreq(filterHandler);
            }
        } catch (Exception e) {

        }
    }

    public int[] getEcgData1(int[] data, int filterHandler) {
        return getECGDataCH1(filterHandler, data, PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_OPEN_FILTER", true));
    }

    //TER-011 通道二使用滤波
    public int[] getEcgData2TER011(int[] data, int filterHandler) {
        return getECGDataCH2TER011(filterHandler, data, PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_OPEN_FILTER", true));
    }

//TER-012 通道二使用滤波
    public int[] getEcgData2(int[] data, int filterHandler) {
        return getECGDataCH2(filterHandler, data, PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_OPEN_FILTER", true));
    }

    public int[] getEcgData3(int[] data, int filterHandler) {
        return getECGDataCH3(filterHandler, data, PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_OPEN_FILTER", true));
    }

    /**
     * 通道 1数据滤波处理
     *
     * @param fHandler  滤波处理句柄
     * @param data      数据数组
     * @param isfliter  是否滤波处理
     * @return 滤波后数据
     */
    public synchronized int[] getECGDataCH1(int fHandler, int[] data, boolean isfliter) {
        if (isfliter) {
            return FilterUtil.getInstance().getECGDataCh1(fHandler, data);
        } else {
            // The raw samples still go through the channel filter, and its result is discarded.
            // The returned array repeats each input sample twice, so [5, 7] becomes [5, 5, 7, 7],
            // twice the input length.
            FilterUtil.getInstance().getECGDataCh1(fHandler, data);
            int[] fData = new int[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                fData[(2 * i) + 0] = data[i];
                fData[(2 * i) + 1] = data[i];
            }
            return fData;
        }
    }

    /**
     * 通道 2数据滤波处理
     *
     * @param fHandler  滤波处理句柄
     * @param data      数据数组
     * @param isfliter  是否滤波处理
     * @return 滤波后数据
     */
    public synchronized int[] getECGDataCH2(int fHandler, int[] data, boolean isfliter) {
        if (isfliter) {
            return FilterUtil.getInstance().getECGDataCh2(fHandler, data);
        } else {
            // The same doubled copy as channel 1, but built before the samples are passed to the
            // filter.
            int[] fData = new int[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                fData[(2 * i) + 0] = data[i];
                fData[(2 * i) + 1] = data[i];
            }
            FilterUtil.getInstance().getECGDataCh2(fHandler, data);
            return fData;
        }
    }

    //TER-011通道2使用滤波
    public synchronized int[] getECGDataCH2TER011(int fHandler, int[] data, boolean isfliter) {
        if (isfliter) {
            return FilterUtil.getInstance().getECGDataCh2(fHandler, data);
        } else {
            // Unlike the other channels, the unfiltered TER-011 path returns the input array
            // itself, not a doubled copy.
            FilterUtil.getInstance().getECGDataCh2(fHandler, data);
            return data;
        }
    }

    /**
     * 通道 3数据滤波处理
     *
     * @param fHandler  滤波处理句柄
     * @param data      数据数组
     * @param isfliter  是否滤波处理
     * @return 滤波后数据
     */
    public synchronized int[] getECGDataCH3(int fHandler, int[] data, boolean isfliter) {
        if (isfliter) {
            return FilterUtil.getInstance().getECGDataCh3(fHandler, data);
        } else {
            FilterUtil.getInstance().getECGDataCh3(fHandler, data);
            int[] fData = new int[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                fData[(2 * i) + 0] = data[i];
                fData[(2 * i) + 1] = data[i];
            }
            return fData;
        }
    }

    /**
     * Cached handle shared by getFilterHandle and putFilter, where -1 means none is held. It is
     * read and written here only inside synchronized methods.
     */
    int filterHandler = -1;

    public synchronized int getFilterHandle() {
        if (filterHandler != -1) {
            return filterHandler;
        }
        // -1 from getECGFilter means no handle was available, so the filters are initialised and
        // the request retried once. The sample rate is set only on that retry path.
        filterHandler = FilterUtil.getInstance().getECGFilter(2);
        if (filterHandler == -1) {
            FilterUtil.getInstance().initECGFilter(1);
            filterHandler = FilterUtil.getInstance().getECGFilter(2);
            setSignalSreq(filterHandler);
        }
        return filterHandler;
    }

    public void setSignalSreq(int handler) {

        // The device type comes from the stored name of the connected device. Types 2, 3 and 4 all
        // get 125, and for any other type no rate is set.
        int deviceTypr = BleCommandUtil.getCurrentDeviceType(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", ""));
        if (deviceTypr == 2) {
            FilterUtil.getInstance().setSignalSreq(handler, 125);
        }
        if (deviceTypr == 3) {
            if (NortevexBleManager.isTer010New) {
                FilterUtil.getInstance().setSignalSreq(handler, 125);
            } else {
                FilterUtil.getInstance().setSignalSreq(handler, 125);
            }
        }
        if (deviceTypr == 4) {
            FilterUtil.getInstance().setSignalSreq(handler, 125);
        }
    }

}
