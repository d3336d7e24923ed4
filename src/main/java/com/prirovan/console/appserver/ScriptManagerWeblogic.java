/*
 * Script manager for WebLogic that fills <MIDDLEWARE_PATH> and <DOMAIN> from the project's
 * WebLogic server properties after the base placeholders.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.IProject;
import com.prirovan.console.project.WeblogicProperties;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

public class ScriptManagerWeblogic extends AbstractScriptManager {

    public ScriptManagerWeblogic(IProject project,
                                    IFileOperationsManager fileOperationsManager, 
                                    IScriptProcessor scriptProcessor,
                                    IConfigurationProperties configurationProperties) {
        
        super(project, fileOperationsManager, scriptProcessor, configurationProperties);
    }

    @Override
    protected String parseScript(String script) throws ScriptManagerException {
        script = super.parseScript(script);

        if (script.contains("<MIDDLEWARE_PATH>")) {
            // The cast needs the server properties to be a WeblogicProperties instance; it runs
            // only when the script contains the placeholder.
            script = script.replace("<MIDDLEWARE_PATH>",
                    ((WeblogicProperties) projectConf.getServerProperties()).getInstallMiddlewarePath());
        }

        if (script.contains("<DOMAIN>")) {
            // Unlike the middleware path, the domain uses replaceAll, which treats the placeholder
            // as a pattern; every occurrence is replaced.
            script = script.replaceAll("<DOMAIN>",
                    ((WeblogicProperties) projectConf.getServerProperties()).getDomain());
        }
        return script;
    }
}
