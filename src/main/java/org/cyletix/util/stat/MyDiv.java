/*
 * Divides first operand by second; aob uses it for divide.
 */
package org.cyletix.util.stat;

class MyDiv extends MyOpt{
    double Opt(double a, double b) {
        return a/b;
    }
}
