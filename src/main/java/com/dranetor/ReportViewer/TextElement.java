package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * text element for rendering within the viewer.
 */
class TextElement extends ReportObject {
    /**
     * the text, filled by the paragraph records that follow.
     */
    protected FormatState formatState = new FormatState();
    protected int offsetX;
    protected int offsetY;
    protected int baselineOrigin;

    public FormatState getFormatState() {
        return formatState;
    }

    /**
     * Offsets are read after the superclass fields. formatState becomes the context's format
     * state only after they are read successfully.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        if (!super.read(cr, rc)) {
            return false;
        }

        try {
            offsetX = cr.readCompactShort();
            offsetY = cr.readCompactShort();
        } catch (IOException ioe) {
            return false;
        }
        rc.setFormatState(formatState);
        return true;
    }

    /**
     * Text is drawn after the superclass paint, so it lies on top. x and y are the origin the
     * element's position is measured from.
     */
    public void paint(Graphics g, int x, int y, Component owner,
            Rectangle clip) {
        super.paint(g, x, y, owner, clip);
        formatState
                .paintLines(g, 1, Integer.MAX_VALUE, baselineOrigin, x + getX(), y + getY(), getWidth(),
                        getHeight(), getFormat().getOrientation());
    }

    public Rectangle getTextBounds(String text, int[] hits, int x, int y) {
        return formatState.findText(text, hits, x + getX(), y + getY(), getWidth(),
                getHeight());
    }

    /**
     * Only a point inside the element with a ReportItemRecord definition yields its kind category;
     * everything else gives 0.
     */
    public int getCursorType(int x, int y) {
        return contains(x, y) && (getDefinition() instanceof ReportItemRecord) ? ((ReportItemRecord) getDefinition())
                .getKindCategory()
                : 0;
    }
}
