/*
 * Holds a font read from a report record and uses it to draw and measure text, either horizontally
 * or stacked vertically at 90 or 270. read sets the name, charset, size, style flags, weight and
 * colour, builds the FontResolver and optionally a rotation, then registers the record with the
 * context. read must succeed before getFont or createFont, since both use the resolver. getFont
 * caches one device-scaled Font per Graphics, and draw, resolveCharacterSpacing and measureText
 * all rely on it. Positions arrive in logical units and GraphicsScale converts them to device
 * pixels; each path uses TextRenderer when Environment reports the Graphics needs it, and plain
 * AWT calls otherwise.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.FontResolver;
import com.dranetor.Utilities.ScriptDetector;
import com.dranetor.Utilities.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

class FontRecord extends EPRecord {
    private String fontName;
    private FontResolver fontResolver;
    /**
     * Logical size: getFont scales it to the device, while createFont passes it unscaled.
     */
    private int fontSize;
    private int fontWeight;
    private boolean italic;
    private int charset;
    private boolean underline;
    private boolean strikethrough;
    private Color color;
    /**
     * Set to 90 when the optional trailing byte has bit 0x1 set, otherwise 0; draw's rotation
     * parameter is separate from it.
     */
    private int rotation;
    /**
     * Cache keyed by Graphics identity, so a new Graphics, possibly with another scale, rebuilds
     * the font.
     */
    private Font font = null;
    private Graphics lastGraphics = null;

    /**
     * Synchronized so font and lastGraphics are replaced together.
     */
    public synchronized Font getFont(Graphics g) {
        if(font == null || lastGraphics != g) {
            font = fontResolver.createFont(GraphicsScale.toDevice(g, fontSize), fontWeight, italic);
            lastGraphics = g;
        }
        return font;
    }

    public String getFontName() {
        return fontName;
    }

    public int getSize() {
        return fontSize;
    }

    public int getCharset() {
        return charset;
    }

    public Font createFont() {
        return fontResolver.createFont(getSize(), fontWeight, italic);
    }

    public Color getColor() {
        return color;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean read(TslvRecord record, RenderContext context) {
        int flag;

        try {
            record.readInt();

            fontName = record.readString();
            record.readString();
            charset = record.readUnsignedByte();
            // The low nibble and the high nibble are passed to FontResolver as separate arguments,
            // so 0x32 gives 2 and 3.
            int pitchAndFamily = record.readUnsignedByte();
            record.readInt();
            fontSize = record.readCompactInt();
            record.readCompactInt();

            flag = record.readInt();
            fontWeight = record.readInt();
            color = record.readColor();

            // Bit 0x2 is italic, 0x4 underline and 0x8 strikethrough; for example flag 6 gives
            // italic and underline.
            italic = (flag & 0x2) != 0;
            underline = (flag & 0x4) != 0;
            strikethrough = (flag & 0x8) != 0;
            fontResolver = new FontResolver(fontName, pitchAndFamily & 0xf, (pitchAndFamily & 0xf0) >> 4, charset);
            // The trailing byte is optional: an IOException here is swallowed, leaving rotation 0
            // and the version unraised, and the record still succeeds.
            try {
                flag = record.readUnsignedByte();
                if((flag & 0x1) != 0)
                    rotation = 90;
                context.raiseVersion(ReportSource.VERSION_4);
            } catch(IOException e) {
            }
        } catch(IOException e) {
            return false;
        }
        context.addFontRecord(this);
        return true;
    }

    /**
     * Nothing is drawn for empty text or a null colour. The rotation parameter selects the layout,
     * while getRotation, the font's own rotation, only tunes the 270 offsets and the choice of
     * native renderer.
     */
    public void draw(Graphics g, String text, int charSpacing, int rotation, int boxWidth, int x, int y) {
        int count = text.length();
        int yoffset;
        int xoffset;
        if(count > 0 && color != null) {
            g.setFont(getFont(g));
            g.setColor(color);
            TextRenderer renderer = null;
            // Created only when needed; every later use sits behind the same check.
            if(Environment.needsTextRenderer(g))
                renderer = new TextRenderer(g);
            if(rotation == 0) {
                xoffset = GraphicsScale.toDevice(g, x);
                yoffset = GraphicsScale.toDevice(g, y);
                // Fixed pitch centres each character in a cell charSpacing wide; with a cell of 40
                // device pixels and a glyph 10 wide, startxx is 15.
                if(charSpacing != 0) {
                    char chars[] = new char[count];
                    text.getChars(0, count, chars, 0);
                    FontMetrics fontMetrics = g.getFontMetrics();
                    int startx = GraphicsScale.toDevice(g, charSpacing);
                    if(Environment.needsTextRenderer(g))
                        renderer.begin();
                    for(int i = 0; i < count; i++) {
                        int startxx = (startx - fontMetrics.charsWidth(chars, i, 1)) / 2;
                        int xx = GraphicsScale.toDevice(g, x + i * charSpacing) + startxx;
                        if(Environment.needsTextRenderer(g))
                            renderer.drawChar(chars[i], xx, yoffset, false, false, false);
                        else
                            g.drawChars(chars, i, 1, xx, yoffset);
                    }

                    if(Environment.needsTextRenderer(g))
                        renderer.end();
                } else
                if(Environment.needsTextRenderer(g))
                    renderer.drawString(text, xoffset, yoffset, isUnderline(), isStrikethrough(), false);
                else
                    g.drawString(text, xoffset, yoffset);
                // Lines are drawn by hand when spacing is set or no renderer is used; otherwise
                // renderer.drawString has already received the underline and strikethrough flags.
                if((isUnderline() || isStrikethrough()) && (charSpacing > 0 || !Environment.needsTextRenderer(g))) {
                    int w = GraphicsScale.toDevice(g, measureText(g, text, charSpacing));
                    // The underline sits one pixel below the baseline, and the strikethrough a
                    // third of the ascent above it.
                    if(isUnderline())
                        g.drawLine(xoffset, yoffset + 1, (xoffset + w) - 1, yoffset + 1);
                    if(isStrikethrough()) {
                        int sy = g.getFontMetrics().getAscent() / 3;
                        g.drawLine(xoffset, yoffset - sy, (xoffset + w) - 1, yoffset - sy);
                    }
                }
            } else {
                // Rotated layout swaps the axes: y gives the horizontal position and x the start
                // along the text.
                int xx = y;
                int yy = x;
                // The renderer draws the whole string itself only for 270 text with a rotated font
                // and no explicit spacing.
                if(Environment.needsTextRenderer(g) && rotation == 270 && getRotation() != 0 && charSpacing == 0) {
                    renderer.drawString(text, GraphicsScale.toDevice(g, xx), GraphicsScale.toDevice(g, yy), false, false, true);
                } else {
                    FontMetrics fm = g.getFontMetrics();
                    // Without explicit spacing, characters are stacked one ascent apart (see
                    // resolveCharacterSpacing).
                    if(charSpacing == 0)
                        charSpacing = resolveCharacterSpacing(g, text, 0, rotation);
                    // boxWidth serves as the device width for centring each glyph and, converted
                    // to logical units, as h for the 90 offset.
                    int w = boxWidth;
                    int h = GraphicsScale.toLogical(g, w);
                    int sx = 1;
                    int sy = GraphicsScale.toLogical(g, fm.getDescent());
                    // At 90 characters advance upward (sx is -1), starting shifted left by h minus
                    // the descent; at 270 they advance downward, starting one step below the
                    // anchor.
                    if(rotation == 90) {
                        sx = -1;
                        xx -= h - sy;
                        yy -= sy;
                    } else
                    if(rotation == 270) {
                        if(getRotation() != 0)
                            xx -= sy;
                        yy += charSpacing;
                        if(getRotation() != 0)
                            yy -= sy;
                    }
                    xoffset = GraphicsScale.toDevice(g, xx);
                    if(Environment.needsTextRenderer(g))
                        renderer.begin();
                    char chars[] = new char[count];
                    text.getChars(0, count, chars, 0);
                    for(int i = 0; i < count; i++) {
                        int startx = xoffset + (w - fm.charsWidth(chars, i, 1)) / 2;
                        int yyy = GraphicsScale.toDevice(g, yy);
                        if(Environment.needsTextRenderer(g))
                            renderer.drawChar(chars[i], startx, yyy, false, false, true);
                        else
                            g.drawChars(chars, i, 1, startx, yyy);
                        // For example, spacing 12 at 90 puts successive characters at yy 100, 88
                        // and 76.
                        yy += charSpacing * sx;
                    }

                    if(Environment.needsTextRenderer(g))
                        renderer.end();
                }
                // Decoration uses the unadjusted swapped anchor and the measured text length,
                // running up for 90 and down for 270; other rotations get none.
                if(isUnderline() || isStrikethrough()) {
                    int lineX = y;
                    int lineY = x;
                    int i = GraphicsScale.toDevice(g, lineX);
                    int j = GraphicsScale.toDevice(g, lineY);
                    int w = GraphicsScale.toDevice(g, measureText(g, text, charSpacing));
                    if(isUnderline())
                        if(rotation == 90)
                            g.drawLine(i + 1, j, i + 1, j - (w - 1));
                        else
                        if(rotation == 270)
                            g.drawLine(i - 2, j, i - 2, j + (w - 1));
                    if(isStrikethrough()) {
                        // The strikethrough sits half of boxWidth from the anchor, to the left at
                        // 90 and to the right at 270.
                        int offset = boxWidth / 2;
                        if(rotation == 90)
                            g.drawLine(i - offset, j, i - offset, j - (w - 1));
                        else
                        if(rotation == 270)
                            g.drawLine(i + offset, j, i + offset, j + (w - 1));
                    }
                }
            }
        }
    }

    /**
     * A zero spacing on rotated text becomes the per-character step. That step is the line height
     * minus leading when ScriptDetector requires full height, otherwise the ascent. It returns 0
     * for the native 270 renderer case, so measurement uses the string width.
     */
    public int resolveCharacterSpacing(Graphics g, String text, int spacing, int rotation) {
        // Only zero spacing on rotated text is replaced; any other spacing is returned unchanged.
        if(spacing == 0 && rotation != 0) {
            if(Environment.needsTextRenderer(g) && rotation == 270 && getRotation() != 0)
                return 0;
            FontMetrics fm = g.getFontMetrics(getFont(g));
            if(ScriptDetector.needsFullHeight(text)) {
                int asc = fm.getHeight() - fm.getLeading();
                return GraphicsScale.toLogical(g, asc);
            } else {
                return GraphicsScale.toLogical(g, fm.getAscent());
            }
        } else {
            return spacing;
        }
    }

    public int measureWidth(Graphics g, String text, int spacing, int rotation) {
        // For rotated text with spacing 0, no full height needed and an ascent of 12 logical
        // units, 5 characters measure 60.
        spacing = resolveCharacterSpacing(g, text, spacing, rotation);
        return measureText(g, text, spacing);
    }

    /**
     * A non-zero spacing means fixed pitch, so 5 characters at 40 give 200. A zero spacing
     * measures the real string width in logical units.
     */
    public int measureText(Graphics g, String text, int spacing) {
        // Also sets the cached font on g; the renderer measures vertically when the font itself is
        // rotated.
        if(Environment.needsTextRenderer(g) && spacing == 0) {
            g.setFont(getFont(g));
            TextRenderer renderer = new TextRenderer(g);
            return GraphicsScale.toLogical(g, renderer.stringWidth(text, getRotation() != 0));
        }
        if(spacing == 0)
            return GraphicsScale.toLogical(g, g.getFontMetrics(getFont(g)).stringWidth(text));
        else
            return text.length() * spacing;
    }
}
