package com.dranetor.Utilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * ScrollablePanel provides a facility for creating Panels which can be
 * scrolled with a pair of scroll bars. Instances of this class
 * will have to provide an implementation of <code>paintContent()</code> to
 * paint on the scrolled Graphics object.
 */

public class ScrollablePanel extends Panel implements Paintable {

    /**
     * Represents the dimension of panel's virtual content size.
     */

    protected Dimension contentSize;

    /**
     * Scroll bar for controlling content's X origin.
     */

    protected Scrollbar horizontalBar;

    /**
     * Scroll bar for controlling content's Y origin.
     */

    protected Scrollbar verticalBar;

    /**
     * Double-buffer associated with this panel.
     */

    protected DoubleBuffer doubleBuffer;

    /**
     * Creates a new ScrollablePanel.
     */

    public ScrollablePanel() {
        super();
        // Starts at 0 x 0, so both bars stay hidden until updateSize supplies a real content size.
        this.contentSize = new Dimension(0, 0);
    }

    /**
      * Set scrollbars for this panel
      */
    public void setScrollBars(Scrollbar horizontal, Scrollbar vertical) {
        // Either bar may be null; every method skips a null bar.
        this.horizontalBar = horizontal;
        this.verticalBar = vertical;
        // Set the range and page increment for the scroll bars
        updateScrollBars();
    }

    /**
     * Turns double-buffering on/off.
     * Subclasses can call this method to change their double-buffering setting.
     */

    protected void setDoubleBuffered(boolean buffered) {
        // Turning buffering off releases the offscreen image before dropping the buffer.
        if (buffered) {
            if (doubleBuffer == null) {
                doubleBuffer = new DoubleBuffer(this);
            }
        }
        else {
            if (doubleBuffer != null) {
                doubleBuffer.releaseBuffer();
            }
            doubleBuffer = null;
        }
    }

    /**
     * Called by a ScrollablePanel subclass to update its intrinsic size and
     * the ranges of its scroll bars.
     *
     * @param    width the new virtual content width of the panel
     * @param    height the new virtual content height of the panel
     *
     * @return    <code>true</code> If the scroll bars or visibility have changed
     * and <code>validate()</code> has been called on the panel.
     */

    public boolean updateSize(int width, int height) {

        // If the panel's bounds don't exist yet, don't bother
        // trying to layout the scroll bars
        Dimension bounds = size();
        // Returns without storing the size while the panel has no area or is not showing, so a
        // later call with the same size still applies it.
        if (bounds.width == 0 || bounds.height == 0) {
            return false;
        }
        if (!isShowing()) {
            return false;
        }

        // If something's actually changed... update the panel
        if (!(contentSize.width == width && contentSize.height == height)) {
            contentSize.width = width;
            contentSize.height = height;
            return updateScrollBars();
        }

        return false;
    }

    /**
     * Scroll to make Rectangle visible within scrollpanel.
     *
     * @param    r the Rectangle to make visible
     */

    public void scrollToVisible(Rectangle r) {
        // Scrolls just enough to show the right edge, then aligns the left edge with a 5-pixel
        // margin if the left edge would still be hidden, and clamps at 0. The start value is 0,
        // not the current position. For example, view 100, r.x 250, width 30 gives 180.
        if (horizontalBar != null && size().width < contentSize.width) {
            int newValue = 0;
            if (r.x + r.width > newValue + size().width) {
                newValue = (r.x + r.width) - size().width;
            }
            if (r.x < newValue) {
                newValue = r.x - 5;
            }

            if (newValue < 0) {
                newValue = 0;
            }

            horizontalBar.setValue(newValue);
        }

        if (verticalBar != null && size().height < contentSize.height) {
            // Puts r.y 5 pixels below the top, capped so the view never passes the content end,
            // and clamped at 0. For example, content 500, view 200, r.y 400 gives 395, capped to
            // 300.
            int newValue = r.y - 5;
            if (newValue + size().height > contentSize.height) {
                newValue = contentSize.height - size().height;
            }

            if (newValue < 0) {
                newValue = 0;
            }

            verticalBar.setValue(newValue);
        }
    }

    /**
     * Moves and resizes the panel and updates the scroll bars.
     *
     * @param    x the panel's new x location
     * @param    y the panel's new y location
     * @param    width the panel's visible width
     * @param    height the panel's visible height
     */

    public void reshape(int x, int y, int width, int height) {
        // A change in visible size changes the bar ranges and may show or hide a bar.
        super.reshape(x, y, width, height);
        updateScrollBars();
    }

    /**
     * Resets the panel size and updates the scroll bars.
     *
     * @param    d the panel's visible size
     */

    public void resize(Dimension d) {
        super.resize(d);
        updateScrollBars();
    }

    /**
     * Resets the panel size and updates the scroll bars.
     *
     * @param    width the panel's visible width
     * @param    height the panel's visible height
     */

    public void resize(int width, int height) {
        super.resize(width, height);
        updateScrollBars();
    }

    /**
     * Handles a request to redraw the panel.
     *
     * @param    g the Graphics object on which to draw.
     */

    public final void update(Graphics g) {
        // Both update and paint are final; subclasses draw through paintContent so the buffered
        // and direct paths stay the same.
        if (doubleBuffer == null) {
            paint(g);
        }
        else {
            doubleBuffer.drawBuffered(g);
        }
    }

    /**
     * Handles a request to redraw the panel.
     *
     * @param    g the Graphics object on which to draw.
     */

    public final void paint(Graphics g) {
        if (doubleBuffer == null) {
            paintContent(g);
        }
        else {
            doubleBuffer.renderBuffered(g);
        }
    }

    /**
     * Called to paint this panel's contents into the specified Graphics.
     *
     * <p>ScrollablePanel supports double-buffering. If double-buffering is
     * not enabled then the result of updating the Graphics is immediately
     * visible to the client.
     */

    public void paintContent(Graphics g) {}

    /**
     * Returns the scrollable panel's scroll offset.
     *
     * @return the pixel offset at which to draw inside this scrollable panel
     */

    public Point getScrollOffset() {
        int xOffset = 0;
        if (horizontalBar != null) {
            // The offset is nonzero only while content exceeds the view; otherwise a stale bar
            // position is ignored.
            xOffset = getBarOffset(horizontalBar,
             size().width,
             contentSize.width
             );
        }

        int yOffset = 0;
        if (verticalBar != null) {
            yOffset = getBarOffset(verticalBar, size().height, contentSize.height);
        }

        return new Point(xOffset, yOffset);
    }

    /**
     * Sets the usefulness of the scroll panel's scroll bars, and resets the
     * panel's layout if needed to form the scroll bars as necessary.
     *
     * @return    <code>true</code> If the scroll bars or visibility have changed
     * and <code>validate()</code> has been called on the panel.
     */

    public boolean updateScrollBars() {
        // Set the horizontal bar's range
        boolean hWasVisible = false;
        if (horizontalBar != null) {
            hWasVisible = horizontalBar.isVisible();
            layoutBar(horizontalBar, size().width, contentSize.width);
        }

        // Set the vertical bar's range
        boolean vWasVisible = false;
        if (verticalBar != null) {
            vWasVisible = verticalBar.isVisible();
            layoutBar(verticalBar, size().height, contentSize.height);
        }

        // Update the panel layout if the scroll bars have been hidden or made visible
        boolean hIsVisible = false;
        if (horizontalBar != null) {
            hIsVisible = horizontalBar.isVisible();
        }
        boolean vIsVisible = false;
        if (verticalBar != null) {
            vIsVisible = verticalBar.isVisible();
        }

        // If the scroll bars were toggled on or off, then the preferredSize of
        // the scroll panel has changed, and the panel's layout must be
        // re-created
        if (hWasVisible != hIsVisible || vWasVisible != vIsVisible) {
            // Runs only when a bar's visibility flipped. The panel must then have a parent, since
            // getParent() is dereferenced.
            Environment.invalidateTree(this);
            getParent().validate();
            return true;
        }

        return false;
    }

    /**
     * Sets the range for the scroll bar
     */

    public void layoutBar(Scrollbar sb, int viewSize, int contentSize) {
        if (sb == null) {
            return;
        }

        int pageSize, maxSize;

        // A bar is needed only when content exceeds a view of positive size.
        if (contentSize > viewSize && viewSize > 0) {
            // fixup the scroll bar's maximum size
            if (Environment.limitsScrollBarRange()) {
                // The scroll bar's range is limited here: the maximum is the
                // scrollable distance and the page size is scaled to match.
                maxSize = contentSize - viewSize;
                // The maximum is the scrollable distance and the page is scaled by view / content.
                // For example, content 1000 and view 200 give max 800 and page 800 * 200 / 1000 =
                // 160. The long keeps the product from overflowing.
                pageSize = (int) ((maxSize * (long) viewSize) /
                 (maxSize + viewSize));
            }
            else {
                maxSize = contentSize;
                pageSize = viewSize;
            }
        }
        else {
            pageSize = 0;
            maxSize = 0;
        }

        // A page size of 0 is passed as 32767; the current position is kept.
        sb.setValues(sb.getValue(),
         (pageSize == 0) ? 32767 : pageSize, // lie about page size of 0
         0,
         maxSize
         );

        // Update the increments--these are fixed
        int unitIncrement = 16;

        // The unit step is fixed at 16, and the page step is the view minus 16 when the view
        // exceeds 16. A view of 200 gives 184, and a view of 10 gives 16.
        int blockIncrement = unitIncrement;
        if (viewSize > unitIncrement) {
            blockIncrement = viewSize - unitIncrement;
        }
        sb.setUnitIncrement(unitIncrement);
        sb.setBlockIncrement(blockIncrement);

        // Disable the bar if it's not needed
        if (maxSize > 0) {
            sb.show();
            sb.enable();
        }
        else {
            sb.disable();
            sb.hide();
        }
    }

    /**
     * Gets the panel's actual scrollbar offset.
     */

    public int getBarOffset(Scrollbar sb, int viewSize, int contentSize) {
        int offset = 0;

        if (sb != null && contentSize > viewSize) {
            offset = sb.getValue();
        }

        return (offset);
    }

    /**
     * Gets the preferredSize() of a hidden scroll bar.
     */

    public int getHiddenBarSize(Scrollbar sb) {
        int size = 0;

        if (sb != null && !sb.isVisible()) {
            // A horizontal bar measures the bar's preferred height; a vertical one measures its
            // width.
            size = (sb.getOrientation() == Scrollbar.HORIZONTAL) ? sb.preferredSize().height : sb.preferredSize().width;
        }

        return (size);
    }

    /**
     * Gets the preferredSize() of a visible scroll bar.
     */

    public int getVisibleBarSize(Scrollbar sb) {
        int size = 0;

        if (sb != null && sb.isVisible()) {
            size = (sb.getOrientation() == Scrollbar.HORIZONTAL) ? sb.preferredSize().height : sb.preferredSize().width;
        }

        return (size);
    }
}
