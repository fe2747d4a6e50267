/*
 * Bean property editor for a string property that paints its value in a property sheet cell,
 * offers a StringEditorPanel as a custom editor, and produces a Java string literal. The value is
 * kept in one field that is read by getValue, getAsText, paintValue and
 * getJavaInitializationString. getCustomEditor builds a new panel on each call and passes it this
 * editor instance.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class StringPropertyEditor extends PropertyEditorSupport
{
    private String text = "";

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getValue()
     */
    public Object getValue()
    {
        return text;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#setValue(java.lang.Object)
     */
    public void setValue(Object value)
    {
        text = (String)value;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#isPaintable()
     */
    public boolean isPaintable()
    {
        return true;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#paintValue(java.awt.Graphics, java.awt.Rectangle)
     */
    public void paintValue(Graphics graphics, Rectangle bounds)
    {
        FontMetrics metrics = graphics.getFontMetrics();
        // Centres the text vertically within bounds: with height 20, ascent 12 and descent 4, the
        // baseline is y + (20 + 12 - 4) / 2 = y + 14. The x position is fixed at 2.
        int baseline = bounds.y + (bounds.height + metrics.getAscent() - metrics.getDescent())/2;
        graphics.setColor(Color.black);
        graphics.drawString(text, 2, baseline);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getAsText()
     */
    public String getAsText()
    {
        return text;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#supportsCustomEditor()
     */
    public boolean supportsCustomEditor()
    {
        return true;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getCustomEditor()
     */
    public Component getCustomEditor()
    {
        return new StringEditorPanel(this);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getJavaInitializationString()
     */
    public String getJavaInitializationString()
    {
        // Quotes, backslashes and line breaks are escaped, so the result is a valid Java literal.
        StringBuffer literal = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only these four characters are escaped; tabs and non-ASCII characters pass through
            // unchanged. For example, a"b\ becomes "a\"b\\".
            literal.append(c == '"' ? "\\\"" : c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\r' ? "\\r" : String.valueOf(c));
        }
        return literal.append('"').toString();
    }

}
