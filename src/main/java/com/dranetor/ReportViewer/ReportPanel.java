package com.dranetor.ReportViewer;

import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollablePanel2;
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

/**
 * Lays out its own children left to right: the optional group tree, then the resize handle strip,
 * then the page scroller across the remaining width.
 */
class ReportPanel extends Panel implements LayoutManager
{
   protected String panelName;
   protected String groupTitle;
   protected ViewerControls reportSource;
   protected ReportViewer viewer;
   protected ResizablePanel groupTreePanel;
   protected GroupPanel groupTree;
   protected ScrollablePanel2 pageScroller;
   protected PagePanel pagePanel;
   protected ResizeHandle drillDownLayer;
   protected boolean mouseDownOnLayer;

   protected Callback pageFilter;
   protected Refreshable2 groupFilter;

   protected ReportDocument selectedGroup;

   protected int pageIndex = 0;

   public ReportPanel(String name, String title, boolean drilldown, boolean printLayout,
         boolean isMultiDoc, boolean groupTreeVisible, boolean groupTreeResizable,
         ViewerControls source, ListenerHolder pageHandler, ReportViewer relatedViewer)
   {
      panelName = name;
      groupTitle = title;
      reportSource = source;
      viewer = relatedViewer;

      // The panel is its own layout manager, so the names given to add() are ignored and
      // layoutContainer positions the fields directly.
      setLayout(this);

      if (groupTreeVisible)
      {
         groupTree = new GroupPanel(drilldown);
         groupTree.setBackground(Color.white);
         groupTreePanel =
            new ResizablePanel(groupTree, true, true, groupTreeResizable);
         add("", groupTreePanel);
         if (!Environment.isJDK10())
         {
            CursorUtil.setCursor(groupTreePanel, Cursor.DEFAULT_CURSOR);
         }

         // The handle is never added as a child; it is drawn in paint() and receives mouse events
         // forwarded from this panel's handlers.
         drillDownLayer = new ResizeHandle(groupTreePanel, this);
      }

      pagePanel = viewer.createPagePanel(drilldown, printLayout, isMultiDoc);
      pagePanel.setBackground(SystemColors.getShadowColor());
      pageScroller = new ScrollablePanel2(pagePanel, true, true);
      add("", pageScroller);
      if (!Environment.isJDK10())
      {
         CursorUtil.setCursor(pageScroller, Cursor.DEFAULT_CURSOR);
      }
      pagePanel.setDrillListener(reportSource);
      pagePanel.setPageHandler(pageHandler);

      if (groupTreeVisible)
      {
         groupTree.setControls(reportSource);
      }

      if (!Environment.isJDK10())
      {
         // On newer runtimes, listener adapters feed the old-style mouse handlers below. The
         // instance needs no reference because registration happens in its constructor.
         new ListenerRegistrar();
      }
   }

   public String getName()
   {
      return panelName;
   }

   public String getGroupTitle()
   {
      return groupTitle;
   }

   public int getPageIndex()
   {
      return pageIndex;
   }

   public void setPageIndex(int pageIndex)
   {
      this.pageIndex = pageIndex;
   }

   public void setPageFilter(Callback listener)
   {
      pageFilter = listener;
      pagePanel.setPageChangeListener(pageFilter);
   }

   public void setGroupFilter(Refreshable2 listener)
   {
      groupFilter = listener;
      if (groupTreePanel != null)
      {
         groupTreePanel.setListener(groupFilter);
      }
   }

   public ReportDocument getSelectedGroup()
   {
      return selectedGroup;
   }

   public void setSelectedGroup(ReportDocument group)
   {
      selectedGroup = group;
      pagePanel.setDocument(selectedGroup);
      if (groupTree != null)
      {
         // The tree is filled on its own thread, so this method returns without waiting. The
         // thread reads selectedGroup and the page zoom when it runs.
         Thread initialize = new GroupInitThread(this);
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

   public ViewerControls2 getPagePanel()
   {
      return pagePanel;
   }

   public PageModel getGroupTreePanel()
   {
      return groupTreePanel;
   }

   public void setGroupTreeVisible(boolean visible, boolean resizable,
                                   boolean drilldown)
   {
      // Returns early when the tree is already in the requested state, so repeated calls never add
      // a second tree.
      if (visible == (groupTreePanel != null))
         return;

      if (visible)
      {
         groupTree = new GroupPanel(drilldown);
         groupTree.setBackground(Color.white);

         groupTreePanel =
            new ResizablePanel(groupTree, true, true, resizable);
         add("", groupTreePanel);

         drillDownLayer = new ResizeHandle(groupTreePanel, this);

         groupTree.setControls(reportSource);
         groupTree.setReport(selectedGroup);
         groupTreePanel.setListener(groupFilter);
      }
      else
      {
         groupTreePanel.apply();
         remove(groupTreePanel);
         groupTreePanel = null;
         groupTree = null;
         drillDownLayer = null;
      }
      // Layout is redone with or without the tree columns. The panel must already have a parent
      // here.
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
    * Goes straight to paint and skips the default background clear.
    */
   public void update(Graphics g)
   {
      paint(g);
   }

   public void paint(Graphics g)
   {
      // Validates first so the handle's bounds from layoutContainer are current before it is
      // drawn.
      validate();
      if (drillDownLayer != null)
      {
         drillDownLayer.paint(g);
      }
   }

   private boolean isOverDrillLayer(int x, int y)
   {
      return (drillDownLayer != null && drillDownLayer.getBounds().inside(x, y));
   }

   public boolean mouseDown(Event evt, int x, int y)
   {
      if (isOverDrillLayer(x, y))
      {
         drillDownLayer.mouseDown(evt, x, y);
         // Captures the gesture: later drag and up events go to the handle even after the pointer
         // leaves its bounds.
         mouseDownOnLayer = true;
         return true;
      }
      // Only JDK 1.0 passes unhandled events on to Panel; otherwise they report as not handled.
      return Environment.isJDK10() ? super.mouseDown(evt, x, y) : false;
   }

   public boolean mouseUp(Event evt, int x, int y)
   {
      if (mouseDownOnLayer)
      {
         drillDownLayer.mouseUp(evt, x, y);
         mouseDownOnLayer = false;
         return true;
      }
      return Environment.isJDK10() ? super.mouseUp(evt, x, y) : false;
   }

   public boolean mouseDrag(Event evt, int x, int y)
   {
      if (mouseDownOnLayer)
      {
         drillDownLayer.mouseDrag(evt, x, y);
         return true;
      }
      return Environment.isJDK10() ? super.mouseDrag(evt, x, y) : false;
   }

   public boolean mouseMove(Event evt, int x, int y)
   {
      // Mouse motion can arrive before the viewer is set.
      if (viewer == null) { return true; } // not yet initialized

      ReportViewerStrings strings = viewer.getViewerStrings();
      // Outside the page scroller, the resize cursor and tip appear only over the handle. Inside
      // it, the tip is cleared and the event continues.
      if (!pageScroller.bounds().inside(x, y))
      {
         boolean overDrillLayer = isOverDrillLayer(x, y);
         CursorUtil.setCursor(this, overDrillLayer ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR);
         viewer.showTip(overDrillLayer ? strings.resizeGroupTree : "");
         return true;
      }
      else
      {
         viewer.showTip("");
      }
      return Environment.isJDK10() ? super.mouseMove(evt, x, y) : false;
   }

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
    * Width sums scroller, tree and handle; height comes from the scroller alone. For example, 400
    * + 150 + 5 gives 555.
    */
   public Dimension preferredLayoutSize(Container target)
   {
      Dimension preferredSize = pageScroller.preferredSize();

      // allocate width for group tree
      if (groupTreePanel != null)
      {
         preferredSize.width += groupTreePanel.preferredSize().width;
      }

      if (drillDownLayer != null)
      {
         preferredSize.width += drillDownLayer.getDefaultSize().width;
      }

      return preferredSize;
   }

   public Dimension minimumLayoutSize(Container target)
   {
      // The minimum size is the same as the preferred size.
      return preferredLayoutSize(target);
   }

   public void layoutContainer(Container target)
   {
      // Layout can be requested before the constructor has created the scroller.
      if (pageScroller == null)
         return;

      int top = insets().top;
      int left = insets().left;
      int bottom = size().height - insets().bottom;
      int right = size().width - insets().right;

      int w;

      if (groupTreePanel != null)
      {
         // The tree keeps its preferred width at full height, and the scroller gets what is left.
         // For a 600-wide panel with no insets, a 150-wide tree and a 5-wide handle, the scroller
         // starts at x 155 and is 445 wide.
         w = groupTreePanel.preferredSize().width;

         groupTreePanel.reshape(left, top, w, bottom - top);
         left += w;
      }

      if (drillDownLayer != null)
      {
         w = drillDownLayer.getDefaultSize().width;
         drillDownLayer.setBounds(left, top, w, bottom - top);
         left += w;
      }


      pageScroller.reshape(left, top, right - left, bottom - top);
   }
}
