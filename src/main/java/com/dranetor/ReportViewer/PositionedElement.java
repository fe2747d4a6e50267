package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * record holding the position, size and format references of a report element.
 */
class PositionedElement extends EPRecord {
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected ViewerItemBase font;
    protected ObjectFormatRecord border;
    protected BorderFormat shading;

    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ViewerItemBase getFont() {
        return font;
    }

    public ObjectFormatRecord getBorder() {
        return border;
    }

    public BorderFormat getShading() {
        return shading;
    }

    /**
     * The stream stores right and bottom edges; width and height are derived from them. Example:
     * left 100, right 350 gives width 250. The three format indexes follow in font, border,
     * shading order. The element is registered only if every field is read.
     */
    public boolean read(TslvRecord cr, RenderContext rc) {
        try {
            left = cr.readCompactInt();
            top = cr.readCompactInt();
            width = cr.readCompactInt() - left;
            height = cr.readCompactInt() - top;
            font = rc.getDefinition(cr.readCompactShort());
            border = rc.getObjectFormat(cr.readCompactShort());
            shading = rc.getBorderFormat(cr.readCompactShort());
        } catch (IOException ioe) {
            return false;
        }
        rc.getCurrentSection().addElement(this);
        return true;
    }
}
