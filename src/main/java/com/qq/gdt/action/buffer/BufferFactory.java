/*
 * Returns a new, empty RecordBuffer on each call, so callers must keep the one they get.
 */
package com.qq.gdt.action.buffer;

public class BufferFactory {

    /**
     * The recorder asks for buffers that are not persistent: they are kept in memory.
     */
    public static RecordBuffer create(String name, Class<?> type, boolean persistent) {
        return new RecordBuffer();
    }
}
