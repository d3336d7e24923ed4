/*
 * Picks the delegate subclass that matches the project's server type. Each delegate gets a new
 * FileOperationsManager and the configuration from ConfigurationProperties.getInstance(). Delegate
 * constructors can themselves throw AppServerManagerException when no MBean manager can be
 * obtained for the project.
 */
package com.prirovan.console.model;

import com.prirovan.console.appserver.AppServerManagerException;
import com.prirovan.console.project.AppServerType;
import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.util.FileOperationsManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AppServerManagerDelegateFactory {

    public static AbstractAppServerManagerDelegate getAppServerManagerDelegate(IAppServerManagerModel model) throws AppServerManagerException {

        AbstractAppServerManagerDelegate result = null;
        AppServerType type = model.getProject().getServerProperties().getType();

        // A null type makes the switch throw NullPointerException before any case is tried.
        switch (type) {
            case GLASSFISH:
                result = new GlassfishManagerDelegate(model, new FileOperationsManager(), ConfigurationProperties.getInstance());
                break;

            case WEBLOGIC:
                result = new WeblogicManagerDelegate(model, new FileOperationsManager(), ConfigurationProperties.getInstance());
                break;
            case WEBSPHERE:
                result = new WebsphereManagerDelegate(model, new FileOperationsManager(), ConfigurationProperties.getInstance());
                break;
            case JBOSS:
                result = new JbossManagerDelegate(model, new FileOperationsManager(), ConfigurationProperties.getInstance());
                break;

            // Any other type is logged and thrown as AppServerManagerException naming it, so the
            // method never returns null.
            default:
                Logger.getLogger(AppServerManagerDelegateFactory.class.getName()).log(Level.ERROR, "AppServerType: " + type + " not supported.");

                throw new AppServerManagerException("AppServerType: " + type + " not supported.");
        }

        return result;

    }
}
