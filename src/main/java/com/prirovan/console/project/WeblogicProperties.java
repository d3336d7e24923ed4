package com.prirovan.console.project;

/**
 * Adds the WebLogic domain and middleware install path to the common server properties. Both stay
 * null until set.
 */
public class WeblogicProperties extends AppServerProperties {

    private String domain;
    private String installMiddlewarePath;

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @param domain the domain to set
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * @return the installMiddlewarePath
     */
    public String getInstallMiddlewarePath() {
        return installMiddlewarePath;
    }

    /**
     * @param installMiddlewarePath the installMiddlewarePath to set
     */
    public void setInstallMiddlewarePath(String installMiddlewarePath) {
        this.installMiddlewarePath = installMiddlewarePath;
    }
}
