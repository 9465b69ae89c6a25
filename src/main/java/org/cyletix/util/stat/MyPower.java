/*
 * Raises the first operand to the second via Math.pow.
 */
package org.cyletix.util.stat;

class MyPower extends MyOpt{
    double Opt(double a, double b) {
        return Math.pow(a,b);
    }
}
