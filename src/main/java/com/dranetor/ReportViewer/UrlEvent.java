package com.dranetor.ReportViewer;

/**
 * Event carrying a URL.
 */
public class UrlEvent extends java.util.EventObject {
   protected java.net.URL url;

   /**
    * Initializes the event object with its source and URL.
    *
    * @param    theSource  The object that created the event.
    * @param    theUrl  The URL carried by the event.
    */
   public UrlEvent (Object theSource, java.net.URL theUrl) {
      // EventObject throws IllegalArgumentException for a null source. The URL itself is stored
      // without a check.
      super (theSource);
      url = theUrl;
   }


   /**
    * Returns the URL carried by the event.
    */
   public java.net.URL getUrl () {
      return url;
   }
}
