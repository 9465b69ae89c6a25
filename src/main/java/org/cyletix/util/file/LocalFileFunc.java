package org.cyletix.util.file;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class LocalFileFunc {

	/**
	 * A reader of plain text, or of gzip or bgzip text where the name ends in .gz.
	 */
	public static BufferedReader getBufferedReader(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		if (path.endsWith(".gz")) {
			in = new GZIPInputStream(in);
		}
		return new BufferedReader(new InputStreamReader(in));
	}
}
