/*
 * Stand-in for the jsc statistics library (jsc.independentsamples.MannWhitneyTest), which no
 * registry serves: the Wilcoxon-Mann-Whitney rank-sum test with average ranks for ties and the
 * normal approximation with the tie-corrected variance, lower tail (H1.LESS_THAN).
 */
package jsc.independentsamples;

import java.util.Arrays;

import cern.jet.stat.Probability;
import jsc.tests.H1;

public class MannWhitneyTest {
	double sp;

	public MannWhitneyTest(double[] a, double[] b, H1 alternative) {
		int n1 = a.length;
		int n2 = b.length;
		int n = n1 + n2;
		double[][] all = new double[n][2];
		for (int i = 0; i < n; i++) {
			all[i][0] = i < n1 ? a[i] : b[i - n1];
			all[i][1] = i < n1 ? 1 : 2;
		}
		Arrays.sort(all, (x, y) -> Double.compare(x[0], y[0]));
		double rankSumA = 0;
		double ties = 0;
		for (int i = 0; i < n;) {
			int j = i;
			while (j < n && all[j][0] == all[i][0]) {
				j++;
			}
			double t = j - i;
			ties += t * t * t - t;
			double rank = (i + 1 + j) / 2.0;
			for (int k = i; k < j; k++) {
				if (all[k][1] == 1) {
					rankSumA += rank;
				}
			}
			i = j;
		}
		double u = rankSumA - n1 * (n1 + 1) / 2.0;
		double mean = n1 * (double) n2 / 2.0;
		double var = n1 * (double) n2 / 12.0 * ((n + 1) - ties / ((double) n * (n - 1)));
		double z = (u - mean) / Math.sqrt(var);
		sp = Probability.normal(z);
	}

	/**
	 * The lower-tail p-value.
	 */
	public double getSP() {
		return sp;
	}
}
