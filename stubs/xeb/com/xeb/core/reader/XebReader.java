// Stand-in for the unavailable .xeb reader library: reads the blocks of one issue.
package com.xeb.core.reader;

import com.xeb.core.catalog.ItemCatalog;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;

import java.io.IOException;

public interface XebReader {

    void setSource(XebSource source);

    /** Reads the header and slot table; throws on a file that is not a .xeb or is cut inside them. */
    void open() throws IOException;

    void open(XebSource source) throws IOException;

    /** True when the file is exactly as long as its header says and every block lies inside it. */
    boolean isValid();

    XebHeader getHeader();

    ItemCatalog getCatalog();

    /** The block in slot index, or null for an empty slot or an index outside the table. */
    ContentItem getBlockEntry(int index);

    /** XebNavContent for types 0, 2 and 6, XebImageContent for 1 and 5, ContentFile otherwise. */
    ContentFile readContent(ContentItem item) throws IOException;

    void close();
}
