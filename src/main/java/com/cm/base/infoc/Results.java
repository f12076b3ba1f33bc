/*
 * Nested holder pairing an int code, default 0, with an untyped data object.
 */
package com.cm.base.infoc;

public interface Results {

  public class Result {
    public int code = 0;
    public Object data = null;
  }

}
