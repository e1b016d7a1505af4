package norrebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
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

	/** The first component of the type below the root, depth first. */
	static <T extends Component> T component(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T t = component((Container) c, type);
				if (t != null)
					return t;
			}
		}
		return null;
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
