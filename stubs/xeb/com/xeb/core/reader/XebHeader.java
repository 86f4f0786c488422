// Stand-in for the unavailable .xeb reader library: the file header as the callers see it.
package com.xeb.core.reader;

public class XebHeader {

    private final int slotCount;

    XebHeader(int slotCount) {
        this.slotCount = slotCount;
    }

    /** The last slot index, inclusive (slot count - 1). */
    public int getLastBlockIndex() {
        return slotCount - 1;
    }
}
