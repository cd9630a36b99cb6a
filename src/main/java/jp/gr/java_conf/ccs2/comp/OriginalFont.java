/*
 * Holds the foreground color, background color and font that it returns through FontInfo. The
 * setters leave a field unchanged when given null.
 */
package jp.gr.java_conf.ccs2.comp;

import java.awt.Color;
import java.awt.Font;

public class OriginalFont implements FontInfo {
	Color foreColor;
	Color backColor;
	Font font;

	public OriginalFont(Color fc,Color bc,Font font){
		foreColor=fc;
		backColor=bc;
		this.font=font;
	}


	public Font getFont(int type){return font;}
	/**
	 * Any type other than FORGROUND, including an unknown value, returns the background color.
	 */
	public Color getColor(int type){
		if(type==FORGROUND)return foreColor;
		else return backColor;
	}

	/**
	 * The background comes first here. If either argument is null, neither color is changed.
	 */
	public void setColor(Color b,Color f){
		if(b==null || f==null)return;
		foreColor=f;
		backColor=b;
	}
	public void setBackground(Color b){
		if(b==null)return;
		backColor=b;
	}
	public Color getBackground(){return backColor;}
	public void setForeground(Color f){
		if(f==null)return;
		foreColor=f;
	}
	public Color getForeground(){return foreColor;}

	public void setFont(Font f){
		if(f!=null)font=f;
	}

}
