package com.dranetor.Utilities;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

/**
 * This class wraps a String[] into a display label, so that
 * the array can be displayed as a set of lines.
 */

public class MultiLineLabel extends ScrollablePanel {

    /**
     *	The label's text, stored as a String[]
     */

    protected String[] lines;

    /**
     *	The label's padding
     */

    protected Insets padding = new Insets(0, 0, 0, 0);

    /**
     *	The text's component's preferred size
     */

    protected Dimension textSize = new Dimension(0, 0);

    /**
     * Current minimum height of the text. The default is 0.
     */

    protected int minHeight = 0;

    /**
     * Creates a new MultiLineLabel with the specified text.
     *
     * @param textLines The text in one array of String elements,
     * one element per line.
     */

    public MultiLineLabel(String[] textLines) {
        // The array is stored as given and must not be null; addNotify reads its length. Sizes are
        // measured only in addNotify.
        super();

        // Store the text and turn on double-buffering
        this.lines = textLines;
        setDoubleBuffered(true);
    }

    /**
     *  @return the amount of space this component will needs to display
     *  itself with its internal padding
     */

    public Insets insets() {
        // Padding is added on top of the panel's own insets.
        Insets i = super.insets();
        i.left += this.padding.left;
        i.top += this.padding.top;
        i.right += this.padding.right;
        i.bottom += this.padding.bottom;

        return i;
    }

    /**
     * Sets the MultiLineLabel's padding values.
     */

    public void setPadding(Insets padding) {
        // textSize is not recomputed here; new padding affects the measured size only at the next
        // addNotify.
        this.padding = padding;
    }

    /**
     *  @return MultiLineLabel's minimum height
     */

    public int getMinHeight() {
        return this.minHeight;
    }

    /**
     * Sets the MultiLineLabel's minimum height.
     */

    public void setMinHeight(int minimum) {
        this.minHeight = minimum;
    }

    /**
     * Calculates the MultiLineLabel's size.
     */

    public synchronized void addNotify() {
        // Measuring waits for addNotify, when font metrics are available; until then textSize
        // stays 0 x 0.
        super.addNotify();

        // Get font metrics for the text

        FontMetrics fm = getFontMetrics(getFont());
        int textWidth = 0;
        int textHeight = 0;
        int nsize = this.lines.length;
        for (int i = 0; i < nsize; i++) {

            // Find the MultiLineLabel's dimensions

            int lineWidth = fm.stringWidth(this.lines[i]);
            if (lineWidth > textWidth) {
                textWidth = lineWidth;
            }
            textHeight += fm.getHeight();
        }

        // Store this for future reference
        this.textSize = new Dimension(this.padding.left + textWidth + this.padding.right,
         this.padding.top + textHeight + this.padding.bottom
         );

    }

    /**
     * Gets the MultiLineLabel's preferred size.
     */

    public Dimension preferredSize() {
        Dimension d = super.preferredSize();
        // Width always comes from the text, whatever the superclass proposed.
        d.width = this.textSize.width;

        // A nonzero minHeight replaces the text height as the lower bound, even when it is smaller
        // than the text.
        if (this.minHeight == 0) {// No minimum height: use the text height

            if (d.height < this.textSize.height) {
                d.height = this.textSize.height;
            }
        }
        else {// Use the minimum height
            if (d.height < this.minHeight) {
                d.height = this.minHeight;
            }
        }

        return d;
    }

    /**
     * Paints the MultiLineLabel on the Graphics Object passed.
     */

    public void paintContent(Graphics g) {
        // Called on every paint so the scroll ranges follow textSize once the panel is showing.
        updateSize(this.textSize.width, this.textSize.height);

        // Adjust the origin of the Graphics object, so that it
        // paints at the desired location on the scrollable panel
        Point so = getScrollOffset();
        // Shifting by the negated offset makes content at the scroll position appear at the
        // panel's top-left.
        g.translate(-so.x, -so.y);

        // Get font metrics for the text
        FontMetrics fm = getFontMetrics(getFont());
        int x = this.padding.left;
        // drawString takes a baseline, so the first line sits one ascent below the top padding.
        int y = this.padding.top + fm.getAscent();

        // Paint the text with left and top as specified
        // by the padding.
        int nsize = this.lines.length;
        for (int i = 0; i < nsize; i++) {
            g.drawString(this.lines[i], x, y);
            y += fm.getHeight();
        }
    }
}
