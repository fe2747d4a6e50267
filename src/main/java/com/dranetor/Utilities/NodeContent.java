package com.dranetor.Utilities;

import java.awt.Event;
import java.awt.Graphics;

/**
 * TreeNode passes points to containsPoint and handleMouse relative to the toggle box's right edge
 * and vertical center. A negative getBaseline makes TreeNode center the content instead of
 * aligning baselines.
 */
public abstract class NodeContent {
  /* indicates expanded state */
  protected boolean expanded = false;

  /* Contains a point */
  public abstract boolean containsPoint(int x, int y);

  // Invokes action
  public abstract boolean handleMouse(Event evt,int x, int y);

  /* returns the content's height */
  public abstract int getContentHeight(Graphics g);

  /* returns the content's baseline; may be negative if undefined */
  public int getBaseline(Graphics g) { return(-1); }

  /* draws the content of the node */
  public abstract void drawContent(Graphics g, int xorig, int yorig, int clipUpper, int clipLower);

  public void setExpanded(boolean ex) { expanded = ex; }

}
