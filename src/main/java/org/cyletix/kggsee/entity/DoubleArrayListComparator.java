package org.cyletix.kggsee.entity;

import java.util.Comparator;

/**
 * Orders double arrays ascending by the element at one index.
 */
public class DoubleArrayListComparator implements Comparator<double[]> {
	int index;

	public DoubleArrayListComparator(int index) {
		this.index = index;
	}

	@Override
	public int compare(double[] arg0, double[] arg1) {
		return Double.compare(arg0[index], arg1[index]);
	}
}
