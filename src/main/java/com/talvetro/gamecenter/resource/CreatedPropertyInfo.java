/*
 * Long accessor for Item's created field. Both methods cast the resource to Item, so any other
 * Property type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class CreatedPropertyInfo extends com.talvetro.gc.property.LongPropertyInfo {
  CreatedPropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, long value) {
    ((Item) resource).created = value;
  }

  @Override
  public final long getValue(Property resource) {
    return ((Item) resource).created;
  }
}
