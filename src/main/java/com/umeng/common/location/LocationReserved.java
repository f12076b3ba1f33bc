/*
 * Declares an empty public class with no fields or methods.
 */
package com.umeng.common.location;

public class LocationReserved {

}
