package com.talvetro.gamecenter;

import com.talvetro.lib.utils.PlatformConfig;

/**
 * The game's id on the game center and its client secret (the platform key).
 */
public class DGCSettings extends PlatformConfig {
	public DGCSettings(String appId, String clientSecret) {
		this.appId = appId;
		this.appKey = clientSecret;
	}
}
