/*
 * Script manager for GlassFish that adds nothing: file naming, placeholder filling and execution
 * all come from AbstractScriptManager.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

public class ScriptManagerGlassfish extends AbstractScriptManager {

    public ScriptManagerGlassfish(IProject project,
                                    IFileOperationsManager fileOperationsManager, 
                                    IScriptProcessor scriptProcessor,
                                    IConfigurationProperties configurationProperties) {
        
        // Passes every collaborator through unchanged.
        super(project, fileOperationsManager, scriptProcessor, configurationProperties);
    }

}
