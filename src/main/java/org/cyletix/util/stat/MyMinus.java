/*
 * Subtracts the second operand from the first, for minus.
 */
package org.cyletix.util.stat;

class MyMinus extends MyOpt {
    double Opt(double a, double b) {
        return a-b;
    }
}
