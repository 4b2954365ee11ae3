/*
 * Static entry to the recorder singleton; the first call of either method creates its thread.
 */
package com.qq.gdt.action.recorder;

public class Startup {

    /**
     * Starts the recorder's thread and its 30 s poll, each once.
     */
    public static void init() {
        Recorder.getInstance().startPolling();
    }

    /**
     * Reports what the buffers hold.
     */
    public static void trigger() {
        Recorder.getInstance().report();
    }
}
