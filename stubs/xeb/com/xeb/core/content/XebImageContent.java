// Stand-in for the unavailable .xeb reader library: an image or cover block (raw image file bytes).
package com.xeb.core.content;

public class XebImageContent extends ContentFile {

    public XebImageContent(byte[] data) {
        super(data);
    }
}
