/*
 * Two-sample rank tests on DoubleArrayList samples, with double[] overloads that only wrap the
 * arrays in lists. LepageTest ranks the merged data, standardises a rank sum and an Ansari-Bradley
 * score sum for the smaller sample, and combines their one-sided normal p-values by Fisher's
 * method. weightedBidirecRankTest ranks values by distance from the first non-negative value and
 * compares the smaller sample's mean weighted rank with 1000 resamples drawn through um. The
 * Mersenne Twister behind um is seeded once per instance and never reset, so a p-value depends on
 * how many earlier calls used the same instance.
 */
package org.cyletix.util.stat;

import cern.colt.list.DoubleArrayList;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Probability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jsc.independentsamples.MannWhitneyTest;
import jsc.tests.H1;

import org.cyletix.util.text.LocalFile;

public class RankTests {
	RandomEngine tm = new MersenneTwister(19972006);
	Uniform um = new Uniform(tm);

	/**
	 * One observation of the merged sample: groupID 1 marks the larger sample and 2 the smaller,
	 * and index is overwritten with its rank during a test.
	 */
	class WeighedValue {
		double value;
		int index;
		int groupID;
		double weight;
		public WeighedValue(double value, int index, int groupID,
				double weight) {
			super();
			this.value = value;
			this.index = index;
			this.groupID = groupID;
			this.weight = weight;
		}
	}

	/**
	 * Orders by value alone; the sorts used are stable, so tied values keep insertion order,
	 * larger sample first, and receive consecutive rather than averaged ranks.
	 */
	public class WeighedValueComparator implements Comparator<WeighedValue> {
		@Override
		public int compare( WeighedValue arg0,  WeighedValue arg1) {
			return Double.compare(arg0.value, arg1.value);
		}
	}

	public double weightedBidirecRankTest(double[] largerSample, double[] smallerSample){
		DoubleArrayList largerSampleList = new DoubleArrayList(largerSample);
		DoubleArrayList smallerSampleList = new DoubleArrayList(smallerSample);
		// Null weight lists give every observation weight 1.
		return weightedBidirecRankTest(largerSampleList, null,smallerSampleList,null);
	}
	
	public double weightedBidirecRankTest(double[] largerSample, DoubleArrayList largerSampleW, double[] smallerSample, DoubleArrayList smallerSampleW){
		DoubleArrayList largerSampleList = new DoubleArrayList(largerSample);
		DoubleArrayList smallerSampleList = new DoubleArrayList(smallerSample);
		return weightedBidirecRankTest(largerSampleList, largerSampleW,smallerSampleList,smallerSampleW);
	}

	public double LepageTest(double[] largerSample, double[] smallerSample){
		DoubleArrayList largerSampleList = new DoubleArrayList(largerSample);
		DoubleArrayList smallerSampleList = new DoubleArrayList(smallerSample);
		return LepageTest(largerSampleList,smallerSampleList);
	}
	
	class LepageValue extends WeighedValue{
		int AnsariBradleyIndex;
		public  LepageValue(double value, int index, int AnsariBradleyIndex, int groupID,
				double weight) {
			super(value, index, groupID, weight);
			this.AnsariBradleyIndex = AnsariBradleyIndex;
		}
	}
	
	/**
	 * Sizes are held as doubles so the variance formulas below divide without integer truncation.
	 */
	public double LepageTest(DoubleArrayList largerSample, DoubleArrayList smallerSample){		
		double n = smallerSample.size();
		double m = largerSample.size();
		double N = m+n;
		List<LepageValue> values = new ArrayList<LepageValue>();
		for(int i = 0; i < m; i++){
			values.add(new LepageValue(largerSample.getQuick(i), -1, -1, 1,1.0));
		}
		for(int i = 0; i < n; i++){
			values.add(new LepageValue(smallerSample.getQuick(i), -1, -1, 2,1.0));
		}
		values.sort(new WeighedValueComparator());
		double C = 0, W = 0;
		// Ranks run 1..N, while the Ansari-Bradley score rises from both ends toward the middle:
		// for N = 5 the scores are 1, 2, 3, 2, 1. C and W sum the scores and ranks of the smaller
		// sample.
		for(int i = 0; i < N; i++){
			values.get(i).index = i+1;
			if(i < (N+1.0)/2.0){
				values.get(i).AnsariBradleyIndex = i+1;
			}else{
				values.get(i).AnsariBradleyIndex = (int) (N-i);
			}
			if(values.get(i).groupID ==2){
				C += values.get(i).AnsariBradleyIndex;
				W += values.get(i).index;
			}
		}
		// Each sum is centred on its null mean, for W n(N+1)/2, and divided by its null standard
		// deviation.
		double Wstar = (W - (n*(N+1.0)/2.0))/Math.sqrt(m*n*(N+1.0)/12.0);
		double Cstar = (C -  (n*(N+1.0)/N)*((N+1.0)/4.0))/Math.sqrt(m*n*(N+1.0)/N/N*(3.0+N*N)/48);
		double D = Wstar*Wstar + Cstar*Cstar;
		double p1 = 1;
		// Negating Wstar makes p1 the upper-tail normal probability, small when the smaller sample
		// ranks high, while p2 is the lower-tail probability of Cstar.
		Wstar = -Wstar;
		p1 = Probability.normal(Wstar);
		double p2 = 1;
		p2 = Probability.normal(Cstar);
		// Fisher's combination: -2 times the summed log p-values is referred to a chi-square with
		// 4 degrees of freedom, upper tail.
		double p = Math.log(p1)+Math.log(p2);
		p = Probability.chiSquareComplemented(4, -2*p);
		return p;
	}
	/***
	 * One-sided bidirectional rank test
	 * H0: larger sample do not show bidirectional signals
	 * @param largerSample
	 * @param smallerSample
	 * @return
	 */
	public double weightedBidirecRankTest(DoubleArrayList largerSample, DoubleArrayList largerSampleWeight, DoubleArrayList smallerSample, DoubleArrayList smallerSampleWeight){
		/*
		 * Merge larger and smaller sample, sort them in increasing order, assign ranks
		 * by distance from the first non-negative value, and compare the mean weighted
		 * rank of the smaller sample with random draws from the merged sample
		 * */
		/*
		 * The weights are normalized so that their sum equals the merged sample size
		 */
		DoubleArrayList alllWeights = new DoubleArrayList();
		double sum = 0, sum1 = 0, sum2 = 0; //All, larger-sample and smaller-sample weight sums
		double totalSize = 0; 
		// Weights are used only when both lists are given; otherwise sum and totalSize stay 0.
		if(largerSampleWeight != null && smallerSampleWeight != null){
			alllWeights.addAllOf(largerSampleWeight);
			alllWeights.addAllOf(smallerSampleWeight);
			sum1 = Descriptive.sum(largerSampleWeight);
			sum2 = Descriptive.sum(smallerSampleWeight);
			sum = Descriptive.sum(alllWeights);
			totalSize = alllWeights.size();
		}
		
		List<WeighedValue> values = new ArrayList<WeighedValue>();
		int size1 = largerSample.size();
		double score = 0;
		if(largerSampleWeight != null){
			for(int i = 0; i < size1; i++){
				// Each weight is scaled by totalSize/sum so the merged weights average 1: weights
				// 2 and 6 over two values become 0.5 and 1.5.
				score = largerSampleWeight.getQuick(i)/sum *totalSize;
				values.add(new WeighedValue(largerSample.getQuick(i), -1, 1, score));
			}
			
		}else{
			for(int i = 0; i < size1; i++){
				values.add(new WeighedValue(largerSample.getQuick(i), -1, 1, 1));
			}
		}
		size1 = smallerSample.size();
		if(smallerSampleWeight != null){
			for(int i = 0; i < size1; i++){
				score = smallerSampleWeight.getQuick(i)/sum *totalSize;
				values.add(new WeighedValue(smallerSample.getQuick(i), -1, 2, score));
			}
		}else{
			for(int i = 0; i < size1; i++){
				values.add(new WeighedValue(smallerSample.getQuick(i), -1, 2, 1));
			}
		}
		Collections.sort(values, new WeighedValueComparator());
		size1 = values.size();
		// zeroValueIndex becomes the 1-based rank of the first value that is 0 or more after
		// sorting.
		int zeroValueIndex = -1;
		for(int i=0; i < size1; i++){
			values.get(i).index = i+1;
			if(zeroValueIndex < 0 && values.get(i).value >= 0){
				zeroValueIndex = i+1;
			}
		}
		double accRanks = 0;
		int inc = 0;
		// Ranks become distances from that position: sorted values -2, -1, 0.5, 3 with
		// zeroValueIndex 3 get 2, 1, 0, 1, so large magnitudes of either sign rank high. The
		// observed statistic is the smaller sample's mean of rank times weight.
		for(int i=0; i < size1; i++){
			if(values.get(i).index < zeroValueIndex){
				values.get(i).index = zeroValueIndex-values.get(i).index;
			}else{
				values.get(i).index = values.get(i).index - zeroValueIndex;
			}
			if(values.get(i).groupID == 2){
				accRanks += values.get(i).index*values.get(i).weight;
				inc ++;
			}
		}
		accRanks = accRanks/inc;
		int permuTime = 1000;
		DoubleArrayList randRanks = new DoubleArrayList();
		size1 = smallerSample.size();
		int allSize = values.size();
		double tmpRank = 0;
		// Each of the 1000 resamples draws as many positions as the smaller sample has, uniformly
		// and with replacement from the merged sample, and records their mean weighted rank.
		for(int i = 0; i < permuTime; i++){
			tmpRank = 0;
			for(int j = 0; j < size1; j++){
				int index1 = um.nextIntFromTo(0, allSize-1);
				tmpRank += values.get(index1).index*values.get(index1).weight;
			}
			tmpRank = tmpRank/size1;
			randRanks.add(tmpRank);
		}
		// The observed mean becomes a z-score against the resample mean and sample variance;
		// negating it turns the normal CDF into an upper-tail p-value, small when the smaller
		// sample ranks farther out than random draws.
		double mean = Descriptive.mean(randRanks);
		double sv = Descriptive.sampleVariance(randRanks, mean);
		accRanks = (accRanks-mean)/Math.sqrt(sv);
		accRanks = -accRanks;
		double p = Probability.normal(accRanks);
	    return p;
	}

	
	public double wilcoxonRankSumTest(DoubleArrayList largerSample, DoubleArrayList smallerSample){
		int size1 = largerSample.size();
		double[] values1 = new double[size1];
		for(int i = 0; i < size1; i++){
			values1[i] = largerSample.getQuick(i);
		}
		size1 = smallerSample.size();
		double[] values2 = new double[size1];
		for(int i = 0; i < size1; i++){
			values2[i] = smallerSample.getQuick(i);
		}
		// H1.LESS_THAN sets a one-sided alternative for the first sample against the second, and
		// getSP returns the test's p-value.
		MannWhitneyTest mt1 = new MannWhitneyTest(values1, values2, H1.LESS_THAN);
		double p = mt1.getSP();
		return p;
	}
	
	/**
	 * Reads two tab-separated files, skipping each header row. Genes whose field 7 (0-based) is
	 * below 2.5e-6 form the significant set, and the remaining genes of that file form the
	 * non-significant set. From the other file, field 1 values of significant genes fill the
	 * smaller sample and those of genes in neither set fill the larger one, so non-significant
	 * genes are left out. Both tests' p-values are then printed.
	 */
	public static void main(String[] args){
		String allGenePath = "/home/user/data/work/java/KGGTer/drug/rifampicin_expr_foldChange.txt";
		String sigGenePath = "/home/user/data/work/java/KGGTer/drug/SCZ_bidirect-enrich.finemapping.gene.ecs.txt";
		sigGenePath = "/home/user/data/work/java/KGGTer/drug/SCZ_raw.finemapping.gene.ecs.txt";
		int caseNum = 1000;
		try{
			List<String[]> allGenes = new ArrayList<String[]>();
			List<String[]> testGenes = new ArrayList<String[]>();
			LocalFile.retrieveData(allGenePath, allGenes, "\t");
			LocalFile.retrieveData(sigGenePath, testGenes, "\t");
			Set<String> sigGenes = new HashSet<>();
			Set<String> inSigGenes = new HashSet<>();
			int size = testGenes.size();
			for(int i = 1; i < size; i++){
				double p = Double.parseDouble(testGenes.get(i)[7]);
				if(p < 2.5e-6){
					sigGenes.add(testGenes.get(i)[0]);
				}else{
					inSigGenes.add(testGenes.get(i)[0]);
				}
			}
			DoubleArrayList largeList = new DoubleArrayList();
			DoubleArrayList smallList = new DoubleArrayList();
			size = allGenes.size();
			for(int i = 1 ; i < size; i++){
				double p = Double.parseDouble(allGenes.get(i)[1]);
				if(sigGenes.contains(allGenes.get(i)[0])){
					smallList.add(p);
				}else if(!inSigGenes.contains(allGenes.get(i)[0])){
					largeList.add(p);
				}
			}
			RankTests rt = new RankTests();
			double p = rt.weightedBidirecRankTest(largeList, null,smallList, null);
			System.out.println(p);
			p = rt.wilcoxonRankSumTest(largeList, smallList);
			System.out.println(p);
		}catch(Exception nex){
			nex.printStackTrace();
                }
	}
}
