/*
 * Single-method callback whose work the caller triggers through perform().
 */
package com.talvetro.gamecenter.ui;

public interface Action {

	void perform();
}
