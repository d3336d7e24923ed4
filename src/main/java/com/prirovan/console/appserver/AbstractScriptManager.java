/*
 * Turns per-command script text from the project's operations map into a script file and runs it.
 * generateScript names the file from the server type and the command, with an extension chosen by
 * OS. It fills the placeholders through parseScript and writes the file under the repository's
 * scripts folder only when no file exists there. executeScript then copies that file with the
 * script processor into the home scripts folder and runs it there, so the name generateScript
 * returns is the input executeScript expects. Subclasses extend parseScript with server-specific
 * placeholders.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.operation.old.AppServerCommand;
import com.prirovan.console.project.IProject;
import com.prirovan.console.util.IConfigurationProperties;
import com.prirovan.console.util.IFileOperationsManager;
import com.prirovan.console.util.MiscellaneousUtilManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractScriptManager implements IScriptManager {

    /**
     * Folder the scripts are generated in; the repository path is joined with no separator, so it
     * must already end in one.
     */
    private String scriptPath;
    protected IFileOperationsManager fileOperationsManager;
    protected IProject projectConf;
    protected IScriptProcessor scriptProcessor;
    protected IConfigurationProperties configurationProperties;
    
    public AbstractScriptManager(IProject project, 
                                    IFileOperationsManager fileOperationsManager, 
                                    IScriptProcessor scriptProcessor,
                                    IConfigurationProperties configurationProperties) {
        this.projectConf = project;
        this.fileOperationsManager = fileOperationsManager;
        this.scriptProcessor = scriptProcessor;
        this.scriptPath = project.getRepositoryPath() + "scripts" + File.separator;
        this.configurationProperties = configurationProperties;
    }

    public String generateScript(AppServerCommand command) throws ScriptManagerException {
        // Maps command names to script templates; it must hold an entry for command.name(), since
        // parseScript reads that text directly.
        HashMap<String, String> operations = this.projectConf.getOperations();
        String scriptName = null;

        // Example: type JBOSS and command DEPLOY give "JBOSS_DEPLOY.bat" when getOsName() returns
        // "windows", and "JBOSS_DEPLOY.sh" otherwise.
        if (MiscellaneousUtilManager.getOsName().equals("windows")) {
            scriptName = this.projectConf.getServerProperties().getType().name() + "_"
                    + command.name() + ".bat";
        } else {
            scriptName = this.projectConf.getServerProperties().getType().name() + "_"
                    + command.name() + ".sh";
        }

        String filePath = this.scriptPath + scriptName;

        try {
            
            // An existing file is reused untouched, so its placeholder values are fixed when it is
            // first written, and a changed setting shows only after that file is removed.
            if (!this.fileOperationsManager.exists(filePath)) {
                this.fileOperationsManager.create(filePath, parseScript(operations.get(command.name())));
            }

            return scriptName;

        } catch (IOException ex) {
            // Only an IOException from the file manager is turned into a ScriptManagerException;
            // the new message carries the path, and the cause is only logged.
            Logger.getLogger(AbstractScriptManager.class.getName()).log(Level.ERROR, null, ex);
            throw new ScriptManagerException("Exception trying to save source file for : " + filePath);
        }

    }
    
    public String getScriptDir(){
        return this.scriptPath;
    }

    /**
     * Fills each placeholder whose value is known, and String.replace swaps every occurrence; a
     * placeholder whose value is null stays in the text as written.
     */
    protected String parseScript(String script) throws ScriptManagerException {

        // Stays empty until a source is found; <EAR_NAME> is only resolved, or the call made to
        // fail, when the script contains it.
        String earName = "";

        if (script.contains("<EAR_FULLPATH>")
                && this.projectConf.getPrirovanEARPath() != null) {
            script = script.replace("<EAR_FULLPATH>",
                    this.projectConf.getPrirovanEARPath());
        }

        if (script.contains("<HOSTNAME>")
                && this.projectConf.getServerProperties().getHostName() != null) {
            script = script.replace("<HOSTNAME>",
                    this.projectConf.getServerProperties().getHostName());
        }

        if (script.contains("<USERNAME>")
                && this.projectConf.getServerProperties().getUserAppServer() != null) {
            script = script.replace("<USERNAME>",
                    this.projectConf.getServerProperties().getUserAppServer());
        }

        if (script.contains("<PASSWORD>")
                && this.projectConf.getServerProperties().getPswAppServer() != null) {
            script = script.replace("<PASSWORD>",
                    this.projectConf.getServerProperties().getPswAppServer());
        }

        if (script.contains("<INSTALLATION_PATH>")
                && this.projectConf.getServerProperties().getInstallationPath() != null) {
            script = script.replace("<INSTALLATION_PATH>",
                    this.projectConf.getServerProperties().getInstallationPath());
        }

        if (script.contains("<JAVA_HOME>")
                && this.projectConf.getServerProperties().getJavaHome() != null) {
            script = script.replace("<JAVA_HOME>",
                    this.projectConf.getServerProperties().getJavaHome());
        }
        
        // The project's own EAR name wins; otherwise the name comes from the first entry of the
        // project's dist folder.
        if (script.contains("<EAR_NAME>")) {
            
            if (this.projectConf.getEarName() != null) {
                earName = this.projectConf.getEarName();
            }
            else {

                // Example: root "/opt/pv/" and project "shop" give "/opt/pv/projects/shop/dist";
                // the root is joined without a separator, so it must end in one.
                String distPath = this.fileOperationsManager.getRootDirectory()
                                    + "projects" + File.separator + projectConf.getName()
                                    + File.separator + "dist";

                // Which entry counts as first depends on the order getDirectoryFileNames returns.
                String[] result = this.fileOperationsManager.getDirectoryFileNames(distPath);

                if (result.length > 0) {
                    // A name without an extension is taken whole.
                    int extension = result[0].lastIndexOf(".");
                    // Example: "shop.v2.ear" gives "shop.v2", since only the part after the last
                    // dot is cut.
                    earName = extension < 0 ? result[0] : result[0].substring(0, extension);
                }
                else {
                    // An empty dist folder makes the whole script fail instead of leaving the
                    // placeholder in place.
                    throw new ScriptManagerException("Impossible to obtain the EAR name.");
                }
            }
            
            script = script.replace("<EAR_NAME>", earName);
        }

        return script;
    }

    /**
     * Copies the generated script into "<prirovan home>/scripts/", creating that folder if absent,
     * and executes it from there.
     */
    public ScriptManagerResponse executeScript(String scriptName) throws ScriptManagerException {
        // Joined with File.separator, unlike the repository path, so the home path needs no
        // trailing separator.
        String execScriptPath = this.projectConf.getPrirovanHome() + File.separator + "scripts" + File.separator;

        // The folder must exist before the transfer writes the script into it.
        if (!this.fileOperationsManager.exists(execScriptPath)) {
            this.fileOperationsManager.createDirectory(execScriptPath);
        }

        // Copies the script from the generation folder into the execution folder under the same
        // name; how the copy is made is up to the processor.
        this.scriptProcessor.transferFile(this.scriptPath, execScriptPath, scriptName);

        // Runs the full path with no arguments, returning the processor's response.
        return this.scriptProcessor.executeCommand(execScriptPath + scriptName);
    }

}
