/*
 * Holds the client product name, the version and the hot-update check interval in one shared
 * instance. Product and version start null until set.
 */
package com.valratix.android.stark;

/**
 * 客户端项目配置：产品、版本与热更新检查间隔
 */
public class FsXandarConfiguration {

    public static final FsXandarConfiguration instance = new FsXandarConfiguration();

    private String product;

    private String version;

    /**
     * 两次热更新检查之间的最短间隔（秒）
     */
    private long upgradeCheckInterval = 60;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This value is 60 unless changed elsewhere, since the class offers no setter for it.
     */
    public long getUpgradeCheckInterval() {
        return upgradeCheckInterval;
    }
}
