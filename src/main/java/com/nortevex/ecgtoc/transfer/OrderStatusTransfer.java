/*
 * Converts an order's monitoring status number and its back-fill status number into fixed
 * description texts.
 */
package com.nortevex.ecgtoc.transfer;

/**
 * 订单状态转换
 * 0：未监测，1：监测中，2：上传失败，3：结束监测单成功，4：点击了结束监测单按钮，5：监测单上传成功并且已寄回主机
 * 补传状态；0：未补传，1：补传中，2：补传完成
 */

public class OrderStatusTransfer {

    /**
     * 监测状态和描述
     * @param orderStatus 状态
     * @return  描述
     */
    public static String getStatusDesc(int orderStatus) {
        // Case 0 shares the default label, so any number outside 0-5, negative ones included,
        // reads as not yet monitored.
        switch (orderStatus) {
            case 0:
            default:
                return "未监测";
            case 1:
                return "监测中";
            case 2:
                return "上传失败";
            case 3:
                return "结束监测单成功";
            case 4:
                return "点击了结束监测单按钮";
            case 5:
                return "监测单上传成功并且已寄回主机";
        }
    }

    /**
     * 获取补传信息描述
     * @param fillStatus 0：未补传，1：补传中，2：补传完成
     * @return 补传状态描述
     */
    public static String getFillStatusDesc(int fillStatus) {
        // Likewise, any fill status other than 1 or 2 gives the not-filled text.
        switch (fillStatus) {
            default:
            case 0:
                return "未补传";
            case 1:
                return "补传中";
            case 2:
                return "补传完成";
        }
    }
}
