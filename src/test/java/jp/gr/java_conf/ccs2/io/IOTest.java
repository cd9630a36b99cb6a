/*
 * Checks the io classes against real resources. ConsoleReader reads from a replaced System.in, and
 * ClassFileLoader loads a class compiled at run time into a temporary folder. EasyWriter writes a
 * file in EUC-JP.
 */
package jp.gr.java_conf.ccs2.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	@Test
	public void consoleReaderReadsLinesThenNull () {
		InputStream in = System.in;
		// System.in is swapped before ConsoleReader is built and restored in finally so other
		// tests see the real stream.
		System.setIn (new ByteArrayInputStream ("first\nsecond\n".getBytes ()));
		try {
			ConsoleReader reader = new ConsoleReader ();
			assertEquals ("first", reader.read ());
			assertEquals ("second", reader.read ());
			assertNull (reader.read ());
		} finally {
			System.setIn (in);
		}
	}

	@Test
	public void classFileLoaderLoadsFromFolder () throws Exception {
		File dir = tmp.getRoot ();
		File src = new File (dir, "Hello.java");
		Files.writeString (src.toPath (), "public class Hello { public String toString () { return \"hi\"; } }");
		// Needs a JDK; the system compiler returns 0 on success.
		assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, src.getPath ()));
		ClassFileLoader loader = new ClassFileLoader (dir.getPath ());
		Class cls = loader.load ("Hello", true);
		assertEquals ("hi", cls.getDeclaredConstructor ().newInstance ().toString ());
		// A second load returns the same Class object, and system classes come through as well.
		assertSame (cls, loader.load ("Hello", true));
		assertSame (String.class, loader.load ("java.lang.String", false));
		try {
			loader.load ("NoSuchClass", true);
			fail ();
		} catch (ClassNotFoundException e) {
		}
	}

	@Test
	public void easyWriterWritesInEncoding () throws Exception {
		File file = tmp.newFile ("out.txt");
		EasyWriter writer = new EasyWriter (file.getPath (), "EUC-JP");
		assertTrue (writer.isOk ());
		writer.println ("hello");
		writer.println ("日本語");
		writer.close ();
		// Carriage returns are stripped so the check holds whatever line separator println writes.
		assertEquals ("hello\n日本語\n", new String (Files.readAllBytes (file.toPath ()), "EUC-JP").replace ("\r", ""));
		assertFalse (new EasyWriter ("").isOk ());
	}
}
