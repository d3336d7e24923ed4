/*
 * Serves the console's licence requests: key install, removal and lookup go straight to
 * LicenseManager's static methods, and getServerInfo builds a ServerInfoVO from the local host
 * name and one MAC address. Every failure reaches the caller as LicensingException.
 */
package com.prirovan.console.model;

import com.prirovan.licensing.LicenseInfoVO;
import com.prirovan.licensing.LicenseManager;
import com.prirovan.licensing.LicensingException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Licence operations of the console service: the licensing library's, and the server information
 * a licence is issued for.
 */
public class LicensingDelegate {

    /**
     * This machine's host name and the MAC address of its first network interface that has one,
     * e.g. "02-FC-00-00-00-01".
     */
    public ServerInfoVO getServerInfo() throws LicensingException {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces are taken in the order the platform lists them; the first one with a
            // non-empty hardware address wins, so an interface with none, such as loopback
            // usually, is skipped.
            while (interfaces.hasMoreElements()) {
                byte[] mac = interfaces.nextElement().getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder address = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits, negative bytes included:
                        // (byte) -2 gives "FE". A dash goes before every byte but the first.
                        address.append(address.length() > 0 ? "-" : "").append(String.format("%02X", b));
                    }
                    return new ServerInfoVO(InetAddress.getLocalHost().getHostName(), address.toString());
                }
            }
            throw new LicensingException("No network interface with a MAC address was found.");
        } catch (IOException ex) {
            // Host lookup failures and socket failures are both IOExceptions; only their message
            // is passed on.
            throw new LicensingException(ex.getMessage());
        }
    }

    public LicenseInfoVO getLicenseInfo() throws LicensingException {
        return LicenseManager.getLicenseInfo();
    }

    public LicenseInfoVO installLicenseKey(File key) throws LicensingException {
        return LicenseManager.installLicenseKey(key);
    }

    public void removeLicenseKey() throws LicensingException {
        LicenseManager.removeLicenseKey();
    }
}
