/*
 * Turns amounts into text: whole values print without decimals and others with exactly two, so 10
 * gives "10" and 8.298 gives "8.30". parseDouble reads text back, yielding 0 when parsing fails.
 */
package com.synelia.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalFormating {
	
	/**
	 * The pattern keeps at least one integer digit, so 0.298 prints "0.30"; the decimal separator
	 * follows the default locale.
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00");
	
	public static String getStringFormatted(BigDecimal arg) {
		String val = "";
		if (arg == null) {
			return val;
		}
		// longValue drops the fraction, so for 10.2 it is 10, unequal to 10.2, and the formatted
		// branch runs.
		long absolute = arg.longValue();
		double temp = arg.doubleValue();
		if (absolute == temp) {
			val = "" + absolute;
		} else {
			val = "" + df.format(temp);
		}
		return val;
	}
	
	/**
	 * Null or non-numeric text returns 0, which looks the same as a real zero.
	 */
	public static double parseDouble(String stringValue) {
		double val = 0;
		try {
			val = Double.parseDouble(stringValue);
		} catch (Exception ex) {
			// unparsable input falls back to 0
		}
		return val;
	}
	
	public static String getStringFormatted(double arg) {
		String val = "";
		long absolute = (long)arg;
		if (absolute == arg) {
			val = "" + absolute;
		} else {
			val = "" + df.format(arg);
		}
		return val;
	}
	
	public static String getStringFormattedforSave(double arg) {
		String val = "";
		long absolute = (long)arg;
		if (absolute == arg) {
			val = "" + absolute;
		} else {
			// Commas become dots, so a locale printing 1,50 still saves "1.50".
			val = df.format(arg).replaceAll(",", ".");
		}
		return val;
	}	

	public static void main( String[] args )
    {
    	System.out.println( getStringFormatted(new BigDecimal("10")) );
    	System.out.println( getStringFormatted(new BigDecimal("10.2")) );
    	System.out.println( getStringFormatted(new BigDecimal("8.29")) );
    	System.out.println( getStringFormatted(new BigDecimal("8.298")) );
    	System.out.println( getStringFormatted(new BigDecimal("0.298")) );
    	System.out.println( getStringFormatted(new BigDecimal("500.298")) );

        System.out.println( "Hello World!" );
    }


}
