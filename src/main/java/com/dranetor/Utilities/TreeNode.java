package com.dranetor.Utilities;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A node shows collapsedContent or expandedContent. Its toggle box position is recomputed on every
 * paint, so hit tests use the last painted layout.
 */
public class TreeNode {

  /* contents of the expanded and collpased tree nodes */
  protected NodeContent expandedContent;
  protected NodeContent collapsedContent;
  /**
   * Drawn for null child entries and for an expanded node with no children, so it must be non-null
   * in those cases.
   */
  protected NodeContent nullChildContent;

  /* contents of tree node */ 
  protected Object userObject;

  /* current contents */
  protected NodeContent currentContent;

  /* parent node */
  protected TreeNode parent = null;

  /* children */
  protected Vector children;

  /* flag indicating whether this node may have children */
  protected boolean allowChildren;

  /* indicated state of node */
  protected boolean expanded;

  /* toggle box containing the expand/collapse indicator */
  protected Rectangle toggleBox; 

  /* indent width value*/
  protected int indent;

  /* text padding */
  protected int padding;

  /* disabled */
  protected boolean disabled;


  /* static values */
  protected static final int TOGGLE_SIZE = 9;

  protected static final int DEFAULT_TOGGLE_SIZE = TOGGLE_SIZE;
  protected static final int DEFAULT_INDENT = 18;
  protected static final int DEFAULT_PADDING = 4;

  /* 
   * TreeNode creator w/ no children
   */  
  public TreeNode(  NodeContent ec, NodeContent cc, Object oo) {
    this(ec, cc, oo, null);
  }
  
  /*
   * TreeNode constructor w/ content given
   */
  public TreeNode( NodeContent ec, NodeContent cc, Object oo, NodeContent nullNC ){
    expandedContent = ec;
    collapsedContent = cc;
    nullChildContent = nullNC;
    // Nodes start collapsed, showing collapsedContent.
    currentContent = collapsedContent;
    userObject = oo;
    expanded = false;
    allowChildren = false;
    children = new Vector();
    // create a default toggle box
    toggleBox = new Rectangle(0,0,TOGGLE_SIZE,TOGGLE_SIZE);
    indent = DEFAULT_INDENT;
    padding = DEFAULT_PADDING;
    disabled = false;
  }

  public Object getUserObject( )
    {       return userObject;         }

  public void setUserObject( Object obj )
    {
    userObject =obj;
    }

  public boolean allowsChildren( )
    {       return allowChildren;         }

  public void setAllowChildren( boolean val )
    {
    allowChildren =val;
    }

  /* 
   * Accessors for disabledness
   */
  public boolean isDisabled() { return disabled; }
  public void setDisabled(boolean d) {  disabled = d; }

  /*
   * Checks to see if click occured on toggle box
   */
  public boolean isToggleHit(int x, int y) {
    // Uses the box position from the last paint.
    return(!disabled && toggleBox.inside(x,y));
  }

  /*
   * Returns current state of node.
   */
  public boolean isExpanded() {
    return expanded;
  }

  /*
   * Set's the state of the nodes.  Changing the state updates
   * the display of the node.
   */
  public void setExpanded(boolean state) {
    // Repeating the current state changes nothing.
    if (state == expanded) return;

    if (state) {
      currentContent = expandedContent;
    }else {
      currentContent = collapsedContent;
    }//end if
    expanded = state;
    }

  /*
   * Add a child node.
   */
  public synchronized void addChild(TreeNode child) {
     children.addElement(child);
     // Sets the parent link only. removeChild does not clear it.
     child.parent = this;
    }

  public synchronized boolean removeChild( TreeNode aChild )
  {
    // Vector removes the first element equal to the child; returns false if none.
    return( children.removeElement(aChild) );
  }
     

  /* 
   * Creat image of the node on the Graphics object provided.
   * Returns amount of vertical space used for children.  Positioning
   * is determined by given origin point.
   */
  public int paintNode( Graphics g, int xorig,int yorig, int upper, int lower) {
   // Returns the height used: this node's row, plus all visible descendants when expanded. A
   // disabled node has a zero-height row.
   int recursiveHeight = 0;
   
    // if this node is disabled (e.g., nullContentNode),
    // just do the work for the children, if any
    if( !disabled ) {
  
      // paint the contents of this node
      recursiveHeight = currentContent.getContentHeight(g);
      // With padding 4 and toggle 9, a height of 20 and baseline 15 give above = max(13, 15) = 15,
      // below = max(4, 5) = 5, so tdelta is 0 and the row is 20. A baseline of 10 gives above 13,
      // below 10, tdelta 3 and a row of 23.
      int cbase = currentContent.getBaseline(g);
      int tdelta;
      if (cbase >= 0) {
        // We have a defined baseline.  Compute the baseline difference
        // from toggle box center as well.
        int above = Math.max(padding + toggleBox.height, cbase);
        int below = Math.max(padding, recursiveHeight - cbase);
        tdelta = above - cbase;
        recursiveHeight = above + below;
      }else {
        // Center vertically
        int need = toggleBox.height + (2 * padding);
        if (need > recursiveHeight) {
          tdelta = (need - recursiveHeight) / 2;
          recursiveHeight = need;
        }else {
          tdelta = 0;
        } //end if
      } //end if 
      // Content starts right of the toggle box: xorig + toggle width + 2 * padding.
      currentContent.
        drawContent(g,xorig+toggleBox.width+(2*padding),yorig+tdelta,upper,lower);
    } // end if !disabled

    // Calculate whether the node will actually appear on the screen.  This information
    // tells us whether we have to draw it.
    boolean onscreen = (yorig <= lower) && (yorig + recursiveHeight >= upper);

     
    // draw the expand/collapse box
    int xgap = 2;
    // The toggle box is centered in the row at xorig + padding + 2. Its position is stored even
    // when off screen or not drawn, for later hit tests.
    int vcenter = yorig + (recursiveHeight/2);
    int by = vcenter - (toggleBox.height / 2);
    int bx = xorig + padding + xgap;
    toggleBox.x = bx;
    toggleBox.y = by;
    // A leaf that does not allow children gets no box, but its stored box position still updates.
    if ((children.size() == 0) && !allowChildren) {
      // If we have no children and do not allow children, we don't paint the toggle
      // box.
       
      ;
    }else  {
       if (onscreen) {
         // Width and height minus 1 keep the outline inside TOGGLE_SIZE pixels.
         g.drawRect(bx, by, toggleBox.width - 1, toggleBox.height - 1);
      } 
      if (isExpanded()) {
        // Draw a horizontal connector, but only if we are on the screen.
        if (onscreen) {
          g.drawLine(bx + xgap, vcenter, bx + toggleBox.width - 1 - xgap, vcenter);
        }
        // Draw the children
        int newx  = xorig;
        // If it's disabled, we don't indent the children because it's not really
        // part of the node.  This really means the null content node.
        if (!disabled) {
          // A disabled node's children are not indented.
          newx += indent;
        }
        int newy = yorig + recursiveHeight;
        // If there are no children, then we draw the null-content node instead.
        if (children.size() != 0){
          for (int i=0; i<children.size(); i++ ) {
            // account for possible null children
            if( children.elementAt(i) == null ){
              // A null entry is drawn as nullChildContent and advances by its height.
              nullChildContent.drawContent(g, newx, newy, upper, lower);
              newy += nullChildContent.getContentHeight(g);
            } else
            {
              newy += ((TreeNode)(children.elementAt(i))).paintNode(g,newx, newy, upper, lower);
            }
          }
        }else {
          nullChildContent.drawContent(g, newx, newy, upper, lower);
          newy += nullChildContent.getContentHeight(g);
        } 

        // The expanded height includes every visible descendant.
        return(newy - yorig);

      }else {
        // Draw plus sign, but only if on screen.
        if (onscreen) {
          int toggleCenterX = bx + (toggleBox.width / 2);
          g.drawLine(bx + xgap, vcenter, bx + toggleBox.width - 1 - xgap, vcenter);
          // The plus sign's vertical stroke is 1 pixel wide at the box center and inset 2 pixels
          // top and bottom.
          g.fillRect(toggleCenterX, by + xgap, 1, toggleBox.height - (2*xgap));
        }
      } //end if
    }//end if
 
    // return the height of this node alone when it is not expanded
    return recursiveHeight;
  }

  /* accesors for property of node */
  public void setIndent(int newIndent) {
    // Negative values are rejected with a message and leave the indent unchanged; zero is allowed.
    if (newIndent < 0) {
      System.err.println("TreeNode.setNodeIndent: node indentation must be a positive value.");
    }else {
      indent = newIndent;
    }//end if
  }

  public int getIndent(){
    return(indent);
  }


  public void setPadding(int newPadding){
    if (newPadding < 0) {
      System.err.println("TreeNode.setNodePad: text padding must be a positive whole number.");
    }else {
      padding = newPadding;
    }//end if
  }

  public int getPadding(){
    return(padding);
  }

  /**
   * Traverse the tree to find a matching node
   * @param  nc   The NodeContent that uniquely identifies
   *              a TreeNode within the current Tree.
   *
   * @return  The TreeNode that contains the matching NodeContent
   */

  public TreeNode findNode( NodeContent nc ){
    TreeNode result;
    //
    // Base case: If this is the required node, return it
    //
    if( nc == expandedContent || nc == collapsedContent)
      return( this );

    //
    // At this point, it is necessary to search through down to leaf
    // levels to find a matching NodeContent
    //
    for (int i=0; i<children.size();  i++ ) {
      // account for possible null children
      if( children.elementAt(i) == null )
        result = null;
      else
        result = ((TreeNode)(children.elementAt(i))).findNode( nc );
      //
      // If there was a match, then pop it on up through the recursion
      //
      if( result != null )
        return( result );
      }
    return( null );
    }

  /* handle mouse click events for item */
  public boolean handleClick(int x, int y) {

    // ignore if there is nothing to expand
    if ((children.size() == 0) && !allowChildren) {
      // A leaf that does not allow children ignores clicks entirely.
      return false;
    }

    if (!disabled && toggleBox.inside(x,y)) {
      // toggle display state of node
      setExpanded(!isExpanded());
      // toggled() is called on the content that has just become current.
      if (currentContent instanceof ToggleableContent) {
        ((ToggleableContent) currentContent).toggled();
      }
      return (true);
    }else if (isExpanded()) {
      // check hit with children
      for (int i=0; i<children.size(); i++) {
        // account for possible null children
        if( children.elementAt(i) == null )
          ;
        else 
          if (((TreeNode)(children.elementAt(i))).handleClick(x,y)) return true; 
      }
    }
      

    // not hit
    return(false);
  }


  /*
  Perform the same function as handleClick except double-clicking on the 
  ** content of a node will generate the same result as clicking on a
  ** toggle box to expand
  */
  public boolean clickContent(int x, int y)
  {
    // ignore if there is nothing to expand
    if ((children.size() == 0) && !allowChildren)
        return false;

    // Check if hit occurred in the content field
    // (toggleBox is not the content)
    if(!disabled && x > (toggleBox.x + toggleBox.width)){
      // The offsets computed from the toggle box give the coordinates
      // of the zero position--NOT the top/left of each node content item.
      // Therefore, in order to get the content of each node judged correctly
      // we must translate each content to the origin of the toggle box
      // PLUS the width of the toggle box

      int originY = toggleBox.y + (toggleBox.height/2);
      // originY is the box's vertical center and originX its right edge.
      int originX = toggleBox.x + (toggleBox.width);
      if( currentContent.containsPoint( (x-originX), (y-originY) ) )
      {
        // A double click on the content toggles the node just as the box does.
        setExpanded(!isExpanded());
        if (currentContent instanceof ToggleableContent) {
          ((ToggleableContent) currentContent).toggled();
        }
        return (true);
      }
    }

    if (isExpanded()) {
    for (int i=0; i<children.size(); i++) {
      // account for possible null children
      if( children.elementAt(i) == null )
        ;
      else if (((TreeNode)(children.elementAt(i))).clickContent(x,y)) return true; 
    }
    }
    return(false);

  }
  /**
  * Passes the event to the content of this node and, if expanded, to its children.
  *
  * @return  <code>true</code> if the content of this node or of a child handled the event
  **/
  public boolean handleEvent(Event evt) {
 
   // Unlike the click handlers, this does not skip leaves; any enabled node's content may take the
   // event.
   int x = evt.x;
   int y = evt.y;

    // determine if event is in the node
    if (!disabled && x > (toggleBox.x + toggleBox.width)) {

      // The offsets computed from the toggle box give the coordinates
      // of the zero position--NOT the top/left of each node content item.
      // Therefore, in order to get the content of each node judged correctly
      // we must translate each content to the origin of the toggle box
      // PLUS the width of the toggle box

      int originY = toggleBox.y + (toggleBox.height/2);
      int originX = toggleBox.x + (toggleBox.width);

      // Uses the same translation as clickContent.
      if ( currentContent.handleMouse( evt,  (x-originX), (y-originY) ) )
	return true;
  }
    
    // Children are consulted only when expanded, and the first child to handle the event stops the
    // search.
    if (isExpanded()) {
      for (int i=0; i<children.size(); i++) {
	// account for possible null children
	if( children.elementAt(i) == null )
	  ;
	else if (((TreeNode)(children.elementAt(i))).handleEvent(evt)) return true; 
      }
    }
    return false;
  }
} //end TreeNode
