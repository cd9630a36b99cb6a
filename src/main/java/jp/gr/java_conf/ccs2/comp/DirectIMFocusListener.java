/*
 * Clears the input character subsets on focus gain, rather than selecting kanji.
 */
package jp.gr.java_conf.ccs2.comp;

import java.awt.event.FocusEvent;

public class DirectIMFocusListener extends IMEFocusListener{
	public void focusGained(FocusEvent e){
		activateIME(e.getComponent(),false);
	}
}
