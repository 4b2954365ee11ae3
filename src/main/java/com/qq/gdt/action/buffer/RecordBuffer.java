/*
 * ArrayList queue: take copies from the front and remove deletes by equality. A caller can report
 * a batch and drop it only once it is sent.
 */
package com.qq.gdt.action.buffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Records waiting to be reported, oldest first. Used from the recorder's thread only.
 */
public class RecordBuffer {
    private final List<BufferItem> items = new ArrayList<>();

    public void add(BufferItem item) {
        items.add(item);
    }

    /**
     * The oldest records, at most max; they stay in the buffer until removed.
     */
    public List take(int max) {
        // Returns a copy, so later changes to the buffer don't touch the batch. With 5 items, max
        // 3 gives the first 3, and max 10 gives all 5.
        return new ArrayList<>(items.subList(0, Math.min(max, items.size())));
    }

    public void remove(List records) {
        items.removeAll(records);
    }
}
