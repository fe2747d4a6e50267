/*
 * Inert plugin: it supports no URL, its lifecycle methods do nothing, its command is always
 * "cancel" and its info is empty.
 */
package com.dranetor.ReportViewer;

import java.net.URL;
import java.util.Hashtable;

public class PluginStub
{

    public static boolean isSupported(URL url)
    {
        return false;
    }

    public PluginStub(ReportViewer viewer, boolean searchExpert, Hashtable properties)
    {
    }

    public void init()
    {
    }

    public void dispose()
    {
    }

    public String getCommand()
    {
        return "cancel";
    }

    public String getInfo()
    {
        return "";
    }
}
