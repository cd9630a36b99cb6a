/*
 * Reads text line by line from a BufferedReader that subclasses pass in.
 */
package jp.gr.java_conf.ccs2.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 行単位で読み込むReaderの基底クラス
 */
public abstract class AbstractReader {
	protected BufferedReader in;
	public AbstractReader (BufferedReader reader) {
		in = reader;
	}
	/**
	 * @return 次の行 終わりならnull
	 */
	public String read () {
		try {
			return in.readLine ();
		} catch (IOException e) {
			System.out.println ("*** I/O Exception was occured. ****");
			// Rethrown unchecked, so callers of read declare no exception.
			throw new UncheckedIOException (e);
		}
	}
}
