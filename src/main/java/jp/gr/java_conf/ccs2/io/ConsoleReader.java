package jp.gr.java_conf.ccs2.io;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsoleReader extends AbstractReader {
	public ConsoleReader () {
		super (openInput ());
	}
	public static BufferedReader openInput() {
		BufferedReader tin = null;
		tin = new BufferedReader
						(new InputStreamReader
								(System.in));
		return tin;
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
