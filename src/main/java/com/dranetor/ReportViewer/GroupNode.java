/*
 * Builds a tree of group nodes whose children sit in index slots, so a node is reached by an int
 * path read one index per level. findNode and insertNode both take the slot from the path element
 * at the current node's group path length, so they rely on each child's group having a path length
 * one more than its parent's.
 */
package com.dranetor.ReportViewer;

/**
 * Tree node holding a group; children are stored by index and can be
 * found or inserted along a path of indexes.
 */
class GroupNode extends com.dranetor.Utilities.TreeNode {
   public GroupNode (com.dranetor.Utilities.NodeContent theContent,
                     ReportGroup theGroup,
                     com.dranetor.Utilities.NodeContent theLoadingContent) {
      super (theContent,
             theContent,
             theGroup,
             theLoadingContent);
   }


   public com.dranetor.Utilities.NodeContent getContent () {
      return expandedContent;
   }


   public ReportGroup getGroup () {
      return (ReportGroup) userObject;
   }


   public void setGroup (ReportGroup theGroup) {
      userObject = theGroup;
   }


   public int childCount () {
      return children.size ();
   }


   public GroupNode getChild (int theIndex) {
      return (GroupNode) children.elementAt (theIndex);
   }


   /**
    * Example: root path length 0 and path {2, 0}: slot 2 of the root, then slot 0 of that child,
    * whose length 2 matches and is returned; an empty or too-high slot gives null.
    */
   public GroupNode findNode (int [] thePath) {
      int pathLen = ((ReportGroup) getUserObject ()).getPathLength ();
      if (pathLen == thePath.length)
         return this;
      if (thePath [pathLen] >= childCount ()
          || getChild (thePath [pathLen]) == null)
         return null;
      return getChild (thePath [pathLen]).findNode (thePath);
   }


   public void clearChildren () {
      children.removeAllElements ();
   }


   public GroupNode insertNode (GroupNode theNode, int [] thePath) {
      int pathLen = ((ReportGroup) getUserObject ()).getPathLength ();
      if (pathLen == thePath.length - 1) {
         // Slots between the old size and the new index stay null.
         if (childCount () <= thePath [pathLen])
            children.setSize (thePath [pathLen] + 1);
         children.setElementAt (theNode, thePath [pathLen]);
         theNode.parent = this;
         return this;
      }

      return ((GroupNode) children.elementAt (thePath [pathLen])).insertNode (theNode,
                     thePath);
   }
}
