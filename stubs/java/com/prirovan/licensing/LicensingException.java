/*
 * Stand-in for the licensing library, which cannot be had here (see README.md).
 */
package com.prirovan.licensing;

public class LicensingException extends Exception {

    public LicensingException(String message) {
        super(message);
    }
}
