package org.cyletix.util.stat;

import cern.colt.list.DoubleArrayList;

public class MultipleTestingMethod {

	/**
	 * Fills qValues with the Benjamini-Hochberg adjusted values of the ascending p-values, in the
	 * same order, and returns the largest p-value that passes at fdr (0 when none does).
	 */
	public static double BenjaminiHochbergFDR(double fdr, DoubleArrayList sortedPValues, DoubleArrayList qValues) {
		int size = sortedPValues.size();
		double[] q = new double[size];
		double threshold = 0;
		double min = 1;
		for (int i = size - 1; i >= 0; i--) {
			double p = sortedPValues.getQuick(i);
			min = Math.min(min, p * size / (i + 1));
			q[i] = min;
			if (threshold == 0 && p <= fdr * (i + 1) / size) {
				threshold = p;
			}
		}
		qValues.clear();
		for (int i = 0; i < size; i++) {
			qValues.add(q[i]);
		}
		return threshold;
	}
}
