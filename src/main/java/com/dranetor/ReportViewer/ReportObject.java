package com.dranetor.ReportViewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base for placed report objects. It reads flags, format references and bounds from a record and
 * registers itself with the render context.
 */
class ReportObject extends EPRecord
{

    ReportObject()
    {
    }

    public boolean isDrawn()
    {
        return drawn;
    }

    public ObjectFormatRecord getFormat()
    {
        return format;
    }

    public BorderFormat getBorderFormat()
    {
        return borderFormat;
    }

    public ItemDefinition getDefinition()
    {
        return definition;
    }

    public int getX()
    {
        return left;
    }

    public int getY()
    {
        return top;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean contains(int x, int y)
    {
        int dx = x - left;
        int dy = y - top;
        // Half-open bounds: left 10 with width 5 covers x from 10 to 14.
        return 0 <= dx && dx < width && 0 <= dy && dy < height;
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        boolean explicitBounds;
        try
        {
            // Flag bits: 0 open top, 1 open bottom, 2 explicit bounds, 3 drawn, 4 nested record.
            // The three compact shorts after it are read in this fixed order.
            int flags = record.readUnsignedByte();
            openTop = (flags & 1) != 0;
            openBottom = (flags & 2) != 0;
            // bit 2: explicit bounds follow, otherwise they come from the definition
            explicitBounds = (flags & 4) != 0;
            drawn = (flags & 8) != 0;
            hasNestedRecord = (flags & 0x10) != 0;
            format = context.getObjectFormat(record.readCompactShort());
            borderFormat = context.getBorderFormat(record.readCompactShort());
            // When bit 2 is clear, the definition must be non-null because the bounds are copied
            // from it.
            definition = context.getDefinition(record.readCompactShort());
            if(explicitBounds)
            {
                left = record.readCompactInt();
                top = record.readCompactInt();
                width = record.readCompactInt();
                height = record.readCompactInt();
            } else
            {
                left = definition.getX();
                top = definition.getY();
                width = definition.getWidth();
                height = definition.getHeight();
            }
        }
        catch(IOException ioexception)
        {
            // If reading fails, the object is never added to the report objects.
            return false;
        }
        context.getLayoutBox().addChild(this);
        return true;
    }

    /**
     * Reads and discards the value sized by item type so the stream stays aligned. Type 14 and
     * unknown types read nothing, but the version is still raised.
     */
    protected void skipValue(TslvRecord record, RenderContext context)
        throws IOException
    {
        if(hasValue)
        {
            switch(((ReportItemRecord)definition).getItemType())
            {
            default:
                break;

            case 0:
                record.readByte();
                break;

            case 1:
                record.readUnsignedByte();
                break;

            case 2:
                record.readShort();
                break;

            case 3:
                record.readUnsignedShort();
                break;

            case 4:
                record.readInt();
                break;

            case 5:
                record.readInt();
                break;

            case 6:
            case 7:
                record.readDouble();
                break;

            case 8:
                record.readShort();
                break;

            case 9:
            case 10:
                record.readInt();
                break;

            case 11:
            case 12:
            case 13:
                record.readString();
                break;

            case 15:
                record.readInt();
                record.readInt();
                break;
            }
            context.raiseVersion(ReportSource.VERSION_4);
        }
    }

    /**
     * Returns false only when a nested record was flagged but could not be read.
     */
    protected boolean readNestedRecord(TslvRecord record, RenderContext context)
        throws IOException
    {
        if(hasNestedRecord)
        {
            nestedRecord = (NestedVersionMarker)context.readNested(record);
            if(nestedRecord == null)
                return false;
            context.raiseVersion(ReportSource.VERSION_7);
        }
        return true;
    }

    public String getTip()
    {
        // Falls back to the definition's description when the tip is null or empty.
        if(tip == null || tip.length() <= 0)
            return definition.describe();
        else
            return tip;
    }

    public boolean hasHyperlink()
    {
        return !(hyperlink == null || hyperlink.length() == 0);
    }

    public String getHyperlink()
    {
        return hyperlink;
    }

    /**
     * The top and bottom edges are drawn when they are not open or the format is visible.
     * Nothing is drawn without a border format.
     */
    public void paint(Graphics g, int x, int y, Component component, Rectangle clip)
    {
        if(borderFormat != null)
            borderFormat.paint(g, x + left, y + top, width, height, !openTop || format.visible, !openBottom || format.visible);
    }

    public boolean intersects(Graphics g, int x, int y, Rectangle clip)
    {
        // x and y are the origin that left and top are measured from.
        return borderFormat == null ? super.intersects(g, x, y, clip) : borderFormat.intersects(g, x + left, y + top, width, height, clip);
    }

    public Rectangle getBoundsFor(ReportGroup node, int x, int y)
    {
        return null;
    }

    public Rectangle getTextBounds(String text, int[] hits, int x, int y)
    {
        return null;
    }

    public int getCursorType(int x, int y)
    {
        return 0;
    }

    protected boolean openTop;
    protected boolean openBottom;
    protected boolean drawn;
    protected boolean hasValue;
    protected boolean hasNestedRecord;
    protected ObjectFormatRecord format;
    protected BorderFormat borderFormat;
    protected ItemDefinition definition;
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected String tip;
    protected String hyperlink;
    protected NestedVersionMarker nestedRecord;
}
