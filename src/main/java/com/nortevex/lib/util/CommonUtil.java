/*
 * Static helpers for byte and number conversion, date formatting and differences, RSA encryption
 * and SHA1withRSA signing, regex checks on input text, Android connectivity, keyboard, clipboard
 * and settings calls, and object or map round-trips through strings. The class holds no mutable
 * state; its fields are constants, so the methods can be called in any order. Several methods
 * build on others: getECGData decodes each sample with bytes2Short, getTime_B formats through
 * getTime, and the int short2ByteArray overload narrows its argument and calls the short one.
 */
package com.nortevex.lib.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CommonUtil {

    public static final String RSA = "RSA";// 非对称加密密钥算法

    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";// 加密填充方式

    public static final int DEFAULT_KEY_SIZE = 2048;// 秘钥默认长度
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();    // 当要加密的内容超过bufferSize，则采用partSplit进行分块加密
    /**
     * Worked value: 2048 / 8 = 256 key bytes, minus the 11 bytes PKCS#1 v1.5 padding takes, leaves
     * 245, the largest plaintext one RSA block can carry with a 2048-bit key.
     */
    public static final int DEFAULT_BUFFERSIZE = (DEFAULT_KEY_SIZE / 8) - 11;// 当前秘钥支持加密的最大字节数
    /**
     * Pattern used by getTime_B: the date as eight digits, then time of day down to milliseconds.
     */
    private static final String formatB = "yyyyMMdd HH:mm:ss.SSS"; // 时间格式带毫秒

    // 复制到剪贴板
    public static void CopyToClipboard(Context context, String info) {
        // getSystemService returns the system clipboard, and setText replaces whatever it held
        // with info.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(info);
    }

    public static byte[] longtoBytes(long data) {
        // Big-endian layout with the most significant byte first, so 0x0102030405060708L gives {1,
        // 2, 3, 4, 5, 6, 7, 8}; bytestoLong reverses it.
        byte[] buffer = new byte[8];

        buffer[0] = (byte) (data >> 56 & 0xFFL);
        buffer[1] = (byte) (data >> 48 & 0xFFL);
        buffer[2] = (byte) (data >> 40 & 0xFFL);
        buffer[3] = (byte) (data >> 32 & 0xFFL);
        buffer[4] = (byte) (data >> 24 & 0xFFL);
        buffer[5] = (byte) (data >> 16 & 0xFFL);
        buffer[6] = (byte) (data >> 8 & 0xFFL);
        buffer[7] = (byte) (data & 0xFFL);

        return new byte[]{buffer[0], buffer[1], buffer[2], buffer[3], buffer[4], buffer[5], buffer[6], buffer[7]};
    }

    // 时间差
    public static String getTimeDifference(Date starTime, Date endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            long day = 0;
            long hour = 0;
            long min = 0;
            long sec = 0;

            // Elapsed milliseconds from start to end; a start later than the end makes every field
            // negative.
            long diff = endTime.getTime() - starTime.getTime();
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            // hours is the total hour count, not wrapped at 24, so m and s below are only the
            // remainders within the hour and the minute.
            long hours = diff / (1000 * 60 * 60);

            long m = diff / (1000 * 60);

            m = m - 60 * hours;

            long s = diff / 1000;

            s = s - 60 * m - 60 * 60 * hours;

            // Worked example: diff = 90,061,000 ms gives hours = 25, m = 1501 - 1500 = 1, s =
            // 90061 - 60 - 90000 = 1, so the text is "25:1:1", with no zero padding.
            return hours + ":" + m + ":" + s;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try throws, for example when either date is null.
        return "";
    }


    /**
     * 获取日期间隔天数
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Both dates are cut back to local midnight, so the result counts calendar days rather
        // than 24-hour spans: 23:00 on one day to 01:00 on the next gives 1.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        // Math.round absorbs a daylight-saving shift between the two midnights; a 23-hour gap
        // divides to about 0.958 and rounds to 1. An end before the start gives a negative count.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
    }


    // int转byte[]数组
    public static byte[] short2ByteArray(int value) {
        // The cast keeps only the low 16 bits, so 0x12345 becomes 0x2345, and the short overload
        // then writes it as {0x23, 0x45}.
        return CommonUtil.short2ByteArray((short) value);
    }


    public static String getTime_B(Date date) {
        return getTime(formatB, date);
    }

    private static String getTime(String f, Date date) {
        // A new formatter is built on each call, using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获取系统时间
     */
    public static Date getDate() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        return c.getTime();
    }


    public static long bytestoLong(byte[] buffer) {
        // Each byte is widened to long, shifted, then masked, which strips the sign extension a
        // negative byte would otherwise spread into the higher bits. Only the first eight elements
        // are read, and fewer than eight throws.
        long data = ((long) buffer[7]) & 0xff |
                ((long) buffer[6] << 8) & 0xff00 |
                ((long) buffer[5] << 16) & 0xff0000 |
                ((long) buffer[4] << 24) & 0xff000000L |
                ((long) buffer[3] << 32) & 0xff00000000L |
                ((long) buffer[2] << 40) & 0xff0000000000L |
                ((long) buffer[1] << 48) & 0xff000000000000L |
                ((long) buffer[0] << 56) & 0xff00000000000000L;
        return data;
    }


    /**
     * Only a frame of exactly 20 bytes is decoded: bytes 0 to 3 are skipped, and bytes 4 to 19
     * become eight signed big-endian 16-bit values. For example, 0xFF, 0xFE at offsets 4 and 5
     * give ecgData[0] = -2. A null frame or any other length gives null.
     */
    public static int[] getECGData(byte[] frameData) {
        if (frameData == null) {
            return null;
        }
        if (frameData.length != 20) {
            return null;
        }
        try {
            int[] ecgData = new int[8];
            byte[] data = new byte[]{frameData[4], frameData[5]};
            byte[] data2 = new byte[]{frameData[6], frameData[7]};
            byte[] data3 = new byte[]{frameData[8], frameData[9]};
            byte[] data4 = new byte[]{frameData[10], frameData[11]};
            byte[] data5 = new byte[]{frameData[12], frameData[13]};
            byte[] data6 = new byte[]{frameData[14], frameData[15]};
            byte[] data7 = new byte[]{frameData[16], frameData[17]};
            byte[] data8 = new byte[]{frameData[18], frameData[19]};
            ecgData[0] = CommonUtil.bytes2Short(data);
            ecgData[1] = CommonUtil.bytes2Short(data2);
            ecgData[2] = CommonUtil.bytes2Short(data3);
            ecgData[3] = CommonUtil.bytes2Short(data4);
            ecgData[4] = CommonUtil.bytes2Short(data5);
            ecgData[5] = CommonUtil.bytes2Short(data6);
            ecgData[6] = CommonUtil.bytes2Short(data7);
            ecgData[7] = CommonUtil.bytes2Short(data8);
            return ecgData;
        } catch (Exception e) {
            // The catch is needed because bytes2Short declares a checked Exception, though every
            // array passed here holds exactly two bytes.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 字节数组转成int
     */
    public static int bytes2Int(byte[] b) throws Exception {
        if (b == null) {
            throw new Exception("入参不能为空");
        }
        if (b.length != 4) {
            throw new Exception("入参长度必须为4字节");
        }
        byte[] data = new byte[]{0x00, 0x00, 0x00, 0x00};
        for (int i = 0; i < 4; i++) {
            data[i] = b[i];
        }
        // Each byte is masked with 0xFF so a negative byte adds only its own 8 bits; {0x80, 0, 0,
        // 1} gives 0x80000001, which is -2147483647.
        return ((data[0] & 0xFF) << 24)
                | ((data[1] & 0xFF) << 16)
                | ((data[2] & 0xFF) << 8)
                | (data[3] & 0xFF);
    }

    /**
     * 字节数组转成十六进制字符串
     */
    public static String bytes2HexStr(byte[] bs) {
        // Every byte becomes two uppercase hex digits, with %02X formatting the byte's unsigned
        // value so -1 gives "FF"; the output is twice the input length. A null array throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder(bs.length);
        for (byte b : bs) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * 字节数组转成short
     */
    public static short bytes2Short(byte[] b) throws Exception {
        if (b == null) {
            throw new Exception("入参不能为空");
        }
        if (b.length != 2) {
            throw new Exception("入参长度必须为2字节");
        }
        byte[] data = new byte[]{0x00, 0x00};
        for (int i = 0; i < 2; i++) {
            data[i] = b[i];
        }
        // Byte 0 is the high byte: {0x01, 0x02} gives 258, and {0xFF, 0xFF} gives -1 after the
        // cast to short.
        return (short) ((data[1] & 0xFF) | ((data[0] & 0xFF) << 8));
    }


    /**
     * 判断mac地址的合法性
     *
     * @param deviceMac
     * @return
     */
    public static boolean isMAC(String deviceMac) {
        // matches requires the whole string to fit: six pairs of hex digits in either case, joined
        // by five colons. A null argument throws NullPointerException.
        String macStr = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        if (deviceMac.matches(macStr)) {
            return true;
        }
        return false;
    }


    /**
     * 读取指定字段
     *
     * @param jsonObject
     * @param column
     * @return
     */
    public static String optString(JSONObject jsonObject, String column) {
        String ivParams = "";
        // isNull is true both for a missing key and for an explicit JSON null, so both give an
        // empty string; org.json's optString alone would turn a JSON null into the text "null".
        if (jsonObject.isNull(column)) {
            return ivParams;
        }
        return jsonObject.optString(column, "");
    }

    public static int optInt(JSONObject jsonObject, String column) {
        int ivParams = 0;
        // A missing key or a JSON null gives 0, and optInt's fallback also gives 0 for a value
        // that is not numeric.
        if (jsonObject.isNull(column)) {
            return ivParams;
        }
        return jsonObject.optInt(column, 0);
    }


    /*    *
     * 使用私钥进行加密
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        // key must be the PKCS#8 encoding of an RSA private key; an invalid encoding makes
        // generatePrivate throw InvalidKeySpecException, which propagates to the caller.
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        // 生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        // The data must fit one RSA block (245 bytes with a 2048-bit key, see DEFAULT_BUFFERSIZE);
        // longer input makes doFinal throw.
        return cipher.doFinal(data);
    }

    /*
     * 私钥计算消息摘要（RSA）（用来签名）
     */
    public static String sign(String text, String privatekey) {

        String mysign = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = null;
            // privatekey is decoded by Base64Util.decodeBase64 into the bytes for the PKCS#8 key
            // spec.
            priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decodeBase64(privatekey.getBytes()));
            KeyFactory keyf = null;
            keyf = KeyFactory.getInstance(RSA);
            PrivateKey myprikey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signet = java.security.Signature.getInstance("SHA1WithRSA");
            signet.initSign(myprikey);
            // Encoding text as UTF-8 keeps the signed bytes independent of the platform's default
            // charset.
            signet.update(text.getBytes("UTF-8"));
            byte[] signed = signet.sign();
            mysign = new String(Base64Util.encodeBase64(signed));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", "RSA加密出错:", e);
        }
        // Null when any step fails; the exception is only printed and logged.
        return mysign;
    }

    /**
     * RSA加密 字符串
     */
    public static String rsaEncrypt(String data, String pk) {
        try {
            // pk is decoded by Base64Util.decode2 into an X.509 public key encoding. The key
            // factory is requested from the provider named "BC", so if that provider is not
            // installed an exception is thrown and caught, and null is returned.
            byte[] keyBytes = Base64Util.decode2(pk);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes uses the platform default charset, so the plaintext bytes depend on the
            // device.
            byte[] enBytes = cipher.doFinal(data.getBytes());
            String encryptedStringBase64 = Base64Coder.encodeLines(enBytes);
            return encryptedStringBase64;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CommonUtil", "RSA加密出错:", e);
        }
        return null;
    }


    /**
     * 使用私钥加密：仅针对非分段加密
     *
     * @throws Exception
     */
    public static String encryptByPrivateKeyString(String content, String privateKeyS) throws Exception {
        // Both the key text and the content are taken as raw bytes in the default charset, and the
        // key bytes go straight into the PKCS#8 spec with no Base64 step. Every exception reaches
        // the caller.
        byte[] key = privateKeyS.getBytes();
        byte[] sourceData = content.getBytes();
        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA, "BC");
        // 生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] encoder = cipher.doFinal(sourceData);
        // The ciphertext bytes are turned back into a String with the default charset.
        return new String(encoder);
    }


    /**
     * 字符串替换
     */
    public static String replace(String strFrom, String strTo,
                                 String strSource) {
        // 任一参数为 null 时返回 null
        if (strSource == null || strFrom == null || strTo == null) {

            return null;
        }
        int i;
        // 定义一个字符串缓冲区，存放替换后的目标字符串
        StringBuffer strDest = new StringBuffer("");
        // Each pass copies the text before the match plus strTo, then drops everything through the
        // match, so inserted text is never searched again: replace("a", "aa", "aba") gives
        // "aabaa". strFrom must not be empty, because indexOf("") is 0 on every pass and the loop
        // would not end.
        int intFromLen = strFrom.length();
        // 循环从原字符串中查找要替换的字符串
        while ((i = strSource.indexOf(strFrom)) != -1) {
            strDest.append(strSource.substring(0, i) + strTo);// 将查找到的字符串前段放入字符串缓冲区，并把替换字符串加在后面
            strSource = strSource.substring(i + intFromLen);// 将原字符串指针后移到查找到子串的后面
            i = strSource.indexOf(strFrom);// 继续查找要替换的字符串

        }
        strDest.append(strSource);// 将源字符串剩下的部分追加到字符串缓冲区
        return strDest.toString();// 将结果返回
    }


    /**
     * 手机验证
     *
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        // Eleven digits, the first of them 1. A null argument throws NullPointerException.
        Pattern pattern = Pattern.compile("^[1][0-9][0-9]{9}$");
        if (pattern.matcher(phone).matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPassword(String phone) {
        // From 8 to 16 characters, each a letter, a digit or one of the listed symbols; a space or
        // any other symbol fails the whole match.
        Pattern pattern = Pattern.compile("[A-Za-z0-9~!@#$%^&*()_+;',.:<>]{8,16}");
        if (pattern.matcher(phone).matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断网络是否可用(3g/wifi)
     *
     * @return
     */
    public static boolean isNet(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // True only when there is an active network that is both connected and in state
            // CONNECTED; a null manager or no active network gives false.
            if (netInfo != null && netInfo.isConnected()
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 判断wifi是否连接
    @SuppressWarnings("deprecation")
    public static boolean isWifi(final Context context) {
        boolean result = false;
        ConnectivityManager cm = null;// 获取网络连接服务
        cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络连接服务
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();// 获取活动网络信息
            // Only the type of the active network is checked, not whether it is connected.
            if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {// 判断是wifi
                result = true;
            }
        }
        return result;
    }

    /**
     * 打开网络设置界面
     */
    public static void openNetSet(Activity activity, int requestCode) {
        // The "/" action given to the constructor is replaced by VIEW below. The explicit
        // component targets WirelessSettings in com.android.settings; startActivityForResult
        // throws ActivityNotFoundException if the device has no such activity, and any result
        // reaches the caller's onActivityResult with requestCode.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyBoard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            // The focused view is available only when context is an Activity. Without one, the
            // code falls back to toggleSoftInput, since hideSoftInputFromWindow needs a window
            // token.
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            if (focus != null) {
                manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                manager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public static byte[] intToByteArray(int sendDate) {
        // Big-endian, the inverse of bytes2Int: 258 gives {0, 0, 1, 2}. The output is identical to
        // int2ByteArray.
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) ((sendDate >> 24) & (0xff));
        byteArray[1] = (byte) ((sendDate >> 16) & (0xff));
        byteArray[2] = (byte) ((sendDate >> 8) & (0xff));
        byteArray[3] = (byte) (sendDate & (0xff));
        return byteArray;
    }


    /**
     * 将object对象转成base64的String 方法内部已经做好了异常捕获。
     *
     * @param object
     * @return
     */
    public static String objectToBase64(Object object) {
        ObjectOutputStream objectOutputStream = null;
        // The object and everything it references must be Serializable; otherwise writeObject
        // throws NotSerializableException, an IOException, and null is returned. Base64.DEFAULT
        // wraps the output in lines.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            String objecBase64String = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            return objecBase64String;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 将base64转化为object对象，调用方进行object的强转即可使用
     * 方法内部已经做好了异常捕获。
     *
     * @param objecBase64String
     * @return
     */
    public static Object base64ToObject(String objecBase64String) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException out of this method,
        // before the try; only stream and class-loading errors turn into null.
        byte[] data = Base64.decode(objecBase64String, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        ObjectInputStream objectInputStream = null;
        Object object = new Object();
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayInputStream.close();
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String mapToJson(Map<String, String> map) {
        // A null or empty map gives the four-letter text null rather than a JSON object.
        String result = "null";
        if (map == null || map.isEmpty())
            return result;

        result = "{";
        for (Object obj : map.keySet()) {
            String value = map.get(obj);
            // Each entry becomes "key":"value" in the map's iteration order, with a null value
            // written as the quoted word null; the trailing comma is cut below, so {a=1} gives
            // {"a":"1"}.
            result += "\"" + obj + "\":\"" + value + "\",";
        }
        result = result.substring(0, result.length() - 1) + "}";
        return result;
    }


    // json转换为Map<String, String>
    public static Map jsonToMap(String jsonStr) {
        // 去掉头尾的大括号
        jsonStr = jsonStr.substring(2, jsonStr.length() - 2);
        // This only reads the flat form mapToJson writes: substring(2, length - 2) removes the
        // leading {" and the trailing "}, then entries split on "," and each entry on ":". So
        // {"a":"1","b":"2"} gives a=1 and b=2. An entry with no ":" separator has no keyValue[1],
        // and the access throws.
        String[] strs = jsonStr.split("\\\",\\\"");
        Map<String, String> map = new HashMap<String, String>();
        for (String str : strs) {
            String[] keyValue = str.split("\\\":\\\"");
            map.put(keyValue[0], keyValue[1]);
        }
        return map;
    }


    /**
     * @param value：要检查的内容
     * @param isNull：内容为空时返回的默认值
     * @return
     */

    public static String setNoNullStr(String value, String isNull) {
        // TextUtils.isEmpty treats null and "" alike, so both give isNull; a string of spaces is
        // returned unchanged.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return isNull;
    }


    public static String replaceBlank(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            // \s already covers tab, CR and LF, so every whitespace character is removed: " a b\n"
            // gives "ab". Null or empty input gives "" rather than null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * 读取版本信息
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks only for basic info on this app's own package; NameNotFoundException is
        // passed on to the caller.
        pi = pm.getPackageInfo(context.getPackageName(), 0);

        return pi;
    }

    public static byte[] int2ByteArray(int sendDate) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) ((sendDate >> 24) & (0xff));
        byteArray[1] = (byte) ((sendDate >> 16) & (0xff));
        byteArray[2] = (byte) ((sendDate >> 8) & (0xff));
        byteArray[3] = (byte) ((sendDate >> 0) & (0xff));
        return byteArray;
    }

    // short转byte[]数组
    public static byte[] short2ByteArray(short sendDate) {
        byte[] mybytArray = new byte[2];
        // High byte first, so (short) 0x0102 gives {1, 2}, and bytes2Short turns that back into
        // 258.
        mybytArray[0] = (byte) ((sendDate >> 8) & (0xff));
        mybytArray[1] = (byte) ((sendDate >> 0) & (0xff));
        return mybytArray;
    }

}
