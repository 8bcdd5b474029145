/*
 * Pulls MAC addresses and serial numbers out of scanned QR code text for each device family. Most
 * formats are fields split on "%". Fields are found either by position or by a leading M (the MAC
 * in its last 12 characters) or S (the serial), and serials get a family prefix such as "TER030-"
 * or "TER012-". The TER010 format is read by fixed position instead. strToMac and specialStrToMac
 * turn raw 12-character or separated 17-character MACs into colon form, and isSelectProType
 * filters serials by product types saved in preferences.
 */
package com.nortevex.ecgtoc.transfer;

import android.text.TextUtils;

import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.GsonUtils;


/**
 * 二维码扫描识别转换
 *
 */

public class QRCodeTransfer {

    /**
     * 根据正则表达式获取二维码扫描的结果码中的MAC地址
     * @param qrCodeResult  原始的二维码描述字串
     * @param regex         正则表达式
     * @return  MAC地址，若没有则为NULL
     */
    public static String getResultMacByRegex( String qrCodeResult, String regex ) {
        // Each token is tried in order, and the first one CommonUtil.isMAC accepts is returned; if
        // none passes, the result is null.
        String[] snStrArr = qrCodeResult.split( regex );

        if ( snStrArr.length > 0 ) {
            for (String sn : snStrArr) {
                String mac = sn;
                // A token such as "MAC AA-BB-CC-DD-EE-FF" gives its last 17 characters to
                // specialStrToMac, which yields "AA:BB:CC:DD:EE:FF". A shorter MAC token is tested
                // as it is.
                if (sn.startsWith("MAC")) {
                    if(sn.length()>=17)
                        mac = specialStrToMac(sn.substring(sn.length() - 17));
                } else if(sn.startsWith("M")&&sn.length()>12){
                    mac = strToMac(sn.substring(sn.length()-12));
                }

                if (CommonUtil.isMAC(mac)) {
                    return mac;
                }
            }

        }
        return null;
    }


    /**
     * ter030mac
     */
    public static String ter03Mac(String qrCodeResult) {
        String mac=null;
        // With "%" fields, at least four are needed, and the first M field longer than 12
        // characters becomes the MAC. Without "%", the text is split on spaces and, given four or
        // more parts, the third part is returned unchanged. Otherwise the result is null.
        if(qrCodeResult.contains("%")) {
            String[] snStrArr = qrCodeResult.split("%");

            if (snStrArr.length >= 4){
                for(String sn:snStrArr){
                    if(sn.startsWith("M") && sn.length()>12){
                       return strToMac(sn.substring(sn.length()-12));
                    }
                }
            }
        }else{
            String[] snStrArr = qrCodeResult.split(" ");
            if (snStrArr.length >= 4){
                return snStrArr[2];
            }
        }
        return mac;
    }

    /**
     * 心电贴SN
     */
    public static String ter03SN(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        String sn=null;
        // The serial is the second field without its first character, e.g. "A%S1234567" gives
        // "TER030-1234567". Text with no "%" uses its last seven characters.
        if(snStrArr.length>1){
            sn="TER030-"+snStrArr[1].substring(1);
        }else{
            sn="TER030-"+qrCodeResult.substring(qrCodeResult.length()-7);
        }
        return sn;
    }

    public static String tfemSN(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        String sn="";
        // The model is detected case-insensitively anywhere in the text, and the serial is the
        // second field without its first character; other text gives an empty string.
        if(qrCodeResult.toUpperCase().contains("TFEM030"))
            sn="TFEM030-"+snStrArr[1].substring(1);
        else if(qrCodeResult.toUpperCase().contains("TFEM032"))
            sn="TFEM032-"+snStrArr[1].substring(1);
        else
            sn="";
        return sn;
    }

    /**
     * TTR SN
     */
    public static String tirSN(String qrCodeResult) {

        String[] snStrArr = qrCodeResult.split("%");
        String sn="";
        // The model test is case-sensitive, and the serial is the last four characters of the
        // third field.
        if(qrCodeResult.contains("TTR03"))
            sn="TTR03-"+snStrArr[2].substring(snStrArr[2].length()-4);
        else if(qrCodeResult.contains("TTR05"))
            sn="TTR05-"+snStrArr[2].substring(snStrArr[2].length()-4);
        else
            sn="";
        return sn;
    }

    /**
     * ter011 SN
     */
    public static String ter011SN(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        // The serial is the second field without its first character.
        String sn="TER011-"+snStrArr[1].substring(1);
        return sn;
    }

    /**
     * ter012 SN
     */
    public static String ter012SN(String qrCodeResult) {

        String sn=getValid012SN(qrCodeResult);
        return sn;
    }

    /**
     * 获取有效的012扫描获取sn码，去掉P及其后两位
     */
    public static String getValid012SN(String qrCodeResult) {
        String sn = null;
        String[] snStrArr = qrCodeResult.split("%");
        // The first S field that contains a P wins. Its S, the P and the two characters after the
        // P are removed, e.g. "S1234P015678" gives "TER012-12345678". With no S field at all, the
        // result is null.
        for (String item : snStrArr) {
            if (!TextUtils.isEmpty(item)) {
                if (item.startsWith("S")) {
                    sn = item.substring(1);
                    int pos = sn.indexOf("P");
                    if (pos != -1) {
                        sn = sn.substring(0, pos) + sn.substring(pos + 3);
                        sn = "TER012-" + sn;
                        break;
                    }
                }
            }

        }
        return sn;
    }

    public static String ter012SNNoMac(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        // This has the same shape as ter011SN, with the TER012 prefix.
        String sn="TER012-"+snStrArr[1].substring(1);
        return sn;
    }

    /**
     * 10SN
     */
    public static String ter010SN(String qrCodeResult) {
        // The TER010 text starts with a 17-character MAC, which ter010Mac reads, and the rest is
        // the serial. For example, "AA BB CC DD EE FF123" gives "TER010-123".
        String sn =qrCodeResult.substring(17);
        sn="TER010-"+sn;
        return sn;
    }

    /**
     * ter011 Mac
     */
    public static String ter011Mac(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        // The MAC is the third field without its first character, with no colon formatting.
        String mac=snStrArr[2].substring(1);
        return mac;
    }

    public static String ter011MacNoMac(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        String mac=snStrArr[2];
        // A leading M is dropped only on a field longer than 12 characters; the rest is returned
        // without reformatting.
        if(mac.startsWith("M") && mac.length()>12){
            mac=mac.substring(1);
        }
        return mac;
    }

    /**
     * 012 mac
     */
    public static String ter012Mac(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        // An M field longer than 12 characters becomes a colon MAC from its last 12 characters;
        // any other second field is returned as it is.
        String mac= snStrArr[1];
        if(mac.startsWith("M") && mac.length()>12){
            int macLength = mac.length();
            mac=mac.substring(macLength-12);
            mac=strToMac(mac);
        }
        return mac;
    }


    public static String ter012MacNoMac(String qrCodeResult) {
        String[] snStrArr = qrCodeResult.split("%");
        String mac=snStrArr[2];
        // This is the same rule as ter011MacNoMac.
        if(mac.startsWith("M") && mac.length()>12){
            mac=mac.substring(1);
        }
        return mac;
    }

    /**
     * 10设备MAC
     * @param address mac
     */
    public static String ter010Mac(String address,String qrCodeResult) {
        String mac =address;

        // Any line break means the text is not in the fixed layout, so the caller's address is
        // kept. Either way, spaces become colons, so "AA BB CC DD EE FF123" gives
        // "AA:BB:CC:DD:EE:FF".
        if(!(qrCodeResult.contains("\r\n")||qrCodeResult.contains("\r")||qrCodeResult.contains("\n")))
        {
            mac = qrCodeResult.substring(0,17);
        }
        mac=mac.replace(" ", ":");
        return mac;

    }

    public static String[] ep3MacSN(String qrCodeResult){
        String[] snStrArr = qrCodeResult.split("%");
        String[] facSN=new String[2];
        // Slot 0 holds the MAC and slot 1 the "EP-3-" serial. A later matching field overwrites an
        // earlier one, and a slot with no match stays null.
        for(String sn:snStrArr){
            if(sn.startsWith("M") && sn.length()>12){
                facSN[0] = strToMac(sn.substring(sn.length()-12));
            }
            if(sn.startsWith("S")){
                facSN[1]="EP-3-"+sn.substring(1);
            }
        }
        return facSN;
    }

    /**
     * 是否包含选中的产品类型
     */
    public static boolean isSelectProType(String sn){
        boolean selectFlag=false;
        // The stored value is a JSON string list read through GsonUtils, and a match is any type
        // name found inside the serial. An empty stored list or serial gives false.
        String selectSourceList=PreferencesManager.getInstance().getSelectProTypeName();
        if(!TextUtils.isEmpty(selectSourceList) && !TextUtils.isEmpty(sn)){
            for(String proType:GsonUtils.getObjectList(selectSourceList, String.class)){
                if(sn.contains(proType)){
                    selectFlag=true;
                    break;
                }
            }
        }
        return selectFlag;
    }

    public interface ContainsSNMacListener {
        void result(int type, boolean isMatch, String sn);
    }

    /**
     * The input needs at least 12 characters; the first 12 are joined in pairs with colons, and
     * anything after them is ignored.
     */
    public static String strToMac(String mac12){
        StringBuilder sb = new StringBuilder();
        sb.append( mac12.substring( 0, 2) ).append(":");
        sb.append( mac12.substring( 2, 4) ).append(":");
        sb.append( mac12.substring( 4, 6) ).append(":");
        sb.append( mac12.substring( 6, 8) ).append(":");
        sb.append( mac12.substring( 8, 10) ).append(":");
        sb.append( mac12.substring( 10, 12 ) );
        return sb.toString();
    }

    /**
     * 将带分隔符的17位MAC串转为冒号分隔的MAC地址
     * @param mac12 11:11:11:11:11:11格式
     * @return  转换后的MAC
     */
    public static String specialStrToMac( String mac12 ) {
        // Pairs are read at offsets 0, 3, 6, 9 and 12 and the rest from 15, so any one-character
        // separator is skipped, e.g. "AA-BB-CC-DD-EE-FF" gives "AA:BB:CC:DD:EE:FF".
        StringBuilder sb = new StringBuilder();
        sb.append( mac12.substring( 0, 2 ) ).append( ":" );
        sb.append( mac12.substring( 3, 5 ) ).append( ":" );
        sb.append( mac12.substring( 6, 8 ) ).append( ":" );
        sb.append( mac12.substring( 9, 11 ) ).append( ":" );
        sb.append( mac12.substring( 12, 14) ).append( ":" );
        sb.append( mac12.substring( 15) );
        return sb.toString();
    }

}
