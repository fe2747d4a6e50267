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
     * renderer for the text.
     */
    protected FormatState textRenderer = new FormatState();
    protected int offsetX;
    protected int offsetY;
    protected int borderWidth;

    public FormatState getTextRenderer() {
        return textRenderer;
    }

    /**
     * Offsets are read after the superclass fields. textRenderer becomes the context's format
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
        rc.setFormatState(textRenderer);
        return true;
    }

    /**
     * Text is drawn after the superclass paint, so it lies on top. pageW and pageH are added to
     * the element's x and y, so they act as an origin, not sizes.
     */
    public void paint(Graphics g, int pageW, int pageH, Component owner,
            Rectangle itemBounds) {
        super.paint(g, pageW, pageH, owner, itemBounds);
        textRenderer
                .paintLines(g, 1, Integer.MAX_VALUE, borderWidth, pageW + getX(), pageH + getY(), getWidth(),
                        getHeight(), getFormat().getOrientation());
    }

    public Rectangle getTextBounds(String text, int[] cookie, int pageW, int pageH) {
        return textRenderer.findText(text, cookie, pageW + getX(), pageH + getY(), getWidth(),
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
