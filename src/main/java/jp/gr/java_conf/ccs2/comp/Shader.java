package jp.gr.java_conf.ccs2.comp;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

 /**
  * <dl>
  * <dt>Class Shader</dt>
  * <dd>This component create shading string canvas.</dd>
  * </dl>
  *
  * This canvas like title image.
  */

public class Shader extends Canvas implements Runnable{

/**
 *  PLAIN style
 */
	public static final int PLAIN =0;
/**
 *  ITALIC style
 */
	public static final int ITALIC=1;
/**
 *  BOLD style
 */
	public static final int BOLD  =2;

	public static final int defaultRight=7;
	public static final int defaultDown=6;

	/**
	 * Colors are packed as 0xRRGGBB.
	 */
	public static final int defaultForColor=0xcccccc;
	public static final int defaultBackColor=0xffffff;
	public static final int defaultTitleColor=0x99bb99;

	public static final int defaultDepth=10;

	public static final String defaultFontname="Serif";
	public static final int defaultFontstyle=PLAIN;
	public static final int defaultFontsize=30;

	String title;
	int backColor;
	int forColor;
	int titleColor;
	int depth;
	int right;
	int down;
	int wright;
	int wdown;
	int width,height;
	String fontname;
	int fontstyle;
	int fontsize;
	MessageListener parent=null;
	double frexx=0.0,frexy=0.0;
	/**
	 * Ring points per layer are layer index times this; layer 9 gives 18 points.
	 */
	int frontdepth=2;
	int xoffset,yoffset,lastWidth,lastHeight;
	String lastTitle;
	boolean fix=false;
	boolean selfResize=false;

	Image ibackOffice;
	Graphics gbackOffice;
	Image imgr;
	int isDraw;
	boolean paintRequest=false;

	Thread writer;
	/**
	 * READY and FIRST both make the next paint start a writer thread.
	 */
	static final int READY=0;
	static final int PAINTING=1;
	static final int FINISHED=2;
	static final int FIRST=3;

	static public void main(String[] arg){
		String put="Shader sample!!";
		int fg=defaultForColor;
		int bg=defaultBackColor;
		int wc=defaultTitleColor;
		if(arg.length != 4){
			System.out.println("stand alone usage sample:");
			System.out.println("% java jp.gr.java_conf.ccs2.comp.Shader [word] [0x000000:fg color] [0x000000:bg color] [0x000000:word color]");
		}else{
			put=arg[0];
			fg=Integer.decode(arg[1]).intValue();
			bg=Integer.decode(arg[2]).intValue();
			wc=Integer.decode(arg[3]).intValue();
		}
		JFrame f=new JFrame("Shader example");
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0);
			}
		});
		// The ten-argument form fits the size itself: depth 15, no offset, 40-point italic.
		Shader sh=new Shader(put,fg,bg,wc,15,0,0,"Serif",40,ITALIC);
		f.getContentPane().add(sh,BorderLayout.CENTER);
		f.pack();
		f.show();
	}

/**
 *  Class constructor
 */
	public Shader(){
		this("Shader Component");
	}

/**
 *  Class constructor
 *  width and height is fitted.
 */
	public Shader(String title){
		this(title,
			defaultForColor,defaultBackColor, defaultTitleColor,
			defaultFontname,defaultFontsize,defaultFontstyle);
	}

/**
 *  Class constructor
 * @param title is show string
 * @param fcol is color
 * @param bcol is back color
 * @param wcol is color for show
 * @param font is font name
 * @param large is font size(if zero then fited)
 * @param style is font style
 *
 * This canvas depth is defaultDepth.
 * This canvas offset is defaultRight[ defaultDown] front.
 * if right or bottom below zero then sub color shading rule.
 */
	public Shader(	String title,int fcol,int bcol,int wcol,
					String font,int large,int style){
		this(	title,fcol,bcol,wcol,
				defaultDepth,defaultRight,defaultDown,
				font,large,style);
	}

/**
 *  Class constructor
 * @param title is show string
 * @param fcol is color
 * @param bcol is back color
 * @param wcol is color for show
 * @param depth is shading depth
 * @param right is x offset
 * @param down is y offset
 * @param font is font name
 * @param large is font size(if zero then fited)
 * @param style is font style
 *
 * This canvas size is fitted.
 */
	public Shader(	String title,
					int fcol,int bcol,int wcol,int depth,int right,int down,
					String font,int large,int style){
		this(title,fcol,bcol,wcol,depth,right,down,
				font,large,style,0,0);
		// This is set after this(...) because the setSize call there clears the flag.
		selfResize=true;
	}

/**
 *  Class constructor
 * @param title is show string
 * @param width is x size
 * @param height is y size
 *
 * This canvas font size is fitted.
 */
	public Shader(	String title,
					int width,int height){
		this(title,
				defaultForColor,defaultBackColor, defaultTitleColor,
				defaultDepth,defaultRight,defaultDown,
				defaultFontname,0,defaultFontstyle,
				width,height);
	}
/**
 *  Class constructor
 * @param title is show string
 * @param fcol is color
 * @param bcol is back color
 * @param wcol is color for show
 * @param depth is shading depth
 * @param right is x offset
 * @param down is y offset
 * @param font is font name
 * @param style is font style
 * @param width is x size
 * @param height is y size
 *
 * This canvas font size is fitted.
 */
	public Shader(	String title,
					int fcol,int bcol,int wcol,int depth,int right,int down,
					String font,int style,
					int width,int height){
		this(title,fcol,bcol,wcol,depth,right,down,
				font,0,style,
				width,height);
	}

/**
 *  Class constructor
 * @param title is show string
 * @param fcol is color
 * @param bcol is back color
 * @param wcol is color for show
 * @param depth is shading depth
 * @param right is x offset
 * @param down is y offset
 * @param font is font name
 * @param large is font size(if zero then fited)
 * @param style is font style
 * @param width is x size
 * @param height is y size
 *
 */
	public Shader(	String title,
					int fcol,int bcol,int wcol,int depth,int right,int down,
					String font,int large,int style,
					int width,int height){
		// Sine table with 256 steps per turn, scaled by 1024, so data[64] is 1024. The extra 64
		// entries let cos read up to index 319.
		for(int i=0;i<320;i++){
			data[i]=(int)(Math.sin((i%256)*Math.PI/128.0)*1024.0);
		}
		this.title=title;
		this.width=width;
		this.height=height;
		this.depth=depth;
		this.right=right;
		this.down=down;
		// A negative offset moves the title instead of the shading: -5 gives right 0 and wright 5.
		if(this.right<0){
			wright=-this.right;
			this.right=0;
		}else{
			wright=0;
		}
		if(this.down<0){
			wdown=-this.down;
			this.down=0;
		}else{
			wdown=0;
		}
		titleColor=wcol;
		backColor=bcol;
		forColor=fcol;
		fontname=font;
		fontsize=large;
		fontstyle=style;
		if(width!=0){
			setSize(width,height);
		}else{
			// With width 0 the size follows the font: 30 points and 10 characters give 300x60.
			this.width=fontsize * title.length();
			this.height=fontsize * 2;
			setSize(this.width,this.height);
		}
		setDraw(FIRST);
	}

/**
 *  Override origin method
 */
	public void setSize(int x,int y){
		// Explicit sizing cancels the auto-fit in addNotify.
		selfResize=false;
		super.setSize(x,y);
	}

/**
 *  Override origin method
 */
	public Dimension getMinimumSize(){
		return new Dimension(width,height);
	}
/**
 *  Override origin method
 */
	public Dimension getPreferredSize(){
		return new Dimension(width,height);
	}
/**
 *  Override origin method
 */
	public void setSize(Dimension d){
		selfResize=false;
		super.setSize(d);
	}

/**
 *  change image's title
 */
	public void setTitle(String title){
		this.title=title;
		urgeRepaint();
	}

	public String getTitle(){ return title;}

/**
 *  set the listener told EXIT when the image is drawn
 */
	public void setMessageListener(MessageListener l){ parent=l;}

/**
 *  Override origin method
 */
	public void paint(Graphics g){
		branch(g);
		// branch found a stale image and reset to READY, so a later repaint starts a new build.
		if(paintRequest){
			paintRequest=false;
			Runnable updateAComponent = new Runnable() {
				public void run() {
					repaint();
				}
			};
			SwingUtilities.invokeLater(updateAComponent);
		}
	}

/**
 *  create image thread
 */
	public void run(){
		lastWidth=width;
		lastHeight=height;
		lastTitle=title;
		ibackOffice=createImage(width,height);
		gbackOffice=ibackOffice.getGraphics();
		makeGraph(gbackOffice);
		// writer is cleared before FINISHED so a later rebuild can start a thread.
		writer=null;
		setDraw(FINISHED);
		if(parent!=null)parent.message("",MessageListener.EXIT,new Dimension(width,height));
		invalidate();
		Runnable updateAComponent = new Runnable() {
			public void run() {
				repaint();
			}
		};
		SwingUtilities.invokeLater(updateAComponent);
	}

/**
 *  Override origin method
 */
	public void addNotify(){
		super.addNotify();
		if(selfResize){
			FontMetrics fm;
			// Measured at (fontsize+depth)*3; the defaults 30 and 10 give a 120-point font.
			// Offsets are doubled as margin.
			fm=getFontMetrics(new Font(fontname,Font.PLAIN,(fontsize+depth)*3));
			xoffset=(Math.abs(right)+Math.abs(wright))*2;
			yoffset=(Math.abs(down )+Math.abs(wdown ))*2;
			setSize(fm.stringWidth(title)+xoffset,fm.getHeight()+yoffset);
		}
	}

/**
 *  Controle painting
 */

	private synchronized void setDraw(int draw){isDraw=draw;}
	private synchronized int getDraw(){return isDraw;}

/**
 *  Controle painting
 */

	private void urgeRepaint(){
		// A PAINTING state is left alone; branch catches a changed title once FINISHED through
		// lastTitle.
		if(getDraw()==FINISHED)setDraw(READY);
		Runnable updateAComponent = new Runnable() {
			public void run() {
				repaint();
			}
		};
		SwingUtilities.invokeLater(updateAComponent);
	}

/**
 *  Controle painting
 */

	private synchronized void branch(Graphics g){
		Dimension d=getSize();
		width=d.width;
		height=d.height;
		// PAINTING draws nothing; READY and FIRST start the writer.
		switch(getDraw()){
			case PAINTING:
				break;
			case FINISHED:
				if(	ibackOffice==null
					|| width!=lastWidth || height!=lastHeight || !title.equals(lastTitle)
				){
					setDraw(READY);
					paintRequest=true;
					break;
				}
				g.drawImage(ibackOffice,0,0,this);
				writer=null;
				break;
			default:
				setDraw(PAINTING);
				threadStart();
		}
	}


/**
 *  Sub routine for strings
 */
	private String[] splitString(String t){
		// '~' shows as a space. Each character is drawn on its own so spacing can be tightened.
		t=t.replace('~',' ');
		int length=t.length();
		String[] ws= new String[length];
		for(int i=0;i<length;i++){
			ws[i]=t.substring(i,i+1);
		}
		return ws;
	}

/**
 *  Sub routine for fonts
 */
	private Font[] makeFonts(String name,int style,int baseSize,int d){
		// This maps the class's ITALIC=1 and BOLD=2 bits onto AWT Font constants, which use other
		// values.
		int tstyle=Font.PLAIN;
		if((style & BOLD) != 0)tstyle=Font.BOLD;
		if((style & ITALIC)!= 0)tstyle+=Font.ITALIC;
		Font[] fs=new Font[d];
		for(int i=0;i<d;i++){
			// Layer i uses baseSize+i, so deeper layers are larger.
			fs[i]=new Font(name,tstyle,baseSize+i);
		}
		return fs;
	}

/**
 *  Sub routine for colors
 */
	private Color[] makeColors(int d,int fcol,int bcol,int wcol){
		int br,bg,bb;
		double fr,fg,fb;
		br=(backColor>>16) % 256;
		bg=(backColor>>8 ) % 256;
		bb= backColor      % 256;
		fr=(forColor>>16) % 256;
		fg=(forColor>>8 ) % 256;
		fb= forColor      % 256;

		int cr,cg,cb;
		Color[] colorIndex=new Color[d];
		// Layer i moves from back toward fore by (i/d)^2; with d=10, i=5 goes 25% of the way. The
		// result is stored reversed, so index depth-1 is the background.
		for(int i=0;i<d;i++){
			cr=br+(int)((fr-br)*i*i/d/d) % 256;
			cg=bg+(int)((fg-bg)*i*i/d/d) % 256;
			cb=bb+(int)((fb-bb)*i*i/d/d) % 256;
			if(cb>255)cb=255;
			if(cg>255)cg=255;
			if(cr>255)cr=255;
			colorIndex[depth-i-1]=new Color(cr,cg,cb);
		}
		return colorIndex;
	}

/**
 *  Thread controller
 */
	private void threadStart(){
		// Only one writer runs at a time.
		if(writer==null){
			writer=new Thread(this);
			writer.start();
		}
	}

/**
 *  calc canvas
 */
	private synchronized void makeGraph(Graphics g){
		FontMetrics fm;
		String[] words=splitString(title);
		final int length=title.length();
		int ddx[]=null;

		Color[] colorIndex=makeColors(depth,forColor,backColor,titleColor);

/**
 *  calc position of offset
 */
		xoffset=Math.abs(right) + Math.abs(wright);
		yoffset=Math.abs(down ) + Math.abs(wdown );

		int tx,ty;
/**
 *  fitting process
 */
		if(fontsize == 0 || fix){
			fix=true;
			tx=width/Math.max(length,1);
			ty=height/2;
			fontsize = tx>ty ? ty:tx;
		}

/**
 *  fitting process
 */
FITTING:	while(true){
				Font tf=new Font(fontname,fontstyle,fontsize+depth-2);
				g.setFont(tf);
				fm=g.getFontMetrics();
				tx = 2 * xoffset;
				for(int i=0;i<length;i++){
					tx += fm.stringWidth(words[i]);
				}
				ty = fm.getHeight() + 2 * yoffset;

				if(tx<width && ty<height){
					// On success xoffset becomes the left margin that centers the text.
					xoffset = width/2 - tx/2;
					break FITTING;
				}

				double mp;
				if(tx<width){
					mp=(double)width/tx;
				}else{
					mp=(double)height/ty;
				}
				// Large overshoot scales first: ratio 0.5 takes 40 to 20, then to 17.
				if(mp<0.8){
					fontsize=(int)(fontsize * mp);
				}
/**
 *  lowering algorithm
 */
				fontsize-=3;
				if(fontsize<9){
					fontsize=9;
					break FITTING;
				}
			}
/**
 *  create font(s)
 */
		Font[] fonts=makeFonts(fontname,fontstyle,fontsize,depth);

/**
 *  each name
 */
		g.setColor(colorIndex[depth-1]);
		// colorIndex[depth-1] is the pure background color.
		g.fillRect(0,0,width,height);
		g.setFont(fonts[depth-1]);
		fm=g.getFontMetrics();
		ddx=new int[length];
		for(int i=0;i<length;i++)ddx[i]=fm.stringWidth(words[i]);
		// The baseline is the vertical middle plus a quarter of ascent minus descent.
		yoffset+=(fm.getAscent()-fm.getDescent())/4 + height/2;
		int tx1;
		int checkx,checky;
		checkx=checky=0;
		int cx=0,cy=0;

/**
 *  front drawing
 */
		for(int i=depth-1;i>0;i--){
			int ii;
			ii=i-1;
			g.setColor(colorIndex[i]);
			g.setFont(fonts[i]);
			int ph,dx,dy;
			int tt=i * frontdepth;
			// The two outermost rings are widened by 2 and 1 pixels.
			if(i==depth-1) ii+=2;
			if(i==depth-2) ii++;
			for(int jj=0;jj<tt;jj++){
				ph=256 * jj / tt;
				dx=(i+4+ii*cos(ph)) >>10;
				dy=(i+  ii*sin(ph)) >>10;
				tx1=0;
				cx=xoffset+right+dx;
				cy=yoffset+down +dy;
				for(int j=0;j<length;j++){
					g.drawString(words[j],cx+tx1,cy);
					// Characters are drawn 2 pixels closer than their advance.
					tx1+=ddx[j]-2;
				}
				cx+=tx1;
				if(checkx<cx)checkx=cx;
				if(checky<cy)checky=cy;
			}
			
		}
		g.setColor(new Color(titleColor));

		tx=0;
		for(int j=0;j<length;j++){
			g.drawString(words[j],xoffset+tx+wright+(int)(frexx*depth),
				yoffset+wdown+(int)(frexy*depth));
			tx+=ddx[j]-2;
		}
	}
	int data[]=new int[320];
	/**
	 * deg wraps to 0..255; cos adds a quarter turn (64 of 256).
	 */
	int sin(int deg){
		deg &=0xFF;
		return data[deg];
	}
	int cos(int deg){
		deg=(deg&0xFF)+64;
		return data[deg];
	}
}
