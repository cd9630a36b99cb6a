/*
 * Opens a text file for writing in a chosen or default encoding and forwards print calls to the
 * resulting PrintWriter.
 */
package jp.gr.java_conf.ccs2.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jp.gr.java_conf.ccs2.util.StringUtil;

public class EasyWriter {
	protected PrintWriter out;
	private EasyWriter () {}
	public EasyWriter (String filename) {
		this (filename, null);
	}
	public EasyWriter (String filename, String encoding) {
		out = openOutput (filename, encoding);
	}
	/**
	 * When opening fails, out is null, and the print, flush and close methods dereference it, so
	 * check this first.
	 */
	public boolean isOk () {
		if (out == null) return false;
		return true;
	}
	public void close () {
		out.flush ();
		out.close ();
	}
	public void flush () {
		out.flush ();
	}
	public PrintWriter getWriter () {
		return out;
	}
	public void println (String line) {
		out.println (line);
	}
	public void print (String text) {
		out.print (text);
	}
	public static PrintWriter openOutput(String filename, String encoding) {
		// With no encoding given, the file.encoding system property is used.
		if (StringUtil.isNull (encoding))
			encoding = System.getProperty ("file.encoding");
		if (filename == null || filename.equals (""))  {
			System.out.println ("*** null filename. ***");
			return null;
		}
		PrintWriter tout = null;
		// A file that cannot be opened and an unsupported encoding both surface as IOException
		// here and yield null rather than a thrown error.
		try {
			tout = new PrintWriter (new OutputStreamWriter (new FileOutputStream(filename), encoding));
		}
		catch (IOException e) {
			System.out.println ("*** I/O Exception was occured. ****");
		}
		return tout;
	}
	public static void main (String args[]) {
		EasyWriter file;
		file = new EasyWriter ("test1");
		file.println ("hello world");
		if (args.length != 0) {
			for (int i=0; i< args.length; i++)
				file.println (args[i]);
		}
		file.println ("ok.");
		file.flush ();
	}
}
