package com.nortevex.ecgtoc.utils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.OrderManager;

import java.io.File;

/**
 * Files kept per monitoring order.
 */
public class OrderFileUtil {

    /**
     * The order's file of pat (拍一拍, event type 0003) records, 6 bytes each: "<custodyNo>_0003",
     * the file the home screens check against the device's event count; "0003" without an order.
     */
    public static File getPYPEventFile(OrderData order) {
        return OrderManager.getInstance().getCustomFilePath(order != null ? order.getCustodyNo() + "_0003" : "0003");
    }
}
