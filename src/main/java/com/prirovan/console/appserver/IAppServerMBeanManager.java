/*
 * Three Boolean checks and actions, answered over JMX by MBeanManagerJBoss.
 */
package com.prirovan.console.appserver;

public interface IAppServerMBeanManager {

    public abstract Boolean isServerStarted();
    public abstract Boolean isAppDeployed();
    public abstract Boolean stopJboss();
}
