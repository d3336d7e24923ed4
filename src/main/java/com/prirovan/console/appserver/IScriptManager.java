/*
 * Contract to build a script for a command, give the folder it is written to, and run it by name.
 */
package com.prirovan.console.appserver;

import com.prirovan.console.operation.old.AppServerCommand;

public interface IScriptManager {

    public abstract String generateScript(AppServerCommand command) 
            throws ScriptManagerException;
    
    public abstract String getScriptDir();
    
    public abstract ScriptManagerResponse executeScript(String scriptName) 
            throws ScriptManagerException;
}
