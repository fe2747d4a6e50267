package com.dranetor.ReportViewer;

import java.util.EventListener;

/**
 * Listener interface for the views of ReportViewerBean being opened, activated and closed.
 */
public interface ViewChangeListener extends EventListener
{
   void viewOpened(ViewChangeEvent event);

   void viewActivated(ViewChangeEvent event);

   void viewClosed(ViewChangeEvent event);
}
