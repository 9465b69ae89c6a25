package org.cyletix.util.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

import org.cyletix.util.file.LocalFileFunc;

/**
 * Reads a delimited text file into rows of cells. Every line is read, the header included.
 */
public class LocalFile {

	public static void retrieveData(String path, List<String[]> rows, String delimRegex) throws IOException {
		retrieveData(path, rows, null, delimRegex);
	}

	/**
	 * Keeps only the given columns, in the order given; null keeps them all.
	 */
	public static void retrieveData(String path, List<String[]> rows, int[] columns, String delimRegex) throws IOException {
		BufferedReader br = LocalFileFunc.getBufferedReader(path);
		String line;
		while ((line = br.readLine()) != null) {
			String[] cells = line.split(delimRegex);
			if (columns != null) {
				String[] kept = new String[columns.length];
				for (int i = 0; i < columns.length; i++) {
					kept[i] = cells[columns[i]];
				}
				cells = kept;
			}
			rows.add(cells);
		}
		br.close();
	}
}
