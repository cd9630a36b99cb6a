/*
 * Restricts a component's input method to kanji while the component has focus, and clears that
 * restriction when focus leaves.
 */
package jp.gr.java_conf.ccs2.comp;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.im.InputSubset;

public class IMEFocusListener extends FocusAdapter {
	public void focusGained(FocusEvent e){
		activateIME(e.getComponent(),true);
	}

	public void focusLost(FocusEvent e){
		activateIME(e.getComponent(),false);
	}

	/**
	 * A true flag sets the subsets to kanji only, and false passes null to lift any restriction.
	 */
	static public void activateIME(Component c,boolean flg){
		if(flg){
			c.getInputContext().setCharacterSubsets(
				new Character.Subset[]{
					InputSubset.KANJI});
		}else{
			c.getInputContext().setCharacterSubsets(null);
		}
	}
}
