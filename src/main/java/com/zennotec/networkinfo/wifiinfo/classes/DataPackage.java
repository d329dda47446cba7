package com.zennotec.networkinfo.wifiinfo.classes;

/**
 * One installed app of the per-app usage list: its label, package, version and the bytes it
 * received (download), sent (upload) and both together (total) over the chosen range.
 */
public class DataPackage {

    private String name;
    private String packageName;
    private String version;
    private Long download;
    private Long upload;
    private Long total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public Long getUpload() {
        return upload;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
