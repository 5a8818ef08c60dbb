/*
 * Carries update details: whether the update is forced, plus the package size and download URL.
 * Size and URL are strings kept exactly as set, and unset values read as false or null.
 */
package com.velvonex.base.bean;

/**
 * 强制更新信息
 */
public class UpdateApkInfo {
    private boolean forceUpdate;
    private String packageSize;
    private String packageUrl;

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }
}
