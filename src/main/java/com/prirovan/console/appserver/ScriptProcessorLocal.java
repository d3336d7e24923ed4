/*
 * Runs scripts on the local machine for the script managers. transferFile copies a file between
 * folders and marks it executable. executeCommand starts a file as a process and returns its
 * collected output and exit code. isScriptLoaded checks that a path exists.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.util.IFileOperationsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs scripts on this machine; "transfer" is a local file copy, made executable.
 */
public class ScriptProcessorLocal implements IScriptProcessor {

    private IFileOperationsManager fileOperationsManager;
    
    public ScriptProcessorLocal(IFileOperationsManager fileOperationsManager) {
        this.fileOperationsManager = fileOperationsManager;
    }
    
    @Override
    public void transferFile(String localPath, String remotePath, String fileName) 
            throws ScriptManagerException {
        try {
            // Both folder paths are joined directly with the name, so each must end in a
            // separator.
            fileOperationsManager.copyFile(localPath + fileName, remotePath + fileName);
            // ownerOnly false makes the file executable for every user, not just its owner.
            new File(remotePath + fileName).setExecutable(true, false);
        } catch (IOException ex) {
            Logger.getLogger(ScriptProcessorLocal.class.getName()).log(Level.ERROR, "FTP: ", ex);
            // Copy failures surface as a ScriptManagerException carrying the IOException message.
            throw new ScriptManagerException("FTP: " + ex.getMessage());
        }
    }

    @Override
    public ScriptManagerResponse executeCommand(String command) throws ScriptManagerException {

        try {

            StringBuilder out = new StringBuilder();
            ProcessBuilder pBuilder = new ProcessBuilder();

            // Error output joins standard output, so both are read in order as one stream.
            pBuilder.redirectErrorStream(true);
            // The whole command string is the program to start, with no splitting into arguments,
            // so a path with spaces still works.
            Process process = pBuilder.command(command).start();
            String line;
            
            InputStream is;
            
            if (process.getErrorStream().available() == 0) {
                is = process.getInputStream();
            } else {
                is = process.getErrorStream();
            }
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // A line mentioning "nohup" or ">start" ends reading; the message then only says
                // the command went to the background.
                if (line.contains("nohup") || line.contains(">start")){
                    out.append("Command [" + command + "] execution in background.");
                    break;
                } else {
                    // Empty lines are dropped: the lines "a", "" and "b" become "a\nb\n".
                    out.append(line.equals("") ? line : line + "\n");
                }
            }
            br.close();
            // Waited for after its output is read, or a command with more output than the pipe
            // holds would block.
            int exitCode = process.waitFor();

            ScriptManagerResponse response = new ScriptManagerResponse();
            response.setMessage(out.toString());
            // The process exit code is stored as the error level.
            response.setErrorLevel(exitCode);

            return response;

        } catch (Exception ex) {
            // Any failure, including an interrupted wait, becomes a ScriptManagerException naming
            // the command.
            Logger.getLogger(ScriptProcessorLocal.class.getName()).
                    log(Level.ERROR, "Execute Command [" + command + "]: ", ex);
            
            throw new ScriptManagerException("Execute Command [" + command + "]: " + ex.getMessage());
        }
    }

    @Override
    public boolean isScriptLoaded(String filePath) {
        // Only checks that the path exists locally, not what the file holds.
        return fileOperationsManager.exists(filePath);
        
    }

    @Override
    public void finalizeOperationManager() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
