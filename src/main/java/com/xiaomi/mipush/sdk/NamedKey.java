/*
 * Holds a type and a name; equality compares names only.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

class NamedKey 
{
  int type = 0;
  String name = "";

  public NamedKey()
  {
  }

  /**
   * Type is ignored, and an object whose name is empty is never equal to anything, even itself.
   */
  public boolean equals(Object object) 
  {

    if ((object != null) && ((object instanceof NamedKey))) 
    {
      NamedKey namedKey = (NamedKey)object;
      if ((!TextUtils.isEmpty(namedKey.name)) && (namedKey.name.equals(this.name)))
        return true;
    }
    return false;
  }
}
