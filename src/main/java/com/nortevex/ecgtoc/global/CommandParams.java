package com.nortevex.ecgtoc.global;

public class CommandParams {

	/** Bus_status:0 空闲
	 *			   1 开始采集心电并显示实时波形图
	 * 			   2 停止采集心电并停止实时波形图刷新
	 * 			   3 仅采样 */
	public static class Bus_status{
		/**
		 * Statuses are bytes, so any new value must fit in -128 to 127.
		 */
		public final static byte IDLE = 0; // 空闲
		public final static byte RUN = 1; // 运行
		public final static byte STOP = 2; // 暂停
		public final static byte ONLY_SAMPLING = 3; // 仅采样
	}
}
