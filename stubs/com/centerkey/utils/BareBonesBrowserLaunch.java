/*
 * Stand-in for the browser launcher, which no package registry serves: only what this program
 * calls. Prints the URL and opens it where the desktop can browse.
 */
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		System.out.println(url);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			System.err.println("Could not open " + url + ": " + e);
		}
	}
}
