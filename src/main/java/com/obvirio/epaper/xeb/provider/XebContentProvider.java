/*
 * Serves files read-only for content URIs whose path is a file system path, refusing any path that
 * resolves outside the app's files directory. Insert, update, delete and query all throw
 * UnsupportedOperationException. getType reports the URI's query string as the MIME type, so a URI
 * ending in, for example, ?image/png is typed as a PNG image.
 */
package com.obvirio.epaper.xeb.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XebContentProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
			throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	// Length of the provider URI prefix; the rest of the URI is a file path
	public static final int PREFIX_LENGTH = "content://com.obvirio.epaper.docool.amoi.htmlfileprovider"
			.length();

	@Override
	public String getType(Uri uri) {
        String query = uri.getQuery();
        // With no query string, the type defaults to text/html, which fits the cached pages.
        return (query == null ? "text/html" : query);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
			throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	 public ParcelFileDescriptor openFile(Uri uri, String mode)
	 			throws FileNotFoundException {
	 		// Only mode "r" is accepted; "w", "rw" or any other mode fails before the path is
	 		// examined.
	 		if (!"r".equals(mode)) {
	 			throw new FileNotFoundException("Bad mode for " + uri + ": "
	 					+ mode);
	 		}

	 		// Everything after the prefix, up to a query string, is used as a file system path. For
	 		// example, prefix + "/data/.../files/b1/7" (with or without "?image/png") opens that file.
	 		String filename = uri.getEncodedPath();
	 		File file = new File(filename);
	 		if (!isInsideFilesDir(file)) {
	 			throw new FileNotFoundException("No file for " + uri);
	 		}
	 		return ParcelFileDescriptor.open(file,
	 				ParcelFileDescriptor.MODE_READ_ONLY);
	 	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Requiring
	 * the base plus a separator rejects a sibling such as files2 that shares the text prefix, and
	 * also rejects the files directory itself. Any IOException while resolving counts as outside.
	 */
	private boolean isInsideFilesDir(File file) {
		try {
			String base = getContext().getFilesDir().getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
