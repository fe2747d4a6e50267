package com.dranetor.ReportViewer;

/**
 * Tree node holding a group value; children are stored by index and can be
 * found or inserted along a path of indexes.
 */
class GroupNode extends com.dranetor.Utilities.TreeNode {
   public GroupNode (com.dranetor.Utilities.NodeContent theDisplay,
                     GroupNode2 theValue,
                     com.dranetor.Utilities.NodeContent thePageIndex) {
      super (theDisplay,
             theDisplay,
             theValue,
             thePageIndex);
   }


   public com.dranetor.Utilities.NodeContent getParentNode () {
      return expandedContent;
   }


   public GroupNode2 getGroupValue () {
      return (GroupNode2) userObject;
   }


   public void setGroupValue (GroupNode2 theValue) {
      userObject = theValue;
   }


   public int childCount () {
      return children.size ();
   }


   public GroupNode getChild (int theIndex) {
      return (GroupNode) children.elementAt (theIndex);
   }


   public GroupNode findNode (int [] theNavigation) {
      // The value's path length is this node's depth, and navigation[depth] picks the child. For
      // {2, 0}, the root at depth 0 goes to child 2, then to that node's child 0, which is
      // returned at depth 2.
      int pathLen = ((GroupNode2) getUserObject ()).getPathLength ();
      if (pathLen == theNavigation.length)
         return this;
      // An index past the children, or an empty slot, gives null.
      if (theNavigation [pathLen] >= childCount ()
          || getChild (theNavigation [pathLen]) == null)
         return null;
      return getChild (theNavigation [pathLen]).findNode (theNavigation);
   }


   public void clearChildren () {
      children.removeAllElements ();
   }


   public GroupNode insertNode (GroupNode theNode, int [] theNavigation) {
      int pathLen = ((GroupNode2) getUserObject ()).getPathLength ();
      // Inserts when this node is the parent of the final step. Children grow with null slots as
      // needed. Every node before the last step must already exist. Returns the parent.
      if (pathLen == theNavigation.length - 1) {
         if (childCount () <= theNavigation [pathLen])
            children.setSize (theNavigation [pathLen] + 1);
         children.setElementAt (theNode, theNavigation [pathLen]);
         theNode.parent = this;
         return this;
      }

      return ((GroupNode) children.elementAt (theNavigation [pathLen])).insertNode (theNode,
                     theNavigation);
   }
}
