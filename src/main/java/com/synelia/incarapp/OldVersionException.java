/*
 * Checked exception carrying a message, passed unchanged to Exception's constructor.
 */
package com.synelia.incarapp;

public class OldVersionException extends Exception {

	public OldVersionException(String content) {
		super(content);
	}

	
}
