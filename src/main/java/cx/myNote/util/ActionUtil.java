/*
 * Holds only string constants used as action names. Each value is a short identifier with no
 * package prefix, so it matches only where the exact same text is compared.
 */
package cx.myNote.util;

/**
 * 定义一些action，跳转之用
 * 
 */
public class ActionUtil {

	/**
	 * 从通知栏启动应用程序
	 */
	public static final String ACTION_LAUNCH_FROM_NOTIFY = "launch_from_notify";

	/**
	 * 从悬浮框启动应用程序
	 */
	public static final String ACTION_LAUNCH_FROM_FLOAT = "launch_from_float";

	/**
	 * 开始分析
	 */
	public static final String ACTION_START_ANALYZE = "start_analyze";

	/**
	 * 清除分析
	 */
	public static final String ACTION_CLEAR_ANALYZE = "clear_analyze";
	public static final String ACTION_IGNORE_ANALYZE = "ignore_analyze";

	/**
	 * 下载免费应用
	 */
	public static final String ACTION_DOWNLOAD_FREE_APP = "download_free_app";

	/**
	 * 启动应用程序
	 */
	public static final String ACTION_LAUNCH_APP = "launche_app";

	/**
	 * 启动悬浮框应用程序
	 */
	public static final String ACTION_LAUNCH_FLOAT_APP ="launche_float_app";

	/**
	 * 启用应用程序
	 */
	public static final String ACTION_ENABLE_APP = "enable_app";

	/**
	 * 禁用应用程序
	 */
	public static final String ACTION_DISABLE_APP = "disable_app";

	/**
	 * 卸载系统应用
	 */
	public static final String ACTION_UNINSTALL_SYSTEM = "uninstall_system";

	/**
	 * 卸载用户应用
	 */
	public static final String ACTION_UNINSTALL_USER = "uninstall_user";

}
