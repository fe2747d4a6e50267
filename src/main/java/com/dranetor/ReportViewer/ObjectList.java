/*
 * Append-only list of text run records kept in a Vector; elements() enumerates them in insertion
 * order.
 */
package com.dranetor.ReportViewer;

import java.util.Enumeration;
import java.util.Vector;

class ObjectList
{

    ObjectList()
    {
        items = new Vector();
    }

    public void add(TextRunRecord element)
    {
        items.addElement(element);
    }

    public int size()
    {
        return items.size();
    }

    public Enumeration elements()
    {
        return items.elements();
    }

    protected Vector items;
}
