/*
 * Stand-in for the jsc statistics library (jsc.tests.H1), which no registry serves: the
 * alternative hypothesis of a test, of which RankTests uses the lower tail only.
 */
package jsc.tests;

public enum H1 {
	LESS_THAN
}
