// Stand-in for the unavailable .xeb reader library: reads the block-table file format below.
package com.xeb.core.reader;

import com.jallavia.IntHolder;
import com.jallavia.Lzo1xDecoder;
import com.xeb.core.catalog.ItemCatalog;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;
import com.xeb.core.content.XebImageContent;
import com.xeb.core.content.XebNavContent;

import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * Stand-in .xeb format, all numbers big-endian (DataInput):
 *
 * Header, 16 bytes
 *   0  4  magic "XEB1"
 *   4  8  total file length
 *  12  4  N, number of slots (getLastBlockIndex() = N - 1)
 * Slot table from offset 16, N slots of 16 bytes; slot i holds block id i
 *   0  1  type: 0 article page, 1 image, 2 text, 3 media, 5 cover image, 6 index, 0xFF empty slot
 *   1  1  flags: bit0 page (isPage()), bit1 payload is LZO1X-compressed, bit2 payload is a picture
 *   2  2  reserved (0)
 *   4  4  payload offset
 *   8  4  stored length (0: isAvailable() is false)
 *  12  4  raw length (the decoded length; equals the stored length when not compressed)
 * Payloads follow the table. Slot 0 is always empty, so block ids start at 1.
 * Pages (0), the index (6) and text (2) are GBK (X)HTML or text; images (1, 5) are raw image files;
 * media (3) are raw media files. A photo is a page (0) with bit2 set, holding a raw image file.
 */
public class XebReaderImpl implements XebReader {

    static final int MAGIC = 0x58454231;
    static final int HEADER_LENGTH = 16;
    static final int SLOT_LENGTH = 16;
    static final int EMPTY = 0xFF;
    static final int FLAG_PAGE = 1;
    static final int FLAG_LZO = 2;
    static final int FLAG_PICTURE = 4;

    private XebSource source;
    private RandomAccessFile file;
    private long totalLength;
    private int[] types, flags, offsets, storedLengths, rawLengths;

    public void setSource(XebSource source) {
        this.source = source;
    }

    public void open(XebSource source) throws IOException {
        setSource(source);
        open();
    }

    public void open() throws IOException {
        close();
        file = new RandomAccessFile(source.getPath(), "r");
        if (file.length() < HEADER_LENGTH || file.readInt() != MAGIC) {
            throw new IOException("not a xeb file: " + source.getPath());
        }
        totalLength = file.readLong();
        int n = file.readInt();
        if (n < 0 || HEADER_LENGTH + (long) n * SLOT_LENGTH > file.length()) {
            throw new IOException("bad xeb slot table: " + source.getPath());
        }
        types = new int[n];
        flags = new int[n];
        offsets = new int[n];
        storedLengths = new int[n];
        rawLengths = new int[n];
        for (int i = 0; i < n; i++) {
            types[i] = file.readUnsignedByte();
            flags[i] = file.readUnsignedByte();
            file.readShort();
            offsets[i] = file.readInt();
            storedLengths[i] = file.readInt();
            rawLengths[i] = file.readInt();
        }
    }

    public boolean isValid() {
        try {
            if (file == null || totalLength != file.length()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        long tableEnd = HEADER_LENGTH + (long) types.length * SLOT_LENGTH;
        for (int i = 0; i < types.length; i++) {
            if (types[i] != EMPTY && (offsets[i] < tableEnd || storedLengths[i] < 0 || rawLengths[i] < 0
                    || (long) offsets[i] + storedLengths[i] > totalLength
                    || ((flags[i] & FLAG_LZO) == 0 && rawLengths[i] != storedLengths[i]))) {
                return false;
            }
        }
        return true;
    }

    public XebHeader getHeader() {
        return new XebHeader(types.length);
    }

    public ItemCatalog getCatalog() {
        ItemCatalog catalog = new ItemCatalog();
        for (int i = 0; i < types.length; i++) {
            ContentItem item = getBlockEntry(i);
            if (item != null) {
                catalog.add(item);
            }
        }
        return catalog;
    }

    public ContentItem getBlockEntry(int index) {
        if (index < 0 || index >= types.length || types[index] == EMPTY) {
            return null;
        }
        return new ContentItem(index, types[index], (flags[index] & FLAG_PAGE) != 0, storedLengths[index] > 0);
    }

    public synchronized ContentFile readContent(ContentItem item) throws IOException {
        int i = item.getId();
        byte[] data = new byte[storedLengths[i]];
        file.seek(offsets[i]);
        file.readFully(data);
        if ((flags[i] & FLAG_LZO) != 0) {
            byte[] raw = new byte[rawLengths[i]];
            IntHolder length = new IntHolder();
            int rc = Lzo1xDecoder.decompress(data, data.length, raw, length);
            if (rc != 0 || length.getValue() != raw.length) {
                throw new IOException("bad LZO1X block " + i + ": " + rc);
            }
            data = raw;
        }
        if ((flags[i] & FLAG_PICTURE) != 0) {
            return new XebImageContent(data);
        }
        switch (types[i]) {
        case 0:
        case 2:
        case 6:
            return new XebNavContent(data);
        case 1:
        case 5:
            return new XebImageContent(data);
        default:
            return new ContentFile(data);
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // nothing left to release
            }
            file = null;
        }
    }
}
