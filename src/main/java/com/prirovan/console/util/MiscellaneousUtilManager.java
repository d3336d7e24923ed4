/*
 * Converts between Date and day/month/year text and rewrites paths; every call makes its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.prirovan.console.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and path conversions. Dates are written as day/month/year, e.g. "31/12/2026".
 */
public class MiscellaneousUtilManager implements IMiscellaneousUtilManager {

    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Returns "windows" on Windows, and the lower-cased os.name elsewhere, e.g. "linux".
     */
    public static String getOsName() {
        String os = System.getProperty("os.name").toLowerCase();
        // "Windows 10" gives "windows" and "Linux" gives "linux".
        return os.startsWith("windows") ? "windows" : os;
    }

    @Override
    public Date StringToDate(String stringDate) {
        try {
            // The parser is lenient: "31/02/2026" is accepted and becomes 3 March, and any text
            // after the date is ignored.
            return new SimpleDateFormat(DATE_FORMAT).parse(stringDate);
        } catch (ParseException ex) {
            throw new ConsoleManagerException("Invalid date '" + stringDate + "'.", ex);
        }
    }

    @Override
    public String DateToString(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    @Override
    public String convertPathToUnix(String path) {
        // Only backslashes change: "C:\a\b" becomes "C:/a/b".
        return path.replace("\\", "/");
    }
}
