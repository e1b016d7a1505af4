package norrebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test: starts the main window, clicks its menu items on the
 * event thread and answers the dialogs they show, as a person would.
 */
final class Gui {

	static final long TIMEOUT_MS = 60000;

	private Gui() {}

	static BiCliqueWin start() throws Exception {
		BiCliqueWin.main(new String[0]);
		return waitFor(() -> window(BiCliqueWin.class));
	}

	/** Copies the example data into the folder and gives its edge file. */
	static File copyExample(File dir) throws Exception {
		for (String name : new String[] { "clubs.txt", "clubs_a.txt", "clubs_b.txt" })
			Files.copy(new File("examples", name).toPath(), new File(dir, name).toPath());
		return new File(dir, "clubs.txt");
	}

	/**
	 * Builds the example's cache in the folder from the command line, then opens it in a new
	 * main window.
	 */
	static BiCliqueWin openExample(File dir) throws Exception {
		File edges = copyExample(dir);
		BiCliqueWin.main(new String[] { "-oit", edges.getPath(), new File(dir, "clubs_a.txt").getPath(),
				new File(dir, "clubs_b.txt").getPath(), "2", "2", "-1", "-1" });
		BiCliqueWin win = start();
		FutureTask<Void> open = click(item(win, "Open"));
		choose(edges);
		finish(open);
		return win;
	}

	/** Polls until the call gives something other than null or false. */
	static <T> T waitFor(Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			T t = onEdt(c);
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** The last showing window of the type. */
	static <T extends Window> T window(Class<T> type) {
		T found = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				found = type.cast(w);
		return found;
	}

	/** Every component of the type below the root, depth first. */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The first component of the type below the root, depth first. */
	static <T extends Component> T component(Container root, Class<T> type) {
		List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static JMenuItem item(JFrame f, String text) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
			JMenu m = f.getJMenuBar().getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j) != null && text.equals(m.getItem(j).getText()))
					return m.getItem(j);
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Clicks on the event thread; the task ends when the click's action has returned. */
	static FutureTask<Void> click(AbstractButton b) {
		FutureTask<Void> task = new FutureTask<Void>(b::doClick, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	static void finish(FutureTask<Void> task) throws Exception {
		task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Refuses System.exit, so that a test keeps its JVM when the program ends. Start the window
	 * before: a frame that exits on close asks the same permission.
	 */
	static void forbidExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
	}

	/** Finishes a click whose action ended the program, and gives the exit status. */
	static int exitStatus(FutureTask<Void> task) throws Exception {
		try {
			finish(task);
		} catch (ExecutionException e) {
			return Integer.parseInt(e.getCause().getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		throw new AssertionError("the program went on");
	}

	/** Waits for a showing option pane, answers it with the value and returns it. */
	static JOptionPane answer(Object value) throws Exception {
		JOptionPane pane = waitFor(() -> showing(JOptionPane.class));
		onEdt(() -> {
			pane.setValue(value);
			return null;
		});
		return pane;
	}

	/** Waits for a showing input prompt, types the text, presses OK and returns the prompt. */
	static JOptionPane input(String text) throws Exception {
		JOptionPane pane = waitFor(() -> showing(JOptionPane.class));
		onEdt(() -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		return pane;
	}

	/** Waits for a showing file chooser and approves the file. */
	static void choose(File f) throws Exception {
		JFileChooser fc = waitFor(() -> showing(JFileChooser.class));
		onEdt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
	}

	private static <T extends Component> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				T t = component(w, type);
				if (t != null && t.isShowing())
					return t;
			}
		}
		return null;
	}
}
