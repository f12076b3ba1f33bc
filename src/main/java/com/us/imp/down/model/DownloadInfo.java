/*
 * Per-task download snapshot built from a DownloadRecord, holding sizes, URL, version, signature
 * and market data, plus progress and state. The record constructor decides which version and URL
 * to keep. copy and clone duplicate the fields into a new object, and getRemainingSizeMb turns
 * fileSize and progress into the megabytes still to fetch. The listener in attachment is left out
 * of serialization and is not carried over by copy.
 */
package com.us.imp.down.model;

import com.cmcm.report.listener.AdListener;
import com.us.imp.down.queue.DownloadRecordBase;

/**
 * DownloadInfo
 * 
 */
public class DownloadInfo implements DownloadRecordBase {
	private static final long serialVersionUID = 6500848749692292582L;
	public long fileSize = 0;
	private long allSize = 0;
	private int progress = 0;
	private String downloadUrl;
	private long startPos = 0;
	public int appId;
	private String appName;
	private int upgradeFlag = 0; // flag=0 nonupgrade flag=1 upgrade
	private String logoUrl = null;
	private String packageName = null;
	/**
	 * -1 until a state is set, and the record constructor resets it to -1 whatever the record
	 * holds.
	 */
	private int downloadState = -1;
	public boolean hasError = false;
	/**
	 * Marked transient so the listener is not part of any serialized form.
	 */
	public transient AdListener attachment = null;

	public long versionCode;
	public String versionName;
	public String signatureSha1;
	/**
	 * -1 unless set; the value 4 changes how sizes and URL are taken in the record constructor.
	 */
	public int signatureType = -1;
	public String marketName;
	private long downloadSuccessTime;
	private int marketAppId;
	public long reqHeadLen;
	/**
	 * The default 100 is also the value getValidBackupApkMode falls back to.
	 */
	private int useBackupApkPath = 100;
	private int errorFlag = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so clone returns null when appId is 0 instead of throwing.
		return this.copy();
	}

	public DownloadInfo() {

	}

	/**
	 * Progress, start position, header length and success time always start at zero here, whatever
	 * the record holds.
	 */
	public DownloadInfo(DownloadRecord downloadedApp) {
		this.appId = downloadedApp.getAppId();
		this.appName = downloadedApp.getAppName();
		this.packageName = downloadedApp.getPackageName();
		this.downloadUrl = downloadedApp.getDownloadUrl();
		this.downloadState = -1;
		this.fileSize = downloadedApp.getFileSize();
		this.progress = 0;
		this.startPos = 0;
		this.reqHeadLen = 0;
		this.downloadSuccessTime = 0;
		// A positive record version wins. Otherwise the fallback code is used and marketAppName
		// stands in as versionName; for example, versionCode 0 with fallback 57 gives versionCode
		// 57.
		if (downloadedApp.getVersionCode() > 0) {
			this.versionCode = downloadedApp.getVersionCode();
			this.versionName = downloadedApp.getVersionName();
		} else {
			this.versionCode = downloadedApp.getFallbackVersionCode();
			this.versionName = downloadedApp.getMarketAppName();
		}
		this.signatureSha1 = downloadedApp.getSignatureSha1();
		this.signatureType = downloadedApp.getSignatureType();
		this.marketName = downloadedApp.getMarketName();
		this.marketAppId = downloadedApp.getMarketAppId();
		if (downloadedApp.isUpgrade()) {
			this.upgradeFlag = 1;
			// For an upgrade whose signatureType is 4, the sizes are swapped: fileSize takes the
			// record's allSize and allSize takes its fileSize. The URL also switches to the backup
			// URL.
			if (downloadedApp.getSignatureType() == 4) {
				this.fileSize = downloadedApp.getAllSize();
				this.allSize  = downloadedApp.getFileSize();
				this.downloadUrl = downloadedApp.getBackupUrl();
			}
		}
		this.logoUrl = downloadedApp.getLogoUrl();
		this.attachment = downloadedApp.getAttachment(); // copy the reference
	}

	@Override
	public String toString() {
		return "DownloadInfo [fileSize=" + fileSize + ", allSize=" + allSize + ", progress="
				+ progress + ", downlaodurl=" + downloadUrl + ", startPos="
				+ startPos + ", appid=" + appId + ", appname=" + appName
				+ ", isupgrade=" + upgradeFlag + ", logoUrl=" + logoUrl
				+ ", pkname=" + packageName + ", downloadstate=" + downloadState
				+ ", hasError=" + hasError + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", signatureSha1=" + signatureSha1
				+ ", signatureType=" + signatureType + ", marketName=" + marketName
				+ ", downloadSuccessTime=" + downloadSuccessTime + ", mMarketAppId="
				+ marketAppId + ", reqHeadLen=" + reqHeadLen + ", isUseBackupApkPath=" + useBackupApkPath + "]";
	}

	public DownloadInfo copy() {
		// An appId of 0 yields null instead of a copy, so callers of copy and clone must handle
		// null.
		DownloadInfo newDownloadInfo = (this.appId == 0) ? null : new DownloadInfo();
		if (newDownloadInfo != null) {
			newDownloadInfo.fileSize = this.fileSize;
			newDownloadInfo.allSize = this.allSize;
			newDownloadInfo.progress = this.progress;
			newDownloadInfo.downloadUrl = this.downloadUrl;
			newDownloadInfo.startPos = this.startPos;
			newDownloadInfo.appId = this.appId;
			newDownloadInfo.appName = this.appName;
			newDownloadInfo.upgradeFlag = this.upgradeFlag;
			newDownloadInfo.logoUrl = this.logoUrl;
			newDownloadInfo.packageName = this.packageName;
			newDownloadInfo.downloadState = this.downloadState;
			newDownloadInfo.versionCode = this.versionCode;
			newDownloadInfo.versionName = this.versionName;
			newDownloadInfo.signatureSha1 = this.signatureSha1;
			newDownloadInfo.signatureType = this.signatureType;
			newDownloadInfo.marketName = this.marketName;
			newDownloadInfo.downloadSuccessTime = this.downloadSuccessTime;
			newDownloadInfo.marketAppId = this.marketAppId;
			newDownloadInfo.reqHeadLen = this.reqHeadLen;
			newDownloadInfo.useBackupApkPath = this.useBackupApkPath;
			// hasError and attachment are not copied, so the copy has hasError false and no
			// listener.
			newDownloadInfo.errorFlag = this.errorFlag;
		}

		return newDownloadInfo;
	}

	public void setAttachment(AdListener attachment) {
		this.attachment = attachment;
	}

	public AdListener getAttachment() {
		return this.attachment;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getUpgradeFlag() {
		return upgradeFlag;
	}

	public void setUpgradeFlag(int upgradeFlag) {
		this.upgradeFlag = upgradeFlag;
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

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	public int getMarketAppId() {
		return marketAppId;
	}

	public void setMarketAppId(int marketAppId) {
		this.marketAppId = marketAppId;
	}

	public double getRemainingSizeMb() {
		// The product is computed on longs before dividing by 100.0. For example, fileSize
		// 10485760 with progress 25 gives 7864320.0 bytes, which is 7.5 MB.
		double size = this.fileSize * (100 - this.progress) / 100.0 / 1024.0 / 1024.0;
		// Rounds to one decimal place: 7.46 becomes 74.6, rounds to 75, then 7.5.
		size = Math.round(size * 10.0) / 10.0;
		return size;
	}

	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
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

	public int getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public long getReqHeadLen() {
		return reqHeadLen;
	}

	public void setReqHeadLen(long reqHeadLen) {
		this.reqHeadLen = reqHeadLen;
	}

	public int getUseBackupApkPath() {
		return useBackupApkPath;
	}

	public void setUseBackupApkPath(int useBackupApkPath) {
		this.useBackupApkPath = useBackupApkPath;
	}

	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}

	public int getValidBackupApkMode(){
		// Any stored value outside that range, e.g. 105 or -1, reports mode 100.
		int mode = 100;//有效的备用模式是[100,102]
		if(this.useBackupApkPath>=100 && this.useBackupApkPath<=102){
			mode = this.useBackupApkPath;
		}
		return mode;
	}

	/**
	 * Same as {@link #setUseBackupApkPath(int)}.
	 * @param useBackupApkPath
	 */
	public void setUseBackupApkPath2(int useBackupApkPath) {
		this.useBackupApkPath = useBackupApkPath;
	}
	
}
