/*
 * Checked exception with an optional message; its constructors are package-private.
 */
package com.prirovan.console.appserver;

public class ScriptManagerException extends Exception{

    ScriptManagerException() {
        super();
    }
    
    ScriptManagerException(String message) {
        super(message);
    }
}
