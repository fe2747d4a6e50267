package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * A line or box on the page: position, size, definition and formats.
 */
class PositionedElement extends EPRecord {
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected ItemDefinition definition;
    protected ObjectFormatRecord objectFormat;
    protected BorderFormat borderFormat;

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

    public ItemDefinition getDefinition() {
        return definition;
    }

    public ObjectFormatRecord getObjectFormat() {
        return objectFormat;
    }

    public BorderFormat getBorderFormat() {
        return borderFormat;
    }

    /**
     * The stream stores right and bottom edges; width and height are derived from them. Example:
     * left 100, right 350 gives width 250. The definition, object-format and border-format indexes
     * follow in that order. The element is registered only if every field is read.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        try {
            left = record.readCompactInt();
            top = record.readCompactInt();
            width = record.readCompactInt() - left;
            height = record.readCompactInt() - top;
            definition = context.getDefinition(record.readCompactShort());
            objectFormat = context.getObjectFormat(record.readCompactShort());
            borderFormat = context.getBorderFormat(record.readCompactShort());
        } catch (IOException ioe) {
            return false;
        }
        context.getCurrentSection().addElement(this);
        return true;
    }
}
