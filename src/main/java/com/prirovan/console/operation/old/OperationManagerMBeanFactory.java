/*
 * Static factory taking an AppServerType; createOperationProcessor returns null for every type.
 */
package com.prirovan.console.operation.old;

import com.prirovan.console.project.AppServerType;

public class OperationManagerMBeanFactory {

    public static AOperationManagerMBean createOperationProcessor(AppServerType type) {
        return null;
    }
}
