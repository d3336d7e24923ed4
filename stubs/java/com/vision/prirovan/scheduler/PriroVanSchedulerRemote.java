/*
 * Stand-in for the BPM server's scheduler facade interface, which cannot be had here (see
 * README.md); standin.bpm serves an implementation.
 */
package com.vision.prirovan.scheduler;

import java.util.Date;

public interface PriroVanSchedulerRemote {

    void perform(Date date, long timeout);
}
