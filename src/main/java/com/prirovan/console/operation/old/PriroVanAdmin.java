/*
 * Eager singleton that hands out one shared script manager of each kind. The remote SSH manager is
 * built from the first AppServerProperties passed in. The local manager is built from this
 * object's FileOperationsManager. Both are held in static fields, so every later call returns the
 * same instance.
 */
package com.prirovan.console.operation.old;

import com.prirovan.console.project.AppServerProperties;
import com.prirovan.console.util.FileOperationsManager;
import com.prirovan.console.util.IFileOperationsManager;

public class PriroVanAdmin {

    private static PriroVanAdmin instance = new PriroVanAdmin();
    private static IOperationManagerScript iRemote = null;
    private static IOperationManagerScript iLocal = null;
    private IFileOperationsManager fileOperationsManager = new FileOperationsManager();

    public static PriroVanAdmin getInstance() {
        return instance;
    }

    public IOperationManagerScript getOperationManagerByScriptRemote(AppServerProperties prop) {
        if (iRemote == null) {
            // Later calls ignore prop, even one that names another host.
            iRemote = new OperationManagerScript(prop);
        }
        return iRemote;
    }

    public IOperationManagerScript getOperationManagerByScriptLocal() {
        if (iLocal == null) {
            iLocal = new OperationManagerScriptLocal(fileOperationsManager);
        }
        return iLocal;
    }

    public AOperationManagerMBean getOperationManagerByMBean(AppServerProperties prop) {
        return null;
    }
}
