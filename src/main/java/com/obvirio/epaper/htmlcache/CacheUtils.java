/*
 * Reads page HTML that PageCache saved under the app's files directory, and turns interactive URIs
 * found in rendered pages into InteractiveAction objects. Both methods are static and return null
 * for input outside their case. The cache layout they expect is one folder per paper, named by the
 * paper's file name, holding one file per content id.
 */
package com.obvirio.epaper.htmlcache;

import android.content.Context;
import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.xeb.provider.XebContentProvider;
import com.xeb.core.content.ContentItem;

import java.io.File;
import java.io.FileInputStream;

public final class CacheUtils {

    /**
     * Only items of type 0 with a positive id are looked up. The path is filesDir, then the
     * paper's file name, then the id, which is the same path PageCache.saveEntry writes to. The
     * bytes are decoded as UTF-8 because saveEntry writes them in that encoding. A null paper or
     * item, another type, or a missing file gives null.
     */
    public static String readCachedHtml(Context context, ContentItem item, LocalPaper book) {
        String html = null;
        if (book != null) {
            if (item != null) {
                if (item.getType() == 0) {
                    int cid = item.getId();
                    if (cid > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getFilesDir().getAbsolutePath()).append(File.separatorChar).append(book.getFileName()).append(File.separatorChar).append(cid);
                        File cacheFile = new File(sb.toString());
                        if (cacheFile.exists()) {
                            byte[] htmlData = new byte[(int) cacheFile.length()];
                            FileInputStream input = null;
                            try {

                                input = new FileInputStream(cacheFile);
                                // A read error is only printed, and decoding below still runs on
                                // the buffer as it stands.
                                input.read(htmlData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (input != null) {
                                        input.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                html = new String(htmlData, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return html;
    }

    public static InteractiveAction parseInteractiveUri(String uri) {
        InteractiveAction action = null;
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("content://com.obvirio.epaper.docool.amoi.htmlfileprovider")) {

            	String uriHeader = "interact://";

				uri = uri.substring(XebContentProvider.PREFIX_LENGTH + 1);
				int start = uri.indexOf(uriHeader);
				uri = uri.substring(start + uriHeader.length());

				String typeStr = uri.substring(0, uri.indexOf('/'));
				int type = -1;
				try {
					type = Integer.parseInt(typeStr);
				} catch (Exception e) {

				}
                // A non-numeric type keeps the -1 default, and a negative number stays below zero;
                // either way a warning is logged and null is returned.
                if (type < 0) {
                    EpaperLog.warning("Unexcepted xeb interactive type");
                } else {
                    action = new InteractiveAction();
                    action.setType(type);
                    String target = uri.substring(uri.indexOf('/') + 1);
                    // Type 12 carries a link, every other type a target
                    if(type == 12)
                    	action.setLink(target);
                    else
                    	action.setTarget(target);

                }
            }
        }
        return action;
    }
}
