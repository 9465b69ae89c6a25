package org.cyletix.kggsee.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cyletix.kggsee.entity.Variant;
import org.cyletix.util.thread.Task;

/**
 * Starts the simulation tasks on a simulated genotype panel: blocks of variants in LD, each a lead
 * variant and neighbours that copy its alleles with some noise, as alt-allele counts 0/1/2. Run it
 * in a working directory that holds ./plink and ./smr, with Rserve up.
 */
public class SimGtyMRStarter {
	byte[][] gtyMatrix;
	List<List<Variant>> blockedVariants = new ArrayList<List<Variant>>();
	List<Variant> leadVariants = new ArrayList<Variant>();

	/**
	 * Each neighbour allele copies the lead's allele with probability copyRate and is drawn anew
	 * otherwise.
	 */
	public SimGtyMRStarter(int indivNum, int blockNum, int blockSize, double copyRate, long seed) {
		Random rand = new Random(seed);
		gtyMatrix = new byte[indivNum][blockNum * blockSize];
		for (int b = 0; b < blockNum; b++) {
			double freq = 0.2 + 0.3 * rand.nextDouble();
			List<Variant> block = new ArrayList<Variant>();
			int lead = b * blockSize;
			for (int v = 0; v < blockSize; v++) {
				int col = lead + v;
				int altCount = 0;
				for (int i = 0; i < indivNum; i++) {
					for (int a = 0; a < 2; a++) {
						boolean alt;
						if (v > 0 && rand.nextDouble() < copyRate) {
							alt = a < gtyMatrix[i][lead];
						} else {
							alt = rand.nextDouble() < freq;
						}
						if (alt) {
							gtyMatrix[i][col]++;
						}
					}
					altCount += gtyMatrix[i][col];
				}
				Variant var = new Variant(1000 * col + 1, "A", new String[] { "G" });
				var.label = "rs" + col;
				var.groupID = col;
				var.localAltAF = altCount / (2.0 * indivNum);
				block.add(var);
			}
			blockedVariants.add(block);
			leadVariants.add(block.get(0));
		}
	}

	static void print(String label, List<double[]> rows) {
		for (double[] row : rows) {
			StringBuilder sb = new StringBuilder(label);
			for (double cell : row) {
				sb.append('\t').append(cell);
			}
			System.out.println(sb);
		}
	}

	/**
	 * Argument: the number of rounds of each task (default 2).
	 */
	public static void main(String[] args) throws Exception {
		int rounds = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		SimGtyMRStarter panel = new SimGtyMRStarter(4000, 20, 5, 0.8, 1);
		Task.TaskListener listener = task -> System.out.println("Finished: " + task.getClass().getSimpleName());

		SimGtyMRTask mrTask = new SimGtyMRTask("MR", rounds, panel.leadVariants, panel.blockedVariants,
				panel.gtyMatrix, 4000, false, 1000);
		mrTask.setParamters(0.1, 0.6, 0, 0, 0, 0.3, 0.3, 0.4, 0, 0, 0, 0, 1, 0.5);
		SimGtyMRTask biTask = new SimGtyMRTask("BiMR", rounds, panel.leadVariants, panel.blockedVariants,
				panel.gtyMatrix, 4000, false, 1000);
		biTask.setParamters(0.1, 0.6, 0, 0, 0, 0.3, 0.3, 0.4, 0, 0, 0, 0, 1, 0.5);
		SimGty3TMRExploreIFTask ifTask = new SimGty3TMRExploreIFTask("IF", rounds, panel.leadVariants,
				panel.blockedVariants, panel.gtyMatrix, 4000, false, 1000, "./", new double[] { 1, 1.5, 2 });
		ifTask.setParamters(0.1, 0.2, 0.1, 0.1, 0.1, 0, 0.2, 0.2, 2000, 0.5, 0);
		mrTask.addTaskListener(listener);
		biTask.addTaskListener(listener);
		ifTask.addTaskListener(listener);

		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.submit(mrTask).get();
		exec.submit(biTask::call1).get();
		exec.submit(ifTask).get();
		exec.shutdown();
		print("MR", mrTask.getResults());
		print("BiMR", biTask.getResults());
		print("IF", ifTask.getResults());
	}
}
