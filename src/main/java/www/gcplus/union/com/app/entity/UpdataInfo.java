/*
 * Holds update details: an int version code plus URL, name and description strings. Each setter
 * returns this, so a caller can chain setVersionCode(..).setAppUrl(..) and so on. An unset version
 * code is 0 and unset strings are null.
 */
package www.gcplus.union.com.app.entity;

public class UpdataInfo {
    private int versionCode;//版本号
    private String appUrl;//下载地址
    private String versionName;//版本名称
    private String description;//更新信息

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the same object, not a copy, so chained calls all change this one instance.
     */
    public UpdataInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public UpdataInfo setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdataInfo setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public UpdataInfo setDescription(String description) {
        this.description = description;
        return this;
    }
}
