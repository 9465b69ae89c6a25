/*
 * Multiplies the two operands; aob applies it for multiply.
 */
package org.cyletix.util.stat;

class MyMultiply extends MyOpt{
    double Opt(double a, double b) {
        return a*b;
    }
}
