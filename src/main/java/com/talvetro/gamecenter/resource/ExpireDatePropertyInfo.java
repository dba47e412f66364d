/*
 * Long accessor for Item's expireDate field, under whatever key the caller supplies. A resource
 * that is not an Item throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class ExpireDatePropertyInfo extends com.talvetro.gc.property.LongPropertyInfo {
  ExpireDatePropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, long value) {
    ((Item) resource).expireDate = value;
  }

  @Override
  public final long getValue(Property resource) {
    return ((Item) resource).expireDate;
  }
}
