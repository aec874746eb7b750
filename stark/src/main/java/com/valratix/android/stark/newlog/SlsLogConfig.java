/*
 * Mutable holder for a log-service client's settings: the temporary STS credential parts (key id,
 * key secret and session token), the service endpoint, and the project and log store to write to.
 * Every field starts null and is set only through its setter. No check ties the fields together,
 * so a caller must fill all of them before use.
 */
package com.valratix.android.stark.newlog;

/**
 * 阿里云日志服务配置：STS 凭证、服务地址、工程与日志库
 */
public class SlsLogConfig {

    private String stsAk;

    private String stsSk;

    private String stsToken;

    private String endpoint;

    private String project;

    private String logStore;

    public String getStsAk() {
        return stsAk;
    }

    public void setStsAk(String stsAk) {
        this.stsAk = stsAk;
    }

    public String getStsSk() {
        return stsSk;
    }

    public void setStsSk(String stsSk) {
        this.stsSk = stsSk;
    }

    public String getStsToken() {
        return stsToken;
    }

    public void setStsToken(String stsToken) {
        this.stsToken = stsToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getLogStore() {
        return logStore;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }
}
