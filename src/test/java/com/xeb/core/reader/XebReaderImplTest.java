package com.xeb.core.reader;

import static org.junit.Assert.*;

import com.xeb.core.catalog.ItemCatalog;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;
import com.xeb.core.content.XebImageContent;
import com.xeb.core.content.XebNavContent;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.XebWriter;

public class XebReaderImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] text = "<html><title>头版</title><p>今日要闻，今日要闻，今日要闻。</p></html>".getBytes(java.nio.charset.Charset.forName("GBK"));
    private final byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private File writeIssue() throws Exception {
        XebWriter w = new XebWriter();
        w.add(5, 0, image, false);
        w.add(6, 0, text, true);
        w.add(0, XebWriter.PAGE, text, true);
        w.add(3, 0, new byte[] {9, 9}, false);
        w.add(0, XebWriter.PAGE, new byte[0], true);
        File f = tmp.newFile("issue.xeb");
        w.write(f.getPath());
        return f;
    }

    private XebReader open(File f) throws Exception {
        XebSource source = new FileXebSource();
        source.setPath(f.getPath());
        XebReader reader = new XebReaderImpl();
        reader.open(source);
        return reader;
    }

    @Test
    public void readsWrittenIssue() throws Exception {
        XebReader reader = open(writeIssue());
        assertTrue(reader.isValid());
        assertEquals(5, reader.getHeader().getLastBlockIndex());
        assertNull(reader.getBlockEntry(0));
        ItemCatalog catalog = reader.getCatalog();
        assertEquals(5, catalog.size());
        int[] types = {5, 6, 0, 3, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, catalog.get(i).getId());
            assertEquals(types[i], catalog.get(i).getType());
        }
        ContentItem page = reader.getBlockEntry(3);
        assertTrue(page.isPage() && page.isAvailable());
        assertFalse(reader.getBlockEntry(1).isPage());
        assertFalse(reader.getBlockEntry(5).isAvailable());
        ContentFile cover = reader.readContent(catalog.get(0));
        assertTrue(cover instanceof XebImageContent);
        assertArrayEquals(image, cover.getData());
        assertTrue(reader.readContent(catalog.get(1)) instanceof XebNavContent);
        ContentFile html = reader.readContent(page);
        assertTrue(html instanceof XebNavContent);
        assertArrayEquals(text, html.getData());
        ContentFile media = reader.readContent(catalog.get(3));
        assertFalse(media instanceof XebNavContent || media instanceof XebImageContent);
        assertArrayEquals(new byte[] {9, 9}, media.getData());
        reader.close();
    }

    @Test
    public void refusesTruncatedCopy() throws Exception {
        byte[] bytes = Files.readAllBytes(writeIssue().toPath());
        File cut = tmp.newFile("cut.xeb");
        Files.write(cut.toPath(), java.util.Arrays.copyOf(bytes, bytes.length - 3));
        XebReader reader = open(cut);
        assertFalse(reader.isValid());
        reader.close();
    }

    @Test(expected = java.io.IOException.class)
    public void refusesShortDecodedBlock() throws Exception {
        File f = writeIssue();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.seek(16 + 16 * 3 + 12); // raw length of block 3
        raf.writeInt(text.length + 1);
        raf.close();
        XebReader reader = open(f);
        reader.readContent(reader.getBlockEntry(3));
    }
}
