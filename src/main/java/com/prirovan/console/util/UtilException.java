package com.prirovan.console.util;

/**
 * Checked exception raised by the console utility managers, for example when building a
 * distribution.
 */
public class UtilException extends Exception {
    /**
     * Constructor
     */
    public UtilException() {
	super();
    }

    /**
     * Constructor
     * 
     * @param msg
     *            Exception message
     */
    public UtilException(String msg) {
	super(msg);
    }
}
