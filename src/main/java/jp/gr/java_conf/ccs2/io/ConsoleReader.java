/*
 * Wraps standard input in a buffered reader and hands it to the superclass; main prompts twice and
 * prints what read returns each time.
 */
package jp.gr.java_conf.ccs2.io;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsoleReader extends AbstractReader {
	public ConsoleReader () {
		super (openInput ());
	}
	public static BufferedReader openInput() {
		return new BufferedReader
						(new InputStreamReader
								(System.in));
	}
	public static void main (String args[]) {
		ConsoleReader file;
		file = new ConsoleReader ();
		System.out.println ("something...");
		System.out.println (file.read ());
		System.out.println ("more...");
		System.out.println (file.read ());
	}
}
