/*
 * Abstract base whose subclasses must supply both onStart and onEnd.
 */
package com.talvetro.gamecenter.ui;

public abstract class BaseCallback {
	
	public abstract void onStart();
	
	private static void reset() {
	}
	
	public abstract void onEnd();
}
