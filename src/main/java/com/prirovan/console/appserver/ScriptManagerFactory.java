/*
 * Picks the script manager for the project's server type. GlassFish, WebLogic, WebSphere and JBoss
 * each get their own subclass. Each one receives the caller's file manager and script processor,
 * plus the configuration from ConfigurationProperties.getInstance(). Any other type is logged and
 * rejected.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.AppServerType;
import com.prirovan.console.project.IProject;
import com.prirovan.console.util.ConfigurationProperties;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ScriptManagerFactory {

    public static AbstractScriptManager getScriptManager(IProject project,
                                                            IFileOperationsManager fileOperationsManager,
                                                            IScriptProcessor scriptProcessor)
            throws ScriptManagerException {
        AppServerType type = project.getServerProperties().getType();
        IConfigurationProperties configurationProperties = ConfigurationProperties.getInstance();
        
        // The type is read from the project's server properties, so a project must have them set;
        // only the four listed types are handled.
        switch (type) {
            case GLASSFISH:
                return new ScriptManagerGlassfish(project, fileOperationsManager,
                                                    scriptProcessor, configurationProperties);
            case WEBLOGIC:
                return new ScriptManagerWeblogic(project, fileOperationsManager,
                                                    scriptProcessor, configurationProperties);
            case WEBSPHERE:
                return new ScriptManagerWebsphere(project, fileOperationsManager,
                                                    scriptProcessor, configurationProperties);
            case JBOSS:
                return new ScriptManagerJBoss(project, fileOperationsManager,
                                                    scriptProcessor, configurationProperties);
            // The error is logged under AbstractScriptManager's logger name and then thrown, so
            // the caller gets the same message.
            default:
                Logger.getLogger(
                    AbstractScriptManager.class.getName())
                        .log(Level.ERROR, "AppServerType: " + type + " not supported.");
                throw new ScriptManagerException("AppServerType: " + type + " not supported.");
        }
    }

}
