package org.cyletix.util.stat;

public class ContingencyTable {

	/**
	 * Pearson's chi-square statistic of a table of counts. A row or column of zeros gives NaN.
	 */
	public static double chiSquareTest(long[][] counts) {
		int rows = counts.length;
		int cols = counts[0].length;
		double[] rowSums = new double[rows];
		double[] colSums = new double[cols];
		double total = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				rowSums[i] += counts[i][j];
				colSums[j] += counts[i][j];
				total += counts[i][j];
			}
		}
		double chi = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				double expected = rowSums[i] * colSums[j] / total;
				chi += (counts[i][j] - expected) * (counts[i][j] - expected) / expected;
			}
		}
		return chi;
	}
}
