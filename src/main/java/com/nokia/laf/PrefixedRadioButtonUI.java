package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Radio button UI delegate with its own property prefix.
 */
public class PrefixedRadioButtonUI extends NokiaRadioButtonUI
{
	private static final String PREFIX = decode("");
	
	private static final String SPARE_KEY = decode("");
	
	/**
	 * Creates the singleton UI delegate for the radio button.
	 * 
	 * @return the singleton UI delegate
	 */
	public static ComponentUI createUI(final JComponent component)
	{
		return PrefixedRadioButtonUI.INSTANCE;
	}
	
	/**
	 * Singleton UI delegate for the radio button.
	 */
	private static final PrefixedRadioButtonUI 
		INSTANCE = new PrefixedRadioButtonUI();
	
	/**
	 * Returns the prefix that is used in this delegate
	 * 
	 * @return the prefix
	 */
	@Override
	public String getPropertyPrefix()
	{
		return PREFIX;
	}
	
	private static String decode(final String s)
	{
		final char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 72;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 77;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
}
