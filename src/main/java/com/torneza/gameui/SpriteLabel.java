package com.torneza.gameui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Sprite showing one line of text. It takes the size of its text once it has both a parent and a
 * font.
 */
public class SpriteLabel extends Sprite {
	private String text;
	private Font font = null;
	private int baseline = 0;

	public SpriteLabel(String text) {
		super();
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
		initSprite();
		repaint();
	}

	public Font getFont() { return font; }

	public void setFont(Font font) {
		this.font = font;
		initSprite();
	}

	public void setBaseline(int baseline) { this.baseline = baseline; }

	/**
	 * Measuring needs the parent's font metrics. Until both a parent and a font are set, the size
	 * stays unchanged, for example -1 for a new counter.
	 */
	protected void initSprite() {
		if (getParent() != null && getFont() != null) {
			FontMetrics metrics = getParent().getFontMetrics(getFont());
			setBaseline(metrics.getAscent());
			// With the baseline at the ascent, the top of the text sits at y 0, and the height is
			// ascent plus descent.
			setSize(metrics.stringWidth(text), metrics.getAscent() + metrics.getDescent());
		}
	}

	/**
	 * initSprite runs after super.setParent, so getParent already returns the new parent.
	 */
	protected void setParent(PlayField parent) {
		super.setParent(parent);
		initSprite();
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setFont(getFont());
		g.drawString(text, 0, baseline);
	}
}
