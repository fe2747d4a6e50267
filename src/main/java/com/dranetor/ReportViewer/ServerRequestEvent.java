package com.dranetor.ReportViewer;

/**
 * Event carrying the URL and the parameters of a request to the report server.
 */
public class ServerRequestEvent extends java.util.EventObject {
   protected java.net.URL url;

   protected String params;

   public ServerRequestEvent (Object theSource, java.net.URL theUrl, String theParams) {
      super (theSource);
      url = theUrl;
      params = theParams;
   }

   /**
    * Returns the URL the request goes to.
    */
   public java.net.URL getUrl () {
      return url;
   }

   /**
    * Returns the parameters sent with the request.
    */
   public String getParams () {
      return params;
   }
}
