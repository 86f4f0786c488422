/*
 * Checks Lzo1xDecoder.decompress against streams made by the airlift LzoCompressor and against a
 * short hand-written stream. A good stream must return 0, set IntHolder to the output length and
 * yield exactly the input bytes. A stream cut short, an output buffer one byte too small, or an
 * extra byte after the stream's end must each give a nonzero result, and the last must give -8.
 */
package com.jallavia;

import static org.junit.Assert.*;

import io.airlift.compress.lzo.LzoCompressor;

import java.util.Arrays;

import org.junit.Test;

public class Lzo1xDecoderTest {

    /**
     * The buffer has the compressor's worst-case size and is then trimmed to the length that
     * compress returns.
     */
    private static byte[] compress(byte[] data) {
        LzoCompressor lzo = new LzoCompressor();
        byte[] out = new byte[lzo.maxCompressedLength(data.length)];
        return Arrays.copyOf(out, lzo.compress(data, 0, data.length, out, 0, out.length));
    }

    /**
     * The HTML snippet is repeated 40 times so that the compressor emits back-references as well
     * as literals.
     */
    private final byte[] data = "<h3><a title=\"要闻\" block_id=\"3\"><span>头条</span></a></h3>".repeat(40).getBytes();

    @Test
    public void decodesGoodStream() {
        byte[] packed = compress(data);
        byte[] out = new byte[data.length];
        IntHolder length = new IntHolder();
        assertEquals(0, Lzo1xDecoder.decompress(packed, packed.length, out, length));
        assertEquals(data.length, length.getValue());
        assertArrayEquals(data, out);
        byte[] shortRun = {19, 'a', 'b', 4, 0, 17, 0, 0}; // "ab", a 2-byte match 2 back, the end
        assertEquals(0, Lzo1xDecoder.decompress(shortRun, shortRun.length, out, length));
        assertEquals("abab", new String(out, 0, length.getValue()));
    }

    @Test
    public void refusesCorruptStream() {
        byte[] packed = compress(data);
        byte[] out = new byte[data.length];
        // Cutting off the last two bytes of the stream must be reported as an error.
        assertNotEquals(0, Lzo1xDecoder.decompress(packed, packed.length - 2, out, new IntHolder()));
        // An output buffer one byte shorter than the data must be refused.
        assertNotEquals(0, Lzo1xDecoder.decompress(packed, packed.length, new byte[data.length - 1], new IntHolder()));
        byte[] tail = Arrays.copyOf(packed, packed.length + 1);
        // One zero byte appended after the stream must yield -8.
        assertEquals(-8, Lzo1xDecoder.decompress(tail, tail.length, out, new IntHolder()));
    }
}
