package org.cyletix.kggsee.entity;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * A PLINK data set named by its .fam, .bim and .bed files. The text .map and .ped written here
 * are what plink turns into those binary files.
 */
public class PlinkDataset {
	String famFile;
	String bimFile;
	String bedFile;

	public PlinkDataset(String famFile, String bimFile, String bedFile) {
		this.famFile = famFile;
		this.bimFile = bimFile;
		this.bedFile = bedFile;
	}

	/**
	 * One line per variant: chromosome, label, genetic distance 0 and position.
	 */
	public void writeMapFile(String mapPath, List<Variant> vars, String chr) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(mapPath));
		for (Variant var : vars) {
			bw.write(chr + "\t" + var.label + "\t0\t" + var.refStartPosition + "\n");
		}
		bw.close();
	}

	/**
	 * The first indivSize rows of gtyMatrix with numeric alleles: an alt-allele count of 0, 1 or 2
	 * at column groupID becomes "1 1", "1 2" or "2 2"; any other value is missing ("0 0").
	 */
	public void generalLinkPedGenotypeNumberAllele(String pedPath, byte[][] gtyMatrix, int indivSize,
			List<Variant> vars) throws IOException {
		String[] codes = new String[] { " 1 1", " 1 2", " 2 2" };
		BufferedWriter bw = new BufferedWriter(new FileWriter(pedPath));
		for (int i = 0; i < indivSize; i++) {
			bw.write("F" + i + " I" + i + " 0 0 0 -9");
			for (Variant var : vars) {
				int g = gtyMatrix[i][var.groupID];
				bw.write(g >= 0 && g <= 2 ? codes[g] : " 0 0");
			}
			bw.write("\n");
		}
		bw.close();
	}
}
