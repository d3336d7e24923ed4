package com.prirovan.console.appserver;

/**
 * Moves scripts to where they run and executes them.
 */
public interface IScriptProcessor {
    
    /**
     * Directory prefixes are joined directly with fileName, so both paths need a trailing
     * separator.
     */
    public abstract void transferFile(String localPath, String remotePath, String fileName) 
            throws ScriptManagerException;
    
    /**
     * Execute a command.
     * 
     * @param command Command to execute
     * 
     * @throws ScriptManagerException 
     */
    public abstract ScriptManagerResponse executeCommand(String command) 
            throws ScriptManagerException;
    
    public boolean isScriptLoaded(String filePath) throws ScriptManagerException ;
    
    /**
     * Disconnect the connection.
     */
    public abstract void finalizeOperationManager();
}
