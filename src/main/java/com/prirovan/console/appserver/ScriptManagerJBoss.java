/*
 * Script manager for JBoss that adds one placeholder, <SERVICE_NAME>, to those
 * AbstractScriptManager fills.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

public class ScriptManagerJBoss extends AbstractScriptManager {

    public ScriptManagerJBoss(IProject project, 
                                IFileOperationsManager fileOperationsManager, 
                                IScriptProcessor scriptProcessor,
                                IConfigurationProperties configurationProperties) {
        
        super(project, fileOperationsManager, scriptProcessor, configurationProperties);
    }

    @Override
    protected String parseScript(String script) throws ScriptManagerException {
        // Base placeholders are filled first, so a base failure such as a missing EAR name stops
        // before the service name is filled.
        script = super.parseScript(script);

        if (script.contains("<SERVICE_NAME>")) {
            // The value comes from the "jboss_windows_service_name" property; replaceAll reads the
            // placeholder as a pattern, which here matches literally.
            script = script.replaceAll("<SERVICE_NAME>",
                    configurationProperties.getConfProperty("jboss_windows_service_name"));
        }

        return script;
    }
    
}
