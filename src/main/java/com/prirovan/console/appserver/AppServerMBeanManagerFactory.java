/*
 * Returns the JMX status manager for the project's server type. Only JBoss gets one, built with
 * the configuration from ConfigurationProperties.getInstance(). Unknown types are logged and
 * rejected with a ScriptManagerException.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.AppServerType;
import com.prirovan.console.project.IProject;
import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.util.IConfigurationProperties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AppServerMBeanManagerFactory {

    public static AbstractAppServerMBeanManager getAppServerMBeanManager(IProject project)
            throws ScriptManagerException {
        AppServerType type = project.getServerProperties().getType();
        IConfigurationProperties configurationProperties = ConfigurationProperties.getInstance();

        switch (type) {
            // GlassFish, WebLogic and WebSphere yield null, so callers must check for null before
            // calling the manager's methods.
            case GLASSFISH:
                return null;
            case WEBLOGIC:
                return null;
            case WEBSPHERE:
                return null;
            case JBOSS:
                return new MBeanManagerJBoss(project, configurationProperties);
            default:
                Logger.getLogger(AppServerMBeanManagerFactory.class.getName())
                    .log(Level.ERROR, "AppServerType: " + type + " not supported.");
                throw new ScriptManagerException("AppServerType: " + type + " not supported.");

        }
    }
}
