/*
 * Gathers app-wide values as public static fields: status codes, battery and signal thresholds,
 * device name strings and cloud type numbers, preference keys, time limits in milliseconds, block
 * sizes, guide media URLs and log names. There is no behaviour; callers read the fields directly.
 * Fields without final, such as Debug or the update package types, can be reassigned at runtime.
 * Derived values like AUTO_END_MONITOR_TIME_MILLIONS and SDCARD_PATH are computed once when the
 * class initializes, so later changes to their inputs do not flow through.
 */
package com.nortevex.ecgtoc.global;

import android.os.Environment;

import com.nortevex.ble.utils.SDCardUtil;

import java.io.File;

public class Constants {

	/**
	 * Not final, so this is a runtime switch rather than a compile-time constant; any code can
	 * flip it, and later reads see the new value.
	 */
	public static boolean Debug = true;
	/** 交易状态：进行中、待完成报告、已完成报告、已取消. */
	public static final int Monitoring = 1, MonitorWaitReport = 30, MonitorCom = 99, MonitorCanceled = 90;
	/** 单次补传心电数据最大的次数 */
	public static int MAX_COUNT_PROCESS_DEVICE_EVENT = 5;
	/** 报告类型的消息 */
	public static final int NEWS_TYPE_REPORT = 13;
	/** 项目版本Key. */
	public static final String PROJECT_VERSION = "project_version";

	/**
	 * Battery thresholds rise in the order 10, 25, 30, 80 across POWER_MIN_LOWER,
	 * POWER_LESS_FORBID_CREATE, POWER_MIN and POWER_MAX. The MIN and MAX names assume that
	 * ordering.
	 */
	public static final int POWER_MAX = 80;
	public static final int POWER_MIN = 30;
	public static final int POWER_MIN_LOWER = 10;
	public static final int POWER_LESS_FORBID_CREATE = 25;
	/**
	 * These bounds are negative, so SIGNAL_MAX (-85) is numerically larger than SIGNAL_MIN (-90).
	 * Comparisons must treat -85 as the upper end.
	 */
	public static final int SIGNAL_MAX = -85;
	public static final int SIGNAL_MIN = -90;
	/**
	 * Also negative, with TP_MAX (-75) the larger value. This band, -82 to -75, lies wholly above
	 * the -90 to -85 signal band.
	 */
	public static final int TP_MIN = -82;
	public static final int TP_MAX = -75;

	/**
	 * Several model strings share the leading "TER0", so code telling them apart must compare more
	 * than that prefix.
	 */
	public final static String BLE_DEVICE_TER010 = "TER010";
	/** TER010的LLX */
	public final static String BLE_DEVICE_TER010_LLX = "LLX";
	public final static String BLE_DEVICE_TER030 = "TER030";
	public final static String BLE_DEVICE_TER011 = "TER011";
	public final static String BLE_DEVICE_TER012 = "TER012";
	public final static String BLE_DEVICE_TTS01 = "TTS01";
	public final static String BLE_DEVICE_TFEM03 = "TFEM";
	/**
	 * Holds the same "EP-3" string as BLE_DEVICE_EP_3, so a comparison against either field gives
	 * the same result.
	 */
	public final static String BLE_DEVICE_EP_3 = "EP-3";
	public final static String BLE_DEVICE_EP = "EP-3";
	public final static String BLE_DEVICE_TTR11 = "TTR";
	/** 云服务设备类型标识：TTR11的no */
	public static final String BLE_DEVICE_TYPE_NO_TTR = "09";
	/** 云服务设备类型标识：TFEM03的no */
	public static final String BLE_DEVICE_TYPE_NO_TFEM = "08";
	/** 云服务设备类型标识：TER011的no */
	public static final String BLE_DEVICE_TYPE_NO_TER011 = "07";
	/** 云服务设备类型标识：TER030的no */
	public static final String BLE_DEVICE_TYPE_NO_TER030 = "03";
	/** 云服务设备类型标识：TER010的no */
	public static final String BLE_DEVICE_TYPE_NO_TER010 = "02";
	/** 蓝牙类型0 该蓝牙不识别 */
	public static final int BLE_DEVICE_TER01 = 9001;
	/** 蓝牙类型1 用TER010、TER011蓝牙 */
	public static final int BLE_DEVICE_TER03 = 9003;
	/** 蓝牙类型2 用TFEM03蓝牙 */
	public static final int BLE_DEVICE_TFEM = 9004;
	/** 蓝牙类型3 用温度 */
	public static final int BLE_DEVICE_TEMP = 9005;
	/** 心率报警上下限 */
	public static final int ALERT_HR_UP= 200;
	/**
	 * Together with ALERT_HR_UP, the two bounds span 30 to 200.
	 */
	public static final int ALERT_HR_DOWN= 30;
	/** 各个类别手环的升级包类型标识 */
	public static String CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER010 = "105";
	/**
	 * Boot packages use "105" for all four TER models and system packages use "106" for all four,
	 * so those models share identical type strings. Only EP3 ("108") and the APK ("103") differ.
	 */
	public static String CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER011 = "105";
	public static String CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER012 = "105";
	public static String CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER030 = "105";
	public static String CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER010 = "106";
	public static String CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER011 = "106";
	public static String CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER012 = "106";
	public static String CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER030 = "106";
	public static String CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_EP3 = "108";
	public static String CHECK_UPDATE_APK_TYPE = "103";
	/** 信号量统计. */
	public static String BLE_RSSI_LOG = "信号量统计";
	public static final String BLE_CMD_FILE_NAME = "蓝牙命令";
	/** 用户信息加密密匙. */
	public static final String ENCRYPT_USER_INFO = "encrypt_user_info";
	public static final String SP_NAME = "ECG_TOC_ITHOTH_SP";
	/** 是否启用密匙. */
	public static final String QBD_ON = "qbd_on";
	/**
	 * Like most flag keys here, the string equals its field name. Renaming the field leaves the
	 * key unchanged, but changing the string separates it from anything stored under the old one.
	 */
	public static final String IS_OPEN_FILTER = "IS_OPEN_FILTER";
	/** 半小时，单位：毫秒. */
	public static long LESS_THAN_MONITOR_TIME = 30 * 60 * 1000;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms. The product is computed in int arithmetic, which stays well
	 * below 2,147,483,647, and is then widened to long.
	 */
	public static long ONE_HOUR_TIME_MILLIONS = 60 * 60 * 1000;

	public static final String HAS_CLICK_DELAY_MONITOR_TIME_DIALOG = "HAS_CLICK_DELAY_MONITOR_TIME_DIALOG";
	public static final String DELAY_VALID_TIME_MAX_MONITOR = "DELAY_VALID_TIME_MAX_MONITOR";

	/** 进度百分之一所代表的实际ecg数据的数量 */
	public static int ONE_PER_TO_FILL_ECG_FRAME_COUNT = 37500;
	/** 最小有效监测时长，单位：小时 */
	public static float MONITOR_VALID_HOUR = 22f / 100;
	/** EP3蓝牙手环的功耗比 */
	public static final float EP3_POWER_RATIO = 0.69444F;
	/** EP3引导图. */
	public static final String GUIDE_IMAGE_THUMB_EP3 = "http://media.example/EP3.jpg";
	/** EP3引导视频. */
	public static final String GUIDE_VIDEO_EP3 = "http://media.example/EP3.mp4";
	/** EP3引导图片简体中文. */
	public static final String GUIDE_IMAGE_CS_THUMB_EP3 = "http://media.example/EP3_cs.jpg";
	/** EP3引导视频简体中文. */
	public static final String GUIDE_VIDEO_CS_EP3 = "http://media.example/EP3_cs.mp4";
	/** EP3引导图片英文. */
	public static final String GUIDE_IMAGE_EN_THUMB_EP3 = "http://media.example/EP3_en.jpg";
	/** EP3引导视频英文. */
	public static final String GUIDE_VIDEO_EN_EP3 = "http://media.example/EP3_en.mp4";
	/** TER011引导图. */
	public static final String GUIDE_IMAGE_THUMB_TER011 = "http://media.example/regain.jpg";
	/** TER011引导视频. */
	public static final String GUIDE_VIDEO_TER011 = "http://media.example/regain.mp4";
	/** TER011引导图片简体中文. */
	public static final String GUIDE_IMAGE_CS_THUMB_TER011 = "http://media.example/regain_cs.jpg";
	/** TER011引导视频简体中文. */
	public static final String GUIDE_VIDEO_CS_TER011 = "http://media.example/regain_cs.mp4";
	/** TER011引导图片英文. */
	public static final String GUIDE_IMAGE_EN_THUMB_TER011 = "http://media.example/regain_en.jpg";
	/** TER011引导视频英文. */
	public static final String GUIDE_VIDEO_EN_TER011 = "http://media.example/regain_en.mp4";
	/** TER012引导图. */
	public static final String GUIDE_IMAGE_THUMB_TER012 = "http://media.example/TER012.jpg";
	/** TER012引导视频. */
	public static final String GUIDE_VIDEO_TER012 = "http://media.example/TER012.mp4";
	/** TER012引导图片简体中文. */
	public static final String GUIDE_IMAGE_CS_THUMB_TER012 = "http://media.example/TER012_cs.jpg";
	/** TER012引导视频简体中文. */
	public static final String GUIDE_VIDEO_CS_TER012 = "http://media.example/TER012_cs.mp4";
	/** TER012引导图片英文. */
	public static final String GUIDE_IMAGE_EN_THUMB_TER012 = "http://media.example/TER012_en.jpg";
	/** TER012引导视频英文. */
	public static final String GUIDE_VIDEO_EN_TER012 = "http://media.example/TER012_en.mp4";
	/** 设置是否已完成引导页面. */
	public static final String IS_FINISH_GUIDE = "IS_FINISH_GUIDE";
	/** 是否展示使用教程弹窗 */
	public static final String IS_OPEN_USE_TUTORIAL_DIALOG = "IS_OPEN_USE_TUTORIAL_DIALOG";
	/** 是否展示安装引导页 */
	public static final String IS_SHOW_APP_INSTALL_SPLASH = "IS_SHOW_APP_INSTALL_SPLASH";
	/** 是否发送了设备电量不足通知. */
	public static final String IS_SEND_DEVICE_POWER_LOWER_NOTICE_KEY = "IS_SEND_DEVICE_POWER_LOWER_NOTICE_KEY";
	public static final String IS_OPEN_SYSTEM_NOTICE_KEY = "IS_OPEN_SYSTEM_NOTICE_KEY";
	public static final String IS_OPEN_SERVICE_NOTICE_KEY = "IS_OPEN_SERVICE_NOTICE_KEY";
	/** 上传会员头像的图片大小,单位：kb. */
	public static final int UPLOAD_PHOTO_MAX_SIZE = 1024;
	/** 允许设置的最大监测时间. */
	public static int SET_MAX_MONITOR_TIME = 129600;
	/**
	 * 129600 * 1000 = 129,600,000 ms, which is 36 hours, the same span as SET_MAX_MONITOR_TIME in
	 * seconds. The two are separate literals, so changing one leaves the other unchanged.
	 */
	public static long MAX_MONITOR_TIME_MILLIONS = 129600 * 1000;
	/** 连续监测时间大于24小时停止连续监测. 86400000 = 24 * 60 * 60 * 1000 = 24小时 */
	public static int AUTO_END_MONITOR_TIME_HOUR = 24;
	/**
	 * Computed once at class load: 24 * 60 * 60 * 1000 = 86,400,000 ms. Reassigning
	 * AUTO_END_MONITOR_TIME_HOUR later does not update this value. The multiplication runs in int
	 * before widening, so an hour value above 596 would overflow.
	 */
	public static long AUTO_END_MONITOR_TIME_MILLIONS = AUTO_END_MONITOR_TIME_HOUR * 60 * 60 * 1000;
	/** TER010最大连续监测时间，单位：毫秒. */
	public static long TER010_MONITOR_MAX_TIME =  129600 * 1000;
	/** TER011最大连续监测时间，单位：毫秒. */
	public static long TER011_MONITOR_MAX_TIME =  129600 * 1000;
	/** TER030最大连续监测时间，单位：毫秒. */
	public static long TER030_MONITOR_MAX_TIME =  129600 * 1000;
	/** 原始心电数据块大小，10M. 10 * 1024 * 1024 = 10M*/
	public static int BLOCK_LENGTH = 10 * 1024 * 1024;
	/** 原始心电数据小块大小，1M. 1024 * 1024 = 1M */
	public static int BLOCK_MIN_LENGTH = 1024 * 1024;
	/**
	 * Read from Environment once, when Constants is first initialized; the string keeps that first
	 * value even if external storage changes later.
	 */
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Joins the root path and the "Rent_House" folder with the platform separator.
	 * SDCARD_ROOT_PATH is declared above this line, so it is already set when this initializer
	 * runs.
	 */
	public static final String SDCARD_PATH = SDCARD_ROOT_PATH + File.separator
			+  "Rent_House";
	/** QQ分享的APP_ID */
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Built by concatenation into one comma-separated value with no spaces. Each piece except the
	 * last ends in a comma, which keeps the names from running together.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/** 错误日志统计. */
	public static String CRASH_LOG = "错误日志统计";
	/** 丢帧记录_短帧_绘图. */
	public static String FRAME_LOST_SHORT_DRAW = "丢帧记录_短帧_绘图";
	/** 丢帧记录_短帧_写文件. */
	public static String FRAME_LOST_SHORT_WRITE = "丢帧记录_短帧_写文件";
	/** 实际丢帧记录_短帧_写文件. */
	public static String FRAME_LOST_ACTIUAL_SHORT_WRITE = "实际丢帧记录_短帧_写文件";
	/** 序号错乱记录_短帧_写文件. */
	public static String FRAME_WRONG_SHORT_WRITE = "序号错乱记录_短帧_写文件";
	/** 脱落记录_短帧. */
	public static String FRAME_FALL_OFF_SHORT = "脱落记录_短帧";
	/** 电量统计. */
	public static String BLE_POWER_LOG = "电量统计";
	/**
	 * Not final, like the other log names here, so it can be reassigned at runtime. Further down,
	 * FRAME_LOSS_LONG and FRAME_FALL_OFF_LONG both take SDCardUtil.STATE_MONITORING_LOG, so those
	 * two share one value.
	 */
	public static String BLE_CONNECT_LOG = "蓝牙连接状态统计";
	/** 蓝牙服务运行情况统计. */
	public static String BLE_SERVICE_RUN_LOG = "蓝牙服务运行情况统计";
	/** 主进程服务运行情况统计. */
	public static String LOCAL_FORCEGROUND_SERVICE_RUN_LOG = "主进程服务运行情况统计";
	/** 远程进程服务运行情况统计. */
	public static String REMOTE_FORCEGROUND_SERVICE_RUN_LOG = "远程进程服务运行情况统计";
	/** 其他日志统计. */
	public static String BLE_OTHER_LOG = "其他日志统计";
	/** 首页进入实时监测页面日志统计. */
	public static String HOME_CLICK_LOG = "首页进入实时监测页面日志统计";
	/** 内存占用率统计. */
	public static String MEMORY_CPU_INFO_LOG = "内存占用率统计";
	/** 心电序号日志统计. */
	public static String BLE_ECG_SEQ_LOG = "心电序号日志统计";
	/** 蓝牙连接状态和结束时长统计. */
	public static String BLE_CONNECT_TIME_LOG = "蓝牙连接状态和结束时长统计";
	/** 测试原始数据. */
	public static String TEST_SRC_DATA_LOG = "测试原始数据";
	/** 丢帧记录_长帧. */
	public static String FRAME_LOSS_LONG = SDCardUtil.STATE_MONITORING_LOG;
	/** 脱落记录_长帧. */
	public static String FRAME_FALL_OFF_LONG = SDCardUtil.STATE_MONITORING_LOG;
	/** 丢帧记录_长帧_写文件. */
	public static String FRAME_LOST_LONG_WRITE = "丢帧记录_长帧_写文件";
	/** 蓝牙数据验证_长帧_画图. */
	public static String FRAME_LOSS_LONG_ERROR = "蓝牙数据验证_长帧_画图";
	/** 补传日志记录. */
	public static String FRAME_TO_FILL_ECG_DATA = "补传日志记录";
	/** 结束监测单记录. */
	public static String LOG_END_MONITOR = "结束监测单记录";
	/** 蓝牙原始数据. */
	public static String FRAME_BLE_ORIGN_DATA = "蓝牙原始数据";
	/** ECG数据存储异常*/
	public static String FRAME_ECG_ERROR_LOG = "ecg数据存储异常记录";
}
