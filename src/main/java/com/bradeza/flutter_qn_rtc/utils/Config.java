/*
 * Constant tables of video size, frame rate and bitrate.
 */
package com.bradeza.flutter_qn_rtc.utils;

/**
 * Engine defaults, used where the "QnRtc" preferences hold no value.
 */
public class Config {
    /** Width and height pairs. */
    public static final int[][] DEFAULT_RESOLUTION = {{352, 640}, {480, 848}, {720, 1280}};
    /**
     * With no saved settings, the audio room test expects the middle entries: 480x848 at 20 fps
     * and 1000000 bps.
     */
    public static final int[] DEFAULT_FPS = {15, 20, 30};
    /** Bits per second. */
    public static final int[] DEFAULT_BITRATE = {600 * 1000, 1000 * 1000, 2000 * 1000};
}
