package com.dranetor.Utilities;

import java.awt.Graphics;

/**
 * A component that paints its content into any Graphics, so that DoubleBuffer can paint it
 * through an offscreen image.
 */
public interface Paintable {

    void paintContent(Graphics g);

}
