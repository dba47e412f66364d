package com.talvetro.lib.parser;

import com.talvetro.gamecenter.resource.UpdateInfo;

/**
 * Code 101: the update check's body is an UpdateInfo.
 */
public class UpdateResponseParser extends JsonResponseParser {
	public UpdateResponseParser() {
		super(UpdateInfo.class);
	}
}
