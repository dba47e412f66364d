/*
 * Long accessor for Item's updated field. It follows the same cast-to-Item pattern as
 * CreatedPropertyInfo, under a caller-chosen key.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class UpdatedPropertyInfo extends com.talvetro.gc.property.LongPropertyInfo {
  UpdatedPropertyInfo(String key) {
    super(key);
  }

  @Override
  public final void setValue(Property resource, long value) {
    ((Item) resource).updated = value;
  }

  @Override
  public final long getValue(Property resource) {
    return ((Item) resource).updated;
  }
}
