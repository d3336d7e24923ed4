/*
 * Checked base exception with an optional message; AppDeployException extends it.
 */
package com.prirovan.console.appserver;

@SuppressWarnings("serial")
public class AppServerManagerException extends Exception {

    public AppServerManagerException() {
        super();
    }
    
    public AppServerManagerException(String message) {
        super(message);
    }
}
