/*
 * Abstract base for server operation managers: subclasses return a connection object for a given
 * URL.
 */
package com.prirovan.console.operation.old;

public abstract class AOperationManagerMBean {

    public abstract Object getMBeanConnection(String url);
}
