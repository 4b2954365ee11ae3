package com.qq.gdt.action.recorder;

public class Startup {

    /**
     * Starts the recorder's thread (once).
     */
    public static void init() {
        AesKeyUtils.getInstance();
    }

    /**
     * Reports what the buffers hold.
     */
    public static void trigger() {
        AesKeyUtils.getInstance().report();
    }
}
