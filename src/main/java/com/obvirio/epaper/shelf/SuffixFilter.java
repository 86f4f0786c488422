/*
 * Accepts file names that end with the given suffix, compared case-sensitively, for use with
 * File.list or listFiles.
 */
package com.obvirio.epaper.shelf;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {

	private String suffix;

	public SuffixFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.endsWith(suffix);
	}
}
