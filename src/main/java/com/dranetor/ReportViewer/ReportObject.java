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

    public boolean isShadow()
    {
        return shadow;
    }

    public ObjectFormatRecord getBorder()
    {
        return border;
    }

    public BorderFormat getPainter()
    {
        return painter;
    }

    public ViewerItemBase getDefinition()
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

    public boolean contains(int i, int j)
    {
        int k = i - left;
        int l = j - top;
        // Half-open bounds: left 10 with width 5 covers x from 10 to 14.
        return 0 <= k && k < width && 0 <= l && l < height;
    }

    public boolean read(TslvRecord jtslvrecord, RenderContext jrendercontext)
    {
        boolean flag;
        try
        {
            // Flag bits: 0 clipX, 1 clipY, 2 explicit bounds, 3 shadow, 4 extra element. The three
            // compact shorts after it are read in this fixed order.
            int i = jtslvrecord.readUnsignedByte();
            clipX = (i & 1) != 0;
            clipY = (i & 2) != 0;
            // bit 2: explicit bounds follow, otherwise they come from the definition
            flag = (i & 4) != 0;
            shadow = (i & 8) != 0;
            hasExtra = (i & 0x10) != 0;
            border = jrendercontext.getObjectFormat(jtslvrecord.readCompactShort());
            painter = jrendercontext.getBorderFormat(jtslvrecord.readCompactShort());
            // When bit 2 is clear, the definition must be non-null because the bounds are copied
            // from it.
            definition = jrendercontext.getItem(jtslvrecord.readCompactShort());
            if(flag)
            {
                left = jtslvrecord.readCompactInt();
                top = jtslvrecord.readCompactInt();
                width = jtslvrecord.readCompactInt();
                height = jtslvrecord.readCompactInt();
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
        jrendercontext.getLayoutBox().addChild(this);
        return true;
    }

    /**
     * Reads and discards the value sized by item type so the stream stays aligned. Type 14 and
     * unknown types read nothing, but the tag is still set.
     */
    protected void readData(TslvRecord jtslvrecord, RenderContext jrendercontext)
        throws IOException
    {
        if(hasValue)
        {
            switch(((ReportItemRecord)definition).getItemType())
            {
            default:
                break;

            case 0: // '\0'
                jtslvrecord.readByte();
                break;

            case 1: // '\001'
                jtslvrecord.readUnsignedByte();
                break;

            case 2: // '\002'
                jtslvrecord.readShort();
                break;

            case 3: // '\003'
                jtslvrecord.readUnsignedShort();
                break;

            case 4: // '\004'
                jtslvrecord.readInt();
                break;

            case 5: // '\005'
                jtslvrecord.readInt();
                break;

            case 6: // '\006'
            case 7: // '\007'
                jtslvrecord.readDouble();
                break;

            case 8: // '\b'
                jtslvrecord.readShort();
                break;

            case 9: // '\t'
            case 10: // '\n'
                jtslvrecord.readInt();
                break;

            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
                jtslvrecord.readString();
                break;

            case 15: // '\017'
                jtslvrecord.readInt();
                jtslvrecord.readInt();
                break;
            }
            jrendercontext.setActionCode(32768);
        }
    }

    /**
     * Returns false only when an extra element was flagged but could not be read.
     */
    protected boolean readExtra(TslvRecord jtslvrecord, RenderContext jrendercontext)
        throws IOException
    {
        if(hasExtra)
        {
            extraData = (SkipElement)jrendercontext.readNested(jtslvrecord);
            if(extraData == null)
                return false;
            jrendercontext.setActionCode(37376);
        }
        return true;
    }

    public String getDisplayName()
    {
        // Falls back to the definition's description when the name is null or empty.
        if(displayName == null || displayName.length() <= 0)
            return definition.describe();
        else
            return displayName;
    }

    public boolean hasTooltip()
    {
        return !(tooltip == null || tooltip.length() == 0);
    }

    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * An edge is passed as drawable when that axis is not clipped or the border is visible.
     * Nothing is drawn without a painter.
     */
    public void paint(Graphics g, int i, int j, Component component, Rectangle rectangle)
    {
        if(painter != null)
            painter.paint(g, i + left, j + top, width, height, !clipX || border.visible, !clipY || border.visible);
    }

    public boolean intersects(Graphics g, int i, int j, Rectangle rectangle)
    {
        // i and j are the origin that left and top are measured from.
        return painter == null ? super.intersects(g, i, j, rectangle) : painter.intersects(g, i + left, j + top, width, height, rectangle);
    }

    public Rectangle getBoundsFor(ReportGroup node, int i, int j)
    {
        return null;
    }

    public Rectangle getTextBounds(String s, int ai[], int i, int j)
    {
        return null;
    }

    public int getCursorType(int i, int j)
    {
        return 0;
    }

    protected boolean clipX;
    protected boolean clipY;
    protected boolean shadow;
    protected boolean hasValue;
    protected boolean hasExtra;
    protected ObjectFormatRecord border;
    protected BorderFormat painter;
    protected ViewerItemBase definition;
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected String displayName;
    protected String tooltip;
    protected SkipElement extraData;
}
