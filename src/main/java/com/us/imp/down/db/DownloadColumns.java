package com.us.imp.down.db;

/**
 * Column names of the download table. SQLite matches columns by name, so each entry must spell its
 * column exactly.
 */
public final class DownloadColumns {
	
	public static final String[] columns = new String[]{
										"appid",// 下载App Id
										"appname",//App名称
										"apptempfilelocalpath",//App文件保存地址
										"applogourl",//App下载icon地址
										"appdownloadurl",//App下载地址
										"apppackage_name",//App包名
										"appsize",// App大小
										"patch_size",//增量更新包大小
										"appstate",//下载状态
										"appisupgrade",//是否是升级的App
										"downloadedsize",//已下载大小
										"progressnum",//下载进度
										"appversionname",//App版本名称
										"appvercode",//App 版本号
										"appsignature",//签名
										"signature_type",//签名类型
										"marketname",
										"marketapp_id",
										"download_success_time",
										"head_length",
										"reported_begin" };
}
