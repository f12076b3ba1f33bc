/*
 * Converts bitmaps to and from Android Base64 text, with each bitmap stored as PNG bytes.
 */
package com.baidu.mobads.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.baidu.mobads.interfaces.utils.IXAdBitmapUtils;

import java.io.ByteArrayOutputStream;

class BitmapUtilsImpl implements IXAdBitmapUtils {

  @Override
  @TargetApi(8)
  public String bitmap2tring(Bitmap bitmap) {
    String imgString = "";
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument of 100 has no effect. A null bitmap or any
      // failure leaves the empty string as the result.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] appicon = baos.toByteArray();
      imgString = Base64.encodeToString(appicon, Base64.DEFAULT);
    } catch (Exception e) {
    }
    return imgString;
  }

  @Override
  @TargetApi(8)
  public Bitmap string2bitmap(String bitmapString) {
    Bitmap bitmap = null;
    try {
      // Returns null when the text cannot be Base64-decoded or the bytes do not form a decodable
      // image.
      byte[] icon = Base64.decode(bitmapString, Base64.DEFAULT);
      bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
    } catch (Exception e) {
    }
    return bitmap;
  }
}
