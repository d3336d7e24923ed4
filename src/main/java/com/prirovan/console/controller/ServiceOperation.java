/*
 * Names five service operations, each with a numeric id, and maps an id back to its constant.
 */
package com.prirovan.console.controller;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public enum ServiceOperation {

    STOPSERVICE(0), INSTALLKEY(1), GETSERVERINFO(2), REMOVEKEY(3), GETLICENSEINFO(4);
    private int id;

    private ServiceOperation(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Ids 0 to 4 match the ids given in the constants; any other value, such as 5, is logged and
     * thrown as a RuntimeException.
     */
    public static ServiceOperation parseType(int idOperation) {
        switch (idOperation) {
            case 0:
                return STOPSERVICE;
            case 1:
                return INSTALLKEY;
            case 2:
                return GETSERVERINFO;
            case 3:
                return REMOVEKEY;
            case 4:
                return GETLICENSEINFO;
            default:
                Logger.getLogger(ServiceOperation.class.getName()).log(Level.ERROR, "Invalid Service Operation Id:" + idOperation);

                throw new RuntimeException("Invalid Service Operation Id:" + idOperation);
        }
    }
}
