/*
 * Holds one rectangular box of a page section: position, size, background color, a kind code with
 * a suppression bit, and a group link for text and field kinds. Reading a record registers the box
 * with the render context and adds it to the current section. Child report objects are attached
 * later through addChild. Painting, hit testing and region searches pass the caller's origin plus
 * the box origin to the children, so child coordinates are relative to the box.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class LayoutBox extends EPRecord {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected java.awt.Color backColor;
    protected int kind;
    protected boolean suppressed;
    protected IntArrayTextElement groupLink;
    /**
     * Kinds are single bits. The top bit of the kind byte is SUPPRESSED_BIT and is stripped on
     * read, so kind keeps only the low seven bits.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_TEXT = 1;
    public static final int KIND_FIELD = 2;
    public static final int KIND_LINE = 4;
    public static final int KIND_BOX = 8;
    public static final int KIND_PICTURE = 16;
    public static final int KIND_CHART = 32;
    public static final int KIND_SUBREPORT = 64;
    public static final int SUPPRESSED_BIT = 128;
    /**
     * Children are kept in insertion order. paint walks them first to last, while findRegion and
     * childAt search last to first, so the last-added child wins.
     */
    protected java.util.Vector children = new java.util.Vector();

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public java.awt.Color getBackColor() {
        return backColor;
    }

    public IntArrayTextElement getGroupLink() {
        return groupLink;
    }

    /** Returns true if coordinates are within box's dimensions. */
    public boolean containsPoint(int x, int y) {
        // Ranges are half-open: a box at x 10 with width 5 contains x 10 through 14 but not 15.
        int dx = x - this.x;
        int dy = y - this.y;
        return 0 <= dx && dx < width && 0 <= dy && dy < height;
    }

    public int getKind() {
        return kind;
    }

    public void addChild(ReportObject child) {
        children.addElement(child);
    }

    public boolean read(TslvRecord record, RenderContext context) {
        try {
            x = record.readCompactInt();
            y = record.readCompactInt();
            width = record.readCompactInt();
            height = record.readCompactInt();
            backColor = record.readColor();
            kind = record.readUnsignedByte();
            // A kind byte of 130 (0x82) gives suppressed true and kind 2, a field.
            suppressed = ((kind & SUPPRESSED_BIT) != 0);
            kind &= ~SUPPRESSED_BIT;
            switch (kind) {
                // Only text and field kinds carry more data, a compact group-link index. Every other
                // value, including combined bits, reads nothing more.
                case KIND_TEXT: // fall through;
                case KIND_FIELD:
                    // The compact short is an index that the context resolves to a group link. If
                    // the result is null, findRegion returns null for this box.
                    groupLink = context.
                            getGroupLink(record.readCompactShort());
                    break;
                case KIND_LINE:
                    break;
                case KIND_BOX:
                    break;
                case KIND_PICTURE:
                    break;
                case KIND_CHART:
                    break;
                case KIND_SUBREPORT:
                    break;
                default:
                    break;
            }
        } catch (IOException ioe) {
            return false;
        }
        // Registration happens only after every read succeeds, so a failed read returns false
        // before the box reaches the context. A current section must exist here, or the call
        // throws.
        context.setLayoutBox(this);
        context.getCurrentSection().addBox(this);
        return true;
    }

    public void paint(java.awt.Graphics g, int originX, int originY,
            java.awt.Component owner, java.awt.Rectangle intersect) {
        // These locals hide the fields and hold absolute coordinates, which become the origin
        // passed to each child.
        int x = originX + this.x;
        int y = originY + this.y;
        for (java.util.Enumeration e = children.elements(); e.hasMoreElements(); ) {
            ReportObject child = (ReportObject) e.nextElement();
            // Children outside the clip rectangle are skipped before the visibility check.
            if (!child.intersects(g, x, y, intersect)) {
                continue;
            }
            // Do not paint object if its border is hidden.
            if (child.isDrawn() && (child.getFormat() == null ||
                    child.getFormat().isVisible())) {
                // A child with no format is painted whenever isDrawn is true.
                child.paint(g, x, y, owner, intersect);
            }
        }
    }

    public void paintBackground(java.awt.Graphics g, int originX, int originY) {
        if (backColor != null) {
            // Each corner is converted to device units separately and the size is taken as the
            // difference. Two boxes meeting at the same logical edge therefore map that edge to
            // the same device coordinate.
            int x1 = GraphicsScale.toDevice(g, originX + x);
            int y1 = GraphicsScale.toDevice(g, originY + y);
            int x2 = GraphicsScale.toDevice(g, originX + x + width);
            int y2 = GraphicsScale.toDevice(g, originY + y + height);
            g.setColor(backColor);
            g.fillRect(x1, y1, x2 - x1, y2 - y1);
        }
    }

    public java.awt.Rectangle findRegion(ReportGroup node, int originX,
            int originY, boolean matchFields) {
        // Returns null unless the box has a group link whose path matches node. With matchFields
        // set, only text boxes qualify, since && binds tighter than ||.
        if (groupLink == null
                || matchFields && kind != KIND_TEXT
                || node.comparePath(groupLink.getValues()) != 0) {
            return null;
        }
        int x = originX + this.x;
        int y = originY + this.y;
        // The first child, searched from last to first, that gives bounds for node wins. If none
        // does, the whole box in absolute coordinates is returned.
        for (int i = children.size() - 1; i >= 0; i--) {
            ReportObject child = (ReportObject) children.elementAt(i);
            java.awt.Rectangle r = child.getBoundsFor(node, x, y);
            if (r != null) {
                return r;
            }
        }
        return new java.awt.Rectangle(x, y, width, height);
    }

    public java.awt.Rectangle findTextRegion(String text, int[] hitCount, int originX, int originY) {
        int x = originX + this.x;
        int y = originY + this.y;
        for (java.util.Enumeration e = children.elements(); e.hasMoreElements(); ) {
            ReportObject child = (ReportObject) e.nextElement();
            java.awt.Rectangle r = child.getTextBounds(text, hitCount, x, y);
            if (r != null) {
                // hitCount[0] counts matches to skip: with 2, the first two matching children
                // bring it to 0 and the third match is returned. The decrement stays in the
                // caller's array, so the count carries over into later searches.
                if (hitCount[0] == 0) {
                    return r;
                }
                hitCount[0]--;
            }
        }
        return null;
    }

    public ReportObject childAt(int x, int y) {
        if (!containsPoint(x, y)) {
            return null;
        }
        // Children are tested in box-relative coordinates, and the last-added match wins.
        int dx = x - this.x;
        int dy = y - this.y;
        for (int i = children.size() - 1; i >= 0; i--) {
            ReportObject child = (ReportObject) children.elementAt(i);
            if (child.contains(dx, dy)) {
                return child;
            }
        }
        return null;
    }
}
