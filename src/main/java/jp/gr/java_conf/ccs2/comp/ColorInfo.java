/*
 * Lets callers ask for a color by type, foreground or background.
 */
package jp.gr.java_conf.ccs2.comp;

import java.awt.Color;

public interface ColorInfo {
	public static final int FORGROUND=0;
	public static final int BACKGROUND=1;
	public Color getColor(int type);
}
