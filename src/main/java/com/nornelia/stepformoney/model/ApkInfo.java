/*
 * Holds one installed package's name, label, type flags and first-install time, and classifies it.
 * The package is a system app when the lowest bit of sysType is set, preinstalled when its install
 * time is a whole multiple of 1000, and a user app when neither holds.
 */
package com.nornelia.stepformoney.model;

import java.io.Serializable;

public class ApkInfo implements Serializable {

	private String pkgName;
	
	private String apkName;
	
	private int sysType;
	private long firstInstallTime;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	
	public int getSysType() {
		return sysType;
	}

	public void setSysType(int sysType) {
		this.sysType = sysType;
	}
	
	public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public boolean isUserApp() {
	    return !isSystemApp() && !isPreInstalledApp();
	}

	public boolean isSystemApp() {
        return (getSysType() & 1) != 0;
    }

    public boolean isPreInstalledApp() {
	    // Zero, the unset default, gives remainder 0, so it counts as preinstalled; 1500000000000
	    // counts, 1500000000123 does not.
	    return (firstInstallTime % 1000) == 0;
    }

}
