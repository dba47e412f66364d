package com.android.base.jni.sound;

/**
 * Checked exception that carries only a message.
 */
public class DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public DecoderException(String message) {
		super(message);
	}
}
