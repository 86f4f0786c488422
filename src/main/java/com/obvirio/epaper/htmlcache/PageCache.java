/*
 * Opens a XEB file, keeps its catalog entries in memory, and writes pages and their resources as
 * files named by content id into a per-paper folder under the app's files directory. The
 * constructor fixes that folder and the page size in dp. load() has to run before any lookup, read
 * or save, since those use the reader and the entry list it sets up. HTML is rendered with a base
 * URI built from the provider prefix and the cache folder, and is stored in UTF-8 so that
 * CacheUtils.readCachedHtml can read it back.
 */
package com.obvirio.epaper.htmlcache;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.html.ArticleRenderer;
import com.obvirio.epaper.html.ArticleRendererImpl;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.LocalPaper;
import com.xeb.core.catalog.ItemCatalog;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;
import com.xeb.core.content.XebImageContent;
import com.xeb.core.content.XebNavContent;
import com.xeb.core.reader.FileXebSource;
import com.xeb.core.reader.XebReader;
import com.xeb.core.reader.XebReaderImpl;
import com.xeb.core.reader.XebSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageCache {

    private Context context;
    private LocalPaper bookInfo;
    private AppSettings settings;
    private String filePath;
    /**
     * Ends with a separator when the paper has a file name, so a content id can be appended
     * directly to form a file path.
     */
    private String cacheDir;
    private int pageWidth, pageHeight;

    private XebReader reader;
    /**
     * Catalog entries as ContentItem objects in catalog order; null until load() has run.
     */
    private List entries;

    public PageCache(Context context, LocalPaper bookInfo) {
        this.context = context;
        this.bookInfo = bookInfo;
        filePath = this.bookInfo.getFilePath();
        settings = new AppSettings(this.context);

        File cacheDirectory = this.context.getFilesDir();
        StringBuilder cacheDirPath = new StringBuilder();
        cacheDirPath.append(cacheDirectory.getAbsolutePath());
        cacheDirPath.append(File.separatorChar);
        String tempDirPath = this.bookInfo.getFileName();
        // Without a file name the folder is the files directory itself, and saved files go there
        // directly.
        if (!TextUtils.isEmpty(tempDirPath)) {
            cacheDirPath.append(tempDirPath);
            cacheDirPath.append(File.separatorChar);
        }
        File tempDir = new File(cacheDirPath.toString());
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        cacheDir = cacheDirPath.toString();

        // Page size in dp, less a 42dp margin
        DisplayMetrics metrics = this.context.getResources()
                .getDisplayMetrics();
        // For example, 1080 px at density 3 gives 360 dp, so pageWidth is 318.
        pageWidth = (int) (metrics.widthPixels / metrics.density) - 42;
        pageHeight = (int) (metrics.heightPixels / metrics.density) - 42;
    }

    /**
     * Opens the XEB file at the paper's path and copies every catalog entry into entries. An
     * IOException from open propagates before entries is assigned, so entries keeps its earlier
     * value.
     */
    public final void load() throws IOException {
        reader = new XebReaderImpl();
        XebSource source = new FileXebSource();
        source.setPath(filePath);
        reader.setSource(source);
        reader.open();
        ItemCatalog catalog = reader.getCatalog();
        entries = new ArrayList();
        for (int i = 0; i < catalog.size(); i++) {
            entries.add(catalog.get(i));
        }
    }

    public final String getCacheDir() {
        return cacheDir;
    }

    /**
     * Returns the first entry of type 5 (the cover), or null if there is none or load() has not run.
     */
    public final ContentItem findCoverEntry() {
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                if (item.getType() == 5) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry of type 6 (the index), or null if there is none or load() has not run.
     */
    public final ContentItem findIndexEntry() {
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                if (item.getType() == 6) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end and returns the last page entry, in catalog order, whose id is below the
     * item's id. When the catalog is ordered by ascending id, this is the nearest earlier page.
     * Returns null if there is none, and entries is used without a null check, so load() must come
     * first.
     */
    public final ContentItem findPreviousEntry(ContentItem item) {
        ContentItem entry = null;
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (((ContentItem) entries.get(i)).getId() < item.getId()
                    && ((ContentItem) entries.get(i)).isPage()) {
                entry = (ContentItem) entries.get(i);
                break;
            }
        }
        return entry;
    }

    /**
     * Scans from the start and returns the first page entry whose id is above the item's id. With
     * ids in ascending catalog order, this is the nearest later page. Returns null if there is
     * none.
     */
    public final ContentItem findNextEntry(ContentItem item) {
        ContentItem entry = null;
        for (int i = 0; i < entries.size(); i++) {
            if (((ContentItem) entries.get(i)).getId() > item.getId()
                    && ((ContentItem) entries.get(i)).isPage()) {
                entry = (ContentItem) entries.get(i);
                break;
            }
        }
        return entry;
    }

    /**
     * Ids of zero or below never match, so they return null; an unknown id does too, as does any
     * call before load().
     */
    public final ContentItem findEntry(int cid) {
        if (cid <= 0) {
            return null;
        }
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                if (item.getId() == cid) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Finds the entry by id and decodes its data as GBK text. Reader errors are swallowed, and
     * both those and decoding failures give null.
     */
    public final String loadPageText(int cid) {
        if (cid <= 0 || entries == null) {
            return null;
        }
        ContentItem item = null;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ContentItem temp = (ContentItem) iterator.next();
            if (temp.getId() == cid) {
                item = temp;
                break;
            }
        }

        ContentFile content = null;
        try {
            content = reader.readContent(item);
        } catch (Exception e) {

        }
        if (content != null) {
            byte[] data = ((XebNavContent) content).getData();
            try {
                return new String(data, "GBK");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike loadPageText, this returns the raw content object and prints read failures; a null
     * item gives null.
     */
    public final ContentFile readContent(ContentItem item) {
        ContentFile file = null;
        if (item != null) {
            try {
                file = reader.readContent(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Removes only the files directly inside the cache folder, then the folder itself, which
     * matches the flat layout saveEntry writes.
     */
    public final void clearCache() {
        if (!TextUtils.isEmpty(cacheDir)) {
            File tempDir = new File(cacheDir);
            if (tempDir.exists()) {

                File[] files = tempDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
                tempDir.delete();
            }

        }
    }
    /**
     * Saves the pages just before and after the item, using the same searches as findPreviousEntry
     * and findNextEntry. A neighbour is saved only when it is of type 0, and a null item does
     * nothing.
     */
    public final void cacheNeighbors(ContentItem item) throws IOException {
        if (item != null) {
            ContentItem prevEntry = null;
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (((ContentItem) entries.get(i)).getId() < item.getId()
                        && ((ContentItem) entries.get(i)).isPage()) {
                    prevEntry = (ContentItem) entries.get(i);
                    break;
                }
            }
            if (prevEntry != null && prevEntry.getType() == 0
                    && prevEntry.isPage()) {
                saveEntry(prevEntry);
            }

            ContentItem nextEntry = null;
            for (int i = 0; i < entries.size(); i++) {
                if (((ContentItem) entries.get(i)).getId() > item.getId()
                        && ((ContentItem) entries.get(i)).isPage()) {
                    nextEntry = (ContentItem) entries.get(i);
                    break;
                }
            }
            if (nextEntry != null && nextEntry.getType() == 0
                    && nextEntry.isPage()) {
                saveEntry(nextEntry);
            }
        }
    }

    /**
     * Writes the item to cacheDir plus its id unless a file with that name already exists, so an
     * existing file counts as cached and is never rewritten. The content is read from the XEB
     * before that check. Navigation content is decoded as GBK, rendered, and stored as UTF-8;
     * image content is stored as raw bytes; any other content type writes nothing.
     */
    public final void saveEntry(ContentItem item) throws IOException {
        if (item != null) {
            ContentFile file = reader.readContent(item);
            File cacheFile = new File(cacheDir + item.getId());
            if (!cacheFile.exists()) {
                if (file instanceof XebNavContent) {
                    byte[] data = file.getData();
                    String html = new String(data, "GBK");
                    if (settings != null) {
                        String bodyFontStyle = "";
                        String fontFacePath = "file:///android_asset/fonts/fzktjt.ttf";
                        // Custom font injection is switched off
                        if (!"0".equals("0")
                                && "1".equals("0")) {
                            bodyFontStyle = "<html><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\""
                                    + fontFacePath
                                    + "\")}body {font-family: MyFont;}</style>";
                        }
                        if (!TextUtils.isEmpty(bodyFontStyle)) {
                            html = html.replace("<html>", bodyFontStyle);
                        }
                    }
                    ArticleRenderer renderer = new ArticleRendererImpl();
                    // The base URI is the provider prefix followed by the cache folder path, the
                    // form XebContentProvider.openFile turns back into a file path inside the
                    // files directory.
                    renderer.init(html, "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" + cacheDir, pageWidth, pageHeight);
                    html = renderer.renderHtml();
                    // Cache the resources the page refers to as well
                    List blockIds = renderer.getBlockIds();
                    for (int i = 0; i < blockIds.size(); i++) {
                        int cid = ((Integer) blockIds.get(i)).intValue();
                        // Each referenced id is saved through this same method, so resources land
                        // beside the page. Ids of zero or below are skipped, and an id with no
                        // entry makes findEntry return null, which saveEntry ignores.
                        if (cid > 0) {
                            saveEntry(findEntry(cid));
                        }
                    }
                    // The file is created before the write check; if it cannot be written, a
                    // warning is logged and the empty file removed.
                    cacheFile.createNewFile();
                    if (!cacheFile.canWrite()) {
                        EpaperLog.warning("Can not save the html file to the cache");
                        cacheFile.delete();
                    } else {
                        FileOutputStream output = new FileOutputStream(cacheFile);
                        try {
                            // UTF-8 is the encoding CacheUtils.readCachedHtml decodes with.
                            output.write(html.getBytes("UTF-8"));
                            output.flush();
                        } catch (IOException e) {
                            // A partial file would be taken as cached, so it is removed.
                            cacheFile.delete();
                            throw e;
                        } finally {
                            // The finally block runs after the delete-and-rethrow above, so the
                            // stream is closed on both the success and failure paths.
                            output.close();
                        }
                    }

                } else if (file instanceof XebImageContent) {
                    byte[] data = file.getData();
                    // Same create, check and write steps as for HTML, applied to the raw image
                    // bytes.
                    cacheFile.createNewFile();
                    if (!cacheFile.canWrite()) {
                        EpaperLog.warning("Can not save the image file to the cache");
                        cacheFile.delete();
                    } else {
                        FileOutputStream output = new FileOutputStream(cacheFile);
                        try {
                            output.write(data);
                            output.flush();
                        } catch (IOException e) {
                            cacheFile.delete();
                            throw e;
                        } finally {
                            output.close();
                        }
                    }
                }
            }
        }
    }
}
