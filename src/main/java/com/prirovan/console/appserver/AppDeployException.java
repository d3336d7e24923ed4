/*
 * Checked subtype of AppServerManagerException, so handlers of that type catch it too.
 */
package com.prirovan.console.appserver;

@SuppressWarnings("serial")
public class AppDeployException extends AppServerManagerException {

    public AppDeployException() {
        super();
    }
    
    public AppDeployException(String message) {
        super(message);
    }
}
