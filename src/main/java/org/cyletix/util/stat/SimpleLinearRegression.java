package org.cyletix.util.stat;

import cern.jet.stat.Probability;

/**
 * Least squares of y on x with an intercept. A constant x gives NaN slope, SE and p.
 */
public class SimpleLinearRegression {
	double[] x;
	double[] y;
	double slope = Double.NaN;
	double slopeSE = Double.NaN;

	public void setX(double[] x) {
		this.x = x;
	}

	public void setY(double[] y) {
		this.y = y;
	}

	public void compute() {
		int n = x.length;
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += x[i];
			my += y[i];
		}
		mx /= n;
		my /= n;
		double sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			sxx += (x[i] - mx) * (x[i] - mx);
			sxy += (x[i] - mx) * (y[i] - my);
		}
		slope = sxy / sxx;
		double intercept = my - slope * mx;
		double rss = 0;
		for (int i = 0; i < n; i++) {
			double r = y[i] - intercept - slope * x[i];
			rss += r * r;
		}
		slopeSE = Math.sqrt(rss / (n - 2) / sxx);
	}

	public double getSlope() {
		return slope;
	}

	public double getSlopeSE() {
		return slopeSE;
	}

	/**
	 * Two-sided p of slope/SE against the standard normal.
	 */
	public double waldTestSlopeP() {
		return 2 * Probability.normal(-Math.abs(slope / slopeSE));
	}
}
