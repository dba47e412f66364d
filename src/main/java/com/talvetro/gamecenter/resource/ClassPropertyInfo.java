/*
 * A package-private ClassInfo that only passes its type and name to the superclass.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;

final class ClassPropertyInfo extends ClassInfo {
  ClassPropertyInfo(Class type, String name) {
    super(type, name);
  }
}
