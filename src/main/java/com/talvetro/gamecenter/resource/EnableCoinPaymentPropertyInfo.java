/*
 * Boolean accessor bound to Item's enableCoinsPay field under the key passed in. Both methods cast
 * the resource to Item, so any other type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class EnableCoinPaymentPropertyInfo extends com.talvetro.gc.property.BooleanPropertyInfo {
  EnableCoinPaymentPropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, boolean value) {
    ((Item) resource).enableCoinsPay = value;
  }

  @Override
  public final boolean getValue(Property resource) {
    return ((Item) resource).enableCoinsPay;
  }
}
