/*
 * The latest version as parsed from JSON. VersionDao posts it under event 100120, with whether the
 * user asked for the check as the extra.
 */
package com.velnelor.zkyy.model;

public class VersionModel {
    private int versionCode;
    private int forceUpdate;
    private String description;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
