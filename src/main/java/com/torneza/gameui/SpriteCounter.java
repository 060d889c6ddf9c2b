package com.torneza.gameui;

import java.awt.FontMetrics;

public class SpriteCounter extends SpriteLabel {
	private int digitsCount;
	private int counter = 0;
	private int maxValue = 0;
	private boolean displayAll = false;
	
	/**
	 * Create a basic SpriteCounter displaying three digits
	 */
	public SpriteCounter(){
		this(3);
	}
	
	public SpriteCounter(int digitsCount){
		super("0");
		// SpriteCollisionManager skips background sprites, so the counter never takes part in
		// collisions.
		setBackgroundSprite(true);
		setDigitsCount(digitsCount);
	}
	
	/**
	 * Set the number of digit to display
	 * @param digitsCount a integer greater or equal to 1
	 */
	public void setDigitsCount(int digitsCount){
		// Values below 1 throw before any field changes.
		if(digitsCount > 0)
			this.digitsCount = digitsCount;
		else
			throw new IllegalArgumentException("The number of digit to display is lower than 1");
		// Three digits give 999. Values wrap by modulo, so 999 itself shows as 0.
		int maximum = 9;
		for(int i=1; i<digitsCount; i++)
			maximum = maximum * 10 + 9;
		this.setMaximumValue(maximum);
		initSprite();
	}
	
	/**
	 * Get the number of digit to display
	 * @return a integer
	 */
	public int getDigitsCount(){ return digitsCount; }
	
	/**
	 * Define the value at which the counter wraps back to 0
	 * @param value the wrapping value
	 */
	public void setMaximumValue(int value){ maxValue = value; }
	
	/**
	 * Get the value at which the counter wraps back to 0
	 * @return the wrapping value
	 */
	public int getMaximumValue(){ return maxValue; }
	
	/**
	 * Does nothing until both parent and font exist. The size is that of a row of zeros.
	 */
	protected void initSprite(){
		if(getParent() != null && getFont() != null){
			FontMetrics metrics = getParent().getFontMetrics(getFont());
			String lab = "";
			for(int i=0; i< getDigitsCount(); i++)
				lab+= "0";
			setBaseline(metrics.getAscent());
			setSize(metrics.stringWidth(lab), metrics.getAscent() + metrics.getDescent());
		}
	}
	
	public void setValue(int value){
		// A maximum of 0 makes this throw ArithmeticException, and negative values stay negative.
		counter = value % getMaximumValue();
		String labelValue = counter + "";
		if(isDisplayAllDigits()){
			// The zeros go after the minus sign of a negative value: -5 on three digits shows -05.
			while(labelValue.length() < getDigitsCount())
				labelValue = counter < 0 ? "-0" + labelValue.substring(1) : "0" + labelValue;
		}
		setText(labelValue);
	}
	
	public int getValue(){ return counter; }
	
	public void addValue(int add){ setValue(getValue() + add); }
	
	public void subValue(int sub){ setValue(getValue()-sub); }
	
	public void setDisplayAllDigits(boolean display){ 
		if(display != displayAll){
			// The new padding only appears on the next setValue.
			invalidate();
			displayAll = display;
		}
	}
	
	public boolean isDisplayAllDigits(){ return displayAll; }
}
