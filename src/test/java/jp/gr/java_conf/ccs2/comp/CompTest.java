/*
 * Exercises AWT components in three ways. A Shader is shown in a Frame, its back buffer is
 * captured, and the pixels of one colour are counted. IME focus listeners are checked against an
 * InputContext that records the subsets set on it, and OriginalFont's colour and font setters are
 * checked. The shader's listener pushes each message into a blocking queue and waitImage takes
 * them in arrival order, so each redraw the test triggers is consumed before the next is checked.
 */
package jp.gr.java_conf.ccs2.comp;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.im.InputContext;
import java.awt.im.InputSubset;
import java.awt.image.BufferedImage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CompTest {
	/**
	 * Holds {number, object} pairs from the shader listener.
	 */
	LinkedBlockingQueue messages = new LinkedBlockingQueue ();
	/**
	 * When set, the next message resizes the shader once and is then cleared, forcing a resize
	 * while a drawn image is pending.
	 */
	Dimension resizeOnExit;

	/** shows the shader in a frame and waits for its drawn image */
	BufferedImage draw (final Shader sh, Frame f) throws Exception {
		sh.setMessageListener (new MessageListener () {
			public void message (String path, int num, Object obj) {
				if (resizeOnExit != null) sh.setSize (resizeOnExit);
				resizeOnExit = null;
				messages.add (new Object[] { new Integer (num), obj });
			}
		});
		f.add (sh);
		f.pack ();
		f.setVisible (true);
		return waitImage (sh);
	}

	BufferedImage waitImage (Shader sh) throws Exception {
		// Waits up to 20 seconds, and null means the shader never reported; the message must be
		// EXIT carrying the shader's current size.
		Object[] m = (Object[])messages.poll (20, TimeUnit.SECONDS);
		assertNotNull ("no EXIT message", m);
		assertEquals (MessageListener.EXIT, ((Integer)m[0]).intValue ());
		assertEquals (sh.getSize (), m[1]);
		// Copies ibackOffice into an RGB image the shader's size so its pixels can be counted.
		BufferedImage img = new BufferedImage (sh.width, sh.height, BufferedImage.TYPE_INT_RGB);
		img.getGraphics ().drawImage (sh.ibackOffice, 0, 0, null);
		return img;
	}

	int inkOf (BufferedImage img, int rgb) {
		int n = 0;
		for (int x=0; x<img.getWidth (); x++)
			for (int y=0; y<img.getHeight (); y++)
				if ((img.getRGB (x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	@Test
	public void shaderDrawsAndRedrawsOnSetTitleAndResize () throws Exception {
		Frame f = new Frame ();
		try {
			Shader sh = new Shader ("ccs", 0xcccccc, 0xffffff, 0x3366cc, 10, 7, 6, "Serif", 0, Shader.PLAIN, 300, 120);
			int ink = inkOf (draw (sh, f), 0x3366cc);
			assertTrue (ink > 0);
			sh.setTitle ("ccs~ccs");
			// A new title must change how many pixels carry the text colour.
			assertTrue (inkOf (waitImage (sh), 0x3366cc) != ink);
			f.setSize (f.getWidth () + 100, f.getHeight ());
			// Expects the redraw to follow the frame's 100-pixel growth, from 300 to 400.
			assertEquals (400, waitImage (sh).getWidth ());
			// resized before its finished image is painted: it is drawn again
			resizeOnExit = new Dimension (250, 120);
			sh.setTitle ("ccs");
			// Discards the message whose handler performed the resize, so the next wait sees the
			// redraw at 250.
			messages.poll (20, TimeUnit.SECONDS);
			assertEquals (250, waitImage (sh).getWidth ());
		} finally {
			f.dispose ();
		}
	}

	@Test
	public void shaderBoldDrawsBoldFonts () throws Exception {
		Frame f = new Frame ();
		Frame g = new Frame ();
		try {
			int plain = inkOf (draw (new Shader ("Ab", 0xcccccc, 0xffffff, 0x3366cc, 10, 7, 6, "Serif", 0, Shader.PLAIN, 400, 160), f), 0x3366cc);
			int bold = inkOf (draw (new Shader ("Ab", 0xcccccc, 0xffffff, 0x3366cc, 10, 7, 6, "Serif", 0, Shader.BOLD, 400, 160), g), 0x3366cc);
			// Bold glyphs must cover more than 20% more text-coloured pixels than plain ones.
			assertTrue (bold > plain * 1.2);
		} finally {
			f.dispose ();
			g.dispose ();
		}
	}

	/** records the subsets set on it */
	static class RecordingContext extends InputContext {
		Character.Subset[] subsets = new Character.Subset[0];
		public void setCharacterSubsets (Character.Subset[] s) {
			subsets = s;
		}
	}

	@Test
	public void imeListenersSwitchKanji () {
		final RecordingContext ic = new RecordingContext ();
		Button field = new Button () {
			public InputContext getInputContext () {
				return ic;
			}
		};
		IMEFocusListener ime = new IMEFocusListener ();
		field.addFocusListener (ime);
		// Gaining focus restricts input to KANJI, and losing it sets the subsets to null.
		ime.focusGained (new FocusEvent (field, FocusEvent.FOCUS_GAINED));
		assertArrayEquals (new Character.Subset[] { InputSubset.KANJI }, ic.subsets);
		field.getFocusListeners ()[0].focusLost (new FocusEvent (field, FocusEvent.FOCUS_LOST));
		assertNull (ic.subsets);
		// Reset to a non-null array so the next null can only come from DirectIMFocusListener's
		// focus gain.
		ic.subsets = new Character.Subset[0];
		new DirectIMFocusListener ().focusGained (new FocusEvent (field, FocusEvent.FOCUS_GAINED));
		assertNull (ic.subsets);
	}

	@Test
	public void originalFontColours () {
		Font font = new Font ("Serif", Font.PLAIN, 12);
		OriginalFont of = new OriginalFont (Color.black, Color.white, font);
		assertEquals (Color.black, of.getColor (ColorInfo.FORGROUND));
		assertEquals (Color.white, of.getColor (ColorInfo.BACKGROUND));
		// A null foreground leaves both colours unchanged.
		of.setColor (null, Color.red);
		assertEquals (Color.black, of.getForeground ());
		assertEquals (Color.white, of.getBackground ());
		// Per these asserts, the first argument sets the background and the second sets the
		// foreground.
		of.setColor (Color.blue, Color.red);
		assertEquals (Color.red, of.getColor (ColorInfo.FORGROUND));
		assertEquals (Color.blue, of.getColor (ColorInfo.BACKGROUND));
		// setFont(null) keeps the font given to the constructor.
		of.setFont (null);
		assertSame (font, of.getFont (0));
	}
}
