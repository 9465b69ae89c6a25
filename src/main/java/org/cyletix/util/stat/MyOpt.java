/*
 * Binary double operation that aob applies pairwise; subclasses define Opt.
 */
package org.cyletix.util.stat;

abstract class MyOpt{
    abstract double Opt(double a, double b);
}
