/*
 * Plain serializable holder for update data: each field has a getter and a setter, and nothing is
 * checked or derived. The fields come in two matching groups, tv and plugIn, each with an address,
 * an int version code and a version name, plus a shared description, package size and
 * forced-update flag.
 */
package com.braderio.t9ikandian.tv.entity;

import java.io.Serializable;

/**
 * 更新信息
 */
public class UpdateInfo implements Serializable {
    private String tvAddress;
    private String plugInAddress;
    private String description;
    /**
     * Defaults to false, and both version codes to 0, until their setters run.
     */
    private boolean mustUpdate;
    private int tvVersionCode;
    private String tvVersionName;
    private int plugInVersionCode;
    private String plugInVersionName;
    /**
     * Kept as text, so no unit or number format is enforced here.
     */
    private String packageSize;

    public String getDescription() {
        return description;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getPlugInAddress() {
        return plugInAddress;
    }

    public int getPlugInVersionCode() {
        return plugInVersionCode;
    }

    public String getPlugInVersionName() {
        return plugInVersionName;
    }

    public String getTvAddress() {
        return tvAddress;
    }

    public int getTvVersionCode() {
        return tvVersionCode;
    }

    public String getTvVersionName() {
        return tvVersionName;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setPlugInAddress(String plugInAddress) {
        this.plugInAddress = plugInAddress;
    }

    public void setPlugInVersionCode(int plugInVersionCode) {
        this.plugInVersionCode = plugInVersionCode;
    }

    public void setPlugInVersionName(String plugInVersionName) {
        this.plugInVersionName = plugInVersionName;
    }

    public void setTvAddress(String tvAddress) {
        this.tvAddress = tvAddress;
    }

    public void setTvVersionCode(int tvVersionCode) {
        this.tvVersionCode = tvVersionCode;
    }

    public void setTvVersionName(String tvVersionName) {
        this.tvVersionName = tvVersionName;
    }

    /**
     * Lists every field except packageSize.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "tvAddress='" + tvAddress + '\'' +
                ", plugInAddress='" + plugInAddress + '\'' +
                ", description='" + description + '\'' +
                ", mustUpdate=" + mustUpdate +
                ", tvVersionCode=" + tvVersionCode +
                ", tvVersionName='" + tvVersionName + '\'' +
                ", plugInVersionCode=" + plugInVersionCode +
                ", plugInVersionName='" + plugInVersionName + '\'' +
                '}';
    }
}
