/*
 * Abstract base for estimators that implement run on four index-aligned double arrays passed to
 * input. Each outcome goes into one of six public two-slot result arrays, which start as NaN. The
 * rest is a toolkit for subclasses: element-wise arithmetic that recycles the shorter operand,
 * mean, sd and sum, and normal draws that are independent or, when betaCorrMatrix is set,
 * correlated through one multinormal vector. It also sorts parallel arrays in place by the first
 * and has normal, t and chi-square helpers for intervals and p-values. betaCorrMatrix is a public
 * field read by every rnorm call, so it must be set before sampling.
 */
package org.cyletix.util.stat;

import cern.colt.matrix.DoubleMatrix2D;
import cern.jet.random.ChiSquare;
import cern.jet.stat.Probability;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import umontreal.ssj.randvar.NormalGen;
import umontreal.ssj.randvarmulti.MultinormalCholeskyGen;
import umontreal.ssj.randvarmulti.MultinormalGen;
import umontreal.ssj.rng.MT19937;
import umontreal.ssj.rng.WELL607;

public abstract class MrMethod{

    /**
     * Significance level, 0.05 unless inputAlpha replaces it; the interval helpers here take alpha
     * as a parameter rather than reading this field.
     */
    public double Alpha = 0.05;
    public int SNPs;
    /**
     * When null, rnorm draws each entry independently; otherwise it serves as the covariance of a
     * zero-mean multinormal vector that rnorm scales by sd, so it must be square with side equal
     * to the length of the mean array.
     */
    public DoubleMatrix2D betaCorrMatrix = null;

    /**
     * Each result array has two slots initialised to NaN, so any slot that is never assigned reads
     * as NaN rather than 0.
     */
    public double[] Estimates = new double[]{Double.NaN,Double.NaN};
    public double[] StdErrors = new double[]{Double.NaN,Double.NaN};
    public double[] mrPs = new double[]{Double.NaN,Double.NaN};
    public double[] hetePs = new double[]{Double.NaN,Double.NaN};
    public double[] CILowers = new double[]{Double.NaN,Double.NaN};
    public double[] CIUppers = new double[]{Double.NaN,Double.NaN};

    /**
     * The protected input arrays declared next stay null until input is called.
     */
    public abstract void run();
    protected double[] Bx, By, Bxse, Byse;

    /**
     * Stores copies, so later changes to the caller's arrays do not reach these fields; the four
     * are used as aligned by index, but their lengths are not checked against each other.
     */
    public void input(double[] bx, double[] by, double[] bxse, double[] byse){
        this.Bx = bx.clone();
        this.By = by.clone();
        this.Bxse = bxse.clone();
        this.Byse = byse.clone();
    }
    public void inputAlpha(double alpha) {
        Alpha = alpha;
    }

    /**
     * Running total on a copy: {1, 2, 3} gives {1, 3, 6}; an empty array comes back empty and the
     * input is left untouched.
     */
    public double[] cumsum(double[] in){
        double[] r= in.clone();
        for (int i=1;i<r.length;i++){
            r[i] +=r[i-1];
        }
        return r;
    }

    // element-wise operation; the shorter array is recycled
    private double[] aob(double[] a, double[] b,MyOpt o){
        // With a of length 4 and b of length 2 the result has length 4 and pairs a[2] with b[0]
        // and a[3] with b[1]; if one array is empty and the other is not, i % 0 throws
        // ArithmeticException.
        int n1 =a.length;
        int n2 = b.length;
        int n = Math.max(n1,n2);
        double[] r = new double[n];
        for (int i=0;i<n;i++){
            r[i] = o.Opt(a[i%n1],b[i%n2]);
        }
        return r;
    }
    /**
     * The array element is the first operand of Opt and the scalar the second. The overloads that
     * take the scalar first, where order matters, pair it with each element through rep instead.
     */
    private double[] aob(double[] a, double b, MyOpt o){
        double[] r = a.clone();
        for (int i=0;i<r.length;i++){
            r[i] = o.Opt(r[i],b);
        }
        return r;
    }
    public double[] add(double[] a, double[] b){
        return aob(a,b,new MyAdd());
    }
    public double[] add(double[] a, double b) {
        return aob(a,b,new MyAdd());
    }
    public double[] add(double a, double[] b) {
        // Addition commutes, so the scalar can take the second-operand position of the
        // array-scalar aob; multiply does the same.
        return aob(b,a,new MyAdd());
    }
    public double[] minus(double[] a, double[] b){
        return aob(a,b,new MyMinus());
    }
    public double[] minus(double[] a, double b) {
        return aob(a,b,new MyMinus());
    }
    public double[] minus(double a, double[] b) {
        // Subtraction does not commute, so the scalar is expanded by rep to b's length to stay the
        // first operand: 10 minus {1, 2} gives {9, 8}.
        return aob(rep(a,b.length),b,new MyMinus());
    }
    public double[] multiply(double[] a, double b) {
        return aob(a,b,new MyMultiply());
    }
    public double[] multiply(double a, double[] b) {
        return aob(b,a,new MyMultiply());
    }
    public double[] multiply(double[] a, double[] b){
        return aob(a,b,new MyMultiply());
    }
    public double[] divide(double[] a, double[] b){
        return aob(a,b,new MyDiv());
    }
    public double[] divide(double[] a, double b){
        return aob(a,b,new MyDiv());
    }
    public double[] divide(double a, double[] b) {
        // As with minus, rep keeps the scalar as numerator: 1 divided by {2, 4} gives {0.5, 0.25};
        // a zero divisor yields Infinity or NaN under double arithmetic.
        return aob(rep(a,b.length),b,new MyDiv());
    }
    public double[] power(double[] a, double b){
        return aob(a,b,new MyPower());
    }
    public double[] power(double a, double[] b){
        // The scalar stays the base: 2 raised to {1, 3} gives {2, 8}.
        return aob(rep(a,b.length),b,new MyPower());
    }
    public double[] power(double[] a, double[] b){
        return aob(a,b,new MyPower());
    }

    /**
     * Returns the matching elements themselves, not their positions, in input order as an
     * Object[]; an empty array or no match gives a zero-length result.
     */
    public <T extends Number> Object[] which(T[] obj, Predicate<T> predicate){
        int i, n=0;
        List<T> t = new LinkedList<T>();

        for (i=0 ;i <obj.length;i++){
            if (predicate.test(obj[i])){
                t.add(obj[i]);
                n++;
            }
        }

        return t.toArray();
    }

    public double mean(double[] a){
        double s =0;
        for (double b :a){
            s+=b;
        }
        // An empty array gives 0/0, which is NaN.
        return s/a.length;
    }
    public double sd(double[] a){
        double m = mean(a);
        double s =0;
        for (double b :a){
            s+=(b-m)*(b-m);
        }
        // Sample standard deviation with an n-1 divisor; a single element gives 0/0 and so NaN.
        return Math.sqrt(s/(a.length-1));
    }

    /**
     * Adds sd[i] times a standard normal draw to a copy of mean for the first num entries, so num
     * may not exceed the length of mean or sd, and entries past num keep their mean. Example: mean
     * 1, sd 0.5 and a draw of 2 give 2. A new generator is built on every call.
     */
    public double[] rnorm(int num, double[] mean, double[] sd){
        double[] r = mean.clone();

        NormalGen ng = new NormalGen(new MT19937(new WELL607()));
        if (betaCorrMatrix==null){
            for (int i=0;i<num;i++){
                double d1 = ng.nextDouble();
                r[i] += sd[i] * d1;
            }
        }else{
            // The generator is centred at zero, since r already holds mean, and one correlated
            // vector serves all entries, as in the overloads below.
            MultinormalGen sg =new MultinormalCholeskyGen(ng, new double[mean.length], betaCorrMatrix);
            double[] tmpSample = new double[mean.length];
            sg.nextPoint(tmpSample);
            for (int i=0;i<num;i++){
                r[i] += sd[i] * tmpSample[i];
            }
        }

        return r;
    }

    /**
     * Same draw as above but with caller-owned generators, so successive calls continue one
     * stream; when betaCorrMatrix is set, sg has to be built on a matching matrix, as nothing here
     * checks it.
     */
    public double[] rnorm(int num, double[] mean, double[] sd, NormalGen ng, MultinormalGen sg){

        double[] r = mean.clone();

        if (betaCorrMatrix==null){
            for (int i=0;i<num;i++){
                double d1 = ng.nextDouble();
                r[i] += sd[i] * d1;
            }
        }else {
            double[] tmpSample = new double[mean.length];
            sg.nextPoint(tmpSample);
            for (int i=0;i<num;i++){
                r[i] +=sd[i]*tmpSample[i];
            }
        }
        return r;
    }
    /**
     * Also writes into rnorm0 the same scaled deviation shifted to mean0, so both outputs share
     * one noise draw; rnorm0 needs at least num slots. Example: sd 2, draw 0.5 and mean0 0 put 1
     * in rnorm0[i] and mean[i]+1 in the result.
     */
    public double[] rnorm(int num, double[] mean, double[] sd, double mean0, double[] rnorm0, NormalGen ng, MultinormalGen sg){

        double[] r = mean.clone();

        if (betaCorrMatrix==null){
            for (int i=0;i<num;i++){
                double d1 = ng.nextDouble();
                r[i] += sd[i] * d1;
                rnorm0[i] = sd[i]* d1 +mean0;
            }
        }else {
            double[] tmpSample = new double[mean.length];
            sg.nextPoint(tmpSample);
            for (int i=0;i<num;i++){
                r[i] +=sd[i]*tmpSample[i];
                rnorm0[i] = sd[i]*tmpSample[i]+mean0;
            }
        }
        return r;
    }

    public double sum(double[] a){
        double s=0;
        for(double t:a){
            s+=t;
        }
        return s;
    }

    /**
     * Holders that let sortbyone carry the entries of parallel arrays together while sorting.
     */
    class twovalue{
        double a;
        double b;
    }
    class threevalueD{
        double a;
        double b;
        double c;
    }
    class threevalue{
        double a;
        double b;
        int c;
    }
    class fourValue{
        double a;
        double b;
        double c;
        int d;

    }
    class twovector{
        double[] v1;
        double[] v2;
    }
    /**
     * These comparators order by field a only, so the other fields never break ties.
     */
    class CmpTwoValue implements Comparator<twovalue> {
        public int compare(twovalue e1, twovalue e2) {
            if (e1.a>e2.a){
                return 1;
            }
            if (e1.a<e2.a){
                return -1;
            }
            return 0;
        }
    }
    class CmpThreeValueD implements Comparator<threevalueD> {
        public int compare(threevalueD e1, threevalueD e2) {
            if (e1.a>e2.a){
                return 1;
            }
            if (e1.a<e2.a){
                return -1;
            }
            return 0;
        }
    }
    class CmpThreeValue implements Comparator<threevalue> {
        public int compare(threevalue e1, threevalue e2) {
            if (e1.a>e2.a){
                return 1;
            }
            if (e1.a<e2.a){
                return -1;
            }
            return 0;
        }
    }


    class CmpFourValue implements Comparator<fourValue> {
        public int compare(fourValue e1, fourValue e2) {
            if (e1.a>e2.a){
                return 1;
            }
            if (e1.a<e2.a){
                return -1;
            }
            return 0;
        }
    }

    /**
     * Sorts a ascending in place and applies the same reordering to the other arrays, which need
     * at least a.length entries: a {3, 1, 2} with b {7, 8, 9} becomes a {1, 2, 3}, b {8, 9, 7}.
     * Collections.sort is stable, so equal a values keep their original order; the overloads below
     * do the same for other array mixes.
     */
    void sortbyone(  double[]  a, double[] b, double[] c){
        List<threevalueD> l = new LinkedList<threevalueD>();
        for (int i=0;i<a.length;i++){
            threevalueD t = new threevalueD();
            t.a=a[i];
            t.b=b[i];
            t.c=c[i];
            l.add(t);
        }
        Collections.sort(l,new CmpThreeValueD());
        for (int i=0;i<a.length;i++){
            a[i] = l.get(i).a;
            b[i] = l.get(i).b;
            c[i] = l.get(i).c;
        }
    }
    void sortbyone(  double[]  a, double[] b)
    {
        List<twovalue> c = new LinkedList<twovalue> ();
        for (int i=0;i<a.length;i++){
            twovalue t = new twovalue();
            t.a=a[i];
            t.b=b[i];
            c.add(t);
        }
        Collections.sort(c,new CmpTwoValue());
        for (int i=0;i<a.length;i++){
            a[i] = c.get(i).a;
            b[i] = c.get(i).b;
        }
    }

    void sortbyone(  double[]  a, double[] b, int[] id)
    {
        List<threevalue> c = new LinkedList<threevalue> ();
        for (int i=0;i<a.length;i++){
            threevalue t = new threevalue();
            t.a=a[i];
            t.b=b[i];
            t.c=id[i];
            c.add(t);
        }
        Collections.sort(c,new CmpThreeValue());
        for (int i=0;i<a.length;i++){
            a[i] = c.get(i).a;
            b[i] = c.get(i).b;
            id[i] = c.get(i).c;
        }
    }


    void sortbyone(  double[]  a, double[] b, double[] c, int[] id){
        List<fourValue> l = new LinkedList<fourValue>();
        for (int i=0;i<a.length;i++){
            fourValue t = new fourValue();
            t.a=a[i];
            t.b=b[i];
            t.c=c[i];
            t.d=id[i];

            l.add(t);
        }
        Collections.sort(l,new CmpFourValue());
        for (int i=0;i<a.length;i++){
            a[i] = l.get(i).a;
            b[i] = l.get(i).b;
            c[i] = l.get(i).c;
            id[i] = l.get(i).d;
        }
    }



    /**
     * n copies of x, which lets scalar-first operations reuse the array-array aob.
     */
    public double[] rep(double x, int n){
        double[] r= new double[n];
        for (int i=0;i<n;i++){
            r[i] = x;
        }
        return r;
    }

    /**
     * The quantile is the standard normal one at 1-alpha/2, about 1.96 for alpha 0.05, giving mean
     * minus or plus 1.96*se for type "l" or "u"; any other type returns 0.
     */
    double ci_normal(String type, double mean, double se, double alpha){
        double x;
        x =1-alpha/2;
        if ("l".equals(type)){
            return mean-Probability.normalInverse(x)*se;
        }else if ("u".equals(type)){
            return mean+Probability.normalInverse(x)*se;
        }
        return 0;
    }
    /**
     * alpha goes to studentTInverse unchanged, without the 1-alpha/2 step used in ci_normal; types
     * other than "l" or "u" return 0.
     */
    double ci_t(String type,double mean, double se, int df, double alpha){
        double x;
        x = alpha;
        if ("l".equals(type)){
            return mean-Probability.studentTInverse(x,df)*se;}
        else   if ("u".equals(type)){
            return mean+Probability.studentTInverse(x,df)*se;}
        return 0;
    }

    /**
     * Lower-tail chi-square CDF for each x; the distribution object gets a null random engine
     * because only cdf is called on it.
     */
    double[] pchisq(double[] x, int df){
        double[] r = new double[x.length];
        ChiSquare t =new ChiSquare(df,null);
        for (int i=0;i<x.length;i++){
            r[i] = t.cdf(x[i]);
        }
        return r;
    }
    /**
     * The upper tail is formed as 1 minus the CDF, which rounds to 0 once the tail area falls
     * below double precision near 1.
     */
    double[] pchisq0(double[]x, int df, boolean lowertail){
        double[] r = new double[x.length];
        ChiSquare t =new ChiSquare(df,null);
        for(int i=0;i<x.length;i++){
            r[i]  =t.cdf(x[i]);
        }
        if (!lowertail){
            for (int i=0;i<x.length;i++){
                r[i] = 1- r[i];
            }
        }
        return r;
    }
    /**
     * Calls the complemented chi-square function for the upper tail rather than subtracting from
     * 1, keeping precision for small p-values.
     */
    double[] pchisq(double[] x,int df, boolean lowertail){
        double[] r = new double[x.length];
        if (!lowertail){
            for (int i=0;i<x.length;i++)
                r[i] = Probability.chiSquareComplemented(df, x[i]);
        }else {
            for (int i=0;i<x.length;i++)
                r[i] = Probability.chiSquare(df,x[i]);
        }

        return r;
    }

    /**
     * Caps each element of a copy at y: {0.2, 1.5} with y 1 gives {0.2, 1}; the overload below
     * gives the same result whichever argument comes first.
     */
    double[] pmin(double[] x, double y){
        double[] r = x.clone();
        for (int i=0;i<r.length;i++){
            if (r[i]>=y) r[i] = y;
        }
        return r;
    }
    double[] pmin(double x, double[] y){
        return pmin(y,x);
    }

    /**
     * end is inclusive: start 2 and end 4 copy three elements; System.arraycopy throws if that
     * range lies outside x.
     */
    public double[] extract(double[] x, int start, int end){
        double[] r = new double[end-start+1];
        System.arraycopy(x,start,r,0,r.length);
        return r;
    }

}
