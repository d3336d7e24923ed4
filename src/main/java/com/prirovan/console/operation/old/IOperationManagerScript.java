/*
 * Script operations on a server: copy a file into a folder, run a command and return its output,
 * test that a file exists, and close the session.
 */
package com.prirovan.console.operation.old;

public interface IOperationManagerScript {

    public void transferFile(String localPath, String remotePath,
            String fileName) throws OperationManagerException;

    public String executeCommand(String command) throws OperationManagerException;

    public boolean isScriptLoaded(String filePath) throws OperationManagerException;

    public void finalizeOperationManager();
}
