/*
 * Callback base with empty default bodies for login credentials, player and account results, so
 * subclasses override only the events they need.
 */
package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Player;

/**
 * 登录、玩家与账户资源的回调
 */
public abstract class LibraryListener {
	/**
	 * 登录相关
	 */
	public void onLogin(String playerId, String secureToken) {
	}

	/**
	 * response player info.
	 */
	public void onPlayer(Player player) {

	}

	/**
	 * response account info.
	 */
	public void onResource(Account account) {

	}
	
	public static void reset() {
	    
	}


}
