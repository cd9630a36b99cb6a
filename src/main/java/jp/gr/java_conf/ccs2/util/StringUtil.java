/*
 * Small string helpers: null-or-empty test, literal replace-all, and per-character substitution.
 */
package jp.gr.java_conf.ccs2.util;

/**
 * 文字列のUtilityクラス
 */
public class StringUtil {
	/**
	 * @return nullか空文字列ならtrue
	 */
	public static boolean isNull (String text) {
		return text == null || text.length () == 0;
	}

	/**
	 * textの中のfromをすべてtoに置き換える
	 */
	public static String replace (String text, String from, String to) {
		return text.replace (from, to);
	}

	/**
	 * textの中のorg[i]の文字をrep[i]の文字列に置き換える
	 */
	public static String escape (String text, char[] org, String[] rep) {
		StringBuffer buf = new StringBuffer ();
		for (int i=0; i<text.length (); i++) {
			char c = text.charAt (i);
			int j = 0;
			while (j < org.length && org[j] != c) j++;
			if (j < org.length)
				buf.append (rep[j]);
			else
				buf.append (c);
		}
		return buf.toString ();
	}
}
