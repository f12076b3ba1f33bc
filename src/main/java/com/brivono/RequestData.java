/*
 * Holds an HttpRequest's URL, parameters, headers and body; setters store the caller's objects by
 * reference and getters return them.
 */
package com.brivono;

import java.util.Map;

public final class RequestData extends HttpRequest {
   String url = "";
   Map<String, String> params = null;
   Map<String, String> headers = null;
   /**
    * No setter here, so getBody returns null unless same-package code assigns it.
    */
   byte[] body = null;

   public final void setUrl(String url) {
      // Null is stored as given, so getUrl can return null.
      this.url = url;
   }

   public final void setHeaders(Map<String, String> headers) {
      this.headers = headers;
   }

   @Override
   public final Map<String, String> getHeaders() {
      return this.headers;
   }

   @Override
   public final String getUrl() {
      return this.url;
   }

   @Override
   public final Map<String, String> getParams() {
      return this.params;
   }

   public final void setParams(Map<String, String> params) {
      this.params = params;
   }

   @Override
   public final byte[] getBody() {
      return this.body;
   }
}
