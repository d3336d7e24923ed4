package com.prirovan.console.operation.old;

/**
 * Checked failure of a script operation; constructors are package-private, so only this package
 * creates it.
 */
public class OperationManagerException extends Exception {

    /**
     * Creates a new instance of <code>OperationManagerException</code> without
     * detail message.
     */
    OperationManagerException() {
    }

    /**
     * Constructs an instance of <code>OperationManagerException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    OperationManagerException(String msg) {
        super(msg);
    }
}
