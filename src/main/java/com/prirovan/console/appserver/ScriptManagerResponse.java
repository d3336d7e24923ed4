/*
 * Carries the result of a script run as a plain mutable pair: whoever ran the script sets the text
 * and the exit code, and callers read them back. Until they are set, they hold null and 0.
 */
package com.prirovan.console.appserver;

/**
 * What a script run gave: its output and its error level (the exit code, 0 for success).
 */
public class ScriptManagerResponse {

    private String message;
    private int errorLevel;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }
}
