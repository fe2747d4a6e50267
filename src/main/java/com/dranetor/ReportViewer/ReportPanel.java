/*
 * Lays out a report view with an optional resizable group tree on the left, a resize handle next
 * to it and a scrolling page panel filling the rest, acting as its own LayoutManager. Mouse input
 * arrives through the Event-style handlers and, outside legacy AWT, through listener adapters that
 * call the same handlers with a null Event. A press on the resize handle makes the handle receive
 * the later drag and release. setDocument gives the document to the page panel and fills the group
 * tree on a background thread. setGroupTreeVisible builds or tears down the tree components at run
 * time.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollingPanel;
import com.dranetor.Utilities.SystemColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

class ReportPanel extends Panel implements LayoutManager
{
   protected String panelName;
   protected String key;
   protected ViewerControls controller;
   protected ReportViewer viewer;
   protected ResizablePanel groupTreePanel;
   protected GroupPanel groupTree;
   protected ScrollingPanel pageScroller;
   protected PagePanel pagePanel;
   protected ResizeHandle resizeHandle;
   /**
    * Set by a press over the resize handle and cleared on release. While it is true, drags and the
    * release go to the handle wherever the pointer is.
    */
   protected boolean mouseDownOnHandle;

   protected PageChangeListener pageChangeListener;
   protected GroupTreeWidthListener groupTreeWidthListener;

   protected ReportDocument document;

   /**
    * Only stored and returned here.
    */
   protected int viewIndex = 0;

   /**
    * relatedViewer must be non-null, because createPagePanel is called on it. The tree components
    * are created before the page panel, but positions come from layoutContainer, not from the
    * order in which they are added.
    */
   public ReportPanel(String name, String tabKey, boolean canDrillDown, boolean enableHyperlink,
         boolean showReportTooltips, boolean hasGroupTree, boolean showGroupTree,
         ViewerControls controls, ListenerHolder pageHandler, ReportViewer relatedViewer)
   {
      panelName = name;
      key = tabKey;
      controller = controls;
      viewer = relatedViewer;

      setLayout(this);

      if (hasGroupTree)
      {
         groupTree = new GroupPanel(canDrillDown);
         groupTree.setBackground(Color.white);
         groupTreePanel =
            new ResizablePanel(groupTree, true, true, showGroupTree);
         // The name passed to add is ignored, because addLayoutComponent does nothing.
         add("", groupTreePanel);
         if (!Environment.isLegacyAwt())
         {
            CursorUtil.setCursor(groupTreePanel, Cursor.DEFAULT_CURSOR);
         }

         // The handle is not added as a child component. It is positioned in layoutContainer,
         // drawn in paint and hit-tested through its bounds.
         resizeHandle = new ResizeHandle(groupTreePanel, this);
      }

      pagePanel = viewer.createPagePanel(canDrillDown, enableHyperlink, showReportTooltips);
      pagePanel.setBackground(SystemColors.getShadowColor());
      pageScroller = new ScrollingPanel(pagePanel, true, true);
      add("", pageScroller);
      if (!Environment.isLegacyAwt())
      {
         CursorUtil.setCursor(pageScroller, Cursor.DEFAULT_CURSOR);
      }
      pagePanel.setDrillListener(controller);
      pagePanel.setPageHandler(pageHandler);

      if (hasGroupTree)
      {
         groupTree.setControls(controller);
      }

      if (!Environment.isLegacyAwt())
      {
         // Built only for its constructor, which registers the adapters. Under legacy AWT the
         // Event-style handlers are called directly instead.
         new ListenerRegistrar();
      }
   }

   public String getName()
   {
      return panelName;
   }

   public String getKey()
   {
      return key;
   }

   public int getViewIndex()
   {
      return viewIndex;
   }

   public void setViewIndex(int viewIndex)
   {
      this.viewIndex = viewIndex;
   }

   public void setPageChangeListener(PageChangeListener listener)
   {
      pageChangeListener = listener;
      pagePanel.setPageChangeListener(pageChangeListener);
   }

   /**
    * The listener is kept so that setGroupTreeVisible can attach it to a tree panel created later.
    */
   public void setGroupTreeWidthListener(GroupTreeWidthListener listener)
   {
      groupTreeWidthListener = listener;
      if (groupTreePanel != null)
      {
         groupTreePanel.setListener(groupTreeWidthListener);
      }
   }

   public ReportDocument getDocument()
   {
      return document;
   }

   public void setDocument(ReportDocument reportDocument)
   {
      document = reportDocument;
      pagePanel.setDocument(document);
      if (groupTree != null)
      {
         // The tree is filled on its own thread, so this method returns without waiting. The
         // thread reads document and the page zoom when it runs.
         Thread initialize = new GroupInitThread(this);
         // A failure to name the thread is ignored, and the thread still starts.
         try
         {
            initialize.setName("Init Group Panel");
         }
         catch (Exception ex)
         {
         }
         initialize.start();
      }
   }

   public void refreshGroupTree()
   {
      if (groupTree != null)
      {
         groupTree.refresh();
      }
   }

   public PageControls getPagePanel()
   {
      return pagePanel;
   }

   public GroupTreeModel getGroupTreePanel()
   {
      return groupTreePanel;
   }

   /**
    * Returns at once when the requested state matches whether a tree panel exists. A new tree gets
    * the current document through setReport directly rather than through GroupInitThread.
    */
   public void setGroupTreeVisible(boolean hasGroupTree, boolean showGroupTree,
                                   boolean canDrillDown)
   {
      if (hasGroupTree == (groupTreePanel != null))
         return;

      if (hasGroupTree)
      {
         groupTree = new GroupPanel(canDrillDown);
         groupTree.setBackground(Color.white);

         groupTreePanel =
            new ResizablePanel(groupTree, true, true, showGroupTree);
         add("", groupTreePanel);

         resizeHandle = new ResizeHandle(groupTreePanel, this);

         groupTree.setControls(controller);
         groupTree.setReport(document);
         groupTreePanel.setListener(groupTreeWidthListener);
      }
      else
      {
         groupTreePanel.clearTree();
         remove(groupTreePanel);
         groupTreePanel = null;
         groupTree = null;
         resizeHandle = null;
      }
      // Invalidating and revalidating the parent reruns layoutContainer so the page scroller takes
      // or gives up the tree's width. The panel must have a parent here.
      Environment.invalidateTree(this);
      getParent().validate();
   }

   public void repaintPanels()
   {
      pagePanel.repaint();
      if (groupTree != null)
      {
         groupTree.repaint();
      }
   }

   /**
    * Paints without clearing the background first, unlike the default AWT update.
    */
   public void update(Graphics g)
   {
      paint(g);
   }

   /**
    * Validates first so the handle's bounds are current before it is drawn.
    */
   public void paint(Graphics g)
   {
      validate();
      if (resizeHandle != null)
      {
         resizeHandle.paint(g);
      }
   }

   private boolean isOverResizeHandle(int x, int y)
   {
      return (resizeHandle != null && resizeHandle.getBounds().inside(x, y));
   }

   /**
    * Returns true when the press lands on the handle. Otherwise, outside legacy AWT, it returns
    * false and leaves the event unhandled.
    */
   public boolean mouseDown(Event evt, int x, int y)
   {
      if (isOverResizeHandle(x, y))
      {
         resizeHandle.mouseDown(evt, x, y);
         mouseDownOnHandle = true;
         return true;
      }
      return Environment.isLegacyAwt() ? super.mouseDown(evt, x, y) : false;
   }

   public boolean mouseUp(Event evt, int x, int y)
   {
      if (mouseDownOnHandle)
      {
         resizeHandle.mouseUp(evt, x, y);
         mouseDownOnHandle = false;
         return true;
      }
      return Environment.isLegacyAwt() ? super.mouseUp(evt, x, y) : false;
   }

   public boolean mouseDrag(Event evt, int x, int y)
   {
      if (mouseDownOnHandle)
      {
         resizeHandle.mouseDrag(evt, x, y);
         return true;
      }
      return Environment.isLegacyAwt() ? super.mouseDrag(evt, x, y) : false;
   }

   /**
    * Over the page area it only clears the tip. Elsewhere it shows the resize cursor and tip when
    * over the handle, and the default cursor and an empty tip otherwise.
    */
   public boolean mouseMove(Event evt, int x, int y)
   {
      if (viewer == null) { return true; } // not yet initialized

      ReportViewerStrings strings = viewer.getViewerStrings();
      if (!pageScroller.bounds().inside(x, y))
      {
         boolean overResizeHandle = isOverResizeHandle(x, y);
         CursorUtil.setCursor(this, overResizeHandle ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR);
         viewer.showTip(overResizeHandle ? strings.resizeGroupTree : "");
         return true;
      }
      else
      {
         viewer.showTip("");
      }
      return Environment.isLegacyAwt() ? super.mouseMove(evt, x, y) : false;
   }

   /**
    * Restores the default cursor, so a resize cursor does not stay after the pointer leaves.
    */
   public boolean mouseExit(Event evt, int x, int y)
   {
      CursorUtil.setCursor(this, Cursor.DEFAULT_CURSOR);
      return true;
   }

   class ListenerRegistrar
   {

      public ListenerRegistrar()
      {
         // forward listener-based mouse events to the event handlers above.
         ReportPanel.this.addMouseListener(new PanelMouseAdapter(ReportPanel.this));
         ReportPanel.this.addMouseMotionListener(new PanelMouseMotionAdapter(ReportPanel.this));
      }
   }

   public void addLayoutComponent(String name, Component c)
   {
   }

   public void removeLayoutComponent(Component c)
   {
   }

   /**
    * Width adds the page scroller, tree and handle widths, and height comes from the page scroller
    * alone. A 600x400 scroller with a 150-wide tree and a 5-wide handle gives 755x400.
    */
   public Dimension preferredLayoutSize(Container target)
   {
      Dimension preferredSize = pageScroller.preferredSize();

      // allocate width for group tree
      if (groupTreePanel != null)
      {
         preferredSize.width += groupTreePanel.preferredSize().width;
      }

      if (resizeHandle != null)
      {
         preferredSize.width += resizeHandle.getDefaultSize().width;
      }

      return preferredSize;
   }

   /**
    * Minimum and preferred size are the same, so the container never sizes below the full
    * preferred width.
    */
   public Dimension minimumLayoutSize(Container target)
   {
      return preferredLayoutSize(target);
   }

   public void layoutContainer(Container target)
   {
      // Covers a layout call before the constructor has assigned pageScroller, since
      // setLayout(this) runs first.
      if (pageScroller == null)
         return;

      int top = insets().top;
      int left = insets().left;
      int bottom = size().height - insets().bottom;
      int right = size().width - insets().right;

      int w;

      if (groupTreePanel != null)
      {
         w = groupTreePanel.preferredSize().width;

         groupTreePanel.reshape(left, top, w, bottom - top);
         left += w;
      }

      if (resizeHandle != null)
      {
         w = resizeHandle.getDefaultSize().width;
         resizeHandle.setBounds(left, top, w, bottom - top);
         left += w;
      }


      // The scroller takes the width that remains. At width 800 with no insets, a 150-wide tree
      // and a 5-wide handle, it starts at x = 155 and is 645 wide.
      pageScroller.reshape(left, top, right - left, bottom - top);
   }
}
