/*
 * Boolean accessor that reads and writes Item's isFree field under the key given to the
 * constructor. Both methods require the resource to be an Item.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class IsFreePropertyInfo extends com.talvetro.gc.property.BooleanPropertyInfo {
  IsFreePropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, boolean value) {
    ((Item) resource).isFree = value;
  }

  @Override
  public final boolean getValue(Property resource) {
    return ((Item) resource).isFree;
  }
}
