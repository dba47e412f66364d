/*
 * Object accessor for Item's product field. It is built from the nested class instead of a key,
 * and setValue casts the value to Product, so any other Property type throws.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ObjectPropertyInfo;
import com.talvetro.gc.property.Property;

final class ProductPropertyInfo extends ObjectPropertyInfo {
  ProductPropertyInfo(Class type) {
    super(type);
  }

  @Override
  public final void setValue(Property resource, Property value) {
    ((Item) resource).product = (Product) value;
  }

  @Override
  public final Property getValue(Property resource) {
    return ((Item) resource).product;
  }
}
