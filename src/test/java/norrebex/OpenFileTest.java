/*
 * Drives the window's Open commands and the command-line entry BiCliqueWin.main on an example
 * copied into a new temporary folder for each test, then checks the community tree and the cache
 * folder written beside the edge file. copyExample sets the file fields before each test, and
 * answerOpen gives the dialog answers in the order Open asks for them. tree and cacheLevels read
 * the results back, and the tests compare them with EXAMPLE_TREE and EXAMPLE_LEVELS.
 */
package norrebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are set anew before each test, since TemporaryFolder gives each test its own root;
	 * infoA and infoB only name files beside the edge file.
	 */
	File edges, infoA, infoB;

	@Before
	public void copyExample() throws Exception {
		edges = Gui.copyExample(tmp.getRoot());
		infoA = new File(tmp.getRoot(), "clubs_a.txt");
		infoB = new File(tmp.getRoot(), "clubs_b.txt");
	}

	/** The tree's rows without the community IDs, which a cache load numbers anew. */
	static List<String> withoutIds(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String r : rows)
			out.add(r.replaceFirst("^  \\d+\\. ", "  "));
		return out;
	}

	/**
	 * Flattens the two levels below the root into rows in the tree's own child order, with
	 * communities indented by two spaces. The read runs through Gui.onEdt.
	 */
	static List<String> tree(BiCliqueWin win) throws Exception {
		return Gui.onEdt(() -> {
			List<String> rows = new ArrayList<String>();
			TreeNode root = win.getTreeMenu().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				rows.add(root.getChildAt(i).toString());
				for (int j = 0; j < root.getChildAt(i).getChildCount(); j++)
					rows.add("  " + root.getChildAt(i).getChildAt(j));
			}
			return rows;
		});
	}

	/** The levels and communities that the example gives with thresholds 2 2 -1 -1. */
	static final List<String> EXAMPLE_TREE = Arrays.asList(
			"k=1,2", "  1. comm. (A: 5 ,B: 8)", "  0. comm. (A: 6 ,B: 5)",
			"k=1,3", "  2. comm. (A: 4 ,B: 5)", "  3. comm. (A: 3 ,B: 5)",
			"k=1,4", "  4. comm. (A: 3 ,B: 5)",
			"k=2,1", "  6. comm. (A: 5 ,B: 8)", "  5. comm. (A: 6 ,B: 5)",
			"k=2,2", "  8. comm. (A: 5 ,B: 8)", "  7. comm. (A: 6 ,B: 5)",
			"k=2,3", "  9. comm. (A: 4 ,B: 5)", "  10. comm. (A: 3 ,B: 5)",
			"k=2,4", "  11. comm. (A: 3 ,B: 5)",
			"k=3,1", "  12. comm. (A: 6 ,B: 5)",
			"k=3,2", "  13. comm. (A: 6 ,B: 5)",
			"k=3,3", "  14. comm. (A: 4 ,B: 4)");

	/**
	 * These are the level rows of EXAMPLE_TREE. Plain string sorting keeps them in this order
	 * because every number in them has one digit.
	 */
	static final String[] EXAMPLE_LEVELS = { "k=1,2", "k=1,3", "k=1,4", "k=2,1", "k=2,2",
			"k=2,3", "k=2,4", "k=3,1", "k=3,2", "k=3,3" };

	String[] cacheLevels() {
		// The cache folder is the edge file's path plus "_files", and only its "k=" entries are
		// kept. If that folder is missing, list gives null and the sort fails the test.
		String[] dirs = new File(edges.getPath() + "_files").list((d, n) -> n.startsWith("k="));
		Arrays.sort(dirs);
		return dirs;
	}

	/** Answers Open's dialogs: the edge file, the info files or none, and the four thresholds. */
	void answerOpen(boolean withInfo, String... thresholds) throws Exception {
		// The answers must come in the order of Open's prompts: edge file, the yes/no on info
		// files, then the A and B info files only after yes, then the thresholds.
		Gui.choose(edges);
		Gui.answer(withInfo ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
		if (withInfo) {
			Gui.choose(infoA);
			Gui.choose(infoB);
		}
		for (String t : thresholds)
			Gui.input(t);
	}

	@Test
	public void commandLineBuildsTheCacheAndReadsItAgain() throws Exception {
		BiCliqueWin.main(new String[] { "-oit", edges.getPath(), infoA.getPath(), infoB.getPath(),
				"2", "2", "-1", "-1" });
		assertArrayEquals(EXAMPLE_LEVELS, cacheLevels());
		File files = new File(edges.getPath() + "_files");
		assertTrue(Files.readAllLines(new File(files, "vertices").toPath())
				.contains("0\tAnna\ttrue\t8\t255,128,0\tSQUARE"));
		// The community numbered 14 here is the single k=3,3 community of EXAMPLE_TREE.
		assertEquals(Arrays.asList("14: 0 4 "),
				Files.readAllLines(new File(files, "k=3,3/communities_bicliques").toPath()));

		// A second run on the cached file builds nothing and counts the sizes again.
		File bi = new File(tmp.getRoot(), "clubs.bi");
		assertTrue(bi.delete());
		BiCliqueWin.main(new String[] { "-o", edges.getPath() });
		assertFalse(bi.exists());
		// The sizes are read back from the cache into CommandLineBCF's static fields.
		assertEquals(2, CommandLineBCF.histogramMatrix[2][2]);
		assertEquals(4, CommandLineBCF.histogramMatrix[1][3]);
		assertEquals(4, CommandLineBCF.maxHistogramValue);
	}

	@Test
	public void commandLineWithoutThresholdsKeepsEveryBiclique() throws Exception {
		// With no thresholds given, one more level, k=4,1, appears. It sorts after k=3,3, so
		// appending it keeps the expected array in sorted order.
		BiCliqueWin.main(new String[] { "-oi", edges.getPath(), infoA.getPath(), infoB.getPath() });
		List<String> levels = new ArrayList<String>(Arrays.asList(EXAMPLE_LEVELS));
		levels.add("k=4,1");
		assertArrayEquals(levels.toArray(), cacheLevels());
		// A biclique with one A node, which the thresholds 2 2 leave out.
		assertTrue(Files.readAllLines(new File(tmp.getRoot(), "clubs.sz").toPath()).contains("1 4"));
	}

	@Test
	public void openRunsLcmBuildsTheTreeAndWritesTheCache() throws Exception {
		BiCliqueWin win = Gui.start();
		// The click is started first so that the dialogs it opens can be answered. finish is
		// called only after every answer has been given.
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open"));
		answerOpen(true, "2", "2", "-1", "-1");
		Gui.finish(open);
		assertEquals(EXAMPLE_TREE, tree(win));
		assertArrayEquals(EXAMPLE_LEVELS, cacheLevels());
		// The tree, the cache levels and the lcm output clubs.bi all come from a single Open.
		assertTrue(new File(tmp.getRoot(), "clubs.bi").exists());
	}

	@Test
	public void openWithLcmAlreadyDoneUsesTheBicliqueFilesBesideIt() throws Exception {
		// Two bicliques that lcm would not find in the example: A{1,2,3} x B{1,2} and
		// A{2,3,4} x B{2,3}, sharing A 2,3 and B 2.
		Files.write(new File(tmp.getRoot(), "clubs.bi").toPath(),
				Arrays.asList("1 2 3 ", "1 2 ", "", "2 3 4 ", "2 3 ", ""));
		// There is one "3 2" line per biclique written above, matching each biclique's 3 A nodes
		// and 2 B nodes.
		Files.write(new File(tmp.getRoot(), "clubs.sz").toPath(), Arrays.asList("3 2", "3 2"));
		BiCliqueWin win = Gui.start();
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open (LCM already done)"));
		answerOpen(false, "2", "2", "-1", "-1");
		Gui.finish(open);
		// Because the bicliques share nodes, each level shows one community of their union:
		// A{1,2,3,4} and B{1,2,3}, which gives A: 4 and B: 3.
		assertEquals(Arrays.asList("k=1,2", "  0. comm. (A: 4 ,B: 3)", "k=2,1", "  1. comm. (A: 4 ,B: 3)",
				"k=2,2", "  2. comm. (A: 4 ,B: 3)", "k=3,1", "  3. comm. (A: 4 ,B: 3)",
				"k=3,2", "  4. comm. (A: 4 ,B: 3)"), tree(win));
	}

	@Test
	public void reopeningReadsTheCacheWithoutPrompts() throws Exception {
		// A reload numbers the communities anew, so rows are compared without their IDs.
		BiCliqueWin win = Gui.openExample(tmp.newFolder());
		assertEquals(withoutIds(EXAMPLE_TREE), withoutIds(tree(win)));
		assertEquals("Anna", win.getInfoFile().getIDToInfo().get(new IDNodeTypePair(0, true)).getName());
	}

	@Test
	public void thresholdPromptsAskAgainUntilTheAnswerIsValid() throws Exception {
		BiCliqueWin win = Gui.start();
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open"));
		List<Object> asked = new ArrayList<Object>();
		Gui.choose(edges);
		Gui.answer(JOptionPane.NO_OPTION);
		// 0 and text are refused for a minimum, and a maximum not above its minimum.
		for (String answer : new String[] { "0", "two", "2", "2", "2", "-1", "-1" })
			asked.add(Gui.input(answer).getMessage());
		Gui.finish(open);
		String minA = "Pick min. threshold for A: (must be greater than 0)";
		String maxA = "Pick max. threshold for A: (must be greater than \nmin. threshold for A, or -1 for none)";
		assertEquals(Arrays.asList(minA, minA, minA, "Pick min. threshold for B: (must be greater than 0)",
				maxA, maxA, "Pick max. threshold for B: (must be greater than \nmin. threshold for B, or -1 for none)"),
				asked);
		assertEquals(EXAMPLE_TREE.get(0), tree(win).get(0));
	}

	@Test
	public void anEdgeFileWithABadLineIsRefusedWithTheFormatMessage() throws Exception {
		// The line "2" has only one field.
		Files.write(edges.toPath(), Arrays.asList("0 1", "2", "3 4"));
		BiCliqueWin win = Gui.start();
		Gui.forbidExit();
		FutureTask<Void> open = Gui.click(Gui.item(win, "Open"));
		answerOpen(false, "2", "2", "-1", "-1");
		JOptionPane message = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(message.getMessage().toString().startsWith("The file format is invalid."));
		// forbidExit lets the test read the exit status, 1, from the open instead of ending the
		// test run.
		assertEquals(1, Gui.exitStatus(open));
		// The file is refused before any clubs.bi is written.
		assertFalse(new File(tmp.getRoot(), "clubs.bi").exists());
	}
}
