package com.talvetro.gamecenter.resource;

import java.util.ArrayList;

/**
 * The ads the SDK keeps in its "ad_support" file.
 */
public class Ads extends ArrayList<Ad> {
	private static final long serialVersionUID = 1L;
}
