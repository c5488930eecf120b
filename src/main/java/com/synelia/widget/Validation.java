package com.synelia.widget;

/**
 * Bit flags that can be combined with OR, for example NOT_EMPTY | EMAIL = 0x03.
 */
public class Validation {

	public static final int NO_VALIDATION = 0x00;

	/** Must not be null or empty */
	public static final int NOT_EMPTY = 0x01;

	/** Must be a valid e-mail address */
	public static final int EMAIL = 0x02;

	/** Must be a valid phone number */
	public static final int PHONE = 0x04;

}
