/*
 * Keeps a tree of groups addressed by integer key paths. A node's keyValues is its full key, and
 * the child for key k at depth n sits in children[k[n]]. addNode walks down one key element per
 * level, growing child arrays as needed, and gives each new node a pathIndexes array.
 * buildTreeNodes uses that array to find and insert the matching GroupNode in the displayed tree,
 * adding drill-down icons and level-up links from the groupTree's level state. findNode and
 * comparePath look up and order nodes by key.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.IconTreeLabel;
import com.dranetor.Utilities.TreeLabel;
import com.dranetor.Utilities.TreeModel;
import com.dranetor.Utilities.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * A node of the group hierarchy, identified by its group key path.
 */
class ReportGroup
{
   private String groupName;
   private int[] keyValues;
   private ReportDocument document;
   private ReportGroup[] children;

   /**
    * Stays -1 until setLevel is called. assignPathWithIndex sizes its array from this value, so it
    * must be set before the node is added with indexed paths.
    */
   private int level = -1;
   private int index = 0;

   /**
    * Set by the parent in assignPath or assignPathWithIndex. It locates this group's GroupNode in
    * buildTreeNodes.
    */
   private int[] pathIndexes;

   public ReportGroup(String groupName, int[] keyValues, ReportDocument document)
   {
      this.groupName = groupName;
      this.keyValues = keyValues;
      this.document = document;
   }

   public String getName()
   {
      return groupName;
   }

   /**
    * For document index 2 and keys {0,3} the result is "2-0-3". A null key gives just "2".
    */
   public String getPathKey()
   {
      StringBuffer key = new StringBuffer();
      key.append(document.getDocumentIndex());
      if (keyValues != null)
      {
         for (int x = 0; x < keyValues.length; x++)
         {
            key.append("-").append(keyValues[x]);
         }
      }
      return key.toString();
   }

   public int[] getKeyValues()
   {
      return keyValues;
   }

   public int getKeyLength()
   {
      return (keyValues == null) ? 0 : keyValues.length;
   }

   public ReportDocument getDocument()
   {
      return document;
   }

   public int getChildCount()
   {
      return (children == null) ? 0 : children.length;
   }

   /**
    * Grows to exactly the requested size and copies the existing children. New slots stay null and
    * the array never shrinks.
    */
   public void ensureChildCapacity(int capacity)
   {
      int size = getChildCount();
      if (capacity <= size)
         return;

      ReportGroup[] oldChildren = this.children;

      children = new ReportGroup[capacity];
      for (int i = 0; i < size; i++)
      {
         children[i] = oldChildren[i];
      }
   }

   /**
    * There is no bounds check; index must be below getChildCount().
    */
   public ReportGroup getChild(int index)
   {
      return children[index];
   }

   /**
    * The new node's key must be longer than this node's key. Every intermediate parent on its path
    * must already be present, because the recursive branch dereferences children[keyValue] without
    * a check.
    */
   public void addNode(ReportGroup newNode, boolean indexedNodes)
   {
      int keyLength = getKeyLength();
      int[] key = newNode.getKeyValues();
      int keyValue = key[keyLength];

      // A direct child, for example key {2} added at the root (key length 0): the array grows to 3
      // and slot 2 is used. Key {2,1} instead recurses into children[2].
      if (key.length == keyLength + 1)
      {
         ensureChildCapacity(keyValue + 1);

         // only replace a missing child or one without children
         if (children[keyValue] == null || children[keyValue].getChildCount() == 0)
         {
            // If the slot already holds a node with children, that node is kept, and newNode is
            // dropped without a path.
            children[keyValue] = newNode;
            if (indexedNodes)
            {
               assignPathWithIndex(newNode, keyValue);
            }
            else
            {
               assignPath(newNode);
            }
         }
      }
      else
      {
         children[keyValue].addNode(newNode, indexedNodes);
      }
   }

   /**
    * The child's path is this node's path plus the child's own key element. For a parent path {1}
    * and child key {1,4}, the path is {1,4}.
    */
   protected void assignPath(ReportGroup node)
   {
      int oldCount = (pathIndexes == null) ? 0 : pathIndexes.length;
      int[] indexes = new int[oldCount + 1];
      for (int x = 0; x < oldCount; x++)
      {
         indexes[x] = pathIndexes[x];
      }
      indexes[oldCount] = node.getKeyValues()[getKeyLength()];
      node.setPathIndexes(indexes);
   }

   /**
    * Builds a path of this node's path plus node.getLevel()+1 slots, derived by counting the
    * siblings before index. Each sibling at or below the index must be non-null.
    */
   protected void assignPathWithIndex(ReportGroup node, int index)
   {
      int oldCount = (pathIndexes == null) ? 0 : pathIndexes.length;
      int maxPathLen = node.getLevel();
      int[] indexes = new int[oldCount + maxPathLen + 1];

      for (int x = 0; x < oldCount; x++)
      {
         indexes[x] = pathIndexes[x];
      }

      // walk the preceding siblings backwards, counting those on the same level
      int maxIdx = 0;
      for (int x = index - 1; x >= 0; x--)
      {
         if (children[x].getLevel() == maxPathLen)
         {
            maxIdx++;
         }
         // a sibling on a higher level closes the index for the current level
         else if (children[x].getLevel() < maxPathLen)
         {
            indexes[oldCount + maxPathLen] = maxIdx + children[x].getChildCount();
            maxPathLen--;
            maxIdx = 0;
         }
      }

      // Trace with no parent path, node level 1 and index 3: sibling 2 is at level 1, so maxIdx=1.
      // Sibling 1 is at level 0 with 2 children, so slot 1 = 3, level drops to 0 and maxIdx
      // resets. Sibling 0 is at level 0, so maxIdx=1. This line sets slot 0 = 1, giving {1,3}.
      indexes[oldCount + maxPathLen] = maxIdx;

      node.setPathIndexes(indexes);
   }

   /**
    * Joins the given indexes into a dash-separated key.
    */
   private String buildPathKey(int[] indexes)
   {
      StringBuffer pathKey = new StringBuffer();
      // The emptiness test is on this node's own pathIndexes, not on the argument. For a non-null
      // path field, {1,3} yields "-1-3".
      if (pathIndexes == null) return pathKey.toString();
      for (int x = 0; x < indexes.length; x++)
      {
         pathKey.append("-").append(indexes[x]);
      }
      return pathKey.toString();
   }

   /**
    * Descends one key element per level and stops when the key lengths match, without comparing
    * values. From the root, {2,1} goes to children[2], then to its children[1]. A slot that is out
    * of range or empty gives null.
    */
   public ReportGroup findNode(int[] keys)
   {
      if (keyValues == null && keys == null)
      {
         return this;
      }

      int keyLength = getKeyLength();

      if (keyLength == keys.length)
      {
         return this;
      }

      int keyValue = keys[keyLength];

      if (keyValue < getChildCount() && children[keyValue] != null)
      {
         return children[keyValue].findNode(keys);

      }

      return null;
   }

   /**
    * Orders keys with null first, then shorter before longer, then element by element. So {1,2} vs
    * {1,3} gives -1, and {1,2} vs {0,5,5} also gives -1 because it is shorter.
    */
   public int comparePath(int[] key)
   {
      if (keyValues == null)
      {
         return (key == null) ? 0 : -1;
      }

      if (key == null)
      {
         return 1;
      }

      if (keyValues.length < key.length)
      {
         return -1;
      }
      else
      if (keyValues.length > key.length)
      {
         return 1;
      }

      for (int x = 0; x < keyValues.length; x++)
      {
         if (keyValues[x] < key[x])
         {
            return -1;
         }
         else
         if (keyValues[x] > key[x])
         {
            return 1;
         }
      }

      return 0;
   }

   public void setLevel(int level)
   {
      this.level = level;
   }

   public void setIndex(int index)
   {
      this.index = index;
   }

   public int getLevel()
   {
      return level;
   }

   public int getIndex()
   {
      return index;
   }

   public void setPathIndexes(int[] indexes)
   {
      this.pathIndexes = indexes;
   }

   public int[] getPathIndexes()
   {
      return pathIndexes;
   }

   public int getPathLength()
   {
      return (pathIndexes == null) ? 0 : pathIndexes.length;
   }

   /**
    * Works in two passes. First it creates a GroupNode for each present child that has none under
    * parentNode yet. Then it recurses into each child's node. Repeated calls therefore only add
    * what is new.
    */
   protected void buildTreeNodes(GroupNode parentNode, TreeModel model,
                                      TotallerTree groupTree,
                                      boolean drillDownEnabled, Component container)
   {
      ReportViewer applet = ReportViewer.getApplet(container);
      if (applet == null) { return; }

      TreeLabel loadingLabel = new TreeLabel(null,
            applet.getViewerStrings().loadingText, Font.PLAIN);
      loadingLabel.setFontStyle(Font.ITALIC);
      loadingLabel.setColor(Color.lightGray);

      // add tree nodes for children that do not have one yet
      int nextLevel = getKeyLength() + 1;

      for (int x = 0; x < getChildCount(); x++)
      {
         ReportGroup child = getChild(x);
         if (child == null) continue;
         GroupNode childNode = parentNode.findNode(child.getPathIndexes());
         if (childNode != null) continue;

         GroupNode node;
         // An unflagged next level with drill-down enabled gets a drill-down icon; it may have
         // children only while above the current level.
         if (!groupTree.isLevelFlagged(nextLevel) && drillDownEnabled)
         {
            IconTreeLabel label =
               new IconTreeLabel(applet, model,
                  applet.getDrillDownIcon(), child.getName(),
                  Font.PLAIN, container);

            node = new GroupNode(label, child, loadingLabel);
            // With current level 3 and nextLevel 2 the node may expand. With current level 2 it
            // may not.
            node.setAllowChildren(groupTree.getCurrentLevel() > nextLevel);
         }
         else
         {
            TreeLabel label = new TreeLabel(model, child.getName(), Font.PLAIN);

            node = new GroupNode(label, child, loadingLabel);
            // A plain node may expand only if the tree has a level below nextLevel and either that
            // level is flagged or drill-down is on.
            node.setAllowChildren(groupTree.getLevelCount() > nextLevel
                  && (groupTree.isLevelFlagged(nextLevel + 1)
                     || drillDownEnabled));
         }

         parentNode.insertNode(node, child.getPathIndexes());
      }

      for (int x = 0; x < getChildCount(); x++)
      {
         ReportGroup child = getChild(x);
         if (child == null) continue;
         // Recursion runs only while parentNode has children. Each child's own GroupNode is found
         // again by its path indexes.
         if (parentNode.childCount() > 0)
         {
            child.buildTreeNodes(parentNode.findNode(child.getPathIndexes()), model,
               groupTree, drillDownEnabled, container);
         }
      }

      // if deepest level reached, and tree is completely built, and there are more levels
      // in the tree, add Level Up link.
      if (groupTree.isFinished() && groupTree.getLevelCount() > groupTree.getCurrentLevel()
         && getKeyLength() > 0 && getKeyLength() == groupTree.getCurrentLevel())
      {
         if (groupTree.hasLevelUpLinkAt(getKeyLength()))
         {
            // add the link only once
            if (groupTree.isLevelFlagged(getKeyLength()) && (parentNode.childCount() == 0 || !(parentNode.getChild(parentNode.childCount() - 1).getContent() instanceof DrillUpLink)))
            {
               // add back link to parent
               DrillUpLink drillUp = new DrillUpLink(applet,
                     model, Font.PLAIN, container);
               // The back link's group is this node itself, not a child. It never expands.
               TreeNode back = new GroupNode(drillUp, this, loadingLabel);
               back.setAllowChildren(false);
               parentNode.addChild(back);
            }
         }
         else
         {
            // Without a level-up link at this level, the node is marked expandable instead.
            parentNode.setAllowChildren(true);
         }
      }
   }

   /**
    * Gaps come from ensureChildCapacity filling up to the highest key. For example, adding key 3
    * first leaves slots 0 to 2 null until those groups arrive.
    */
   public boolean hasMissingChild()
   {
      // if this node is missing any children, return true
      if (children != null)
      {
         for (int x = 0; x < children.length; x++)
         {
            if (children[x] == null)
               return true;
         }
         return false;
      }
      return false;
   }
}
