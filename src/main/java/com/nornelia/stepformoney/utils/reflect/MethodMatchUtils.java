/*
 * Decides whether reflective argument classes fit parameter classes, and ranks candidate
 * signatures by closeness. isCompatibleParams runs isAssignable on each pair, which applies
 * optional boxing or unboxing, then exact match, primitive widening or subclass assignment.
 * compareMatchDistance sums typeDistance over the arguments, counting superclass steps for
 * reference targets and using primitiveDistance for primitive ones. Every conversion reads the two
 * static maps that the static initializer fills.
 */
package com.nornelia.stepformoney.utils.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MethodMatchUtils {
  /**
   * Holds eight primitives mapped to their wrappers, plus void mapped to itself, so
   * toWrapper(void) stays void.
   */
  private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap();

  private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;
  /**
   * Covers the public, private and protected bits of Modifier; a class with none of them set is
   * package-private.
   */
  private static final int                     MODIFIER_MASK          = 7;
  /**
   * Lists the widening order from byte to double, with boolean left out; primitiveDistance walks
   * it at 0.1 per step.
   */
  private static final Class<?>[]              PRIMITIVE_TYPES        =
      new Class[] { Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE,
          Double.TYPE };

  private static boolean isPackagePrivate(int modifiers) {
    return (modifiers & MODIFIER_MASK) == 0;
  }

  static boolean isPublicMember(Member member) {
    return member != null
        && Modifier.isPublic(member.getModifiers())
        && !member.isSynthetic();
  }

  /**
   * Returns true only when this call switched access on, which happens for a public member of a
   * package-private class. Every other case returns false, including a SecurityException.
   */
  static boolean makeAccessible(AccessibleObject accessible) {
    if (accessible == null || accessible.isAccessible()) {
      return false;
    }

    // The object must also be a Member, as Method, Field and Constructor are, or this cast throws.
    Member member = (Member) accessible;
    if (!accessible.isAccessible()
        && Modifier.isPublic(member.getModifiers())
        && isPackagePrivate(member.getDeclaringClass().getModifiers())) {
      try {
        accessible.setAccessible(true);
        return true;
      } catch (SecurityException e) {
        /* ignored */
      }
    }

    return false;
  }

  static boolean isCompatibleType(Class<?> src, Class<?> dest) {
    return isAssignable(src, dest, true);
  }

  static boolean isCompatibleParams(Class<?>[] parameters, Class<?>[] args,
      boolean assignPrimitiveToWrapperEnable) {

    boolean result = false;
    if (ClassArrays.isSameLength(parameters, args)) {
      parameters = parameters == null ? ClassArrays.EMPTY_CLASS_ARRAY : parameters;
      args = args == null ? ClassArrays.EMPTY_CLASS_ARRAY : args;

      result = true;
      for (int i = 0; i < parameters.length; ++i) {
        if (!MethodMatchUtils.isAssignable(args[i], parameters[i],
            assignPrimitiveToWrapperEnable)) {
          result = false;
          break;
        }
      }
    }

    return result;
  }

  /**
   * A null src stands for a null argument and fits any reference type. With boxing on, src Integer
   * and dst long unboxes to int and widens, giving true; src String and dst int finds no
   * primitive, giving false.
   */
  static boolean isAssignable(Class<?> src, Class<?> dst, boolean assignPrimitiveToWrapperEnable) {
    boolean result;
    if (dst == null) {
      result = false;
    } else {
      if (src == null) {
        result = !dst.isPrimitive();
      } else {
        if (assignPrimitiveToWrapperEnable) {
          if (src.isPrimitive() && !dst.isPrimitive()) {
            src = toWrapper(src);
            if (src == null) {
              return false;
            }
          }

          if (dst.isPrimitive() && !src.isPrimitive()) {
            src = toPrimitive(src);
            if (src == null) {
              return false;
            }
          }
        }

        if (src.equals(dst)) {
          result = true;
        } else {
          if (src.isPrimitive()) {
            if (dst.isPrimitive()) {
              // In this widening table, neither byte nor short reaches char, and char does not
              // reach short. Boolean and double pass only the earlier equals test.
              if (Integer.TYPE.equals(src)) {
                result = Long.TYPE.equals(dst) || Float.TYPE.equals(dst) || Double.TYPE.equals(dst);
              } else if (Long.TYPE.equals(src)) {
                result = Float.TYPE.equals(dst) || Double.TYPE.equals(dst);
              } else if (Boolean.TYPE.equals(src)) {
                result = false;
              } else if (Double.TYPE.equals(src)) {
                result = false;
              } else if (Float.TYPE.equals(src)) {
                result = Double.TYPE.equals(dst);
              } else if (Character.TYPE.equals(src)) {
                result =
                    Integer.TYPE.equals(dst) || Long.TYPE.equals(dst) || Float.TYPE.equals(dst)
                        || Double.TYPE.equals(dst);
              } else if (Short.TYPE.equals(src)) {
                result =
                    Integer.TYPE.equals(dst) || Long.TYPE.equals(dst) || Float.TYPE.equals(dst)
                        || Double.TYPE.equals(dst);
              } else if (Byte.TYPE.equals(src)) {
                result =
                    Short.TYPE.equals(dst) || Integer.TYPE.equals(dst) || Long.TYPE.equals(dst)
                        || Float.TYPE.equals(dst) || Double.TYPE.equals(dst);
              } else {
                result = false;
              }
            } else {
              result = false;
            }
          } else {
            result = dst.isAssignableFrom(src);
          }
        }
      }
    }

    return result;
  }

  static Class<?> toWrapper(Class<?> c) {
    Class returnValue = c;
    if (c != null && c.isPrimitive()) {
      returnValue = PRIMITIVE_TO_WRAPPER.get(c);
    }

    return returnValue;
  }

  /**
   * Returns null for anything but the eight wrappers, including the primitives themselves.
   */
  static Class<?> toPrimitive(Class<?> c) {
    return WRAPPER_TO_PRIMITIVE.get(c);
  }

  /**
   * Returns a negative value when the first list fits args more closely. Both lists are indexed up
   * to args.length, so each must be at least that long.
   */
  static int compareMatchDistance(Class<?>[] parameters, Class<?>[] parameters2, Class<?>[] args) {
    float dist1 = sumDistance(args, parameters);
    float dist2 = sumDistance(args, parameters2);
    return dist1 < dist2 ? -1 : (dist2 < dist1 ? 1 : 0);
  }

  private static float sumDistance(Class<?>[] src, Class<?>[] dst) {
    float sum = 0.0F;

    for (int i = 0; i < src.length; ++i) {
      sum += typeDistance(src[i], dst[i]);
    }

    return sum;
  }

  /**
   * Examples: Integer to Number costs 1.0 and Integer to Object costs 2.0. ArrayList to the List
   * interface stops at once with 0.25. String to Integer leaves the superclass chain after two
   * steps, costing 3.5, and a null src costs 1.5.
   */
  private static float typeDistance(Class<?> src, Class<?> dst) {
    float apply;
    if (!dst.isPrimitive()) {
      float typeDist;
      for (typeDist = 0.0F; src != null && !dst.equals(src); ++typeDist) {
        if (dst.isInterface() && isCompatibleType(src, dst)) {
          typeDist += 0.25F;
          break;
        }

        src = src.getSuperclass();
      }

      if (src == null) {
        typeDist += 1.5F;
      }

      apply = typeDist;
    } else {
      apply = primitiveDistance(src, dst);
    }

    return apply;
  }

  /**
   * Unboxing costs 0.1. Example: Integer to long is 0.1 plus one step, giving 0.2, and int to
   * double is three steps, giving 0.3. A src not on the ladder, such as boolean, adds nothing.
   */
  private static float primitiveDistance(Class<?> src, Class<?> dst) {
    float dist = 0.0F;
    if (!src.isPrimitive()) {
      dist += 0.1F;
      src = toPrimitive(src);
    }

    Class cls = src;

    for (int i = 0; cls != dst && i < PRIMITIVE_TYPES.length; ++i) {
      if (cls == PRIMITIVE_TYPES[i]) {
        dist += 0.1F;
        if (i < PRIMITIVE_TYPES.length - 1) {
          cls = PRIMITIVE_TYPES[i + 1];
        }
      }
    }

    return dist;
  }

  static {
    PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
    PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
    PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
    PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
    PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
    PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
    PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
    PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
    PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
    WRAPPER_TO_PRIMITIVE = new HashMap();
    Iterator iterator = PRIMITIVE_TO_WRAPPER.keySet().iterator();

    while (iterator.hasNext()) {
      Class primitive = (Class) iterator.next();
      Class wrapper = PRIMITIVE_TO_WRAPPER.get(primitive);
      // Skips void, so the inverse map holds exactly eight wrappers.
      if (!primitive.equals(wrapper)) {
        WRAPPER_TO_PRIMITIVE.put(wrapper, primitive);
      }
    }
  }
}
