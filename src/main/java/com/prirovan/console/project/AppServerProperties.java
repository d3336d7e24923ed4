/*
 * Connection and installation settings for one application server, subclassed per server type.
 * OperationManagerScript reads the host name, SSH port, host user and host password to open its
 * SSH session. Two getters do more than return a field: the installation path is normalized and
 * stored back, and the environment falls back to LOCAL.
 */
package com.prirovan.console.project;

public abstract class AppServerProperties {

    protected String hostName;
    protected String userHost;
    protected String pswHost;
    protected String userAppServer;
    protected String pswAppServer;
    protected String installationPath;
    protected String javaHome;
    protected AppServerType type;
    protected EnvironmentType env;
    /**
     * Zero means unset; OperationManagerScript then connects on port 22.
     */
    private int sshPort;
    /**
     * No setter is declared, so this stays null here; JBossProperties overrides the getter to
     * derive a path instead.
     */
    private String autoDeployPath; 

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPswAppServer() {
        return pswAppServer;
    }

    public void setPswAppServer(String pswAppServer) {
        this.pswAppServer = pswAppServer;
    }

    public String getPswHost() {
        return pswHost;
    }

    public void setPswHost(String pswHost) {
        this.pswHost = pswHost;
    }

    public String getUserAppServer() {
        return userAppServer;
    }

    public void setUserAppServer(String userAppServer) {
        this.userAppServer = userAppServer;
    }

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public String getInstallationPath() {
        // Fails with NullPointerException while the path is unset. "C:\srv\app" becomes
        // "C:/srv/app/", and the rewritten value is kept in the field.
        if (this.installationPath.contains("\\")) {
            this.installationPath = this.installationPath.replace("\\", "/");
        }
        if (!this.installationPath.endsWith("/")) {
            this.installationPath = this.installationPath + "/";
        }
        return this.installationPath;
    }

    public void setAppServerInstallationPath(String installationPath) {
        this.installationPath = installationPath;
    }

    public AppServerType getType() {
        return type;
    }

    public void setType(AppServerType type) {
        this.type = type;
    }

    public EnvironmentType getEnv() {
        // An unset environment reads as LOCAL, though the field itself stays null.
        if (this.env == null) {
            return EnvironmentType.LOCAL;
        }
        return env;
    }

    public void setEnv(EnvironmentType env) {
        this.env = env;
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    public String getAutoDeployPath() {
       return autoDeployPath;
    }
}
