/*
 * Holds the record of one app download: sizes, progress, resume position, app identity, signature
 * and version data, and several int flags. Most fields are private behind getters and setters, but
 * fileSize, hasError, appId, the version and signature fields, markerName and reqHeadLen are also
 * public. Several accessors read a field under a different name, so match each accessor to its
 * field before changing one. copy and clone give a field-by-field duplicate, and an optional
 * ProgressListener can be attached for progress and speed reports.
 */
package com.cmcm.ad.manager.model;

/**
 * 下载信息
 */
public class DownloadInfo {

	private static final long SERIAL_VERSION_UID = 6500848749692292582L;
	public long fileSize = 0;	//下载文件大小
	private long allSize = 0;				//总共下载大小
	private int progress = 0;				//下载进度
	private long startPos = 0;				//下载起始位置
	private int isUpgrade = 0;				//升级标记
	private String logoUrl = null;			//appIcon
	private String pkgName = null;			//下载应用的包名
	/**
	 * Starts at -1, the value of DownloadStatus.STATUS_MINUS1, until setDownloadState is called.
	 */
	private int downloadState = -1;		//下载状态
	/**
	 * Kept as a boolean but exposed as an int through getHasError and setHasError.
	 */
	public boolean hasError = false;

	/**
	 * Marked transient and not copied by copy, so a duplicate has no listener until setListener is
	 * called on it.
	 */
	public transient ProgressListener listener = null;
	
	public String appId;					//下载应用的appid
	private String downloadUrl;				//下载地址
	private String appName;					//应用名称
	
	public long versionCode;
	public String versionName;
	public String signatureSha1;
	public int signatureType = -1;
	public String markerName;
	private long downloadSuccessTime;
	/**
	 * Reached through getImportFlag and setImportFlag, not through getUseBackupApkPath; it starts
	 * at 2.
	 */
	private int useBackupApkPath = 2;
	
	public long reqHeadLen;
	
	/**
	 * Shared by setUseBackupApkPath and setNativeStatus. getUseBackupApkPath returns it raw, while
	 * getNativeStatus clamps it. It refers to a static final constant declared further down, which
	 * Java allows.
	 */
	private int isUseBackupApkPath = STATE_CODE_100;
	/**
	 * Exposed as getPublicFlag and setPublicFlag; it is separate from markerAppId, which
	 * getMarketAppId returns.
	 */
	private int marketAppId = 0;
	private int markerAppId;
	
	/**
	 * Copies each field by assignment, so String references are shared. hasError and listener are
	 * not copied, so the duplicate starts with hasError false and no listener.
	 */
	public DownloadInfo copy() {
		if(appId=="0")
			return null;
		DownloadInfo repInfo = new DownloadInfo();
		repInfo.fileSize = fileSize;
		repInfo.allSize = allSize;
		repInfo.progress = progress;
		repInfo.downloadUrl = downloadUrl;
		repInfo.startPos = startPos;
		repInfo.appId = appId;
		repInfo.appName = appName;
		repInfo.isUpgrade = isUpgrade;
		repInfo.logoUrl = logoUrl;
		repInfo.pkgName = pkgName;
		repInfo.downloadState = downloadState;
		repInfo.versionCode = versionCode;
		repInfo.versionName = versionName;
		repInfo.signatureSha1 = signatureSha1;
		repInfo.signatureType = signatureType;
		repInfo.markerName = markerName;
		repInfo.downloadSuccessTime = downloadSuccessTime;
		repInfo.markerAppId = markerAppId;
		repInfo.reqHeadLen = reqHeadLen;
		repInfo.isUseBackupApkPath = isUseBackupApkPath;
		repInfo.marketAppId = marketAppId;
		repInfo.useBackupApkPath = useBackupApkPath;
		return repInfo;
	}
	
	public void setListener(ProgressListener listener){
		this.listener = listener;
	}
	
	public ProgressListener getListener(){
		return listener;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getAllSize() {
		return allSize;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Maps true to 1 and false to 0.
	 */
	public int getHasError() {
		return hasError ? 1 : 0;
	}

	/**
	 * Any non-zero value sets the flag, for example setHasError(2) followed by getHasError() gives
	 * 1.
	 */
	public void setHasError(int hasError) {
		this.hasError = hasError != 0;
	}

	/**
	 * Returns marketAppId, not markerAppId.
	 */
	public int getPublicFlag() {
		return marketAppId;
	}

	public void setPublicFlag(int marketAppId) {
		this.marketAppId = marketAppId;
	}

	/**
	 * Returns the stored value unchecked, so it can differ from getNativeStatus for values outside
	 * 100 to 102.
	 */
	public int getUseBackupApkPath() {
		return isUseBackupApkPath;
	}

	public void setUseBackupApkPath(int isUseBackupApkPath) {
		this.isUseBackupApkPath = isUseBackupApkPath;
	}

	public long getReqHeadLen() { 
		return reqHeadLen;
	}

	public void setReqHeadLen(long reqHeadLen) {
		this.reqHeadLen = reqHeadLen;
	}

	/**
	 * Returns markerName, the same field that setMarketName writes.
	 */
	public String getMarketName() {
		return markerName;
	}

	public void setMarketName(String markerName) {
		this.markerName = markerName;
	}

	public int getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}
	// 超出STATE_CODE_100~STATE_CODE_102范围时返回STATE_CODE_100
	public int getNativeStatus(){
		// For example 99 or 103 give 100, while 101 is returned as is.
		if (isUseBackupApkPath < STATE_CODE_100 || isUseBackupApkPath > STATE_CODE_102) {
			return STATE_CODE_100;
		}
		return isUseBackupApkPath;
	}
	/**
	 * Writes the same field as setUseBackupApkPath with no range check; clamping happens only when
	 * getNativeStatus reads it.
	 */
	public void setNativeStatus(int isCheckRes) {
		this.isUseBackupApkPath = isCheckRes;
	}
	public static final int STATE_CODE_100 = 100;
	public static final int STATE_CODE_101 = 101;
	public static final int STATE_CODE_102 = 102;

	/**
	 * Holds only status constants, read as DownloadInfo.DownloadStatus.STATUS_x. It is a
	 * non-static inner class, so an instance would need an enclosing DownloadInfo.
	 */
	public final class DownloadStatus extends Object {

		// 下载状态值
		public static final int STATUS_MINUS1	= -1;
		public static final int STATUS_MINUS2	= -2;
		public static final int STATUS_MINUS3	= -3;
		public static final int STATUS_0		= 0;
		public static final int STATUS_1		= 1;
		public static final int STATUS_2		= 2;
		public static final int STATUS_3		= 3;
		public static final int STATUS_7		= 7;
		public static final int STATUS_8		= 8;
		public static final int STATUS_9		= 9;
		public static final int STATUS_11		= 11;
		
	}

	/**
	 * Delegates to copy, so it returns whatever copy returns, including null. It never reaches
	 * Object.clone, so this body throws no CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Lists most fields for logging: hasError prints as true or false, the mMarketAppId label
	 * shows markerAppId, and marketAppId, useBackupApkPath and listener are left out.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DownloadInfo [")
		.append("fileSize=")
		.append(fileSize)
		.append(", allSize=")
		.append(allSize)
		.append(", progress=")
		.append(progress)
		.append(", downlaodurl=")
		.append(downloadUrl)
		.append(", startPos=")
		.append(startPos)
		.append(", appid=")
		.append(appId)
		.append(", appname=")
		.append(appName)
		.append(", isupgrade=")
		.append(isUpgrade)
		.append(", logoUrl=")
		.append(logoUrl)
		.append(", pkname=")
		.append(pkgName)
		.append(", downloadstate=")
		.append(downloadState)
		.append(", hasError=")
		.append(hasError)
		.append(", versionCode=")
		.append(versionCode)
		.append(", versionName=")
		.append(versionName)
		.append(", signatureSha1=")
		.append(signatureSha1)
		.append(", signatureType=")
		.append(signatureType)
		.append(", marketName=")
		.append(markerName)
		.append(", downloadSuccessTime=")
		.append(downloadSuccessTime)
		.append(", mMarketAppId=")
		.append(markerAppId)
		.append(", reqHeadLen=")
		.append(reqHeadLen)
		.append(", isUseBackupApkPath=")
		.append(isUseBackupApkPath)
		.append("]");
		return buffer.toString();
	}

	/**
	 * Callback type stored in listener; no method of DownloadInfo invokes it.
	 */
	public interface ProgressListener {
		public void onProgress(String appId, int fileTotal, int progress);
		
		public void onSpeed(String appId, String speed, long load);
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getSignatureSha1() {
		return signatureSha1;
	}

	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Backed by useBackupApkPath, not by isUseBackupApkPath.
	 */
	public int getImportFlag() {
		return useBackupApkPath;
	}

	public void setImportFlag(int importFlag) {
		this.useBackupApkPath = importFlag;
	}

	/**
	 * Returns markerAppId; the similarly named marketAppId is returned by getPublicFlag.
	 */
	public int getMarketAppId() {
		return markerAppId;
	}

	public void setMarketAppId(int markerAppId) {
		this.markerAppId = markerAppId;
	}

	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}
}
