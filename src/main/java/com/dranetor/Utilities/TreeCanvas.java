/*
 * A Canvas that draws a tree of TreeNode objects, starting at its root and offset by the tree
 * insets, and routes mouse input into that tree. Presses and releases arrive as old-style Event
 * objects; on non-legacy AWT, MouseForwarder builds them. handleEvent first tries a release on the
 * toggle boxes, then a double-click press on node content, and otherwise passes the event to the
 * root's content handlers; it repaints whenever one of these reports a hit. A placement other than
 * LEFT_PLACEMENT sets failed, and after that paint and resize only print a message. While root is
 * null, clicks return false and paint draws nothing.
 */
package com.dranetor.Utilities;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  A tree canvas is a Canvas containing a Tree.
 */

public class TreeCanvas extends Canvas {

    /* panel components */
    TreeNode root;

    /* panel parameters */
    Insets treeInsets;

    /**
     * Only LEFT_PLACEMENT (0) is accepted by the constructor and setInsets; any other value sets
     * failed.
     */
    int placement;

    /**
     * When true, paint returns before drawing and resize prints an error after resizing.
     */
    boolean failed;

    TreeModel model;

    int anchorIndex;

    /* static parameters */
    static final int LEFT_PLACEMENT = 0;

    static final int DEFAULT_INSET = 20;

    static final int DEFAULT_GAP = 2;

    /**
     * Always uses LEFT_PLACEMENT, so initialize always runs here.
     */
    public TreeCanvas() {
        super();
        placement = LEFT_PLACEMENT;
        initialize();
    }

    /**
     * Any tp other than LEFT_PLACEMENT skips initialize, which leaves model and treeInsets null;
     * paint still works because it checks failed before it reads treeInsets.
     */
    TreeCanvas(int tp) {
        super();
        placement = tp;

        switch(tp) {
            case LEFT_PLACEMENT:
                initialize();
                break;
            default:
                failed = true;
                System.err.println("Tree: only LEFT placements is available ");
                break;
        }
    }


    protected void initialize() {
        root = null;
        failed = false;
        model = new TreeModel();
        setInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
        // The listener registered by the MouseForwarder constructor keeps the forwarding alive, so
        // the object itself need not be stored.
        if (!Environment.isLegacyAwt()) new MouseForwarder();
    }


    boolean clickAt(int xp, int yp) {
        // Returns true only when some node's toggle box was hit and its expanded state flipped.
        if (root != null) return (root.handleClick(xp, yp));
        else return (false);
    }


    /**
     * @param xp int
     * @param yp int
     * @return boolean
     */
    boolean doubleClickAt(int xp, int yp) {
        // Matches points to the right of a node's toggle box against that node's content and flips
        // its expanded state on a hit.
        if (root != null) return (root.clickContent(xp, yp));
        else return (false);
    }

    /*
     *	Model accessor methods
     */
    public TreeModel getModel() {
        return (this.model);
    }

    public void setModel( TreeModel m) {
        this.model = m;
    }


    public NodeContent getSelectedContent() {
        // The instanceof test fails only when model is null, for example after setModel(null).
        if (this.model instanceof TreeModel)
            return(model.getSelectedContent());
        else
            return null;
    }


    /*
     * Provides direct access to the selected Node
     */
    public TreeNode getSelectedItem( )
    {
        return findNode( getSelectedContent() );
    }


    public TreeNode findNode( NodeContent nc )
    {
        // The search compares content objects by identity and is depth-first, so the first node
        // holding nc as its expanded or collapsed content wins.
        if( root != null && nc != null)
            return( root.findNode( nc ) );
        else
            return( null );
    }


    /*
     * @param evt java.awt.Event
     * @return boolean
     */

    public boolean handleEvent(Event evt) {
        // A release is tried against the toggle boxes before a press is checked for a double
        // click.
        if (evt.id == Event.MOUSE_UP) {
            if (mouseUp(evt, evt.x, evt.y)) {
                repaint();
                return (true);
            }
        }
        if (evt.id == Event.MOUSE_DOWN) {
            if (mouseDown(evt, evt.x, evt.y)) {
                repaint();
                return (true);
            }
        }

        // Events the click handling did not take, such as single presses or releases that miss
        // every toggle box, go to node content through root.handleEvent.
        if (root != null && root.handleEvent(evt)) {
            repaint();
            return (true);
        }

        // On non-legacy AWT this returns false without calling super; on legacy AWT it falls back
        // to Component's own dispatch.
        return (Environment.isLegacyAwt() && super.handleEvent(evt));
    }


    public boolean mouseUp(Event evt, int x, int y) {
        if (clickAt(x, y)) {
            return (true);
        }
        return (Environment.isLegacyAwt() && super.mouseUp(evt, x, y));
    }


    public boolean mouseDown(Event evt, int x, int y) {
        // Only a click count of exactly 2 is checked against node content.
        if (evt.clickCount == 2) {
            if (doubleClickAt(x, y)) {
                return (true);
            }
        }
        return (Environment.isLegacyAwt() && super.mouseDown(evt, x, y));
    }

    /**
     * @param d java.awt.Dimension
     */

    public void resize(Dimension d) {
        resize(d.width, d.height);
    }

    /**
     * @param width int
     * @param height int
     */

    public void resize(int width, int height) {
        super.resize(width, height);

        // The size change has already been applied by this point; the check only prints a message.
        if (failed) {
            System.err.println("Tree.resize: initialization failed, can't resize.");
            return;
        }
    }


    public void paint(Graphics g) {
        if (failed) {
            System.err.println("Tree.paint: initialization failed, can't paint.");
            return;
        }

        if (root != null) {
            // Clip bounds of 0 and Integer.MAX_VALUE make every node count as on screen, so the
            // whole tree is drawn.
            root.paintNode(g, treeInsets.left, treeInsets.top, 0, Integer.MAX_VALUE);
        }
    }


    private void relayout() {
        // Re-applies the current size through resize(int, int); nothing is repainted here.
        resize(size());
    }


    /**
     * @return com.dranetor.Utilities.TreeNode
     */
    public TreeNode getRoot() {
        return root;
    }


    public synchronized void setRoot(TreeNode rt) {
        root = rt;
    }


    public synchronized boolean clearRoot() {
        root = null;
        return true;
    }


    private void setInsets(int top, int left, int bottom, int right) {

        // For any placement except LEFT_PLACEMENT, treeInsets keeps its earlier value and failed
        // becomes true.
        switch (placement) {

            case LEFT_PLACEMENT:
                treeInsets = new Insets(top, left, bottom, right);
                break;
            default:
                System.err.println("Tree.resetInsets: invalid treePlacement.");
                failed = true;
                break;
        }
    }


    public void updateInsets(int top, int left, int bottom, int right) {
        setInsets(top, left, bottom, right);
        // A later valid call never clears failed.
        relayout();
    }


    /**
     * return java.awt.Insets
     */
    public Insets getTreeInsets() {
        return (treeInsets);
    }

    /**
     * return int
     */
    int getPlacement() {
        return placement;
    }


    /**
     * @param newPlacement int
     * return int
     */
    int setPlacement(int newPlacement) {
        // Insets are not recomputed and failed is not reset here; the new value matters only to
        // the next setInsets call.
        placement = newPlacement;
        return placement;
    }

    /**
     *	Set the anchor index
     *	@param index	Anchor index
     */
    public void setAnchorIndex(int index) {
        this.anchorIndex = index;
    }

    /**
     *	Get the anchor index
     */
    public int getAnchorIndex() {
        return (this.anchorIndex);
    }


    /**
     *	This class translates mouse events into old-style AWT events
     *	and passes them to handleEvent().
     */

    class MouseForwarder {
        public MouseForwarder() {
            TreeCanvas.this.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent me) {
                    // The event gets a timestamp of 0, a key of 0, and the MouseEvent's modifiers;
                    // the click count is copied so that mouseDown can recognize a double click.
                    Event evt = new Event(me.getComponent(),
                     0,
                     Event.MOUSE_DOWN,
                     me.getX(),
                     me.getY(),
                     0,
                     me.getModifiers()
                     );
                    evt.clickCount = me.getClickCount();
                    // The boolean result is discarded, so the MouseEvent is never consumed.
                    TreeCanvas.this.handleEvent(evt);
                }


                public void mouseReleased(MouseEvent me) {
                    Event evt = new Event(me.getComponent(),
                     0,
                     Event.MOUSE_UP,
                     me.getX(),
                     me.getY(),
                     0,
                     me.getModifiers()
                     );
                    evt.clickCount = me.getClickCount();
                    TreeCanvas.this.handleEvent(evt);
                }

            }
             );
        }
    }

}
