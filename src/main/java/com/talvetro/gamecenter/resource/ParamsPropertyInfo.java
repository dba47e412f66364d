/*
 * String accessor for Item's params field. The value is stored exactly as given, null included,
 * after the resource is cast to Item.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class ParamsPropertyInfo extends com.talvetro.gc.property.StringPropertyInfo {
  ParamsPropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, String value) {
    ((Item) resource).params = value;
  }

  @Override
  public final String getValue(Property resource) {
    return ((Item) resource).params;
  }
}
