/*
 * Loads classes by name, first through the system class loader and, when that fails, by reading a
 * .class file from a configured directory and defining it. Classes defined from files are cached
 * by name, so a repeat request returns the same Class instead of defining it again. main loads one
 * class named on the command line or typed at the console.
 */
package jp.gr.java_conf.ccs2.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ClassFileLoader extends ClassLoader {
	protected Hashtable classes = new Hashtable();
	protected String path;
	public ClassFileLoader () {
		super();
		path = "";
	}
	/**
	 * A non-empty directory gets a trailing slash so it can be joined directly with the class
	 * name; an empty string means the working directory.
	 */
	public ClassFileLoader(String dir) {
		super();
		if (dir.length () != 0 && ! dir.endsWith ("/"))
			dir = dir + "/";
		path = dir;
	}
	public Class load (String name, boolean resolve) throws ClassNotFoundException {
		return loadClass (name, resolve);
	}
	protected Class loadClass (String name, boolean resolve)
										throws ClassNotFoundException {
		// Only classes defined from files are in this cache; system classes are looked up again on
		// every call.
		Class cl = (Class)classes.get (name);
		String errorMessage = null;

		if (cl == null) {
			try {
				return findSystemClass (name);
			} catch (Exception e) {
				// The system lookup's message is kept so the final ClassNotFoundException can
				// report it.
				errorMessage = e.getMessage ();
				cl = buildClass (name);
				// remember classes defined here so they are not defined twice
				if (cl != null) classes.put (name, cl);
			}
		}
		if (cl == null)
			if (errorMessage != null)
				throw new ClassNotFoundException(name + " : " + errorMessage);
			else
				throw new ClassNotFoundException(name);
 		if (resolve) resolveClass (cl);
		return cl;
	}
	private Class buildClass(String name) {
		try {
			// The class name is used unchanged as the file stem, so name Foo under directory
			// classes reads classes/Foo.class.
			BufferedInputStream in = new BufferedInputStream (new FileInputStream (path + name + ".class"));
			return loadClass (in);
		} catch (Exception e) {
			System.out.println ("class file not found : " + name);
			return null;
		}
	}
	private Class loadClass (InputStream in) throws IOException {
		try {
			try {
				byte[] data = new byte [4096];
				int total = 0;
				int bytes_read;
				// Reads until end of stream, doubling the buffer whenever it fills: a 5000-byte
				// file fills 4096 bytes, grows to 8192, and ends with total 5000.
				while ((bytes_read = in.read(data,total,data.length-total)) >= 0) {
			        if ((total += bytes_read) == data.length) {
			            byte[] newdata = new byte[total * 2];
			            System.arraycopy (data, 0, newdata, 0, total);
						data = newdata;
					}
			    }
				return defineClass (null, data, 0, total);
			} finally {
				if (in != null) {
					in.close ();
				}
			}
		} catch (Exception e) {
			e.printStackTrace ();
			throw new IOException ("class not loaded");
		}
	}
	public static void main (String args[]) {
		ConsoleReader cin = new ConsoleReader ();
		String filename = "";
		if (args.length == 0) {
			System.out.println ("input class name");
			filename = cin.read ();
		} else {
			filename = args[0];
		}
		try {
			ClassFileLoader loader = new ClassFileLoader ("");
			Class cls = loader.load (filename, true);
			System.out.println ("class ["+cls.getName ()+"] loaded.");
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
