package com.qq.gdt.action.buffer;

/**
 * What a RecordBuffer holds.
 */
public interface BufferItem {
}
