/*
 * Looks up resource ids by name through Resources.getIdentifier, one static method per resource
 * type. Most search the context's own package, while getDrawableId and getAttrId take the package
 * to search. Every method returns 0 when the name is not found or when any exception is thrown.
 * That includes the NullPointerException from a null context, so callers must treat 0 as missing.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public class ResourceIdResolver {
   public static int getLayoutId(Context context, String resName) {
      // 0 is also what getIdentifier returns for an unknown name, so a failure and an absent
      // resource look the same.
      int resId = 0;

      try {
         resId = context.getResources().getIdentifier(resName, "layout", context.getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return resId;
   }

   public static int getStringId(Context context, String resName) {
      int resId = 0;

      try {
         resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return resId;
   }

   /**
    * pkgName selects whose resources are searched instead of the context's own package.
    */
   public static int getDrawableId(Context context, String resName, String pkgName) {
      int result = 0;

      try {
         result = context.getResources().getIdentifier(resName, "drawable", pkgName);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   public static int getStyleId(Context context, String resName) {
      int resId = 0;

      try {
         resId = context.getResources().getIdentifier(resName, "style", context.getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return resId;
   }

   public static int getViewId(Context context, String resName) {
      int resId = 0;

      try {
         resId = context.getResources().getIdentifier(resName, "id", context.getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return resId;
   }

   public static int getColorId(Context context, String resName) {
      int resId = 0;

      try {
         resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return resId;
   }

   /**
    * Like getDrawableId, the package is supplied by the caller rather than taken from the context.
    */
   public static int getAttrId(Context context, String resName, String pkgName) {
      int attrId = 0;

      try {
         attrId = context.getResources().getIdentifier(resName, "attr", pkgName);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return attrId;
   }
}
