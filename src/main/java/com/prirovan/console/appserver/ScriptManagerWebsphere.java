/*
 * Builds WebSphere deploy and undeploy scripts as a pair: a Jython file holding the command's
 * template, and a shell launcher that runs that file through the tool named in the template. Both
 * files are written to the generation folder and pushed to the home scripts folder by an operation
 * manager from PriroVanAdmin. Other commands keep the base behavior.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.operation.old.PriroVanAdmin;
import com.prirovan.console.operation.old.IOperationManagerScript;
import com.prirovan.console.operation.old.OperationManagerException;
import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ScriptManagerWebsphere extends AbstractScriptManager {

    private String ext = "bat";

    public ScriptManagerWebsphere(IProject project, 
                                    IFileOperationsManager fileOperationsManager, 
                                    IScriptProcessor scriptProcessor,
                                    IConfigurationProperties configurationProperties) {
        
        super(project, fileOperationsManager, scriptProcessor, configurationProperties);
    }

    @Override
    public String generateScript(AppServerCommand command) throws ScriptManagerException {

        // Returns the launcher name, e.g. "WEBSPHERE_LAUNCHER.sh", which executeScript then runs.
        // The launcher calls a file named like "WEBSPHERE_DEPLOY.py" from "<prirovan
        // home>/scripts/".
        if (command.equals(AppServerCommand.DEPLOY) || command.equals(AppServerCommand.UNDEPLOY)) {

            HashMap<String, String> operations = projectConf.getOperations();
            // Always .sh, even where the base class would pick .bat.
            String scriptLauncher = projectConf.getServerProperties().getType().name() + "_" + "LAUNCHER.sh";
            String scriptName = projectConf.getServerProperties().getType().name() + "_"
                    + command.name() + ".py";
            String filePathLauncher = getScriptDir() + scriptLauncher;
            String filePath = getScriptDir() + scriptName;

            try {
                IOperationManagerScript oper = null;
                StringBuilder scriptDeploy = new StringBuilder();
                // deploy / undeploy
                oper = PriroVanAdmin.getInstance().getOperationManagerByScriptRemote(projectConf.getServerProperties());
                String script = operations.get(command.name());
                // The tool name is the text between the template's first "<" and first ">"; e.g. a
                // template starting "# <wsadmin.sh>" gives "wsadmin.sh".
                String wsadmin = script.substring(script.indexOf("<") + 1, script.indexOf(">"));
                scriptDeploy.append("#!/bin/sh\n");
                
                // parseScript below fills these placeholders from the server properties, e.g.
                // "<INSTALLATION_PATH>/bin/wsadmin.sh -lang jython -username <USERNAME> ... -f
                // '<home>/scripts/WEBSPHERE_DEPLOY.py'".
                scriptDeploy.append("<INSTALLATION_PATH>/bin/" + wsadmin);
                scriptDeploy.append(" -lang jython -username <USERNAME> -password <PASSWORD>");
                scriptDeploy.append(" -f '" + projectConf.getPrirovanHome() + "/" + "scripts/" + scriptName + "'\n");

                // Create launcher file for executing the command deploy / undeploy
                this.fileOperationsManager.create(filePathLauncher, parseScript(scriptDeploy.toString()));
                // The launcher is written and pushed on every call, unlike the Jython file below.
                oper.transferFile(getScriptDir(), projectConf.getPrirovanHome() + "/" + "scripts/", scriptLauncher);

                // The Jython file is written and pushed only when absent from the generation
                // folder, so an existing one is not sent again.
                if (!this.fileOperationsManager.exists(filePath)) {
                    // Create deploy / undeploy file
                    this.fileOperationsManager.create(filePath, parseScript(script));
                    oper.transferFile(getScriptDir(), projectConf.getPrirovanHome() + "/" + "scripts/", scriptName);
                }
                
                // executeScript then copies the launcher again with the script processor and runs
                // it.
                return scriptLauncher;

            } catch (OperationManagerException ex) {
                Logger.getLogger(ScriptManagerWebsphere.class.getName()).log(Level.ERROR, "", ex);
                // The failure reaches the caller carrying only the operation manager's message.
                throw new ScriptManagerException(ex.getMessage());
            } catch (IOException ex) {
                Logger.getLogger(ScriptManagerWebsphere.class.getName()).
                        log(Level.ERROR, "Exception trying to save source file for : " + filePath);
                
                throw new ScriptManagerException("Exception trying to save source file for : " + filePath);
            }

        } else {
            // All other commands take the base path: a single file named with the OS extension.
            return super.generateScript(command);
        }
    }
}
