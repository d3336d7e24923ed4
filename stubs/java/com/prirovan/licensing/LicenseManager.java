/*
 * Stand-in for the licensing library, which cannot be had here (see README.md). It always
 * refuses: no key is ever accepted, and the install is always unlicensed.
 */
package com.prirovan.licensing;

import java.io.File;

public class LicenseManager {

    /**
     * The licence of an unlicensed install: the TRIAL product, for no customer.
     */
    public static LicenseInfoVO getLicenseInfo() throws LicensingException {
        return new LicenseInfoVO(ProductCode.TRIAL, "", 0, null);
    }

    public static LicenseInfoVO installLicenseKey(File key) throws LicensingException {
        throw new LicensingException("The license key is not valid.");
    }

    public static void removeLicenseKey() throws LicensingException {
        throw new LicensingException("There is no license installed.");
    }
}
