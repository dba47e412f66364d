package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

final class ClassPropertyInfo extends ClassInfo {
  ClassPropertyInfo(Class type, String name) {
    super(type, name);
  }

  @Override
  public final Property factory() {
    return new Item();
  }
}
