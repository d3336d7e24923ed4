package com.prirovan.console.util;

import java.util.Date;

/**
 * Conversions between dates and strings, and from Windows to Unix path separators.
 */
public interface IMiscellaneousUtilManager {
    /**
     * Converts a String into a Date object.
     * 
     * @param stringDate
     *            Date in string format
     * @return Date
     */
    public Date StringToDate(String stringDate);

    /**
     * Converts a Date object into a String.
     * 
     * @param date
     *            Date to convert
     * @return String date
     */
    public String DateToString(Date date);

    /**
     * Converts a path separator in windows format to unix format
     * 
     * @param path
     *            Path to be converted
     * @return Modified path
     */
    public String convertPathToUnix(String path);
}
