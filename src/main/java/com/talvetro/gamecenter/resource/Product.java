package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

/**
 * A product nested in an Item or a PaymentResult.
 */
public class Product extends Property {
	private static final long serialVersionUID = 1L;

	@Override
	public String getRegisterName() {
		return "Product";
	}
}
