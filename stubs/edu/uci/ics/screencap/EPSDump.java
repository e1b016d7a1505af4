/*
 * Stand-in for the edu.uci.ics.screencap library, which no package registry serves: only what
 * this program calls. Paints the component into an EPS file through EpsGraphics.
 */
package edu.uci.ics.screencap;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

public class EPSDump implements Dump {

	public void dumpComponent(File file, Component component) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			EpsGraphics g = new EpsGraphics(file.getName(), out, 0, 0,
					component.getWidth(), component.getHeight(), ColorMode.COLOR_RGB);
			component.paint(g);
			g.close();
		} finally {
			out.close();
		}
	}
}
