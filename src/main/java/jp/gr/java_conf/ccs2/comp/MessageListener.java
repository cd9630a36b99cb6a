/*
 * Receives a numbered message, one of the codes below, along with a path and a payload.
 */
package jp.gr.java_conf.ccs2.comp;

public interface MessageListener {
	static final int EXIT=0;
	static final int RECALC=1;
	static final int DISPOSE=2;
	static final int MOUSE=3;
	static final int REPAINT=4;
	void message(String path,int num,Object obj);
}
