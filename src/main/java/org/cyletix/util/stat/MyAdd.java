/*
 * Adds the two operands; aob applies it for the add helpers.
 */
package org.cyletix.util.stat;

class MyAdd extends MyOpt {
    double Opt(double a, double b) {
        return a+b;
    }
}
