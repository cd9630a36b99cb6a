/*
 * Adds a lookup that gives a font by type to ColorInfo's color lookup.
 */
package jp.gr.java_conf.ccs2.comp;

import java.awt.Font;

public interface FontInfo extends ColorInfo {
	public Font getFont(int type);
}
