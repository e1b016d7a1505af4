/*
 * Starts the main window, reads the titles of its menu bar's menus through Gui.onEdt, and checks
 * that the window is showing with exactly File, Tools and Help in that order.
 */
package norrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainWindowTest {

	@Test
	public void mainWithoutArgumentsShowsTheMainWindowWithItsMenus() throws Exception {
		BiCliqueWin win = Gui.start();
		List<String> menus = Gui.onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < win.getJMenuBar().getMenuCount(); i++)
				names.add(win.getJMenuBar().getMenu(i).getText());
			return names;
		});
		assertTrue(win.isShowing());
		assertEquals(Arrays.asList("File", "Tools", "Help"), menus);
	}
}
