/*
 * Groups static helpers for an ECG app. Some convert between primitives, big-endian byte arrays
 * and hex text so device packets can be read and written. Others format millisecond spans and
 * dates, read phone, network and process state, build a device identifier, and adjust views and
 * windows. Most methods are stateless and independent. Several converters chain through each
 * other: convert2CommonRate, for example, goes through short2ByteArray and back through
 * bytes2Short. The shared state is the static click timestamp used by isFastClick, an instance
 * timestamp used by isFastDoubleClick, and a "uuid" preference that getUUID creates once and then
 * reuses.
 */
package com.nortevex.ecgtoc.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.lib.net.ARouterURL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SimpleDateFormat is built with an explicit Locale in getTime, and the lint warning is silenced
 * here for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtil {
    /**
     * 上次点击的时间
     */
    private static Long lastClickTime1;
    /**
     * 快速连点防御时间（毫秒）
     */
    private static final int MIN_DELAY_TIME = 500;
    /**
     * Set when an instance is created, so a call to isFastDoubleClick within one second of
     * construction already counts as a fast click.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * 保存文件
     *
     * @param append   是否追加到文件尾部
     * @param autoLine true :如果新增内容则自动换行
     */
    public static synchronized void writeFileToSDCard(final byte[] buffer, final String folder, final String fileName,
                                                      final boolean append, final boolean autoLine) {
        // The file work runs on a new thread, so this method returns before anything is written
        // and the caller gets no success or failure signal. The synchronized lock is held only
        // while the thread is started.
        new Thread(new Runnable() {
            public void run() {
                String path;
                // When external storage is not mounted the thread ends without writing and without
                // logging.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (TextUtils.isEmpty(folder)) {
                        // A null or empty folder writes directly into the external storage root.
                        path = Environment.getExternalStorageDirectory() + File.separator;
                    } else {
                        path = Environment.getExternalStorageDirectory() + File.separator + folder + File.separator;
                    }
                    File file_path;
                    file_path = new File(path);
                    // If the directory is missing and cannot be created, the write is abandoned
                    // silently.
                    if (!file_path.exists()) {
                        if (!file_path.mkdirs()) {
                            return;
                        }
                    }

                    File file;
                    // A null or empty fileName falls back to app_log.txt in the chosen directory.
                    if (TextUtils.isEmpty(fileName)) {
                        file = new File(path + "app_log.txt");
                    } else {
                        file = new File(path + fileName);
                    }

                    RandomAccessFile raf = null;
                    FileOutputStream out = null;
                    try {
                        // Append mode opens the existing file for read/write and seeks to its
                        // current length, so earlier content is kept.
                        if (append) {
                            raf = new RandomAccessFile(file, "rw");
                            raf.seek(file.length());
                            raf.write(buffer);
                            // With autoLine a single "\n" follows each appended buffer, so
                            // repeated calls produce one record per line. Overwrite mode never
                            // adds it.
                            if (autoLine) {
                                raf.write("\n".getBytes());
                            }
                        } else {
                            // FileOutputStream without the append flag truncates the file, so the
                            // buffer becomes the whole content.
                            out = new FileOutputStream(file);
                            out.write(buffer);
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Both handles are closed in finally so a failed write still releases the
                        // file. Only one of them is non-null on any path.
                        try {
                            if (raf != null) {
                                raf.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 16进制转换成为字符串
     *
     * @param hexStr 需要转换的String类型的字符串
     * @return 转换好的String类型的字符串
     */
    public static String hexStr2Str(String hexStr) {
        // Each pair of characters is looked up in an uppercase-only digit table, giving
        // high*16+low. For example "4142" becomes bytes 0x41 and 0x42, which decode as "AB".
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        // The byte count is length/2, so a trailing odd character is ignored.
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }


    /**
     * 字符串的替换
     *
     * @param from   需要替换的字符串
     * @param to     替换成的字符串
     * @param source 源头字符串
     */
    public static String replace(String from, String to, String source) {
        if (source == null || from == null || to == null)
            return null;
        // Each pass appends the text before the first match plus the replacement, then drops
        // everything up to the end of that match. For example replace("ab","X","cabab") gives
        // "cX", then "cXX", then the empty remainder is appended, giving "cXX".
        StringBuffer bf = new StringBuffer("");
        int index = -1;
        while ((index = source.indexOf(from)) != -1) {
            bf.append(source.substring(0, index) + to);
            source = source.substring(index + from.length());
            index = -1;
        }
        bf.append(source);
        return bf.toString();
    }

    /**
     * 验证手机号码是否正确
     *
     * @param str 需要验证的字符串
     * @return true或者false
     */
    public static boolean isPhone(String str) {
        // The pattern accepts exactly eleven digits starting with 1, such as "12345678901".
        // Spaces, a leading "+" or a country prefix are rejected.
        Pattern p = Pattern.compile("^[1][0-9][0-9]{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isPassword(String str) {
        // matches() requires the whole string to fit, so the input must be 6 to 16 characters, all
        // drawn from letters, digits and the listed symbols. There is no rule that each kind must
        // appear.
        Pattern p = Pattern.compile("[A-Za-z0-9~!@#$%^&*()_+;',.:<>]{6,16}");
        Matcher m = p.matcher(str);

        return m.matches();
    }

    /**
     * 验证是否有网络（包含wifi和4g）
     */
    public static boolean isNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Without an active network the method reports no connection.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // Both isConnected() and the CONNECTED state must hold, so a network that is still
        // connecting counts as offline.
        if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前网络是否是wifi
     */
    public static boolean isWifi(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // Only the type of the active network is checked, not whether it is connected.
            if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }


    /**
     * 手机屏幕进入网络设置
     */
    public static void openNetSet(Activity context, int requestCode) {
        // The explicit component targets the system wireless settings screen. The result arrives
        // in the activity's onActivityResult under requestCode.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {//如果开启
            // Hides through the focused view's window when there is one; the toggle would show a
            // keyboard that is already hidden.
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public static String objectToBase64(Object object) {
        String objectEncode = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            // Uses Java serialization, so the object graph must be Serializable. A
            // NotSerializableException is an IOException, which is caught here, and the method
            // then returns null.
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Base64.DEFAULT wraps the output with line breaks. base64ToObject decodes with the
            // same flag, so the two calls round-trip.
            objectEncode = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return objectEncode;
    }

    public static Object base64ToObject(String objectEncode) {
        Object object = null;
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which this method
        // does not catch.
        byte decode[] = Base64.decode(objectEncode, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(decode);
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(bais);
            object = in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * map转string
     */
    public static String mapToJson(Map<String, String> map) {
        // A null or empty map yields the four-letter text null, not an empty object.
        if (map == null || map.isEmpty()) {
            return "null";
        }
        String result = "{";
        String str;
        for (Object obj :
                map.keySet()) {
            str = map.get(obj);
            // Every entry is written as a quoted key and quoted value followed by a comma, in the
            // map's iteration order. For {a=1} this gives {"a":"1", and the trailing comma is
            // removed below.
            result += "\"" + obj + "\":" + "\"" + str + "\",";
        }
        // The loop leaves one comma too many. Cutting the last character turns {"a":"1", into
        // {"a":"1" before the closing brace is added.
        result = result.substring(0, result.length() - 1);
        result += "}";
        return result;
    }

    /**
     * Expects exactly the {"k":"v","k2":"v2"} layout. The brace and quote at each end are stripped
     * and the rest is split on "," and ":". A key or value containing those sequences breaks the
     * split, and an entry without ":" throws ArrayIndexOutOfBoundsException.
     */
    public static Map jsonToMap(String json) {
        json = json.substring(2, json.length() - 2);
        String[] arr = json.split("\\\",\\\"");
        Map map = new HashMap();
        for (String str : arr) {
            String[] arr2 = str.split("\\\":\\\"");
            map.put(arr2[0], arr2[1]);
        }
        return map;
    }

    /**
     * 设置textview颜色
     */
    public static void setTextColorByRes(TextView textView, int colorId) {
        // The color resource is resolved through the TextView's own context, so it is read from
        // that context's resources.
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorId));
    }

    /**
     * 判断字符串是否为null
     *
     * @param tagStr       目标字符串
     * @param defaultValue 默认填充值
     * @return 返回目标字符串 或 默认填充值
     */
    public static String setNoNullStr(String tagStr, String defaultValue) {
        // An empty string is replaced as well as null, so "" also yields defaultValue.
        return TextUtils.isEmpty(tagStr) ? defaultValue : tagStr;
    }


    /**
     * 去除字符串中的所有空白
     */
    public static String replaceBlank(String str) {
        String dest = "";
        // Null or empty input returns "" rather than null.
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 return basic version data only. The app's own package is always installed, so
        // NameNotFoundException is not expected here.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }


    /**
     * 是否安装qq
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans every installed package for an exact package-name match. The result depends on
        // which packages the platform lets this app see.
        if (true == (pinfo != null && !CommonUtil.isEmptyList(pinfo))) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取random个不同的数 ，范围：[lowerEnd , upperEnd]之间
     *
     * @param lowerEnd            最小值
     * @param upperEnd            最大值
     * @param extractionNumberNum 抽取的次数
     */
    public static int[] randomCommon(int lowerEnd, int upperEnd, int extractionNumberNum) {
        // Returns null when more distinct values are requested than the closed range holds, or
        // when the bounds are reversed. For example 1..3 with 4 draws returns null.
        if (extractionNumberNum > (upperEnd - lowerEnd + 1) || upperEnd < lowerEnd) {
            return null;
        }
        int[] result = new int[extractionNumberNum];
        int count = 0;
        while (count < extractionNumberNum) {
            // Math.random() is in [0,1), so scaling by the range size and adding lowerEnd gives
            // each integer from lowerEnd to upperEnd inclusive.
            int num = (int) (Math.random() * (upperEnd - lowerEnd + 1)) + lowerEnd;
            boolean flag = true;
            // Duplicate draws are rejected and retried, so a request close to the range size may
            // loop many times before the last free values come up.
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * @Description: 判断是否是MAC地址
     */
    public static boolean isMAC(String MAC) {
        // Accepts six hex pairs separated by colons in either case, such as 0A:1b:2C:3d:4E:5f.
        // Dash-separated or unseparated forms return false.
        if (MAC.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}"))
            return true;
        return false;
    }


    /**
     * 将自定长的字符串以空格填充为指定长度的字符串右对齐
     *
     * @param src    源字符串
     * @param len    指定的字符串长度
     * @param padStr 补填的字符串
     * @return 填充后符合指定长度的字符串
     */
    public static String paddRight(String src, int len, char padStr) {
        // "%-Ns" pads on the right to N characters, then every space becomes padStr, including
        // spaces already inside src. For example paddRight("ab",5,'0') gives "ab000". A src longer
        // than len is returned whole.
        return String.format("%-" + len + "s", src).replace(' ', padStr);
    }

    /**
     * 将自定长的字符串以空格填充为指定长度的字符串左对齐
     *
     * @param src    源字符串
     * @param len    指定的字符串长度
     * @param padStr 补填的字符串
     * @return 填充后符合指定长度的字符串
     */
    public static String paddLeft(String src, int len, char padStr) {
        // "%Ns" pads on the left, so paddLeft("ab",5,'0') gives "000ab". Spaces inside src are
        // also turned into padStr.
        return String.format("%" + len + "s", src).replace(' ', padStr);
    }

    //取得最高体温占用2个字节，取得的第一个字节最高位置1，其他低7位与第二个字节共同组成体温值
    public static short convert2TempRate(short tempRate) {
        // Splits the value big-endian, sets the top bit of the high byte and rejoins it. For
        // example 365 (0x016D) becomes 0x816D, which as a signed short is -32403.
        byte[] tempRateArr = short2ByteArray(tempRate);
        try {
            byte b0 = (byte) (tempRateArr[0] | 0x80);
            byte b1 = tempRateArr[1];
            return bytes2Short(new byte[]{b0, b1});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bytes2Short only throws for a null or wrong-length array, which cannot happen with
        // short2ByteArray's two bytes, so this fallback is not reached in practice.
        return 0;
    }

    //取得最高体温占用2个字节，取得的第一个字节最高位置1，其他低7位与第二个字节共同组成体温值
    public static short convert2CommonRate(short tempRate) {
        // Splits into two big-endian bytes and rejoins them unchanged, so the input short is
        // returned as it was.
        byte[] tempRateArr = short2ByteArray(tempRate);
        try {
            byte b0 = tempRateArr[0];
            byte b1 = tempRateArr[1];
            return bytes2Short(new byte[]{b0, b1});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //取int 四位
    public static int convert2CommonInt(int d) {
        // Goes through int2ByteArray and bytes2Int, which use the same big-endian order, so the
        // input int is returned unchanged.
        byte[] tempRateArr = int2ByteArray(d);
        try {
            return bytes2Int(tempRateArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间戳占4位字节长度
     */

    public static long convert2CommonLong(long time) {
        // longToBytes and bytestoLong are both big-endian over 8 bytes, so the same long comes
        // back.
        byte[] tempRateArr = longToBytes(time);
        try {
            return bytestoLong(tempRateArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static short bytes2Short(byte[] inByte) throws Exception {
        if (inByte == null) {
            throw new Exception("入参不能为空");
        }
        // Exactly two bytes are required. Longer arrays are rejected rather than truncated.
        if (inByte.length != 2) {
            throw new Exception("入参长度必须为2字节");
        }
        byte[] parseArr = {0, 0};

        for (int i = 0; i < 2; i++) {
            parseArr[i] = inByte[i];
        }

        // The first byte is the high byte. Masking with 0xff stops sign extension before the
        // shift. For example {0x01,0x6D} gives 365 and {0xFF,0xFE} gives -2.
        return (short) ((parseArr[1] & 0xff) | ((parseArr[0] & 0xff) << 8));

    }


    private static byte charToByte(char c) {
        // Returns the digit's position in the uppercase table, or -1 for a character outside it.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 十六进制串转化为byte数组
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing first lets lowercase hex such as "0a" map through the uppercase table.
        hexString = hexString.toUpperCase();
        // An odd-length string drops its last character. For example "0A1" yields the single byte
        // 0x0A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left 4 and OR-ed with the low nibble. For example "7F"
            // gives 0x7F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }


    public static byte[] short2ByteArray(int number) {
        // The cast keeps only the low 16 bits, so 0x12345 is encoded as 0x2345.
        return short2ByteArray((short) number);
    }

    public static byte[] short2ByteArray2(short number) {
        return short2ByteArray(number);
    }

    public static long bytestoLong(byte[] buf) {
        // Reads the first 8 bytes big-endian, buf[0] most significant. Each byte is masked into
        // its own 8-bit slot so sign extension from negative bytes cannot spread into higher bits.
        // Shorter arrays throw ArrayIndexOutOfBoundsException.
        return (((long) buf[7]) & 0x00000000000000FFL)
                | (((long) buf[6]<<8) & 0x000000000000FF00L)
                | (((long) buf[5]<<16) & 0x0000000000FF0000L)
                | (((long) buf[4]<<24) & 0x00000000FF000000L)
                | (((long) buf[3]<<32) & 0x000000FF00000000L)
                | (((long) buf[2]<<40) & 0x0000FF0000000000L)
                | (((long) buf[1]<<48) & 0x00FF000000000000L)
                | (((long) buf[0]<<56) & 0xFF00000000000000L);
    }

    public static long uIntBytestoLong(byte[] buf) {
        // Reads the first 4 bytes as an unsigned big-endian 32-bit number. FF FF FF FF gives
        // 4294967295 rather than -1, which makes it the inverse of long2UIntByteArray.
        return (((long) buf[3]) & 0x00000000000000FFL)
                | (((long) buf[2]<<8) & 0x000000000000FF00L)
                | (((long) buf[1]<<16) & 0x0000000000FF0000L)
                | (((long) buf[0]<<24) & 0x00000000FF000000L);

    }
    /**
     * 把long转换为一个8字节的数组（高位在前）
     */
    public static byte[] longToBytes(long n) {
        byte[] b = new byte[8];
        // Filling from index 7 downward puts the least significant byte last, so b[0] holds the
        // top byte. The arithmetic shift is harmless because only the low 8 bits are kept on each
        // step.
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) (n & 0xff);
            n >>= 8;
        }
        return b;
    }


    //byte[]转十六进制String
    public static String bytes2HexStr(byte[] data) {
        // Null or empty input returns null, not "".
        if (data == null || data.length == 0) return null;
        StringBuilder stringBuilder = new StringBuilder(data.length);
        for (byte byteChar : data)
            stringBuilder.append(String.format("%02X", byteChar));
        return stringBuilder.toString();
    }


    public static Date getDate() {
        return Calendar.getInstance(Locale.getDefault()).getTime();
    }

    public static int bytes2Int(byte[] inByte) throws Exception {
        if (inByte == null) {
            throw new Exception("入参不能为空");
        }
        if (inByte.length != 4) {
            throw new Exception("入参长度必须为4字节");
        }

        byte[] parseArr = {0, 0, 0, 0};

        for (int i = 0; i < 4; i++) {
            parseArr[i] = inByte[i];
        }

        // Big-endian: inByte[0] is the most significant byte. Each byte is masked to 0..255 before
        // shifting, so {0,0,1,0} gives 256.
        return (parseArr[3] & 0xff) | ((parseArr[2] & 0xff) << 8) | ((parseArr[1] & 0xff) << 16) | ((parseArr[0] & 0xff) << 24);
    }


    public static int[] getECGData(byte[] data) {
        // Only a packet of exactly 20 bytes is decoded. Any other length, or null, returns null.
        if (data == null || data.length != 20) {
            return null;
        }
        try {
            // Bytes 0 to 3 are skipped. The remaining sixteen bytes become eight consecutive
            // big-endian signed 16-bit values, each widened to int, in packet order.
            return new int[]{bytes2Short(new byte[]{data[4], data[5]}),
                    bytes2Short(new byte[]{data[6], data[7]}),
                    bytes2Short(new byte[]{data[8], data[9]}),
                    bytes2Short(new byte[]{data[10], data[11]}),
                    bytes2Short(new byte[]{data[12], data[13]}),
                    bytes2Short(new byte[]{data[14], data[15]}),
                    bytes2Short(new byte[]{data[16], data[17]}),
                    bytes2Short(new byte[]{data[18], data[19]}),
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 把float数组转换为FloatBuffer
     */

    public static FloatBuffer floatBufferUtil(float[] arr) {
        FloatBuffer mFloatBuffer;
        //先初始化buffer,数组的长度*4,因为一个float占4个字节
        ByteBuffer mbb = ByteBuffer.allocateDirect(arr.length * 4);
        //数组排列用nativeOrder
        mbb.order(ByteOrder.nativeOrder());

        mFloatBuffer = mbb.asFloatBuffer();
        mFloatBuffer.put(arr);
        // put() leaves the position at the end of the data. Resetting it to 0 lets the consumer
        // read from the first element.
        mFloatBuffer.position(0);

        return mFloatBuffer;
    }

    public static String getTime_B(Date date) {
        // Formats with four-digit year, month and day run together, then a space, 24-hour time and
        // milliseconds in the default locale and time zone.
        return getTime(COMPACT_DATE_TIME_MILLIS_PATTERN, date);
    }

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String COMPACT_DATE_TIME_MILLIS_PATTERN = "yyyyMMdd HH:mm:ss.SSS";
    private static final String COMPACT_DATE_TIME_ZONE_PATTERN = "yyyyMMddHHmmssSSSZ";
    private static final String DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String TIME_MILLIS_PATTERN = "HH:mm:ss.SSS";
    private static final String HOUR_MINUTE_PATTERN = "HH:mm";

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe, so no
     * instance is shared between threads.
     */
    private static String getTime(String formatPattern, Date date) {
        return new SimpleDateFormat(formatPattern, Locale.getDefault()).format(date);
    }

    public static float byte2Float(byte[] inByte) throws Exception {
        if (inByte == null) {
            throw new Exception("入参不能为空");
        }
        if (inByte.length != 4) {
            throw new Exception("入参长度必须为2字节");
        }

        byte[] parseArr = {0, 0, 0, 0};

        for (int i = 0; i < 4; i++) {
            parseArr[i] = inByte[i];
        }

        // The four bytes are combined big-endian as an int, and that integer is widened to float.
        // The bytes are not read as an IEEE float bit pattern.
        return (parseArr[3] & 0xff) | ((parseArr[2] & 0xff) << 8) | ((parseArr[1] & 0xff) << 16) | ((parseArr[0] & 0xff) << 24);
    }

    /**
     * 字符串转换成以空格分隔的十六进制字符串
     *
     * @param str 需要转换的字符串
     * @return 转换后的字符串
     */

    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset, so characters outside ASCII produce several bytes and
        // therefore several hex pairs.
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xf0 before the shift gives a high nibble of 0..15 even for negative
            // bytes, so the table index stays in range.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        // Each byte is followed by a space, and trim() removes only the last one. For example "AB"
        // gives "41 42".
        return sb.toString().trim();
    }

    /**
     * 使用Byte数组来转String类型的数据（无空格）
     *
     * @param src 需要转换的Byte数组
     * @return 转换好的String类型的数据
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking makes the byte 0..255. Integer.toHexString gives lowercase, and a zero is
            // prepended for single digits, so {0x0A,(byte)0xFF} gives "0aff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 打印十六进制byte数组
     */

    public static String bytes2HexStrArray(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(data.length);
        stringBuilder.append("[");
        for (byte byteChar : data)
            stringBuilder.append(String.format("%02X ,", byteChar));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * 若系统版本大于21 并且 window不为空时
     * 执行沉浸式
     */
    public static void resetStatusColor(Window window) {
        if (window != null) {
            // Below API 21 the window is left unchanged. Above it both system bars are made
            // transparent and the layout is kept stable under them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and later the decor view's hidden semi-transparent status bar
                    // color is set to transparent by reflection. If that class or field is not
                    // present, the exception is swallowed and only the settings above apply.
                    try {
                        @SuppressLint("PrivateApi")
                        Field field = Class.forName("com.android.internal.policy.DecorView").getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                    } catch (Exception ignored) {

                    }
                }

            }

        }
    }

    /**
     * @param cxt     上下文
     * @param t       要显示的TextView
     * @param drawRes 要显示的图标
     * @param direction   显示的位置：1：左边，2：上边，3：右边，4：下边
     */
    public static void setDrawable(Context cxt, TextView t, int drawRes, int direction) {
        // A resource id of -1 clears all four compound drawables instead of loading a resource.
        if (drawRes == -1) {
            t.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable;
        drawable = cxt.getResources().getDrawable(drawRes);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first. Without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界

        if (direction == 1) {
            t.setCompoundDrawables(drawable, null, null, null);// 设置左图标
        } else if (direction == 2) {
            t.setCompoundDrawables(null, drawable, null, null);// 设置上图标
        } else if (direction == 3) {
            t.setCompoundDrawables(null, null, drawable, null);// 设置右图标
        } else if (direction == 4) {
            t.setCompoundDrawables(null, null, null, drawable);// 设置下图标
        } else {
            t.setCompoundDrawables(null, null, null, null);// 设置图标
        }

    }

    /**
     * 点击事件防抖动
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        // The first call only records the time and reports a normal click. A boxed Long is used so
        // "never clicked" can be told apart by null.
        if (lastClickTime1 == null || lastClickTime1 == 0) {
            lastClickTime1 = currentTime;
            flag = false;
            return flag;
        }

        // 判断消息产生的时间间隔
        if (currentTime - lastClickTime1 >= MIN_DELAY_TIME) {
            flag = false;
            lastClickTime1 = currentTime;
        }
        return flag;
    }

    //给TextView下添加划线
    public static void addUnderLine(TextView v) {
        // setFlags replaces every paint flag with the underline flag alone. Anti-aliasing is
        // turned back on on the next line because that call clears it.
        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v.getPaint().setAntiAlias(true);//抗锯齿
    }

    //删除下划线
    public static void removeUnderLine(TextView v) {
        // Clears only the underline bit and keeps the other paint flags.
        v.setPaintFlags(v.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
    }


    /**
     * 保留一位小数
     */
    public static String getFloatValue(String sData) {
        Float f = Float.valueOf(sData);
        // The fractional part is scaled to tenths and rounded. A result of 0 or 10 means one
        // decimal would show .0, so the whole number is printed instead. For example 3.96 rounds
        // to 10 and gives "4", while 3.46 gives "3.5".
        if (Math.round((f - f.intValue()) * 10) % 10 == 0) {
            return String.format("%.0f", f);
        }
        return String.format("%.1f", f);
    }


    public static String formatDouble(double d) {
        // Always two decimals. DecimalFormat rounds half-even by default, so 0.125 gives "0.12"
        // and 2.5 gives "2.50".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    public static boolean isRunBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // Only the process whose name equals this package is inspected. It counts as background
        // only at exactly IMPORTANCE_BACKGROUND, so other levels below foreground return false.
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.processName.equals(context.getPackageName())) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    //后台运行
                    return true;
                } else {
                    //前台运行
                    return false;
                }
            }
        }
        return false;
    }

    //检测程序是否在后台运行
    public static boolean checkIsBackground() {
        boolean isForeground = LocalApplication.isAppForeground;
        boolean isScreenOn = DeviceUtil.isScreenOn(LocalApplication.getInstance());
        boolean isLock = DeviceUtil.isLock(LocalApplication.getInstance());
        LogUtils.writeOtherLog("应用状态：isForeground：" + isForeground + "，isScreenOn：" + isScreenOn + "，isLock：" + isLock);
        // The app is treated as in the background if it is not flagged as foreground, if the
        // screen is off, or if the device is locked. Any one of these is enough, and the state is
        // logged on every call.
        if (!isForeground || !isScreenOn || isLock) {
            return true;
        }
        return false;
    }

    //检测程序是否在前台运行
    public static boolean isRunForeground(Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // With no process list the method answers false, meaning not in the foreground.
        if (appProcesses == null) {
            return isBackground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                // Only IMPORTANCE_FOREGROUND counts. Visible or foreground-service levels return
                // false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return isBackground;
    }

    //true:应用处于运行中  false:已被杀掉
    public static boolean isAppRunning(Context mContext, String packageName) {
        // 获取活动管理器
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        // 通过活动管理器，获取正在执行的任务，最多获取大小为number
        tasks = am.getRunningTasks(100);
        // Looks through up to 100 tasks and matches on the package of each task's base activity,
        // the first activity of the task.
        if (tasks.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            // 获取执行任务中，底部的activity名称，不知道是否有其他方式获取包名
            ComponentName bottomActivityName = taskInfo.baseActivity;
            // 获取执行任务中，底部的activity包名
            String bottomActivityPackageName = bottomActivityName.getPackageName();
            if ((bottomActivityPackageName).equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断本程序是否在运行
     */
    public static boolean isAppRunning(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = null;
            if (am != null) {
                runningTasks = am.getRunningTasks(100);

            }
            if (runningTasks == null || runningTasks.size() <= 0) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                // The SDK test sits inside the condition, so below API 29 no task can match and
                // the method returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && taskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isClsRunning(Context context, String packageName, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = null;
        // Only the most recent task is fetched, and both the package and the class of its top
        // activity must match.
        taskInfos = activityManager.getRunningTasks(1);
        if (isEmptyList(taskInfos)) return false;
        ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
        if (null != taskInfo) {
            return TextUtils.equals(taskInfo.topActivity.getPackageName(), packageName)
                    && TextUtils.equals(taskInfo.topActivity.getClassName(), className);
        }
        return false;
    }

    public static boolean isAlive(String paclageName, Context context) {
        // The uid is looked up but not used. The result comes only from the two checks below, and
        // either one returning true is enough.
        getPackageUid(context, paclageName);
        boolean isRun1 = isAppRunning(context, paclageName);
        boolean isRun2 = isClsRunning(context, paclageName, "Acitvity包路径");
        return isRun1 || isRun2;
    }

    public static int getPackageUid(Context context, String packageName) {
        try {
            // Returns -1 when the package is not installed or the lookup fails for any reason.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    public static String getCommonPowerStr(float power) {
        // Three bands are set by the thresholds in Constants. A NaN power fails every comparison
        // and falls through to "--".
        if (power > Constants.POWER_MAX) {
            return LocalApplication.getInstance().getString(R.string.tip_172);
        } else if (power > Constants.POWER_MIN) {
            return LocalApplication.getInstance().getString(R.string.tip_173);
        } else if (power <= Constants.POWER_MIN) {
            return LocalApplication.getInstance().getString(R.string.tip_174);
        }
        return "--";
    }

    /**
     * 电量值-》文本
     */
    public static String getPowerStr(float power) {
        // At 2.8 or more the first text is used, from 2.65 up to 2.8 the second, and below 2.65
        // the third. For example 2.7 gives the second text. Only NaN reaches "--".
        if (power >= 2.8) {
            return LocalApplication.getInstance().getString(R.string.tip_172);
        } else if (power >= 2.65 && power < 2.8) {
            return LocalApplication.getInstance().getString(R.string.tip_173);
        } else if (power < 2.65) {
            return LocalApplication.getInstance().getString(R.string.tip_174);
        }
        return "--";
    }

    /**
     * Each pattern is wrapped in .* on both sides because String.matches needs the whole string to
     * match, so each one tests for at least one character of its class anywhere.
     */
    public static final String REG_NUMBER = ".*\\d+.*";
    public static final String REG_UPPERCASE = ".*[A-Z]+.*";
    public static final String REG_SYMBOL = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*";
    public static final String REG_LOWERCASE = ".*[a-z]+.*";

    /**
     * 长度在8~12之间时，须同时包含数字、小写字母、大写字母和特殊字符；
     * 长度不在该范围内或为null时返回true
     */

    public static boolean isLetterDigit(String password) {
        boolean isValid = false;
        if (password == null || password.length() < 8 || password.length() > 12) {
            return true;
        } else {
            int conform = 0;
            if (password.matches(REG_NUMBER)) {
                //数字
                conform++;
            }
            if (password.matches(REG_LOWERCASE)) {
                //小写字符
                conform++;
            }
            if (password.matches(REG_UPPERCASE)) {
                //大写字符
                conform++;
            }
            if (password.matches(REG_SYMBOL)) {
                //特殊字符
                conform++;
            }
            // conform > 3 requires all four classes. "Abcdef1!" scores 4 and passes, while
            // "abcdef12" scores 2 and fails.
            if (conform > 3) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 改变手机号码显示
     */
    public static String changPhoneNumber(String phonenumbers) {
        StringBuffer phoneStr = new StringBuffer();
        String s;
        int length = phonenumbers.length();
        // At least 11 characters are needed. The first 3 are kept, characters 3 to 6 become
        // "****", and characters 7 to 10 follow, so "12345678901" gives "123****8901". Anything
        // after the eleventh character is dropped.
        if (length > 10) {
            phoneStr.append(phonenumbers.substring(0, 3));
            s = phonenumbers.substring(3, 7);
            phoneStr.append(s.replace(s, "****"));
            phoneStr.append(phonenumbers.substring(7, 11));
        } else {
            return "";
        }
        return phoneStr.toString();
    }

    /**
     * 获取两个时间之间的间隔 ：00:00:00
     */
    public static String getTimeDifference(Date startTimeStr, Date endTime) {
        return CommonUtil.millisecondsConvertToHMS(startTimeStr, endTime);
    }

    /**
     * 把两个时间的间隔转换为：00:00:00
     */
    public static String millisecondsConvertToHMS(Date starTime, Date endTime) {
        String strResult = "";
        try {
            // An end before the start returns zero. A null date throws NullPointerException inside
            // the try, and the method then returns "".
            if (endTime.before(starTime)) { // 无效
                return "00:00:00";
            }
            long ms = endTime.getTime() - starTime.getTime();
            // Hours are not wrapped at 24 and may exceed two digits. For example 3,723,000 ms
            // gives h=1, m=2, s=3, so "01:02:03". Leftover milliseconds are truncated.
            long h = ms / 1000 / 3600; //除以3600秒得小时;
            String strH = h < 10 ? "0" + h : "" + h;
            long m = ((ms / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "0" + m : "" + m;
            long ls = (ms / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "0" + ls : "" + ls;
            strResult = strH + ":" + strM + ":" + strLS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    //获取时间差
    public static String getTimeDifference2(Date startTimeStr, Date endTime) {
        return CommonUtil.millisecondsConvertToHMS2(startTimeStr, endTime);
    }

    public static String millisecondsConvertToHMS2(Date starTime, Date endTime) {
        String strResult = "";
        try {
            if (endTime.before(starTime)) { // 无效
                // The reversed-interval result uses the three unit strings chosen for zero parts.
                return "00" + LocalApplication.getInstance().getString(R.string.tip_283) + "00" + LocalApplication.getInstance().getString(R.string.tip_284) + "00" + LocalApplication.getInstance().getString(R.string.tip_285);
            }
            long ms = endTime.getTime() - starTime.getTime();
            long h = ms / 1000 / 3600; //除以3600秒得小时;
            // Both branches give the same text, so the numbers are not zero-padded.
            String strH = h < 10 ? "" + h : "" + h;
            long m = ((ms / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "" + m : "" + m;
            long ls = (ms / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "" + ls : "" + ls;
            // For each part the unit string depends on whether the part is zero. For example
            // 3,723,000 ms gives "1", unit tip_487, "2", unit tip_488, "3", unit tip_489, while a
            // zero hour would use tip_283.
            strResult = strH
                    + (h == 0 ? LocalApplication.getInstance().getString(R.string.tip_283) : LocalApplication.getInstance()
                    .getString(R.string.tip_487)) + strM
                    + (m == 0 ? LocalApplication.getInstance().getString(R.string.tip_284) : LocalApplication.getInstance()
                    .getString(R.string.tip_488)) + strLS
                    + (ls == 0 ? LocalApplication.getInstance().getString(R.string.tip_285) : LocalApplication.getInstance()
                    .getString(R.string.tip_489));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 获取两个时间之间的间隔监测记录： 00h00m00s
     */
    public static String getTimeDifferenceMonitor(Date startTimeStr, Date endTime) {
        return CommonUtil.millisecondsConvertToHMSMonitor(startTimeStr, endTime);
    }

    /**
     * 把两个时间的间隔转换为：00h00m00s
     */
    public static String millisecondsConvertToHMSMonitor(Date starTime, Date endTime) {
        String strResult = "";
        try {
            if (endTime.before(starTime)) { // 无效
                // The reversed-interval result uses colons, not the h/m/s format below.
                return "00:00:00";
            }
            long ms = endTime.getTime() - starTime.getTime();
            long h = ms / 1000 / 3600; //除以3600秒得小时;
            String strH = h < 10 ? "0" + h : "" + h;
            long m = ((ms / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "0" + m : "" + m;
            long ls = (ms / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "0" + ls : "" + ls;
            // For example 3,723,000 ms gives "01h02m03s".
            strResult = strH + "h" + strM + "m" + strLS + "s";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 把毫秒转化为小时
     */
    public static float millisecondsConvertToHMMonitor(long timeMillions) {
        float timeResult = 0f;
        // Negative input returns 0.
        if (timeMillions < 0) {
            return 0;
        }
        try {
            long h = timeMillions / 1000 / 3600; //除以3600秒得小时;
            long m = ((timeMillions / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            // Seconds are dropped, and minutes become a fraction of an hour. For example 5,430,000
            // ms (1 h 30 min 30 s) gives 1 + 30/60 = 1.5.
            timeResult = h + m / 60f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeResult;
    }

    /**
     * 把两个时间的间隔转换为：xx天xx小时xx分钟xx秒
     */
    public static String millisecondsConvertToDHMS(Date starTime, Date endTime) {
        String strResult = "";
        try {
            if (endTime.before(starTime)) { // 无效
                return "00:00:00";
            }
            long ms = endTime.getTime() - starTime.getTime();
            long d = ms / 1000 / 86400; //除以86400秒得天数;
            String strD = d < 10 ? "0" + d : "" + d;
            // Hours are taken from the seconds left after whole days, so they stay 0 to 23. For
            // example 90,061,000 ms gives 01 days, 01 hours, 01 minutes and 01 seconds with the
            // Chinese unit characters.
            long h = (ms / 1000) % 86400 / 3600;
            String strH = h < 10 ? "0" + h : "" + h;
            long m = ((ms / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "0" + m : "" + m;
            long ls = (ms / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "0" + ls : "" + ls;
            strResult = strD + "天" + strH + "小时" + strM + "分钟" + strLS + "秒";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 根据时间毫秒返回 00:00:00 格式的时间格式
     */
    public static String getFormatTimeByMillions(long timeMillions) {
        String strResult = "";
        try {
            // Negative input returns zero. As in the Date variants, hours are not wrapped at 24.
            if (timeMillions < 0) { // 无效
                return "00:00:00";
            }
            long h = timeMillions / 1000 / 3600; //除以3600秒得小时;
            String strH = h < 10 ? "0" + h : "" + h;
            long m = ((timeMillions / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "0" + m : "" + m;
            long ls = (timeMillions / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "0" + ls : "" + ls;
            strResult = strH + ":" + strM + ":" + strLS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 根据时间毫秒返回带时、分、秒单位的时间格式
     */
    public static String getFormatTimeByMillionsNew(long timeMillions) {
        String strResult = "";
        try {
            if (timeMillions < 0) { // 无效
                // The zero result uses the same three unit strings as a normal result.
                return "00" + LocalApplication.getInstance().getString(R.string.tip_514) + "00" + LocalApplication.getInstance().getString(R.string.tip_584) + "00" + LocalApplication.getInstance().getString(R.string.tip_585);
            }
            long h = timeMillions / 1000 / 3600; //除以3600秒得小时;
            String strH = h < 10 ? "0" + h : "" + h;
            long m = ((timeMillions / 1000) % 3600) / 60; //取模得到剩余秒数,除以60得分钟;
            String strM = m < 10 ? "0" + m : "" + m;
            long ls = (timeMillions / 1000) % 60; //取模得剩余秒数;
            String strLS = ls < 10 ? "0" + ls : "" + ls;
            strResult = strH + LocalApplication.getInstance().getString(R.string.tip_514) + strM + LocalApplication.getInstance().getString(R.string.tip_584) + strLS + LocalApplication.getInstance().getString(R.string.tip_585);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }


    /**
     * 比较版本
     *
     * @return 1  //版本version1大于version2 <br>
     * 0        //版本相等 <br>
     * -1       //版本version1小于version2 <br>
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings short-circuit to 0. Otherwise segments split on "." are compared as
        // integers, so "1.10" is greater than "1.9". A non-numeric segment throws
        // NumberFormatException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // 逐位比较，直到出现不同的位
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // When the shared segments match, the longer version is greater only if one of its extra
        // segments is non-zero. So "1.2.0" equals "1.2" and "1.2.1" is greater than "1.2".
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 获取mac+1后的地址
     */
    public static String getMacAdd1(String macAdd) {
        return getIncrementedAddress(macAdd);
    }

    /**
     * 获取mac-1后的地址
     */
    public static String getMacMinus1(String macAdd) {
        return getDecrementedAddress(macAdd);
    }

    /**
     * 获取mac+1后的地址
     * API的地址+1
     */
    public static String getIncrementedAddress(final String deviceAddress) {
        // Expects the 17-character colon form. The first 15 characters are kept and the last octet
        // is parsed as hex, incremented and wrapped to one byte with no carry. So "...:0F" becomes
        // "...:10" and "...:FF" becomes "...:00".
        String tmpAddress = deviceAddress.substring(0, 15);
        String lastAddress = deviceAddress.substring(15);
        int newIntAddress = (Integer.valueOf(lastAddress, 16) + 1) & 0xff;
        return tmpAddress + String.format(Locale.getDefault(), "%02X", newIntAddress);
    }

    /**
     * 获取mac-1后的地址
     * API的地址-1
     */

    public static String getDecrementedAddress(final String deviceAddress) {
        String tmpAddress = deviceAddress.substring(0, 15);
        String lastAddress = deviceAddress.substring(15);
        // Same layout as the increment. Subtracting and masking with 0xff wraps "...:00" to
        // "...:FF", again without borrowing from the previous octet.
        int newIntAddress = (Integer.valueOf(lastAddress, 16) - 1) & 0xff;
        return tmpAddress + String.format(Locale.getDefault(), "%02X", newIntAddress);
    }

    /**
     * 获取设备id
     * 需要定位权限才能获取到wifimac，
     * 如果没有定位权限，那么返回空字符串。
     * UUID存储在本地
     */
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        // Every identifier starts with "a", and a tag naming its source comes before the value:
        // "wifi", "imei", "sn" or "id".
        deviceId.append("a");
        try {
            //wifi mac地址
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            // Without fine location permission the method returns "" before reading any
            // identifier, even though the Wi-Fi info was already fetched.
            if (ActivityCompat.checkSelfPermission(LocalApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String wifiMac = info.getMacAddress();
            if (!TextUtils.isEmpty(wifiMac)) {
                deviceId.append("wifi");
                deviceId.append(wifiMac);
                DebugLog.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }
            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission") String imei = tm.getDeviceId();

            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                DebugLog.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }
            //序列号（sn）
            @SuppressLint("MissingPermission") String sn = tm.getSimSerialNumber();

            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                DebugLog.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }
            //如果上面都没有， 则生成一个id：随机码
            String uuid = getUUID(context);
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id");
                deviceId.append(uuid);
                DebugLog.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception along the chain falls back to the stored UUID.
            deviceId.append("id").append(getUUID(context));
        }
        DebugLog.e("getDeviceId : ", deviceId.toString());
        return deviceId.toString();
    }

    /**
     * 得到全局唯一UUID
     */
    public static String getUUID(Context context) {
        String uuid;
        //读取本地保存的uuid
        uuid = com.nortevex.ble.utils.PreferencesUtils.getString(context, "uuid", "");
        //没有保存过则生成新的uuid
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            //保存数据
            com.nortevex.ble.utils.PreferencesUtils.putString(context, "uuid", uuid);
        }
        DebugLog.e("getUUID : " + uuid);
        return uuid;
    }


    //判断是否快速的点击 （快速的点击，不响应事件）
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Clicks within 0 to 1000 ms of the last accepted one are rejected without updating the
        // timestamp. A clock that moved backwards gives a negative gap, which counts as a normal
        // click.
        if (0 <= timeD && timeD <= 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        // The package counts as a system app when it holds the
        // android.permission.OVERRIDE_WIFI_CONFIG permission.
        return context.getPackageManager().checkPermission("android.permission.OVERRIDE_WIFI_CONFIG", packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断监测时间是否超过最大监测时长
     */
    public static boolean checkIsMoreThanMaxMonitorHour() {
        try {
            OrderData currentOrder = OrderManager.getInstance().getCurOrderData();
            long startTimeMillioins = System.currentTimeMillis();
            // Only an order with status 1 is checked. Every other status, or no order, returns
            // false.
            if (currentOrder != null && currentOrder.getStatus() == 1) { //中间过程
                String startTime = currentOrder.getStartTime();
                // A missing start time leaves the start at "now", so the elapsed time is about
                // zero and the check returns false.
                if (!TextUtils.isEmpty(startTime)) {
                    startTimeMillioins = TimeUtils.string2Milliseconds(startTime);
                }
                long testTotalTime = Constants.MAX_MONITOR_TIME_MILLIONS;
                long nowTime = System.currentTimeMillis();
                if (nowTime - startTimeMillioins >= testTotalTime) { // 超过最大监测时长
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Parse or lookup failures are logged to the error log and reported as not exceeded.
            SDCardUtil.writeErrorLog(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 判断是否监测时间超时指定时间
     */
    public static boolean checkIsMoreThanMaxMonitorHourNew(OrderData orderData) {
        if (orderData == null) {
            return false;
        }
        try {
            long startTimeMillioins = TimeUtils.string2Milliseconds(orderData.getStartTime());
            long endTimeMillions = System.currentTimeMillis();
            // For status 2 or 4 with a recorded end time, the end comes from the order. Otherwise
            // "now" is used.
            if (orderData.getStatus() == 2 || orderData.getStatus() == 4) { // 结束|异常结束
                if (!TextUtils.isEmpty(orderData.getEndTime())) {
                    endTimeMillions = TimeUtils.string2Milliseconds(orderData.getEndTime());
                }
            }
            // The first test always measures from start to the current time. A finished order that
            // ran for less than the threshold is then excluded. For example, with threshold T, an
            // order started 2T ago that ended after 0.5T with status 2 returns false.
            if (new Date().getTime() - startTimeMillioins >= Constants.AUTO_END_MONITOR_TIME_MILLIONS) {//超过指定时间
                if (orderData.getStatus() == 2 || orderData.getStatus() == 4) { //结束|异常结束
                    if ((endTimeMillions - startTimeMillioins) < Constants.AUTO_END_MONITOR_TIME_MILLIONS) {//结束监测时间低于指定时间,不产生报告
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isEmptyList(List list) {
        // Null and empty lists are treated alike.
        if (list == null || (list != null && list.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前语言
     */

    public static int getCurrentLanguageType() {
        int savedLanguage = PreferencesManager.getInstance().getSelectLanguage();
        // Values -1 and 1 mean follow the system language: English maps to 3, Czech to 4, and
        // every other language to 2. Any other stored value is returned unchanged.
        if (savedLanguage == -1 || savedLanguage == 1) {//跟随系统
            Locale locale = Locale.getDefault();
            Locale enLocale = Locale.ENGLISH;
            Locale csLocale = new Locale("cs", "CZ");
            if (locale.getLanguage().equals(enLocale.getLanguage())) {
                savedLanguage = 3;
            } else if (locale.getLanguage().equals(csLocale.getLanguage())) {//捷克语
                savedLanguage = 4;
            } else {
                savedLanguage = 2;
            }
        }
        return savedLanguage;
    }

    /**
     * 获取语言标识
     */
    public static String getLanguageStr() {
        int currentLanguageType = getCurrentLanguageType();
        // 3 gives EN, 4 gives CS, and every other type, including 2, gives CN.
        switch (currentLanguageType) {
            case 3:
                return "EN";
            case 4:
                return "CS";
            default:
                return "CN";
        }
    }

    public static String getRegisterContent() {
        // Only type 3 selects the English address. Every other type, Czech included, uses the
        // default one. The two methods below follow the same rule.
        return getCurrentLanguageType() == 3 ? ARouterURL.userAgreement_en : ARouterURL.userAgreement;
    }

    public static String getPrivacyContent() {
        return getCurrentLanguageType() == 3 ? ARouterURL.userPrivacy_en : ARouterURL.userPrivacy;
    }

    public static String getProGuideContent() {
        return getCurrentLanguageType() == 3 ? ARouterURL.showProGuide_en : ARouterURL.showProGuide;
    }

    public static SpannableString getFillUploadTipContent(Context context, String tipStr) {
        String unlockStr = context.getString(R.string.tip_unlock_screen);
        String contentStr = tipStr + unlockStr;
        SpannableString spannableString = new SpannableString(contentStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7500"));
        // indexOf finds the first occurrence, so if tipStr already contains the unlock text the
        // span lands there.
        int indexUnLock = contentStr.indexOf(unlockStr);
        // The span starts one character after the match and runs to its end, so the first
        // character of the unlock text keeps the default color. EXCLUSIVE_INCLUSIVE means text
        // later inserted at the span's end takes the same color.
        spannableString.setSpan(foregroundColorSpan, indexUnLock + 1, indexUnLock + unlockStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * byte转int(byte为无符号)
     */
    public static int byteToInt(byte b) {
        // Masking drops the sign, so (byte)0xF0 gives 240 instead of -16.
        return b & 0xff;
    }

    /**
     * int颜色值转换为rgba颜色
     */
    public static float[] colorToRGB(@ColorInt int color) {

        // The order is alpha, red, green, blue, each scaled to 0..1. The unsigned shift keeps
        // alpha positive, so 0x80FF0000 gives about {0.502, 1, 0, 0}.
        return new float[]{(((color & 0xff000000) >>> 24) / 255.0f)  //a
                , (((color & 0x00ff0000) >>> 16) / 255.0f)  //r
                , (((color & 0x0000ff00) >>> 8) / 255.0f)  //g
                , (((color & 0x000000ff)) / 255.0f)  //b
        };
    }

    /**
     * int 转4字节 byte[]
     */
    public static byte[] int2ByteArray(int data) {
        int len = 4;
        byte[] arr = new byte[len];
        for (int i = 0; i < len; i++) {
            // Big-endian: index 0 receives bits 24 to 31. For example 0x01020304 gives {1,2,3,4}.
            arr[i] = (byte) ((data >> (8 * (3 - i))) & 0xff);
        }
        return arr;
    }

    public static byte[] int2ByteArray3Byte(int data) {
        int len = 3;
        byte[] arr = new byte[len];
        for (int i = 0; i < len; i++) {
            // Only the low 24 bits are written, big-endian, so 0x12345678 gives {0x34,0x56,0x78}
            // and the top byte is lost.
            arr[i] = (byte) ((data >> (8 * (2 - i))) & 0xff);
        }
        return arr;
    }

    /**
     * int转换为byte
     */
    public static byte[] intToByteArray(int intValue) {
        //一个int表示的范围为4个字节的长度
        byte[] byteArray = new byte[4];

        /**
         * 注： 1<<8==256 1<<16==65536 1<<24...
         */
        byteArray[0] = (byte) (intValue >> 24 & 0xff);
        // The shift binds tighter than the mask, so each line takes one byte. The result matches
        // int2ByteArray.
        byteArray[1] = (byte) (intValue >> 16 & 0xff);
        byteArray[2] = (byte) (intValue >> 8 & 0xff);
        byteArray[3] = (byte) (intValue & 0xff);

        return byteArray;
    }

    /**
     * 设置4字节的最大值，取值范围为0~4294967295L
     */
    public static byte[] long2UIntByteArray(long longValue) {
        //一个int表示的范围为4个字节的长度
        byte[] byteArray = new byte[4];

        /**
         * 注： 1<<8==256 1<<16==65536 1<<24...
         */
        byteArray[0] = (byte) (longValue >> 24 & 0xff);
        // Only the low 32 bits are written, big-endian. 4294967295 gives FF FF FF FF, and larger
        // values wrap. uIntBytestoLong reads the result back.
        byteArray[1] = (byte) (longValue >> 16 & 0xff);
        byteArray[2] = (byte) (longValue >> 8 & 0xff);
        byteArray[3] = (byte) (longValue & 0xff);
        return byteArray;
    }


    /**
     * short 转2字节 byte[]
     */
    public static byte[] short2ByteArray(short data) {
        byte[] bytea = new byte[2];
        // High byte first. For example -2 gives {0xFF,0xFE}, which bytes2Short turns back into -2.
        bytea[0] = (byte) (data >> 8 & 0xff);
        bytea[1] = (byte) (data & 0xff);
        return bytea;
    }

}
