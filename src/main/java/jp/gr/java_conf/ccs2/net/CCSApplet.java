/*
 * Applet base class that sends the browser to pages and reads typed applet parameters, each getter
 * returning a default when the parameter is absent.
 */
package jp.gr.java_conf.ccs2.net;

import java.applet.Applet;
import java.awt.Font;
import java.net.URL;

/**
 * Base applet with helpers for reading applet parameters.
 */
public class CCSApplet extends Applet {
	public boolean gotoPage (String page) {
		try {
			URL url = null;
			// Text starting with http is taken as an absolute URL; anything else resolves against
			// the page holding the applet, and any failure returns false.
			if (page.startsWith ("http"))
				url = new URL (page);
			else
				url = new URL (getDocumentBase(), page);
			getAppletContext().showDocument(url);
			return true;
		} catch (Exception e) {
			System.err.println (e);
			return false;
		}
	}
	public int getInteger (String name) {
		return getInteger (name, 0);
	}
	public int getInteger (String name, int def) {
		String s = getParameter (name);
		if (s == null) return def;
		// A present but non-numeric value throws NumberFormatException here, while getDouble
		// returns the default instead.
		return Integer.parseInt (s);
	}
	public double getDouble (String name) {
		return getDouble (name, 0.0);
	}
	public double getDouble(String name, double def) {
		String s = getParameter (name);
		if (s == null) return def;
		try {
			return Double.valueOf(s);
		} catch (Exception e) {
			return def;
		}
	}
	public int getHex(String name) {
		return getHex (name, "0");
	}
	public int getHex(String name, String def) {
		String value = getString (name, def);
		try {
			// Parsed as base 16, so "ff" gives 255; on a bad value the default string is parsed
			// instead.
			return Integer.parseInt (value, 16);
		} catch (NumberFormatException e) {
			return Integer.parseInt (def, 16);
		}
	}
	public String getString (String name) {
		return getString (name, "");
	}
	public String getString (String name, String def) {
		String s = getParameter (name);
		if (s == null) return def;
		return s;
	}
	public Font getCustomFont () {
		return getCustomFont ("SansSerif", 24, 0);
	}
	public Font getCustomFont (String defaultName, int defaultLarge, int defaultStyle) {
		int large = getInteger ("large", defaultLarge);
		String fontName = getString ("font", defaultName);
		int style = Font.PLAIN;
		// Bit 0 of style adds bold and bit 1 adds italic, so style 3 yields a bold italic font;
		// parameter large sets the point size.
		int flags = getInteger ("style", defaultStyle);
		if ((flags & 0x01) != 0)
			style += Font.BOLD;
		if ((flags & 0x02) != 0)
			style = style + Font.ITALIC;
		if (flags == 0)
			style = Font.PLAIN;
		return new Font (fontName, style, large);
	}
}
