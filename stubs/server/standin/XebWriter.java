// Stand-in tool: writes issues in the block-table format of the stand-in .xeb reader
// (stubs/xeb, format described at the top of com.xeb.core.reader.XebReaderImpl).
package standin;

import io.airlift.compress.lzo.LzoCompressor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Collects blocks (slot 0 stays empty, so the first block gets id 1) and writes the file. */
public final class XebWriter {

    /** Flag: the block is a page (ContentItem.isPage()). */
    public static final int PAGE = 1;
    private static final int LZO = 2;
    /** Flag: the block's data is a picture (a photo page). */
    public static final int PICTURE = 4;

    private final List<int[]> slots = new ArrayList<int[]>();
    private final List<byte[]> payloads = new ArrayList<byte[]>();

    public XebWriter() {
        slots.add(new int[] {0xFF, 0, 0});
        payloads.add(new byte[0]);
    }

    /**
     * Adds a block and returns its id. type: 0 page, 1 image, 2 text, 3 media, 5 cover, 6 index;
     * flags: PAGE, PICTURE or 0; compress: store as LZO1X (ignored for empty data, which makes an unavailable block).
     */
    public int add(int type, int flags, byte[] data, boolean compress) {
        byte[] stored = data;
        if (compress && data.length > 0) {
            LzoCompressor lzo = new LzoCompressor();
            byte[] out = new byte[lzo.maxCompressedLength(data.length)];
            int n = lzo.compress(data, 0, data.length, out, 0, out.length);
            stored = java.util.Arrays.copyOf(out, n);
            flags |= LZO;
        }
        slots.add(new int[] {type, flags & 0xFF, data.length});
        payloads.add(stored);
        return slots.size() - 1;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void write(OutputStream stream) throws IOException {
        int offset = 16 + 16 * slots.size();
        long total = offset;
        for (byte[] p : payloads) {
            total += p.length;
        }
        DataOutputStream out = new DataOutputStream(stream);
        out.writeInt(0x58454231); // "XEB1"
        out.writeLong(total);
        out.writeInt(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            int[] s = slots.get(i);
            out.writeByte(s[0]);
            out.writeByte(s[1]);
            out.writeShort(0);
            out.writeInt(offset);
            out.writeInt(payloads.get(i).length);
            out.writeInt(s[2]);
            offset += payloads.get(i).length;
        }
        for (byte[] p : payloads) {
            out.write(p);
        }
        out.flush();
    }
}
