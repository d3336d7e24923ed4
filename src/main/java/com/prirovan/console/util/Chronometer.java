/*
 * Keeps its times in static fields, so there is one measurement per JVM: start, then stop, then
 * read. A second start overwrites the first.
 */
package com.prirovan.console.util;

/**
 * Measures the run time of one console operation: start, stop, then read the elapsed time.
 */
public class Chronometer {

    private static long startTime;
    private static long stopTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void stop() {
        stopTime = System.currentTimeMillis();
    }

    /**
     * The time between start and stop as hours, minutes and seconds, e.g. "00:01:05".
     */
    public static String getElapsedTimeHoursMinutesSecondsString() {
        long seconds = (stopTime - startTime) / 1000;
        // 65,000 ms gives 65 s, shown as "00:01:05"; hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
