/*
 * Carries the values of one request in package-visible fields, which the AbstractRequest overrides
 * return unchanged; code in the same package fills most fields directly. Only the URL and payload
 * go through setters: setUrl turns null or empty into "", and setPayload builds the payload bytes.
 */
package com.brivono;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class ByteArrayRequest extends AbstractRequest {
   /**
    * Returned by isCompressed.
    */
   boolean cancelled = false;
   byte[] payload = null;
   String endpoint = null;
   byte[] rawBody = null;
   String name = "";
   /**
    * Returned by getHeaders2, while params below is what getHeaders returns.
    */
   Map<String, String> headers = null;
   private String url = "";
   Map<String, String> params = null;
   /**
    * Returned by hasExtraData.
    */
   boolean retry = false;

   public ByteArrayRequest(Context context, ModuleInfo moduleInfo) {
      super(context, moduleInfo);
   }

   @Override
   protected final String getUrl() {
      // Never null, since the field starts as "" and setUrl replaces null or empty input with "".
      return this.url;
   }

   @Override
   public final byte[] getPrimaryData() {
      return this.rawBody;
   }

   @Override
   public final byte[] getSecondaryData() {
      return this.payload;
   }

   @Override
   public final Map<String, String> getHeaders2() {
      return this.headers;
   }

   @Override
   public final Map<String, String> getHeaders() {
      return this.params;
   }

   @Override
   public final boolean hasExtraData() {
      return this.retry;
   }

   // Stores the data preceded by the bytes the base class builds for it.
   public final void setPayload(byte[] data) {
      ByteArrayOutputStream stream = null;
      try {
         stream = new ByteArrayOutputStream();
         // With null data nothing is written, so payload becomes a zero-length array rather than
         // null.
         if (data != null) {
            stream.write(buildPrefix(data));
            stream.write(data);
         }
         // If buildPrefix or a write throws, this line is skipped and payload keeps its previous
         // value. For a 3-byte input and an n-byte prefix, the stored array is n + 3 bytes long.
         this.payload = stream.toByteArray();
      } catch (Throwable t) {
         t.printStackTrace();
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   @Override
   public final String buildQueryString() {
      return this.endpoint;
   }

   @Override
   protected final boolean isCompressed() {
      return this.cancelled;
   }

   public final void setUrl(String url) {
      if (!TextUtils.isEmpty(url)) {
         this.url = url;
      } else {
         this.url = "";
      }
   }

   @Override
   public final String getName() {
      return this.name;
   }
}
