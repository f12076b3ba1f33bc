/*
 * Describes one app download task: identity, sizes, URLs, signature and version data, a state
 * value and progress, plus helpers that turn byte counts into megabytes for display. The STATE_
 * constants name the values stored in downloadState. The copy constructor and copy both duplicate
 * a record but carry different field sets, and clone goes through copy. When signatureType is 4,
 * the remaining size is measured against allSize instead of fileSize.
 */
package com.us.imp.down.model;

import com.cmcm.report.listener.AdListener;
import com.us.imp.down.queue.DownloadRecordBase;

/**
 * Application(download task) representation entity
 * 
 */
public class DownloadRecord implements DownloadRecordBase {

    /* download state constant */
    /* 空闲 */
    public static final int STATE_IDLE = 0;
    /* 排队 */
    public static final int STATE_QUEUED = 1;
    /* 暂停 */
    public static final int STATE_PAUSED = 2;
    /* 连接新资源 */
    public static final int STATE_CONNECTING = 3;
    /* 下载中 */
    public static final int STATE_DOWNLOADING = 4;
    /* 失败 */
    public static final int STATE_FAILED = 7;
    /* APK校验 */
    public static final int STATE_VERIFYING = 9;
    /* APK安装 */
    public static final int STATE_INSTALLING = 10;
    /* 安装完成 */
    public static final int STATE_COMPLETED = 11;
    /* 删除下载记录和文件 */
    public static final int STATE_CANCELLED = 12;
    /* 出错重试 */
    public static final int STATE_RETRYING = 13;
    /* 下载记录被删除 */
    public static final int STATE_REMOVED = 14;
    
	private static final long serialVersionUID = 7851841833477137423L;
    private int appId;
    private String appName;
    private long fileSize;
    /**
     * Only set and read through its accessors; copy carries it over, but the copy constructor does
     * not.
     */
    private long switchBytes;
    private long allSize;
    private String packageName = "";
    private String signatureSha1 = "";
    private String signatureMd5;
    private String marketAppName;
    private long fallbackVersionCode;
    private long versionCode;
    private String versionName;
    private String downloadUrl;
    private String logoUrl;
    /**
     * The -1 default of downloadState below matches none of the STATE_ constants.
     */
    private int downloadMode = -2;
    private int signatureType = -1;
    private int progress = 0;
    private boolean upgrade = false;
    /**
     * Carried over by the copy constructor but not by copy.
     */
    private boolean resumeSupported = false;
    private short flags;
    private boolean paused = false;
    private int downloadSource = -1;
    private long updateTime;
    private int priority = -1;
    private int channelId = -1;//渠道组链接
    private int downloadState = -1;
    private long downloadSuccessTime = 0;
    private String marketName = "";
    private int marketAppId;
    private String apkPath = null;
    private String backupApkPath = null;

    /**
     * Only read and written through its accessors; neither copy path carries it over, so
     * duplicates start at 0.
     */
    private int retryCount = 0;

    private String backupUrl = "";
    private String redirectUrl = "";
    private String tag = "";

    /**
     * The listener reference; copy hands the same object to the new record instead of duplicating
     * it.
     */
    private AdListener attachment = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Unlike Object.clone this never throws, and the result has exactly the field set that
        // copy fills in.
        return this.copy();
    }

    public DownloadRecord() {

    }

    /**
     * Copies only part of the fields. switchBytes, allSize, signatureType, backupUrl, tag,
     * attachment, marketAppId, paused and the other fields not listed keep their declared
     * defaults, e.g. signatureType -1 and an empty tag.
     */
    public DownloadRecord(DownloadRecord record) {
        this.appId = record.appId;
        this.appName = record.appName;
        this.fileSize = record.fileSize;
        this.packageName = record.packageName;
        this.signatureSha1 = record.signatureSha1;
        this.signatureMd5 = record.signatureMd5;
        this.marketAppName = record.marketAppName;
        this.versionName = record.versionName;
        this.fallbackVersionCode = record.fallbackVersionCode;
        this.versionCode = record.versionCode;
        this.downloadUrl = record.downloadUrl;
        this.logoUrl = record.logoUrl;
        this.downloadMode = record.downloadMode;
        this.resumeSupported = record.resumeSupported;
        this.progress = record.progress;
        this.upgrade = record.upgrade;
        this.downloadState = record.downloadState;
        this.marketName = record.marketName;
        this.apkPath = record.apkPath;
        this.backupApkPath = record.backupApkPath;
        this.downloadSuccessTime = record.downloadSuccessTime;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getBackupApkPath() {
        return backupApkPath;
    }

    public void setBackupApkPath(String backupApkPath) {
        this.backupApkPath = backupApkPath;
    }

    public long getDownloadSuccessTime() {
        return downloadSuccessTime;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadSuccessTime(long downloadSuccessTime) {
        this.downloadSuccessTime = downloadSuccessTime;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setFallbackVersionCode(long fallbackVersionCode) {
        this.fallbackVersionCode = fallbackVersionCode;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFallbackVersionCode() {
        return fallbackVersionCode;
    }

    /**
     * int overload of the setter above; the value is widened into the same long field.
     */
    public void setFallbackVersionCode(int fallbackVersionCode) {
        this.fallbackVersionCode = fallbackVersionCode;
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

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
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

    /**
     * File size in MB, rounded to one decimal place.
     */
    public double getFileSizeMb() {
        // For example, 3670016 bytes shows as 3.5 MB. Anything that rounds to 0.0, including zero
        // or negative sizes, shows as 0.1.
        double sizeMb = fileSize > 0 ? (Math.round((fileSize / 1024.0 / 1024.0) * 10.0) / 10.0) : 0.0D;
        // never display less than 0.1MB
        sizeMb = (sizeMb > 0) ? sizeMb : 0.1D;
        return sizeMb;
    }

    /**
     * All size in MB, rounded to one decimal place.
     */
    public double getAllSizeMb() {
        // Same rounding as getFileSizeMb, applied to allSize, with the same 0.1 minimum.
        double sizeMb = allSize > 0 ? (Math.round((allSize / 1024.0 / 1024.0) * 10.0) / 10.0) : 0.0D;
        // never display less than 0.1MB
        sizeMb = (sizeMb > 0) ? sizeMb : 0.1D;
        return sizeMb;        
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

    public void setAllSize(long fileSize) {
        this.allSize = fileSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignatureSha1() {
        return signatureSha1;
    }

    public void setSignatureSha1(String signatureSha1) {
        this.signatureSha1 = signatureSha1;
    }
    
    public String getSignatureMd5() {
        return signatureMd5;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public String getMarketAppName() {
        return marketAppName;
    }

    public void setMarketAppName(String marketAppName) {
        this.marketAppName = marketAppName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public double getProgressMb() {
        // The cast makes the multiplication floating point; e.g. allSize 10485760 at progress 33
        // gives 3.3 MB. A zero allSize or progress gives 0.0, with no 0.1 minimum.
        double progressMb = (allSize > 0 && progress > 0) ? (Math.round(((double) allSize * getProgress() / 1024.0 / 1024.0 / 100) * 10.0) / 10.0) : 0.0;
        // At 100 percent the value comes from getAllSizeMb, so it equals the total shown,
        // including its 0.1 floor.
        if (allSize > 0 && progress == 100) {
            progressMb = getAllSizeMb();
        }
        return progressMb; 
    }

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	public String getBackupUrl() {
		return backupUrl;
	}

	public void setBackupUrl(String backupUrl) {
		this.backupUrl = backupUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

    public void setSwitchBytes(long switchBytes) {
        this.switchBytes = switchBytes;
    }

    public long getSwitchBytes() {
        return switchBytes;
    }

	public int getMarketAppId() {
		return marketAppId;
	}

	public void setMarketAppId(int marketAppId) {
		this.marketAppId = marketAppId;
	}
	
	public double getRemainingSizeMb(){
		double sizeMb = 0.0D;
		// Type 4 measures against allSize, and every other type measures against fileSize.
		if(this.signatureType == 4){
			// For example, allSize 20971520 at progress 40 leaves 12582912 bytes, which is 12.0
			// MB; unlike getFileSizeMb there is no 0.1 minimum.
			sizeMb = allSize * (100 - progress)/100.0/1024.0/1024.0;
		}else{
			sizeMb = (fileSize * (100-progress)/100.0/1024.0/1024.0);
		}
		// Rounds to one decimal by scaling by 10, rounding, then dividing back.
		sizeMb = Math.round(sizeMb * 10.0) / 10.0;
		return sizeMb;
	}

	/**
	 * Copies identity, size, URL, path, signature and state fields and shares the attachment
	 * reference. progress, resumeSupported, flags, retryCount, redirectUrl, downloadSource,
	 * updateTime, priority and channelId keep their defaults, so a copy reports progress 0 and
	 * priority -1.
	 */
	public DownloadRecord copy(){
		DownloadRecord record = new DownloadRecord();
		record.appId = this.appId;
		record.appName = this.appName;
		record.switchBytes = this.switchBytes;
		record.fileSize = this.fileSize;
		record.allSize = this.allSize;
		record.backupUrl = this.backupUrl;
		record.packageName = this.packageName;
		record.signatureSha1 = this.signatureSha1;
		record.signatureMd5 = this.signatureMd5;
		record.marketAppName = this.marketAppName;
		record.versionName = this.versionName;
		record.fallbackVersionCode = this.fallbackVersionCode;
		record.versionCode = this.versionCode;
		record.downloadUrl = this.downloadUrl;
		record.logoUrl = this.logoUrl;
		record.downloadMode = this.downloadMode;
		record.upgrade = this.upgrade;
		record.downloadState = this.downloadState;
		record.marketAppId = this.marketAppId;
		record.signatureType = this.signatureType;
		record.downloadState = this.downloadState;
		record.marketName = this.marketName;
		record.apkPath = this.apkPath;
		record.backupApkPath = this.backupApkPath;
		record.downloadSuccessTime = this.downloadSuccessTime;
		record.paused = this.paused;
		record.tag = this.tag;
		record.attachment = this.attachment;
		return record;
	}

    public void setAttachment(AdListener attachment) {
        this.attachment = attachment;
    }

    public AdListener getAttachment() {
        return this.attachment;
    }

    /**
     * @return the retryCount
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @param retryCount the retryCount to set
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * @return the downloadSource
     */
    public int getDownloadSource() {
        return downloadSource;
    }

    /**
     * @param downloadSource the downloadSource to set
     */
    public void setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
    }

    /**
     * Both default to -1, and neither copy path carries them over.
     */
    public int getChannelId(){return channelId;}

    public int getPriority(){return priority;}

    public void setChannelId(int channelId){this.channelId=channelId;}

    public void setPriority(int priority){this.priority=priority;}
}
