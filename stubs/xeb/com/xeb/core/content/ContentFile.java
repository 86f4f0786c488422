// Stand-in for the unavailable .xeb reader library: the decoded bytes of one block.
package com.xeb.core.content;

public class ContentFile {

    private final byte[] data;

    public ContentFile(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
