/*
 * Stand-in for the edu.uci.ics.screencap library, which no package registry serves: only what
 * this program calls. Writes a component's picture to a file.
 */
package edu.uci.ics.screencap;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

public interface Dump {

	void dumpComponent(File file, Component component) throws IOException;
}
