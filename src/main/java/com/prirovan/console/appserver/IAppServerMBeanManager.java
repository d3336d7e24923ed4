package com.prirovan.console.appserver;

/**
 * Status queries and shutdown for a running application server.
 */
public interface IAppServerMBeanManager {

    public abstract java.lang.Boolean isServerStarted();
    public abstract java.lang.Boolean isAppDeployed();
    public abstract Boolean stopJboss();
}
