/*
 * Reads a border description from a record and paints it in one of three styles. read fills every
 * field in a fixed order and registers the format with the render context, so it must run before
 * paint. paint chooses a renderer from drawMode. Callers pass logical coordinates; each renderer
 * converts them to device pixels through GraphicsScale and back, so edges land on whole pixels.
 * intersects repeats the edge-offset arithmetic of drawBorderBox, so a clip test covers the same
 * outer extent that the box renderer paints.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

class BorderFormat extends ReportRecord
{
    /**
     * Edge style, compared against the LINE_ constants. A value matching none of them draws
     * nothing in the edge painters. The other three edge styles follow the same rule.
     */
    private int leftStyle;

    private int rightStyle;

    private int topStyle;

    private int bottomStyle;

    /**
     * Set from bit 1 of the flags byte. Within this class it is only returned by its getter.
     */
    private boolean drawOuter;

    private boolean roundCorners;

    private boolean shadowed;

    /**
     * Set from bit 8 of the flags byte. When it is set, edgeOffset pushes each visible edge of the
     * box renderer outward.
     */
    private boolean offsetEdges;

    /**
     * Null when the record's color flag byte was nonzero. Then no edges and no shadow are drawn.
     */
    private Color borderColor;

    /**
     * Null when the record's color flag byte was nonzero. Then no background fill happens.
     */
    private Color backgroundColor;

    /**
     * A stored 0 means one device pixel, as resolved by getLineWidth.
     */
    private int lineWidth;

    /**
     * Any nonzero value enables the background fill, provided backgroundColor is also set.
     */
    private int fillBackground;

    private int drawMode;

    /**
     * Logical distance that visible edges are moved away from the box when offsetEdges is set.
     */
    private int edgeOffset;

    /**
     * Stays 0 when the record ends before the corner sizes. The rounded renderer then draws square
     * corners.
     */
    private int cornerWidth;

    private int cornerHeight;

    public static final int LINE_NONE = 0;

    public static final int LINE_SINGLE = 1;

    public static final int LINE_DOUBLE = 2;

    public static final int LINE_DASHED = 3;

    public static final int LINE_DOTTED = 4;

    public static final int BORDER_PART_0 = 0;

    public static final int BORDER_PART_1 = 1;

    public static final int BORDER_PART_2 = 2;

    public static final int BORDER_PART_3 = 3;

    public static final int BORDER_PART_4 = 4;

    public static final int BORDER_PART_5 = 5;

    public static final int BORDER_PART_6 = 6;

    public static final int BORDER_PART_7 = 7;

    public static final int DRAW_MODE_BOX = 0;

    public static final int DRAW_MODE_ROUNDED = 1;

    public static final int DRAW_MODE_LINE = 2;

    /**
     * Logical distance the shadow is shifted right and down, and also the thickness of each shadow
     * bar.
     */
    private static final int SHADOW_OFFSET = 40;

    /**
     * A dash pattern is 180 logical units of line in every 240, leaving a gap of 60.
     */
    private static final int DASH_PERIOD = 240;

    private static final int DASH_LENGTH = 180;

    /**
     * A dot pattern is 30 logical units of line in every 60, leaving a gap of 30.
     */
    private static final int DOT_PERIOD = 60;

    private static final int DOT_LENGTH = 30;

    public int getLeftStyle()
    {
        return this.leftStyle;
    }

    public int getRightStyle()
    {
        return this.rightStyle;
    }

    public int getTopStyle()
    {
        return this.topStyle;
    }

    public int getBottomStyle()
    {
        return this.bottomStyle;
    }

    public boolean isDrawOuter()
    {
        return this.drawOuter;
    }

    public boolean isRoundCorners()
    {
        return this.roundCorners;
    }

    public boolean hasShadow()
    {
        return this.shadowed;
    }

    public Color getBorderColor()
    {
        return this.borderColor;
    }

    public Color getBackgroundColor()
    {
        return this.backgroundColor;
    }

    /**
     * A zero width falls back to the logical size of one device unit, so a hairline stays visible
     * at any scale.
     */
    public int getLineWidth(Graphics g)
    {
        if (this.lineWidth == 0)
        {
            return GraphicsScale.toLogical(g, 1);
        }
        return this.lineWidth;
    }

    public boolean read(TslvRecord r, RenderContext context)
    {
        try
        {
            // Fields are read in stream order. An IOException here returns false, leaves the
            // format unregistered, and keeps any fields already assigned.
            this.leftStyle = r.readCompactShort();
            this.rightStyle = r.readCompactShort();
            this.topStyle = r.readCompactShort();
            this.bottomStyle = r.readCompactShort();
            // Bits 1, 2, 4 and 8 of one byte hold the four boolean options.
            int flags = r.readUnsignedByte();
            this.drawOuter = (flags & 1) != 0;
            this.roundCorners = (flags & 2) != 0;
            this.shadowed = (flags & 4) != 0;
            this.offsetEdges = (flags & 8) != 0;
            this.borderColor = r.readColor();
            this.backgroundColor = r.readColor();
            this.lineWidth = r.readCompactInt();
            this.fillBackground = r.readCompactShort();
            this.drawMode = r.readCompactShort();
            this.edgeOffset = r.readCompactInt();
            // These four compact integers are read only to advance the stream to the corner sizes;
            // their values are discarded.
            r.readCompactInt();
            r.readCompactInt();
            r.readCompactInt();
            r.readCompactInt();
            // Corner sizes may be missing. Then they stay 0 and the read still succeeds; the
            // version is raised only when both are present.
            try
            {
                this.cornerWidth = r.readCompactInt();
                this.cornerHeight = r.readCompactInt();
                context.raiseVersion(ReportSource.VERSION_4);
            }
            catch (IOException e)
            {
                // ignore
            }
        }
        catch (IOException e)
        {
            return false;
        }
        // Registration happens only after every mandatory field was read.
        context.addBorderFormat(this);
        return true;
    }

    /**
     * drawMode 2 draws a single line and 1 draws a rounded box. Every other value, including 0,
     * draws a square box. The top and bottom flags suppress those edges; the line mode ignores
     * them.
     */
    public void paint(Graphics g, int x, int y, int width, int height, boolean drawTopEdge, boolean drawBottomEdge)
    {
        switch (this.drawMode)
        {
            case DRAW_MODE_LINE:
            {
                drawSimpleBorder(g, x, y, width, height);
                break;
            }
            case DRAW_MODE_ROUNDED:
            {
                drawRoundedBorder(g, x, y, width, height, drawTopEdge, drawBottomEdge);
                break;
            }
            default:
            {
                drawBorderBox(g, x, y, width, height, drawTopEdge, drawBottomEdge);
                break;
            }
        }
    }

    /**
     * The top edge is drawn only when drawTopEdge is true, and the bottom edge only when
     * drawBottomEdge is true.
     */
    private void drawBorderBox(Graphics g, int x, int y, int width, int height, boolean drawTopEdge, boolean drawBottomEdge)
    {
        // top and bottom edges that are not shown get no line
        int tempTopStyle = this.topStyle;
        if (!drawTopEdge)
        {
            tempTopStyle = LINE_NONE;
        }

        int tempBottomStyle = this.bottomStyle;
        if (!drawBottomEdge)
        {
            tempBottomStyle = LINE_NONE;
        }

        // determine the rectangle for the border in device coordinates
        int dx = GraphicsScale.toDevice(g, x);
        int dy = GraphicsScale.toDevice(g, y);
        // The width is the difference of the two converted end points, not a converted width. That
        // way boxes that meet at one logical x share the same device column.
        int dw = GraphicsScale.toDevice(g, x + width) - dx;
        int dh = GraphicsScale.toDevice(g, y + height) - dy;
        // Converting back to logical snaps the box onto the device pixel grid before any edge is
        // placed.
        int startX = GraphicsScale.toLogical(g, dx);
        int startY = GraphicsScale.toLogical(g, dy);
        int boxWidth = GraphicsScale.toLogical(g, dw);
        int boxHeight = GraphicsScale.toLogical(g, dh);

        // fill the area covered by the border with the background color
        if (backgroundColor != null && fillBackground != 0)
        {
            // The fill reaches out to the offset edge position but not over the line width, and
            // suppressed top or bottom edges are not offset.
            int fx1 = offsetIfVisible(startX, leftStyle, -edgeOffset);
            int fy1 = offsetIfVisible(startY, tempTopStyle, -edgeOffset);
            int fx2 = offsetIfVisible(startX + boxWidth, rightStyle, edgeOffset);
            int fy2 = offsetIfVisible(startY + boxHeight, tempBottomStyle, edgeOffset);
            dx = GraphicsScale.toDevice(g, fx1);
            dy = GraphicsScale.toDevice(g, fy1);
            g.setColor(backgroundColor);
            g.fillRect(dx, dy, GraphicsScale.toDevice(g, fx2) - dx, GraphicsScale.toDevice(g, fy2) - dy);
        }

        int lineWidth = getLineWidth(g);

        // prepare the edges of the border in logical coordinates
        int lX1 = offsetEdge(startX, leftStyle, -edgeOffset, -lineWidth);
        // Example: startX 1000, edgeOffset 50, lineWidth 10, offsetEdges set and LINE_DOUBLE. Then
        // lX1 is 1000-50-10 = 940 and the second line lX1b is 940-50-10 = 880. For other styles
        // lX1b equals lX1.
        int lX1b = adjustDoubleEdge(lX1, leftStyle, -edgeOffset, -lineWidth);
        int lY1 = offsetEdge(startY, topStyle, -edgeOffset, -lineWidth);
        int lY1b = adjustDoubleEdge(lY1, topStyle, -edgeOffset, -lineWidth);
        int lX2 = offsetEdge(startX + boxWidth, rightStyle, edgeOffset, lineWidth);
        int lX2b = adjustDoubleEdge(lX2, rightStyle, edgeOffset, lineWidth);
        int lY2 = offsetEdge(startY + boxHeight, bottomStyle, edgeOffset, lineWidth);
        int lY2b = adjustDoubleEdge(lY2, bottomStyle, edgeOffset, lineWidth);

        if (borderColor != null)
        {
            g.setColor(borderColor);

            // paint the borders of the box
            if (leftStyle != LINE_NONE)
            {
                // With inward false the bar grows right from lX1, so the left line covers the
                // lineWidth units just outside the box.
                drawVerticalEdge(g, lX1, lY1, lY2, leftStyle, lineWidth, false);
                if (leftStyle == LINE_DOUBLE)
                {
                    drawVerticalEdge(g, lX1b, lY1b, lY2b, LINE_DOUBLE, lineWidth, false);
                }
            }
            if (tempTopStyle != LINE_NONE)
            {
                // Horizontal edges run from lX1 to lX2, so they span the corners where they meet
                // the vertical edges.
                drawHorizontalEdge(g, lX1, lX2, lY1, tempTopStyle, lineWidth, false);
                if (tempTopStyle == LINE_DOUBLE)
                {
                    drawHorizontalEdge(g, lX1b, lX2b, lY1b, LINE_DOUBLE, lineWidth, false);
                }
            }
            if (rightStyle != LINE_NONE)
            {
                // The right and bottom edges pass inward true, so their bars grow back toward the
                // box from the outer coordinate.
                drawVerticalEdge(g, lX2, lY1, lY2, rightStyle, lineWidth, true);
                if (rightStyle == LINE_DOUBLE)
                {
                    drawVerticalEdge(g, lX2b, lY1b, lY2b, LINE_DOUBLE, lineWidth, true);
                }
            }
            if (tempBottomStyle != LINE_NONE)
            {
                drawHorizontalEdge(g, lX1, lX2, lY2, tempBottomStyle, lineWidth, true);
                if (tempBottomStyle == LINE_DOUBLE)
                {
                    drawHorizontalEdge(g, lX1b, lX2b, lY2b, LINE_DOUBLE, lineWidth, true);
                }
            }
        }

        if (shadowed)
        {
            // The shadow is placed against the outermost lines, which are the second lines of
            // double edges.
            drawShadow(g, lX1b, lY1b, lX2b - lX1b, lY2b - lY1b);
        }
    }

    /**
     * A zero width is taken as a vertical line styled by leftStyle. Any other width draws a
     * horizontal line at y styled by topStyle, and the height is then ignored.
     */
    private void drawSimpleBorder(Graphics g, int x, int y, int w, int h)
    {
        if (borderColor != null)
        {
            int lineWidth = getLineWidth(g);
            g.setColor(borderColor);
            if (w == 0)
            {
                drawVerticalEdge(g, x, y, y + h, leftStyle, lineWidth, false);
            }
            else
            {
                drawHorizontalEdge(g, x, x + w, y, topStyle, lineWidth, false);
            }
        }
    }

    private void drawRoundedBorder(Graphics g, int x, int y, int w, int h, boolean drawTopEdge, boolean drawBottomEdge)
    {
        int logicalLineWidth = getLineWidth(g);
        // Device thickness, at least one pixel. The solid outline below draws this many nested
        // outlines.
        int lineWidth = Math.max(GraphicsScale.toDevice(g, logicalLineWidth), 1);
        int dx = GraphicsScale.toDevice(g, x);
        int dy = GraphicsScale.toDevice(g, y);
        int dw = GraphicsScale.toDevice(g, x + w) - dx;
        int dh = GraphicsScale.toDevice(g, y + h) - dy;

        int startX = GraphicsScale.toLogical(g, dx);
        int startY = GraphicsScale.toLogical(g, dy);
        int boxWidth = GraphicsScale.toLogical(g, dw);
        int boxHeight = GraphicsScale.toLogical(g, dh);

        int cw = 0;
        int ch = 0;
        int hcw = 0;
        int hch = 0;

        // The corner size is clamped to the box, so a cornerWidth of 400 on a box 300 wide uses
        // 300. hcw and hch are half the corner size in logical units, the radii used by the
        // straight edges and arcs.
        if (cornerWidth != 0 && cornerHeight != 0)
        {
            cw = GraphicsScale.toDevice(g, Math.min(cornerWidth, boxWidth));
            ch = GraphicsScale.toDevice(g, Math.min(cornerHeight, boxHeight));
            hcw = GraphicsScale.toLogical(g, cw / 2);
            hch = GraphicsScale.toLogical(g, ch / 2);
        }

        // fill the area within the border using the background color
        if (backgroundColor != null && fillBackground != 0)
        {
            g.setColor(backgroundColor);
            // The fill falls back to a plain rectangle when either corner dimension converted to 0
            // pixels.
            if (cw == 0 || ch == 0)
            {
                g.fillRect(dx, dy, dw, dh);
            }
            else
            {
                g.fillRoundRect(dx, dy, dw, dh, cw, ch);
            }
        }

        int lineStyle = this.leftStyle;
        if (borderColor != null && lineStyle != LINE_NONE)
        {
            g.setColor(borderColor);
            // Dashed or dotted styles, or a missing corner size, are drawn piece by piece:
            // straight edges shortened by the corner radii, then separate corner arcs.
            if (cw == 0 || ch == 0 || lineStyle == LINE_DASHED || lineStyle == LINE_DOTTED)
            {
                // A vertical edge is shortened by hch only at ends where the matching horizontal
                // edge is drawn. Otherwise it runs to the box corner.
                int startY1 = 0;
                if (drawTopEdge)
                {
                    startY1 = hch;
                }
                int startY2 = 0;
                if (drawBottomEdge)
                {
                    startY2 = hch;
                }
                drawVerticalEdge(g, startX, startY + startY1, startY + boxHeight - startY2, lineStyle, logicalLineWidth, false);
                if (drawTopEdge)
                {
                    drawHorizontalEdge(g, startX + hcw, startX + boxWidth - hcw, startY, lineStyle, logicalLineWidth, false);
                }
                drawVerticalEdge(g, startX + boxWidth, startY + startY1, startY + boxHeight - startY2, lineStyle, logicalLineWidth, true);
                if (drawBottomEdge)
                {
                    drawHorizontalEdge(g, startX + hcw, startX + boxWidth - hcw, startY + boxHeight, lineStyle, logicalLineWidth, true);
                }

                // Arcs need both corner dimensions. With none, hcw and hch are 0 and the straight
                // edges already meet.
                if (cw > 0 && ch > 0)
                {
                    // paint the rounded corners if needed
                    if (drawTopEdge)
                    {
                        drawCorner(g, startX, startY, lineStyle, hcw, hch, false, false);
                        drawCorner(g, startX + boxWidth, startY, lineStyle, hcw, hch, true, false);
                    }
                    if (drawBottomEdge)
                    {
                        drawCorner(g, startX, startY + boxHeight, lineStyle, hcw, hch, false, true);
                        drawCorner(g, startX + boxWidth, startY + boxHeight, lineStyle, hcw, hch, true, true);
                    }
                }
            }
            else
            {
                // Solid outline: each pass draws one rounded outline and then shrinks the
                // rectangle by one pixel on every side, so the line grows inward.
                for (int i = 0; i < lineWidth; i++)
                {
                    // One is subtracted because AWT outlines cover one pixel more than the given
                    // width and height.
                    g.drawRoundRect(dx, dy, dw - 1, dh - 1, cw, ch);

                    if (i > 0)
                    {
                        // fill in the pixel gaps between the nested outlines
                        g.drawRoundRect(dx - 1, dy, dw, dh - 1, cw, ch);
                        g.drawRoundRect(dx, dy - 1, dw - 1, dh, cw, ch);
                        g.drawRoundRect(dx, dy, dw, dh - 1, cw, ch);
                        g.drawRoundRect(dx, dy, dw - 1, dh, cw, ch);
                    }

                    dx++;
                    dy++;
                    dw -= 2;
                    dh -= 2;
                }
            }
        }

        if (shadowed)
        {
            // The shadow follows the snapped box, not offset edges.
            drawShadow(g, startX, startY, boxWidth, boxHeight);
        }
    }

    /**
     * Draws one horizontal edge in logical coordinates. Single and double styles fill a bar
     * lineSize thick, at least one pixel; with inward set the bar sits above y. Dashed and dotted
     * styles are always one pixel thick.
     */
    static void drawHorizontalEdge(Graphics g, int x1, int x2, int startY, int style, int lineSize, boolean inward)
    {
        int dx1 = GraphicsScale.toDevice(g, x1);
        int dx2 = GraphicsScale.toDevice(g, x2);
        int dy = GraphicsScale.toDevice(g, startY);

        // The ends are snapped to the device grid so the pattern starts and stops on whole pixels.
        int lx1 = GraphicsScale.toLogical(g, dx1);
        int lx2 = GraphicsScale.toLogical(g, dx2);

        switch (style)
        {
            case LINE_SINGLE:
            case LINE_DOUBLE:

                int lineHeight = Math.max(GraphicsScale.toDevice(g, lineSize), 1);
                if (inward)
                {
                    dy -= lineHeight;
                }
                g.fillRect(dx1, dy, dx2 - dx1, lineHeight);
                break;
            case LINE_DASHED:
                // each dash starts at its own logical position
                if (inward)
                {
                    --dy;
                }
                // Each segment start advances in logical units and is converted again, so rounding
                // does not build up. Example: lx1 0 and lx2 500 give dashes at 0-180, 240-420 and
                // 480-500, the last cut to 20.
                while (lx1 < lx2)
                {
                    g.fillRect(dx1, dy, Math.max(GraphicsScale.toDevice(g, Math.min(lx1 + DASH_LENGTH, lx2) - lx1), 1), 1);
                    lx1 += DASH_PERIOD;
                    dx1 = GraphicsScale.toDevice(g, lx1);
                }
                break;
            case LINE_DOTTED:
                // each dot starts at its own logical position
                if (inward)
                {
                    --dy;
                }
                while (lx1 < lx2)
                {
                    g.fillRect(dx1, dy, Math.max(GraphicsScale.toDevice(g, Math.min(lx1 + DOT_LENGTH, lx2) - lx1), 1), 1);
                    lx1 += DOT_PERIOD;
                    dx1 = GraphicsScale.toDevice(g, lx1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Vertical counterpart of drawHorizontalEdge. With inward set, a solid bar sits left of x;
     * dashed and dotted segments step down in y.
     */
    static void drawVerticalEdge(Graphics g, int startX, int y1, int y2, int style, int lineSize, boolean inward)
    {
        int dx = GraphicsScale.toDevice(g, startX);
        int dy1 = GraphicsScale.toDevice(g, y1);
        int dy2 = GraphicsScale.toDevice(g, y2);

        int ly1 = GraphicsScale.toLogical(g, dy1);
        int ly2 = GraphicsScale.toLogical(g, dy2);

        switch (style)
        {
            case LINE_SINGLE:
            case LINE_DOUBLE:
                int lineWidth = Math.max(GraphicsScale.toDevice(g, lineSize), 1);
                if (inward)
                {
                    dx -= lineWidth;
                }
                g.fillRect(dx, dy1, lineWidth, dy2 - dy1);
                break;
            case LINE_DASHED:
                if (inward)
                {
                    --dx;
                }
                while (ly1 < ly2)
                {
                    g.fillRect(dx, dy1, 1, Math.max(GraphicsScale.toDevice(g, Math.min(ly1 + DASH_LENGTH, ly2) - ly1), 1));
                    ly1 += DASH_PERIOD;
                    dy1 = GraphicsScale.toDevice(g, ly1);
                }
                break;
            case LINE_DOTTED:
                if (inward)
                {
                    --dx;
                }
                while (ly1 < ly2)
                {
                    g.fillRect(dx, dy1, 1, Math.max(GraphicsScale.toDevice(g, Math.min(ly1 + DOT_LENGTH, ly2) - ly1), 1));
                    ly1 += DOT_PERIOD;
                    dy1 = GraphicsScale.toDevice(g, ly1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one quarter-ellipse corner. (x, y) is the box corner, and the arc's bounding box is
     * twice the radii. It is shifted left for right corners and up for bottom corners, so the arc
     * meets both edges.
     */
    static void drawCorner(Graphics g, int x, int y, int style, int cornerX, int cornerY, boolean rightSide, boolean bottom)
    {
        int cw = GraphicsScale.toDevice(g, cornerX * 2);
        int ch = GraphicsScale.toDevice(g, cornerY * 2);

        int dx = GraphicsScale.toDevice(g, x);
        if (rightSide)
        {
            dx -= cw;
        }
        int dy = GraphicsScale.toDevice(g, y);
        if (bottom)
        {
            dy -= ch;
        }

        // AWT angles start at three o'clock and run counterclockwise. So top-right covers 0-90,
        // top-left 90-180, bottom-left 180-270 and bottom-right 270-360.
        int startAngle = rightSide ? (bottom ? 270 : 0) : (bottom ? 180 : 90);
        int angularWidth = 90;

        switch (style)
        {
            case LINE_SINGLE:
            case LINE_DOUBLE:
                g.drawArc(dx, dy, cw - 1, ch - 1, startAngle, angularWidth);
                break;
            case LINE_DASHED:
                // Dashed corners draw one 38-degree arc from 26 to 64 degrees into the quarter,
                // centred on its middle.
                startAngle += 26;
                angularWidth = 38;
                g.drawArc(dx, dy, cw - 1, ch - 1, startAngle, angularWidth);
                break;
            case LINE_DOTTED:
                // Dotted corners draw four 8-degree arcs starting 11, 31, 51 and 71 degrees into
                // the quarter.
                startAngle += 11;
                angularWidth = 8;
                for (int i = 0; i < 4; ++i)
                {
                    g.drawArc(dx, dy, cw - 1, ch - 1, startAngle + i * 20, angularWidth);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies the edge offset only, without line width. The fill uses it so it stops where the
     * lines begin.
     */
    private int offsetIfVisible(int location, int style, int offset)
    {
        if (style != LINE_NONE && this.offsetEdges)
        {
            location += offset;
        }
        return location;
    }

    /**
     * A visible edge always moves by the line width, plus the edge offset when offsetEdges is set.
     * An edge with LINE_NONE stays on the box.
     */
    private int offsetEdge(int location, int style, int offset, int offsetA)
    {
        if (style != LINE_NONE)
        {
            if (this.offsetEdges)
            {
                location += offset;
            }
            location += offsetA;
        }
        return location;
    }

    /**
     * A double edge's second line sits one more offset plus line width further out. Unlike
     * offsetEdge, the offset here is added whether or not offsetEdges is set.
     */
    private int adjustDoubleEdge(int location, int style, int offset, int offsetA)
    {
        if (style == LINE_DOUBLE)
        {
            location = location + offset + offsetA;
        }
        return location;
    }

    /**
     * Two bars in the border color, SHADOW_OFFSET thick. With x 0, y 0, w 1000 and h 500, the
     * bottom bar covers x 40-1040, y 500-540, and the right bar covers x 1000-1040, y 40-540.
     */
    private void drawShadow(Graphics g, int x, int y, int w, int h)
    {
        if (borderColor != null)
        {
            g.setColor(borderColor);
            g.fillRect(GraphicsScale.toDevice(g, x + SHADOW_OFFSET), GraphicsScale.toDevice(g, y + h), GraphicsScale.toDevice(g, w), GraphicsScale.toDevice(g, SHADOW_OFFSET));// bottom
            g.fillRect(GraphicsScale.toDevice(g, x + w), GraphicsScale.toDevice(g, y + SHADOW_OFFSET), GraphicsScale.toDevice(g, SHADOW_OFFSET), GraphicsScale.toDevice(g, h));// right
        }
    }

    /**
     * With a border color, the tested area grows to the outer edge positions the box renderer
     * uses, plus SHADOW_OFFSET when shadowed. Without one, the given rectangle is tested as is.
     */
    public boolean intersects(Graphics g, int startX, int startY, int width, int height, Rectangle clip)
    {
        int lineWidth = getLineWidth(g);
        if (borderColor != null)
        {
            int x1 = offsetEdge(startX, leftStyle, -edgeOffset, -lineWidth);
            x1 = adjustDoubleEdge(x1, leftStyle, -edgeOffset, -lineWidth);
            int y1 = offsetEdge(startY, topStyle, -edgeOffset, -lineWidth);
            y1 = adjustDoubleEdge(y1, topStyle, -edgeOffset, -lineWidth);
            int x2 = offsetEdge(startX + width, rightStyle, edgeOffset, lineWidth);
            x2 = adjustDoubleEdge(x2, rightStyle, edgeOffset, lineWidth);
            int y2 = offsetEdge(startY + height, bottomStyle, edgeOffset, lineWidth);
            y2 = adjustDoubleEdge(y2, bottomStyle, edgeOffset, lineWidth);
            startX = x1;
            startY = y1;
            width = x2 - x1;
            height = y2 - y1;
            if (shadowed)
            {
                width += SHADOW_OFFSET;
                height += SHADOW_OFFSET;
            }
        }
        // The comparisons are strict, so a border that only touches the clip's edge does not count
        // as intersecting.
        return (startY < clip.y + clip.height) && (startY + height > clip.y) && (startX < clip.x + clip.width)
                && (startX + width > clip.x);
    }
}
