package com.nornelia.stepformoney.utils.reflect;

/**
 * Array helpers MethodMatchUtils names; a null array counts as empty.
 */
class ClassArrays {
  static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];

  static boolean isSameLength(Object[] first, Object[] second) {
    return (first == null ? 0 : first.length) == (second == null ? 0 : second.length);
  }
}
