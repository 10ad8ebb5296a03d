/*
 * Runs whole compression jobs on small temporary inputs, started from the command-line and window
 * entry points, and reads the resulting zip to check which files were grouped together, how many
 * times each sequence was counted, and how bad input is reported. Helpers build fastq text, write
 * plain, gzip and zip inputs, and list or read entries of the result zip.
 */
package dzne.gottingen.bonnlab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compression jobs from the command line and from the window's selection, and the checks they
 * rest on.
 */
public class CompressionJobsTest {
	@TempDir
	Path tmp;

	/**
	 * Each record gets an all-I quality line of the same length as its sequence, because
	 * replaceAll swaps every character, so the records pass the reader's length check.
	 */
	private static String reads(String... sequences) {
		StringBuilder sb = new StringBuilder();
		for (String s : sequences) {
			sb.append("@r\n").append(s).append("\n+\n").append(s.replaceAll(".", "I")).append("\n");
		}
		return sb.toString();
	}

	private static File write(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	/**
	 * Builds a zip holding one entry with the given text.
	 */
	private static File zip(File file, String entryName, String text) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entryName));
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	private static Set<String> entries(File zip) throws IOException {
		Set<String> names = new HashSet<String>();
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	/**
	 * Lines are sorted so the comparison does not depend on the order the job writes sequences in.
	 */
	private static List<String> sortedLines(File zip, String entryName) throws IOException {
		try (ZipFile zipFile = new ZipFile(zip)) {
			List<String> lines = IOUtils.readLines(zipFile.getInputStream(zipFile.getEntry(entryName)), StandardCharsets.UTF_8);
			Collections.sort(lines);
			return lines;
		}
	}

	/** The input of the command-line job: one sample in two parts, a zip and an R2 file. */
	private File sampleInput() throws IOException {
		// S1_L001 is split over a plain _001 file and a gzipped _002 file, so the job must join
		// both parts into one group.
		File in = tmp.resolve("in").toFile();
		write(new File(in, "S1_L001_R1_001.fastq"), reads("ACGT", "ACG", "ACGTA"));
		try (OutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(in, "S1_L001_R1_002.fastq.gz")))) {
			gz.write(reads("ACGT", "TTTT").getBytes(StandardCharsets.UTF_8));
		}
		zip(new File(in, "S2.zip"), "S2_R1_001.fq", reads("GGGG", "GGGG"));
		write(new File(in, "S3_R2_001.fastq"), reads("CCCC"));
		return in;
	}

	private File emptyOutput() {
		File out = tmp.resolve("out").toFile();
		out.mkdirs();
		return out;
	}

	@Test
	public void commandLineJobZipsEveryGroupAndRemovesTheOutputFolder() throws IOException {
		File in = sampleInput();
		File out = emptyOutput();
		new CommandLineExecutor(new String[] {"-inputDir", in.getPath(), "-outputDir", out.getPath(), "-N", "2"});

		// The job leaves no output folder behind, only the zip beside it with the folder's name
		// plus .zip.
		assertFalse(out.exists());
		File zip = new File(out.getPath() + ".zip");
		// Each group gives a .fasta and a .fasta.stats entry; the R2 file keeps its whole name as
		// the group name, and run.log is zipped too.
		assertEquals(new HashSet<String>(Arrays.asList("S1_L001.fasta", "S1_L001.fasta.stats", "S2.fasta",
				"S2.fasta.stats", "S3_R2_001.fastq.fasta", "S3_R2_001.fastq.fasta.stats", "run.log")), entries(zip));
		// The two S1 parts hold ACGT twice and ACG, ACGTA and TTTT once each, which gives these
		// tab-separated counts.
		assertEquals(Arrays.asList("ACG\t1", "ACGT\t2", "ACGTA\t1", "TTTT\t1"), sortedLines(zip, "S1_L001.fasta"));
		assertEquals(Arrays.asList("GGGG\t2"), sortedLines(zip, "S2.fasta"));
	}

	@Test
	public void windowSelectionOfFolderZipAndFastqIsCompressedTogether() throws IOException {
		File folder = tmp.resolve("folder").toFile();
		write(new File(folder, "A_R1_001.fastq"), reads("AAAA"));
		File zip = zip(tmp.resolve("B.zip").toFile(), "B_R1_001.fq", reads("CCCC"));
		File fastq = write(tmp.resolve("A_R1_002.fastq").toFile(), reads("AAAA", "GG"));
		File out = emptyOutput();

		assertTrue(new Executor().executeFromGUI(new File[] {folder, zip, fastq}, out.getPath(), 1));
		File result = new File(out.getPath() + ".zip");
		assertTrue(entries(result).containsAll(Arrays.asList("A.fasta", "A.fasta.stats", "B.fasta", "B.fasta.stats")));
		// A_R1_001 in the folder and the loose A_R1_002 file form one group: AAAA once plus AAAA
		// and GG gives AAAA 2 and GG 1.
		assertEquals(Arrays.asList("AAAA\t2", "GG\t1"), sortedLines(result, "A.fasta"));
	}

	@Test
	public void brokenFastqFailsOnlyItsGroup() throws IOException {
		File in = sampleInput();
		// A separator of - instead of + breaks this one record.
		write(new File(in, "BAD_R1_001.fastq"), "@x\nACGT\n-\nIIII\n");
		File out = emptyOutput();

		// The run reports failure and names the file in error.log, yet the other groups are still
		// written into the output folder and zipped.
		assertFalse(new Executor().execute(in.getPath(), out.getPath(), 2));
		String errors = FileUtils.readFileToString(new File(out, "error.log"), StandardCharsets.UTF_8);
		assertTrue(errors.contains("BAD_R1_001.fastq"));
		assertTrue(new File(out, "S1_L001.fasta").exists());
		assertFalse(new File(out, "BAD.fasta").exists());
		assertTrue(entries(new File(out.getPath() + ".zip")).contains("S2.fasta"));
	}

	@Test
	public void inputsThatCanNotBeCompressedAreRefused() throws IOException {
		// The same file name in two folders
		File in = tmp.resolve("dup").toFile();
		// Two files of the same name in different subfolders are refused with this message.
		write(new File(in, "a/S_R1_001.fastq"), reads("AAAA"));
		write(new File(in, "b/S_R1_001.fastq"), reads("CCCC"));
		Executor executor = new Executor();
		assertFalse(executor.execute(in.getPath(), emptyOutput().getPath(), 1));
		assertEquals("Can not have same file name in different locations", executor.getMessage());

		// No fastq at all
		File none = tmp.resolve("none").toFile();
		write(new File(none, "notes.txt"), "nothing");
		File out = tmp.resolve("out2").toFile();
		out.mkdirs();
		executor = new Executor();
		assertFalse(executor.execute(none.getPath(), out.getPath(), 1));
		assertEquals("Please specify a directory that contains .fastq, .fq, .gz, .zip files", executor.getMessage());

		// A zip that can not be read
		File broken = write(tmp.resolve("broken.zip").toFile(), "not a zip");
		File out3 = tmp.resolve("out3").toFile();
		out3.mkdirs();
		assertFalse(new Executor().executeFromGUI(new File[] {broken}, out3.getPath(), 1));
		assertTrue(FileUtils.readFileToString(new File(out3, "error.log"), StandardCharsets.UTF_8).contains("broken.zip"));
	}

	@Test
	public void commandLineRefusesANonEmptyOutputFolder() throws IOException {
		File in = sampleInput();
		File out = emptyOutput();
		write(new File(out, "old.txt"), "left over");
		// A non-empty output folder stops the job before anything is written: the folder keeps
		// only old.txt and no zip appears.
		new CommandLineExecutor(new String[] {"-inputDir", in.getPath(), "-outputDir", out.getPath()});

		assertEquals(Arrays.asList("old.txt"), Arrays.asList(out.list()));
		assertFalse(new File(out.getPath() + ".zip").exists());
	}
}
