/*
 * Runs CCSApplet outside a browser by giving it a proxy AppletStub whose parameters come from a
 * map. It then checks parameter parsing with defaults, font selection, and page navigation
 * relative to the document base.
 */
package jp.gr.java_conf.ccs2.net;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Font;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

public class CCSAppletTest {
	HashMap params = new HashMap ();
	/**
	 * URLs passed to showDocument, in call order.
	 */
	ArrayList shown = new ArrayList ();
	CCSApplet applet = new CCSApplet ();

	/** plays the browser's part: parameters, document base and showDocument */
	@Before
	public void setUp () {
		// One handler serves both the stub and the AppletContext proxy, and any other method
		// returns null.
		InvocationHandler browser = new InvocationHandler () {
			public Object invoke (Object proxy, Method m, Object[] args) throws Exception {
				if (m.getName ().equals ("getParameter")) return params.get (args[0]);
				if (m.getName ().equals ("getDocumentBase")) return new URL ("http://localhost/doc/index.html");
				if (m.getName ().equals ("getAppletContext"))
					return Proxy.newProxyInstance (null, new Class[] { AppletContext.class }, this);
				if (m.getName ().equals ("showDocument")) shown.add (args[0]);
				return null;
			}
		};
		applet.setStub ((AppletStub)Proxy.newProxyInstance (null, new Class[] { AppletStub.class }, browser));
	}

	@Test
	public void parameters () {
		// Missing parameters give 0, 0.0 or an empty string unless a default is passed.
		assertEquals (0, applet.getInteger ("n"));
		assertEquals (5, applet.getInteger ("n", 5));
		assertEquals (0.0, applet.getDouble ("d"), 0);
		assertEquals ("", applet.getString ("s"));
		assertEquals ("x", applet.getString ("s", "x"));
		// getHex parses its default string as hex, so "1f" gives 31.
		assertEquals (0x1f, applet.getHex ("h", "1f"));
		params.put ("n", "42");
		params.put ("d", "2.5");
		params.put ("s", "text");
		params.put ("h", "3366cc");
		assertEquals (42, applet.getInteger ("n", 5));
		assertEquals (2.5, applet.getDouble ("d", 1.0), 0);
		assertEquals ("text", applet.getString ("s", "x"));
		assertEquals (0x3366cc, applet.getHex ("h"));
		// An unparsable number falls back to the given default.
		params.put ("d", "bad");
		assertEquals (1.0, applet.getDouble ("d", 1.0), 0);
	}

	@Test
	public void customFont () {
		// Without parameters the font is SansSerif, plain, 24 points; style 1 maps to bold and
		// style 2 to italic.
		assertEquals (new Font ("SansSerif", Font.PLAIN, 24), applet.getCustomFont ());
		params.put ("font", "Serif");
		params.put ("large", "30");
		params.put ("style", "1");
		assertEquals (new Font ("Serif", Font.BOLD, 30), applet.getCustomFont ());
		params.put ("style", "2");
		assertEquals (Font.ITALIC, applet.getCustomFont ().getStyle ());
	}

	@Test
	public void gotoPage () throws Exception {
		assertTrue (applet.gotoPage ("http://localhost/other.html"));
		// A relative name resolves against the document's folder, so next.html lands beside
		// index.html.
		assertTrue (applet.gotoPage ("next.html"));
		assertEquals (new URL ("http://localhost/other.html"), shown.get (0));
		assertEquals (new URL ("http://localhost/doc/next.html"), shown.get (1));
		assertFalse (applet.gotoPage ("http//no.protocol"));
		// A malformed URL, or an applet with no stub, returns false and shows nothing.
		assertFalse (new CCSApplet ().gotoPage ("next.html"));
		assertEquals (2, shown.size ());
	}
}
