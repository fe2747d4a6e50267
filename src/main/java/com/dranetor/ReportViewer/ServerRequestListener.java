package com.dranetor.ReportViewer;

import java.util.EventListener;

/**
 * Listener interface for the start and end of each request ReportViewerBean sends to the server.
 */
public interface ServerRequestListener extends EventListener
{
   void requestStarted(ServerRequestEvent event);

   void requestEnded(ServerRequestEvent event);
}
