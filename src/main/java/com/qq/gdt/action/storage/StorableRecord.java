/*
 * Subclasses write their fields through toRecordData, into an instance from newRecordData.
 * fromRecordData must read them back in that same order.
 */
package com.qq.gdt.action.storage;

import com.qq.gdt.action.buffer.BufferItem;

/**
 * A buffered record that can write itself to RecordData and read itself back.
 */
public abstract class StorableRecord implements BufferItem {

    public abstract RecordData toRecordData();

    public abstract void fromRecordData(RecordData data);

    protected RecordData newRecordData() {
        return new RecordData();
    }
}
