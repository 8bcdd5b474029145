/*
 * Body of UpdateDeviceHourStatus, naming the order by CustodyNo together with its monitoring hours
 * and reset status.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Tells the server the device's monitoring hours were reset for an order.
 */
public class UpdateDeviceHourStatusRequestBean implements Serializable {
    private String CustodyNo;
    /**
     * MonitorHour is a boxed Integer and may be null, while DeviceHourResetStatus is an int that
     * reads 0 when never set.
     */
    private Integer MonitorHour;
    private int DeviceHourResetStatus;

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    public void setMonitorHour(Integer monitorHour) {
        MonitorHour = monitorHour;
    }

    public int getDeviceHourResetStatus() {
        return DeviceHourResetStatus;
    }

    public void setDeviceHourResetStatus(int deviceHourResetStatus) {
        DeviceHourResetStatus = deviceHourResetStatus;
    }
}
