// Stand-in for the unavailable .xeb reader library: one block of an issue.
package com.xeb.core.content;

public class ContentItem {

    private final int id;
    private final int type;
    private final boolean page;
    private final boolean available;

    /** id is the block's slot index in the file; available is false for a block stored empty. */
    public ContentItem(int id, int type, boolean page, boolean available) {
        this.id = id;
        this.type = type;
        this.page = page;
        this.available = available;
    }

    public int getId() {
        return id;
    }

    /** The slot index, which is also the id. */
    public int getIndex() {
        return id;
    }

    /** 0 article page, 1 image, 2 text, 3 media, 5 cover image, 6 index. */
    public int getType() {
        return type;
    }

    public boolean isPage() {
        return page;
    }

    public boolean isAvailable() {
        return available;
    }
}
