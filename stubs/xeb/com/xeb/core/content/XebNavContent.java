// Stand-in for the unavailable .xeb reader library: a GBK page, index or text block.
package com.xeb.core.content;

public class XebNavContent extends ContentFile {

    public XebNavContent(byte[] data) {
        super(data);
    }
}
