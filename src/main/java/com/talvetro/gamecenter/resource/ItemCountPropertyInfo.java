/*
 * Int accessor for Item's itemCount field under a caller-chosen key. Values pass through
 * unchanged, and a resource that is not an Item throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class ItemCountPropertyInfo extends com.talvetro.gc.property.IntPropertyInfo {
  ItemCountPropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, int value) {
    ((Item) resource).itemCount = value;
  }

  @Override
  public final int getValue(Property resource) {
    return ((Item) resource).itemCount;
  }
}
