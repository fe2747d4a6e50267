/*
 * Callback interface that receives a UrlEvent through its single onEvent method.
 */
package com.dranetor.ReportViewer;

import java.util.EventListener;

public interface TreeEventListener extends EventListener
{
   void onEvent(UrlEvent event);
}
