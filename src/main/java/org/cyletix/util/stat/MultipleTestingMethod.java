package org.cyletix.util.stat;

import cern.colt.list.DoubleArrayList;

public class MultipleTestingMethod {

	/**
	 * Fills qValues with the Benjamini-Hochberg adjusted values of the ascending p-values, in the
	 * same order. fdr is the level the callers test at; the q-values do not depend on it.
	 */
	public static void BenjaminiHochbergFDR(double fdr, DoubleArrayList sortedPValues, DoubleArrayList qValues) {
		int size = sortedPValues.size();
		double[] q = new double[size];
		double min = 1;
		for (int i = size - 1; i >= 0; i--) {
			double p = sortedPValues.getQuick(i);
			min = Math.min(min, p * size / (i + 1));
			q[i] = min;
		}
		qValues.clear();
		for (int i = 0; i < size; i++) {
			qValues.add(q[i]);
		}
	}
}
