/*
 * Stand-in for the jsc statistics library (jsc.tests.H1), which no registry serves: the
 * alternative hypotheses of a test.
 */
package jsc.tests;

public enum H1 {
	LESS_THAN, NOT_EQUAL, GREATER_THAN
}
