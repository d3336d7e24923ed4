/*
 * Exposes getters only: nothing in the class sets a field, so each stays null, and portNumber 0,
 * until something outside the class fills it.
 */
package com.prirovan.console.project;

/**
 * Connection settings of the project's database, filled from the project file.
 */
public class DBParameters {

    private String dbName;
    private String engine;
    private String hostName;
    private String password;
    private String userName;
    /**
     * An int, so a missing port reads as 0 rather than null.
     */
    private int portNumber;

    public String getDbName() {
        return dbName;
    }

    public String getEngine() {
        return engine;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public int getPortNumber() {
        return portNumber;
    }
}
