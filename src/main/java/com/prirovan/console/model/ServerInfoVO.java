/*
 * Has no setters, so the host name and MAC address passed to the constructor stay as given, nulls
 * included.
 */
package com.prirovan.console.model;

/**
 * This machine's host name and MAC address, as licences are bound to them.
 */
public class ServerInfoVO {

    private String serverName;
    private String macAddress;

    public ServerInfoVO(String serverName, String macAddress) {
        this.serverName = serverName;
        this.macAddress = macAddress;
    }

    public String getServerName() {
        return serverName;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
