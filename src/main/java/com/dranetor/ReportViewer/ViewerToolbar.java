/*
 * Builds an AWT toolbar for the report viewer with every control at fixed pixel positions, and
 * forwards clicks, typing and zoom changes to a ViewerControls controller. layoutButtons creates
 * the controls from a set of flags and leaves the optional ones null. updateButtonStates then
 * reads the controller and the group tree model to enable, fill or hide them, and setController,
 * setGroupTreeModel and the change callbacks run it again. Input arrives through handleEvent and
 * mouseMove, or through listeners that ToolbarListenerRegistrar adds when
 * Environment.isLegacyAwt() is false. layoutButtons has to run first, because updateButtonStates
 * uses the page field and count box without null checks.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.SystemColors;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ImageButton;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ViewerToolbar extends Panel implements PageCountListener, PageChangeListener, GroupTreeWidthListener {
   /**
    * Host viewer. It supplies strings, the logo and the tip line, and it receives the busy, page,
    * zoom, search and group-tree notifications.
    */
   protected ReportViewer viewer;
   /**
    * The has* flags hold the latest layoutButtons arguments. reloadView and setGroupTreeEnabled
    * rebuild from them. Handlers test them before touching optional controls, which are null
    * whenever their flag is false.
    */
   protected boolean hasCloseButton;
   protected boolean hasPrintButton;
   protected boolean hasExportButton;
   protected boolean hasRefreshButton;
   protected boolean hasGroupTree;
   protected boolean hasZoomChoice;
   /**
    * Starts at 100. layoutButtons stores its raw zoom argument here, and applyZoomChoice later
    * snaps it to a listed level, ReportViewer.zoomToPageWidth or ZOOM_WHOLE_PAGE.
    */
   protected int zoomPercent = 100;
   protected boolean hasSearchField;
   protected boolean hasSearchExpertButton;
   protected boolean hasSelectExpertButton;
   /**
    * Switched by setGroupTreeEnabled. The group tree button exists only while this and
    * hasGroupTree are both true.
    */
   protected boolean groupTreeEnabled;
   /**
    * Null when hasCloseButton is false. The print, export, refresh, select-expert, group-tree,
    * zoom, search and find-next fields likewise stay null when their control was not laid out.
    */
   protected ImageButton closeButton;
   protected ImageButton firstPageButton;
   protected ImageButton prevPageButton;
   protected TextField pageNumberField;
   /**
    * Shows the current page and the last page. updateButtonStates feeds it, and it is cleared to 0
    * and 0 when there is nothing to show.
    */
   protected PageNumberCanvas pageCountBox;
   protected ImageButton nextPageButton;
   protected ImageButton lastPageButton;
   protected ImageButton stopButton;
   protected ImageButton printButton;
   protected ImageButton exportButton;
   protected ImageButton refreshButton;
   protected ImageButton selectExpertButton;
   protected ImageButton groupTreeButton;
   protected Choice zoomChoice;
   protected TextField searchField;
   protected ImageButton searchExpertButton;
   protected ImageButton findNextButton;
   /**
    * A new indicator is made on every layout. clearIndicator stops the previous one's worker
    * before it is discarded.
    */
   protected JobActivityIndicator busyIndicator;
   /**
    * x coordinate just past the last control, so paint never draws the logo further left than
    * this. It is 0 while a rebuild runs, and paint skips the logo at 0.
    */
   protected int logoMinX;
   /**
    * Null until setController. Almost every handler checks for null before calling it.
    */
   protected ViewerControls controller;
   protected GroupTreeModel groupTreeModel;
   /**
    * Width that onGroupTreeToggle restores when the group tree is reopened from 0.
    */
   protected int savedGroupTreeWidth;
   /**
    * While true, only typed text enables find-next; otherwise the controller's record search text
    * also counts.
    */
   protected boolean searchPending;
   /**
    * Buttons are 23 pixels square but layoutButtons usually steps x by 22, so neighbours in a
    * group share one edge pixel.
    */
   protected static final int BUTTON_SIZE = 23;
   /**
    * Sentinel zoom value for whole-page view. It sits at index 1 of the zoom choice, just after
    * page width at index 0.
    */
   protected static final int ZOOM_WHOLE_PAGE = -1;
   protected static final int GAP_SMALL = 10;
   protected static final int GAP_MEDIUM = 15;
   protected static final int PAGE_NUMBER_WIDTH = 50;
   protected static final int PAGE_COUNT_WIDTH = 60;
   protected static final int ZOOM_CHOICE_WIDTH = 140;
   protected static final int SEARCH_FIELD_WIDTH = 80;
   protected static final int INDICATOR_SIZE = 17;
   /**
    * Set to true by onGroupTreeToggle once it has changed the tree width itself.
    */
   protected boolean groupTreeChanged;
   /**
    * Last page-field text accepted as empty or an integer. validatePageNumberInput reverts to it,
    * and restorePageNumberIfEmpty refills it when it is empty.
    */
   private String pageNumberText;

   /**
    * Starts at 300 by 32 pixels with the page text "1", and the group tree enabled until
    * setGroupTreeEnabled says otherwise.
    */
   public ViewerToolbar(ReportViewer viewer) {
      this.groupTreeEnabled = true;
      this.groupTreeChanged = false;
      this.pageNumberText = "1";
      this.viewer = viewer;
      // Initial bounds only. The parent container may resize the panel later, and paint
      // right-aligns the logo to whatever width it then has.
      this.reshape(0, 0, 300, 32);
      // A background the panel already reports is kept; only when there is none does the system
      // background color fill in.
      if (this.getBackground() == null) {
         this.setBackground(SystemColors.getBackgroundColor());
      }

      // No layout manager, so every child keeps the exact position and size that layoutButtons
      // gives it with reshape.
      this.setLayout(null);
      // With the newer event model the default cursor is set once here. On legacy AWT,
      // showTooltipFor switches the cursor per control instead.
      if (!Environment.isLegacyAwt()) {
         CursorUtil.setCursor(this, Cursor.DEFAULT_CURSOR);
      }

   }

   /**
    * Rebuilds the whole toolbar from the given flags. It stays hidden until button states are set,
    * then is shown. reloadView and setGroupTreeEnabled call it again with the stored flags.
    */
   public void layoutButtons(boolean showClose, boolean showPrint, boolean showExport, boolean showRefresh, boolean showGroupTree, boolean showZoom, int zoom, boolean showSearchField, boolean showSearchExpert, boolean showSelectExpert) {
      // Strings are needed only for the page-width and whole-page labels of the zoom choice.
      ReportViewerStrings strings = this.viewer.getViewerStrings();
      // Hidden during the rebuild so the partly built toolbar is not shown. It is shown again at
      // the end of this method.
      this.hide();
      this.logoMinX = 0;
      // Stops the old indicator's worker before removeAll drops the component, so its worker does
      // not keep running detached.
      this.clearIndicator();
      this.removeAll();
      this.hasCloseButton = showClose;
      this.hasPrintButton = showPrint;
      this.hasExportButton = showExport;
      this.hasRefreshButton = showRefresh;
      this.hasGroupTree = showGroupTree;
      this.hasZoomChoice = showZoom;
      this.zoomPercent = zoom;
      this.hasSearchField = showSearchField;
      this.hasSearchExpertButton = showSearchExpert;
      this.hasSelectExpertButton = showSelectExpert;
      // x is the running left edge. Example with a close button: close 5, first 27, previous 49,
      // page field 82, count box 131, next 201, last 223, stop 245, leaving x at 268.
      int x = 5;
      if (this.hasCloseButton) {
         this.closeButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/Close.gif");
         this.closeButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.closeButton);
         // 22 rather than 23 makes the next button overlap this one by one pixel.
         x += 22;
      } else {
         this.closeButton = null;
      }

      this.firstPageButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/FirstPage.gif");
      this.firstPageButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
      this.add(this.firstPageButton);
      x += 22;
      this.prevPageButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/PrevPage.gif");
      this.prevPageButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
      this.add(this.prevPageButton);
      // 33 is 23 for the button plus a 10-pixel gap before the page field.
      x += 33;
      this.pageNumberField = new TextField();
      this.pageNumberField.reshape(x, 4, PAGE_NUMBER_WIDTH, 25);
      Environment.setBackground(this.pageNumberField, Color.white);
      this.add(this.pageNumberField);
      // One less than the field's width of 50, so the count box starts on the field's last pixel.
      x += 49;
      this.pageCountBox = new PageNumberCanvas();
      this.pageCountBox.reshape(x, 6, PAGE_COUNT_WIDTH, 20);
      this.add(this.pageCountBox);
      // 70 is the count box's width of 60 plus a 10-pixel gap before the next-page button.
      x += 70;
      this.nextPageButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/NextPage.gif");
      this.nextPageButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
      this.add(this.nextPageButton);
      x += 22;
      this.lastPageButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/LastPage.gif");
      this.lastPageButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
      this.add(this.lastPageButton);
      x += 22;
      this.stopButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/Stop.gif");
      this.stopButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
      this.add(this.stopButton);
      // A full 23 here, so each following group adds its own gap before its first control.
      x += BUTTON_SIZE;
      if (this.hasPrintButton) {
         x += GAP_SMALL;
         this.printButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/Print.gif");
         this.printButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.printButton);
         x += BUTTON_SIZE;
      } else {
         this.printButton = null;
      }

      if (this.hasExportButton) {
         // After a print button, -1 overlaps the export button by one pixel as in the navigation
         // group; otherwise the 10-pixel gap starts a new group.
         x += this.hasPrintButton ? -1 : GAP_SMALL;
         this.exportButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/Export.gif");
         this.exportButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.exportButton);
         x += BUTTON_SIZE;
      } else {
         this.exportButton = null;
      }

      if (this.hasRefreshButton) {
         x += GAP_SMALL;
         this.refreshButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/Refresh.gif");
         this.refreshButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.refreshButton);
         x += BUTTON_SIZE;
      } else {
         this.refreshButton = null;
      }

      if (this.hasSelectExpertButton) {
         // Same pairing rule as export: select expert joins the refresh button, or starts its own
         // group when refresh is absent.
         x += this.hasRefreshButton ? -1 : GAP_SMALL;
         this.selectExpertButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/SelectExpert.gif");
         this.selectExpertButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.selectExpertButton);
         x += BUTTON_SIZE;
      } else {
         this.selectExpertButton = null;
      }

      // Both flags are needed. handleEvent, updateButtonStates and the registrar test the same
      // pair before using groupTreeButton.
      if (this.hasGroupTree && this.groupTreeEnabled) {
         x += GAP_SMALL;
         this.groupTreeButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/GroupTree.gif");
         this.groupTreeButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.groupTreeButton);
         x += BUTTON_SIZE;
      } else {
         this.groupTreeButton = null;
      }

      if (this.hasZoomChoice) {
         x += GAP_SMALL;
         this.zoomChoice = new Choice();
         this.zoomChoice.reshape(x, 5, ZOOM_CHOICE_WIDTH, 25);
         // Item order is the index contract used by getSelectedZoom and applyZoomChoice. Adding,
         // removing or reordering an entry means changing both mappings.
         this.zoomChoice.addItem(strings.pageWidth);
         this.zoomChoice.addItem(strings.wholePage);
         this.zoomChoice.addItem("400%");
         this.zoomChoice.addItem("300%");
         this.zoomChoice.addItem("200%");
         this.zoomChoice.addItem("150%");
         this.zoomChoice.addItem("100%");
         this.zoomChoice.addItem("75%");
         this.zoomChoice.addItem("50%");
         this.zoomChoice.addItem("25%");
         this.add(this.zoomChoice);
         x += ZOOM_CHOICE_WIDTH;
      } else {
         this.zoomChoice = null;
      }

      if (this.hasSearchField) {
         x += GAP_MEDIUM;
         this.searchField = new TextField();
         this.searchField.reshape(x, 4, SEARCH_FIELD_WIDTH, 25);
         Environment.setBackground(this.searchField, Color.white);
         this.add(this.searchField);
         x += SEARCH_FIELD_WIDTH;
      } else {
         this.searchField = null;
      }

      // Find-next serves both typed text and record search, so it exists when either the search
      // field or the search expert button does. It sits before the search expert button.
      if (!this.hasSearchField && !this.hasSearchExpertButton) {
         this.findNextButton = null;
      } else {
         x += GAP_SMALL;
         this.findNextButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/FindNext.gif");
         this.findNextButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.findNextButton);
         x += BUTTON_SIZE;
      }

      if (this.hasSearchExpertButton) {
         // After a search field, -1 joins the search expert button to find-next; without the
         // field, a 10-pixel gap separates it.
         x += this.hasSearchField ? -1 : GAP_SMALL;
         this.searchExpertButton = new ImageButton(this.viewer, "", 11, 6, "com/dranetor/ReportViewer/SearchExpert.gif");
         this.searchExpertButton.reshape(x, 5, BUTTON_SIZE, BUTTON_SIZE);
         this.add(this.searchExpertButton);
         x += BUTTON_SIZE;
      } else {
         this.searchExpertButton = null;
      }

      x += GAP_MEDIUM;
      this.busyIndicator = new JobActivityIndicator();
      this.busyIndicator.reshape(x, 9, INDICATOR_SIZE, INDICATOR_SIZE);
      this.add(this.busyIndicator);
      // The indicator was just replaced, so a controller set earlier is attached to the new one
      // here.
      if (this.controller != null) {
         this.busyIndicator.setJobSource(this.controller);
      }

      // Leaves 32 pixels after the indicator's left edge as the minimum start of the logo area.
      x += 32;
      this.logoMinX = x;
      if (!Environment.isLegacyAwt()) {
         // The registrar's constructor does all the listener wiring, so the instance is not kept.
         // On legacy AWT, events come through handleEvent and mouseMove instead.
         new ToolbarListenerRegistrar();
      }

      // Enabled states and page text are set before show, so the rebuilt toolbar first appears
      // already in step with the controller.
      this.updateButtonStates();
      this.show();
   }

   /**
    * Nulling the field makes a second call do nothing. layoutButtons calls it before creating the
    * replacement indicator.
    */
   public void clearIndicator() {
      if (this.busyIndicator != null) {
         this.busyIndicator.stopWorker();
         this.busyIndicator = null;
      }

   }

   /**
    * Right-aligns the logo, but never left of logoMinX, and centres it vertically with the top
    * clamped at 0. Example: width 800, logo 120 wide gives x 680, or 700 if logoMinX is 700;
    * height 32 with a 40-pixel logo gives -4, clamped to 0. Image.getWidth and getHeight return -1
    * while the size is unknown, so the logo is skipped until it has loaded.
    */
   public void paint(Graphics graphics) {
      Image logo = this.viewer.getCrystalLogo();
      if (logo != null && logo.getWidth(this) > 0 && logo.getHeight(this) > 0 && this.logoMinX > 0) {
         int logoWidth = logo.getWidth(this);
         int logoX = this.size().width - logoWidth;
         if (logoX < this.logoMinX) {
            logoX = this.logoMinX;
         }

         int logoHeight = logo.getHeight(this);
         int logoY = (this.size().height - logoHeight) / 2;
         if (logoY < 0) {
            logoY = 0;
         }

         graphics.drawImage(logo, logoX, logoY, this);
      }

   }

   /**
    * Also refreshes all button states from the new controller. Passing null disables navigation
    * and hides the page field.
    */
   public void setController(ViewerControls controller) {
      this.controller = controller;
      if (this.busyIndicator != null) {
         this.busyIndicator.setJobSource(this.controller);
      }

      this.updateButtonStates();
   }

   /**
    * Seeds savedGroupTreeWidth from the model's default width, so the first toggle from a collapsed
    * tree has a value to restore.
    */
   public void setGroupTreeModel(GroupTreeModel model) {
      this.groupTreeModel = model;
      if (this.groupTreeModel != null) {
         this.savedGroupTreeWidth = this.groupTreeModel.getDefaultTreeWidth();
      }

      this.updateButtonStates();
   }

   /**
    * Clears the tip line and rebuilds with the stored flags, so any listeners are registered again
    * on new components.
    */
   public void reloadView() {
      this.viewer.showTip("");
      this.layoutButtons(this.hasCloseButton, this.hasPrintButton, this.hasExportButton, this.hasRefreshButton, this.hasGroupTree, this.hasZoomChoice, this.zoomPercent, this.hasSearchField, this.hasSearchExpertButton, this.hasSelectExpertButton);
   }

   public int getZoomPercent() {
      return this.zoomPercent;
   }

   /**
    * Reads the zoom choice index. Example: index 5 gives 150, index 0 gives
    * ReportViewer.zoomToPageWidth, and any index past 8 gives 25. Without a zoom choice it returns
    * the stored zoomPercent.
    */
   protected int getSelectedZoom() {
      int zoom = this.zoomPercent;
      if (this.hasZoomChoice) {
         int index = this.zoomChoice.getSelectedIndex();
         zoom = index == 0 ? ReportViewer.zoomToPageWidth : (index == 1 ? ZOOM_WHOLE_PAGE : (index == 2 ? 400 : (index == 3 ? 300 : (index == 4 ? 200 : (index == 5 ? 150 : (index == 6 ? 100 : (index == 7 ? 75 : (index == 8 ? 50 : 25))))))));
      }

      return zoom;
   }

   /**
    * Snaps down to the nearest listed level at or below the argument; the two sentinels are
    * matched first. Example: 180 becomes 150 at index 5, and 10 or any other value below 50
    * becomes 25 at index 9. zoomPercent is updated even when there is no zoom choice to select.
    */
   protected void applyZoomChoice(int zoom) {
      int index;
      if (zoom == ReportViewer.zoomToPageWidth) {
         this.zoomPercent = ReportViewer.zoomToPageWidth;
         index = 0;
      } else if (zoom == ZOOM_WHOLE_PAGE) {
         this.zoomPercent = ZOOM_WHOLE_PAGE;
         index = 1;
      } else if (zoom >= 400) {
         this.zoomPercent = 400;
         index = 2;
      } else if (zoom >= 300) {
         this.zoomPercent = 300;
         index = 3;
      } else if (zoom >= 200) {
         this.zoomPercent = 200;
         index = 4;
      } else if (zoom >= 150) {
         this.zoomPercent = 150;
         index = 5;
      } else if (zoom >= 100) {
         this.zoomPercent = 100;
         index = 6;
      } else if (zoom >= 75) {
         this.zoomPercent = 75;
         index = 7;
      } else if (zoom >= 50) {
         this.zoomPercent = 50;
         index = 8;
      } else {
         this.zoomPercent = 25;
         index = 9;
      }

      if (this.hasZoomChoice) {
         this.zoomChoice.select(index);
      }

   }

   /**
    * Ignored without a search field. It does not touch searchPending or button states, so
    * find-next enablement changes only at the next updateButtonStates.
    */
   public void setSearchText(String text) {
      if (this.hasSearchField) {
         Environment.setText(this.searchField, text);
      }

   }

   /**
    * Dispatch for the old AWT event model, by java.awt.Event id. The event is always passed on to
    * super.
    */
   public boolean handleEvent(Event event) {
      // The has* checks stop a null optional field from matching an event whose target is also
      // null. The always-present navigation controls need no such check.
      if (this.hasCloseButton && event.target == this.closeButton && event.id == Event.ACTION_EVENT) {
         this.onClose();
      } else if (event.target == this.firstPageButton && event.id == Event.ACTION_EVENT) {
         this.onFirstPage();
      } else if (event.target == this.prevPageButton && event.id == Event.ACTION_EVENT) {
         this.onPrevPage();
      } else if (event.target == this.pageNumberField) {
         if (event.id == Event.ACTION_EVENT) {
            this.onPageNumberEntered();
         } else if (event.id == Event.KEY_RELEASE) {
            this.validatePageNumberInput();
         } else if (event.id == Event.LOST_FOCUS) {
            this.restorePageNumberIfEmpty();
         }
      } else if (event.target == this.nextPageButton && event.id == Event.ACTION_EVENT) {
         this.onNextPage();
      } else if (event.target == this.lastPageButton && event.id == Event.ACTION_EVENT) {
         this.onLastPage();
      } else if (event.target == this.stopButton && event.id == Event.ACTION_EVENT) {
         this.onStop();
      } else if (this.hasPrintButton && event.target == this.printButton && event.id == Event.ACTION_EVENT) {
         this.onPrint();
      } else if (this.hasExportButton && event.target == this.exportButton && event.id == Event.ACTION_EVENT) {
         this.onExport();
      } else if (this.hasRefreshButton && event.target == this.refreshButton && event.id == Event.ACTION_EVENT) {
         this.onRefresh();
      } else if (this.hasSelectExpertButton && event.target == this.selectExpertButton && event.id == Event.ACTION_EVENT) {
         this.onSelectExpert();
      } else if (this.hasGroupTree && this.groupTreeEnabled && event.target == this.groupTreeButton && event.id == Event.ACTION_EVENT) {
         this.onGroupTreeToggle();
      } else if (this.hasZoomChoice && event.target == this.zoomChoice && event.id == Event.ACTION_EVENT) {
         this.onZoomChanged();
      } else if (this.hasSearchField && event.target == this.searchField) {
         if (event.id == Event.KEY_RELEASE) {
            this.onSearchTextKeyReleased();
         } else if (event.id == Event.ACTION_EVENT) {
            this.onSearchTextAction();
         }
      } else if (this.hasSearchExpertButton && event.target == this.searchExpertButton && event.id == Event.ACTION_EVENT) {
         this.onSearchExpert();
      } else if ((this.hasSearchField || this.hasSearchExpertButton) && (event.target == this.searchField || event.target == this.findNextButton) && event.id == Event.ACTION_EVENT) {
         this.onFindNext();
      } else if (event.target == this.busyIndicator && event.id == Event.MOUSE_DOWN && event.shiftDown()) {
         this.onShiftClick();
      }

      // Handled events are still passed to super, and its result decides whether the event
      // propagates further.
      return super.handleEvent(event);
   }

   private void onClose() {
      if (this.controller != null) {
         this.controller.closeView();
      }

   }

   private void onFirstPage() {
      if (this.controller != null) {
         this.controller.showFirstPage();
      }

   }

   private void onPrevPage() {
      if (this.controller != null) {
         this.controller.showPreviousPage();
      }

   }

   private void onNextPage() {
      if (this.controller != null) {
         this.controller.showNextPage();
      }

   }

   private void onLastPage() {
      if (this.controller != null) {
         this.controller.showLastPage();
      }

   }

   /**
    * Non-numeric text is dropped silently. Any parsed integer, including 0 or a negative, goes to
    * goToPage, which decides what happens with it.
    */
   private void onPageNumberEntered() {
      String text = this.pageNumberField.getText();

      try {
         if (this.controller != null) {
            int pageNumber = Integer.parseInt(text);
            this.controller.goToPage(pageNumber);
         }
      } catch (NumberFormatException ignored) {
      }

   }

   /**
    * Empty text and any text that Integer.parseInt accepts, including a minus sign, are stored as
    * accepted. Anything else reverts. Example: after "12", typing "12a" puts "12" back. A value
    * beyond the int range also fails to parse and reverts.
    */
   final void validatePageNumberInput() {
      String text = this.pageNumberField.getText();
      if (text.length() > 0) {
         try {
            Integer.parseInt(text);
         } catch (NumberFormatException ignored) {
            Environment.setText(this.pageNumberField, this.pageNumberText);
            return;
         }
      }

      this.pageNumberText = text;
   }

   /**
    * On focus loss, an empty field is refilled from controller.getPageNumber(). A controller is
    * expected whenever the remembered text is empty, since it is not null-checked.
    */
   final void restorePageNumberIfEmpty() {
      if (this.pageNumberText.length() == 0) {
         this.pageNumberText = String.valueOf(this.controller.getPageNumber());
         Environment.setText(this.pageNumberField, this.pageNumberText);
      }

   }

   private void onStop() {
      if (this.controller != null) {
         this.controller.stopAllCommands();
      }

   }

   private void onPrint() {
      if (this.controller != null) {
         this.controller.printReport();
      }

   }

   private void onExport() {
      if (this.controller != null) {
         this.controller.exportReport();
      }

   }

   private void onRefresh() {
      if (this.controller != null) {
         this.controller.refreshReport();
      }

   }

   /**
    * Needs a controller showing page 1 or later. The formula is passed as null.
    */
   private void onSelectExpert() {
      if (this.controller != null && this.controller.getPageNumber() >= 1) {
         this.controller.applySelectionFormula(null);
      }

   }

   // Collapses the group tree, remembering its width, or restores the remembered width.
   public void onGroupTreeToggle() {
      // Expects groupTreeModel to be set; updateButtonStates disables the button while it is null.
      // Example: width 180 collapses to 0 with 180 saved, and the next toggle sets 180 again.
      int currentWidth = this.groupTreeModel.getTreeWidth();
      int newWidth;
      if (currentWidth == 0) {
         newWidth = this.savedGroupTreeWidth;
      } else {
         this.savedGroupTreeWidth = currentWidth;
         newWidth = 0;
      }

      this.groupTreeModel.setTreeWidth(newWidth);
      // The new width is only written to the model here; this method does not call
      // updateButtonStates itself.
      this.groupTreeChanged = true;
   }

   /**
    * Snaps first, so the controller and the viewer get a listed level rather than the raw
    * argument. The controller is told only when its getPageNumber() is at least 1; the viewer is
    * always told.
    */
   public void setZoomFactor(int zoom) {
      this.applyZoomChoice(zoom);
      if (this.controller != null && this.controller.getPageNumber() >= 1) {
         this.controller.setZoomLevel(this.zoomPercent);
      }

      this.viewer.zoomFactorChanged(this.zoomPercent);
   }

   /**
    * Goes through setZoomFactor, which selects the same index again through applyZoomChoice and
    * notifies the controller and viewer.
    */
   private void onZoomChanged() {
      int zoom = this.getSelectedZoom();
      this.setZoomFactor(zoom);
   }

   /**
    * Typing marks a text search pending, so find-next follows the typed text. Button states are
    * recomputed at once, enabling find-next as soon as the field has text. It is reached only from
    * the search field, so searchField is non-null here.
    */
   final void onSearchTextKeyReleased() {
      this.searchPending = true;
      this.updateButtonStates();
      String text = this.searchField.getText();
      if (text != null) {
         this.viewer.searchTextChanged(text);
      }

   }

   /**
    * Enter in the search field searches right away, but only for non-empty text and only when the
    * controller shows page 1 or later. searchPending is set even when no search runs.
    */
   private void onSearchTextAction() {
      this.searchPending = true;
      if (this.controller != null && this.controller.getPageNumber() >= 1) {
         String text = this.searchField.getText();
         if (text != null && text.length() > 0) {
            this.controller.searchForText(text);
         }
      }

   }

   private void onSearchExpert() {
      // Clearing pending makes the next find-next prefer the controller's record search text over
      // typed text.
      this.searchPending = false;
      if (this.controller != null && this.controller.getPageNumber() >= 1) {
         this.controller.searchForRecord(null);
      }

   }

   /**
    * Uses the same precedence as find-next enablement in updateButtonStates. While a search is
    * pending, only typed text counts; otherwise the controller's record search text comes before
    * typed text.
    */
   private void onFindNext() {
      if (this.controller != null && this.controller.getPageNumber() >= 1) {
         String text = this.searchField == null ? null : this.searchField.getText();
         boolean hasText = text != null && text.length() > 0;
         String recordSearchText = this.controller.getRecordSearchText();
         boolean hasRecordSearchText = recordSearchText != null;
         // Example: after typing "total" pending is true, so find-next searches "total" even when
         // a record search text exists; an empty field then does nothing.
         if (this.searchPending) {
            if (hasText) {
               this.controller.searchForText(text);
            }
         } else if (hasRecordSearchText) {
            this.controller.searchForRecord(recordSearchText);
         } else if (hasText) {
            this.controller.searchForText(text);
         }
      }

   }

   /**
    * Without a controller the viewer shows its applet info as a message; otherwise the
    * controller's about display is used.
    */
   final void onShiftClick() {
      if (this.controller == null) {
         this.viewer.showNormalMessage(this.viewer.getAppletInfo());
      } else {
         this.controller.showAbout();
      }

   }

   /**
    * Old-model hover. Child bounds are in toolbar coordinates, so they are tested against the
    * event's x and y in this fixed order, and the first control that contains the point wins.
    * Returning false leaves the event unconsumed.
    */
   public boolean mouseMove(Event event, int x, int y) {
      if (this.closeButton != null && this.closeButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.closeButton);
      } else if (this.firstPageButton != null && this.firstPageButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.firstPageButton);
      } else if (this.prevPageButton != null && this.prevPageButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.prevPageButton);
      } else if (this.pageNumberField != null && this.pageNumberField.bounds().inside(x, y)) {
         this.showTooltipFor(this.pageNumberField);
      } else if (this.pageCountBox != null && this.pageCountBox.bounds().inside(x, y)) {
         this.showTooltipFor(this.pageCountBox);
      } else if (this.nextPageButton != null && this.nextPageButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.nextPageButton);
      } else if (this.lastPageButton != null && this.lastPageButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.lastPageButton);
      } else if (this.stopButton != null && this.stopButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.stopButton);
      } else if (this.printButton != null && this.printButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.printButton);
      } else if (this.exportButton != null && this.exportButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.exportButton);
      } else if (this.refreshButton != null && this.refreshButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.refreshButton);
      } else if (this.selectExpertButton != null && this.selectExpertButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.selectExpertButton);
      } else if (this.groupTreeButton != null && this.groupTreeButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.groupTreeButton);
      } else if (this.zoomChoice != null && this.zoomChoice.bounds().inside(x, y)) {
         this.showTooltipFor(this.zoomChoice);
      } else if (this.searchField != null && this.searchField.bounds().inside(x, y)) {
         this.showTooltipFor(this.searchField);
      } else if (this.searchExpertButton != null && this.searchExpertButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.searchExpertButton);
      } else if (this.findNextButton != null && this.findNextButton.bounds().inside(x, y)) {
         this.showTooltipFor(this.findNextButton);
      } else {
         this.showTooltipFor(null);
      }

      return false;
   }

   public void showTooltipFor(Component component) {
      ReportViewerStrings strings = this.viewer.getViewerStrings();
      // Null is tested first so that an absent optional control, whose field is null, never
      // matches a component.
      if (component == null) {
         this.viewer.showTip("");
      } else if (component == this.closeButton) {
         this.viewer.showTip(strings.closeView);
      } else if (component == this.firstPageButton) {
         this.viewer.showTip(strings.firstPage);
      } else if (component == this.prevPageButton) {
         this.viewer.showTip(strings.previousPage);
      } else if (component == this.pageNumberField) {
         // The page field and the count box share the page-numbers tip.
         this.viewer.showTip(strings.pageNumbers);
      } else if (component == this.pageCountBox) {
         this.viewer.showTip(strings.pageNumbers);
      } else if (component == this.nextPageButton) {
         this.viewer.showTip(strings.nextPage);
      } else if (component == this.lastPageButton) {
         this.viewer.showTip(strings.lastPage);
      } else if (component == this.stopButton) {
         this.viewer.showTip(strings.stop);
      } else if (component == this.printButton) {
         this.viewer.showTip(strings.printReport);
      } else if (component == this.exportButton) {
         this.viewer.showTip(strings.exportReport);
      } else if (component == this.refreshButton) {
         this.viewer.showTip(strings.refreshData);
      } else if (component == this.selectExpertButton) {
         this.viewer.showTip(strings.selectRecords);
      } else if (component == this.groupTreeButton) {
         this.viewer.showTip(strings.toggleGroupTree);
      } else if (component == this.zoomChoice) {
         this.viewer.showTip(strings.zoomFactor);
      } else if (component == this.searchField) {
         this.viewer.showTip(strings.searchText);
      } else if (component == this.searchExpertButton) {
         this.viewer.showTip(strings.searchRecordLabel);
      } else if (component == this.findNextButton) {
         this.viewer.showTip(strings.findNext);
      } else {
         this.viewer.showTip("");
      }

      if (Environment.isLegacyAwt()) {
         // On legacy AWT the cursor is set per control: text cursor over the two text fields,
         // default cursor elsewhere.
         CursorUtil.setCursor(this, component != this.pageNumberField && component != this.searchField ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR);
      }

   }

   private void updateButtonStates() {
      if (this.hasCloseButton) {
         // The close button works only past the first view, meaning getCurrentViewIndex() is above
         // 0.
         this.setComponentEnabled(this.closeButton, this.controller != null && this.controller.getCurrentViewIndex() > 0);
      }

      // Stop is enabled only while the controller reports a command in progress.
      this.setComponentEnabled(this.stopButton, this.controller != null && this.controller.isBusy());
      // A missing controller or a getPageNumber() of 0 means nothing to show. Navigation is
      // disabled, the page field is hidden and the counts are cleared.
      if (this.controller != null && this.controller.getPageNumber() != 0) {
         this.setComponentEnabled(this.firstPageButton, this.controller.getPageNumber() > 1);
         this.setComponentEnabled(this.prevPageButton, this.controller.getPageNumber() > 1);
         // Writes the controller's page into the field and also records it as the accepted text
         // that validatePageNumberInput falls back to.
         Environment.setText(this.pageNumberField, this.pageNumberText = String.valueOf(this.controller.getPageNumber()));
         this.pageNumberField.show();
         // The count box gets the current page, the last page and whether that last page is final.
         this.pageCountBox.setPageCounts(this.controller.getPageNumber(), this.controller.getLastPage(), this.controller.isLastPageKnown());
         // Stays enabled unless isLastPageKnown is true and getPageNumber() reached getLastPage.
         this.setComponentEnabled(this.nextPageButton, !this.controller.isLastPageKnown() || this.controller.getPageNumber() < this.controller.getLastPage());
         this.setComponentEnabled(this.lastPageButton, !this.controller.isLastPageKnown() || this.controller.getPageNumber() < this.controller.getLastPage());
         if (this.hasPrintButton) {
            this.enableComponent(this.printButton);
         }

         if (this.hasExportButton) {
            // Export also needs the current page to be present, not just a page number.
            this.setComponentEnabled(this.exportButton, this.controller.isCurrentPagePresent());
         }

         if (this.hasZoomChoice) {
            // Re-snaps the stored zoom and selects it, so a raw value stored by layoutButtons
            // becomes a listed level here.
            this.applyZoomChoice(this.zoomPercent);
            this.enableComponent(this.zoomChoice);
         }

         if (this.hasSelectExpertButton) {
            // Select expert works only in the first view, index 0.
            this.setComponentEnabled(this.selectExpertButton, this.controller.getCurrentViewIndex() == 0);
         }

         if (this.hasSearchExpertButton) {
            this.enableComponent(this.searchExpertButton);
         }

         if (this.hasSearchField || this.hasSearchExpertButton) {
            String text = this.hasSearchField ? this.searchField.getText() : null;
            boolean hasText = text != null && text.length() > 0;
            String recordSearchText = this.hasSearchExpertButton ? this.controller.getRecordSearchText() : null;
            boolean hasRecordSearchText = recordSearchText != null;
            // Example: with pending set and an empty field, find-next is disabled even if a record
            // search text exists; with pending clear, either kind of text enables it.
            this.setComponentEnabled(this.findNextButton, this.searchPending ? hasText : hasRecordSearchText || hasText);
         }
      } else {
         this.disableComponent(this.firstPageButton);
         this.disableComponent(this.prevPageButton);
         // The page field is hidden rather than disabled. It is shown again at the next refresh
         // with a page.
         this.pageNumberField.hide();
         this.pageCountBox.setPageCounts(0, 0, false);
         this.disableComponent(this.nextPageButton);
         this.disableComponent(this.lastPageButton);
         if (this.hasPrintButton) {
            this.disableComponent(this.printButton);
         }

         if (this.hasExportButton) {
            this.disableComponent(this.exportButton);
         }

         if (this.hasZoomChoice) {
            this.disableComponent(this.zoomChoice);
         }

         if (this.hasSelectExpertButton) {
            this.disableComponent(this.selectExpertButton);
         }

         if (this.hasSearchExpertButton) {
            this.disableComponent(this.searchExpertButton);
         }

         if (this.hasSearchField || this.hasSearchExpertButton) {
            this.disableComponent(this.findNextButton);
         }
      }

      // Refresh needs only a controller, not a page, so it is set outside the page branch.
      if (this.hasRefreshButton) {
         this.setComponentEnabled(this.refreshButton, this.controller != null);
      }

      if (this.hasGroupTree && this.groupTreeEnabled) {
         this.setComponentEnabled(this.groupTreeButton, this.groupTreeModel != null);
         // Shown pressed while the tree's width is above 0.
         this.groupTreeButton.setToggled(this.groupTreeModel != null && this.groupTreeModel.getTreeWidth() > 0);
      }

      // Null only between clearIndicator and the new indicator in layoutButtons.
      if (this.busyIndicator != null) {
         this.busyIndicator.refresh();
      }

   }

   /**
    * Null components are ignored, so callers pass optional controls without checks. The state
    * changes only when it actually differs from the current one.
    */
   private void disableComponent(Component component) {
      if (component != null) {
         if (component.isEnabled()) {
            component.disable();
         }

      }
   }

   private void enableComponent(Component component) {
      if (component != null) {
         if (!component.isEnabled()) {
            component.enable();
         }

      }
   }

   /**
    * Compares before calling enable(boolean), so an unchanged control is left alone.
    */
   private void setComponentEnabled(Component component, boolean enabled) {
      if (component != null) {
         if (enabled != component.isEnabled()) {
            component.enable(enabled);
         }

      }
   }

   /**
    * Reapplies the stored zoom, which tells the controller and the viewer, and then refreshes
    * every control.
    */
   public void refreshZoomAndState() {
      this.setZoomFactor(this.zoomPercent);
      this.updateButtonStates();
   }

   /**
    * Refreshes controls first, then tells the viewer the controller's new busy state.
    */
   public void onBusyChanged() {
      this.updateButtonStates();
      if (this.controller != null) {
         this.viewer.busyChanged(this.controller.isBusy());
      }

   }

   /**
    * After the refresh, the viewer is told the last page and whether it is known.
    */
   public void pageCountChanged() {
      this.updateButtonStates();
      if (this.controller != null) {
         this.viewer.lastPageNumberChanged(this.controller.getLastPage());
         this.viewer.lastPageNumberKnownChanged(this.controller.isLastPageKnown());
      }

   }

   /**
    * The controller is used without a null check, so this expects a controller to be set.
    */
   public void onPageChanged() {
      this.updateButtonStates();
      this.viewer.currentPageNumberChanged(this.controller.getPageNumber());
   }

   /**
    * Does nothing when the value is unchanged. Without hasGroupTree only the flag changes, and it
    * takes effect at the next layout. Otherwise the toolbar is rebuilt so the button appears or
    * disappears, and the controller is told whether the tree is open, meaning a model is present
    * and its width is above 0.
    */
   public void setGroupTreeEnabled(boolean enabled) {
      if (this.groupTreeEnabled != enabled) {
         this.groupTreeEnabled = enabled;
         if (this.hasGroupTree) {
            this.layoutButtons(this.hasCloseButton, this.hasPrintButton, this.hasExportButton, this.hasRefreshButton, true, this.hasZoomChoice, this.zoomPercent, this.hasSearchField, this.hasSearchExpertButton, this.hasSelectExpertButton);
            if (this.controller != null) {
               boolean groupTreeVisible = this.hasGroupTree && this.groupTreeModel != null && this.groupTreeModel.getTreeWidth() > 0;
               this.controller.setGroupTreeState(this.hasGroupTree, groupTreeVisible);
            }

         }
      }
   }

   /**
    * Same path as setZoomFactor: snap, tell the controller when it shows a page, then tell the
    * viewer.
    */
   public void setDocumentZoom(int zoom) {
      this.setZoomFactor(zoom);
   }

   /**
    * Tells the viewer whether the group tree is open, meaning its width is above 0.
    */
   public void groupTreeWidthChanged() {
      this.updateButtonStates();
      this.viewer.groupWidthChanged(this.groupTreeModel != null && this.groupTreeModel.getTreeWidth() > 0);
   }

   // Attaches listeners to the toolbar controls when the newer event model is available.
   class ToolbarListenerRegistrar {
      /**
       * One hover listener serves every control. The busy indicator gets only a shift-click
       * listener, matching showTooltipFor, which has no tip for it.
       */
      public ToolbarListenerRegistrar() {
         ToolbarHoverListener hoverListener = new ToolbarHoverListener(ViewerToolbar.this);
         if (ViewerToolbar.this.hasCloseButton) {
            ViewerToolbar.this.closeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onClose();
               }
            });
            ViewerToolbar.this.closeButton.addMouseMotionListener(hoverListener);
         }

         ViewerToolbar.this.firstPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onFirstPage();
            }
         });
         ViewerToolbar.this.firstPageButton.addMouseMotionListener(hoverListener);
         ViewerToolbar.this.prevPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onPrevPage();
            }
         });
         ViewerToolbar.this.prevPageButton.addMouseMotionListener(hoverListener);
         // The count box has no actions and only shows its tip on hover.
         ViewerToolbar.this.pageCountBox.addMouseMotionListener(hoverListener);
         // Same three page-field behaviours as handleEvent: validate on key release, go to the
         // page on Enter, restore an empty field on focus loss.
         ViewerToolbar.this.pageNumberField.addKeyListener(new PageNumberKeyListener(ViewerToolbar.this));
         ViewerToolbar.this.pageNumberField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onPageNumberEntered();
            }
         });
         ViewerToolbar.this.pageNumberField.addFocusListener(new PageNumberFocusListener(ViewerToolbar.this));
         ViewerToolbar.this.pageNumberField.addMouseMotionListener(hoverListener);
         ViewerToolbar.this.nextPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onNextPage();
            }
         });
         ViewerToolbar.this.nextPageButton.addMouseMotionListener(hoverListener);
         ViewerToolbar.this.lastPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onLastPage();
            }
         });
         ViewerToolbar.this.lastPageButton.addMouseMotionListener(hoverListener);
         ViewerToolbar.this.stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ViewerToolbar.this.onStop();
            }
         });
         ViewerToolbar.this.stopButton.addMouseMotionListener(hoverListener);
         if (ViewerToolbar.this.hasPrintButton) {
            ViewerToolbar.this.printButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onPrint();
               }
            });
            ViewerToolbar.this.printButton.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasExportButton) {
            ViewerToolbar.this.exportButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onExport();
               }
            });
            ViewerToolbar.this.exportButton.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasRefreshButton) {
            ViewerToolbar.this.refreshButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onRefresh();
               }
            });
            ViewerToolbar.this.refreshButton.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasSelectExpertButton) {
            ViewerToolbar.this.selectExpertButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onSelectExpert();
               }
            });
            ViewerToolbar.this.selectExpertButton.addMouseMotionListener(hoverListener);
         }

         // Same condition under which layoutButtons created the button, so groupTreeButton is
         // non-null here.
         if (ViewerToolbar.this.hasGroupTree && ViewerToolbar.this.groupTreeEnabled) {
            ViewerToolbar.this.groupTreeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onGroupTreeToggle();
               }
            });
            ViewerToolbar.this.groupTreeButton.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasZoomChoice) {
            ViewerToolbar.this.zoomChoice.addItemListener(new ItemListener() {
               public void itemStateChanged(ItemEvent e) {
                  // Deselection events are ignored, so one choice change zooms once.
                  if (e.getStateChange() == ItemEvent.SELECTED) {
                     ViewerToolbar.this.onZoomChanged();
                  }

               }
            });
            ViewerToolbar.this.zoomChoice.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasSearchField) {
            ViewerToolbar.this.searchField.addKeyListener(new SearchTextKeyListener(ViewerToolbar.this));
            // Enter goes to onSearchTextAction; find-next runs only from its own button.
            ViewerToolbar.this.searchField.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onSearchTextAction();
               }
            });
            ViewerToolbar.this.searchField.addMouseMotionListener(hoverListener);
         }

         if (ViewerToolbar.this.hasSearchExpertButton) {
            ViewerToolbar.this.searchExpertButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onSearchExpert();
               }
            });
            ViewerToolbar.this.searchExpertButton.addMouseMotionListener(hoverListener);
         }

         // Matches the condition for creating find-next in layoutButtons.
         if (ViewerToolbar.this.hasSearchField || ViewerToolbar.this.hasSearchExpertButton) {
            ViewerToolbar.this.findNextButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  ViewerToolbar.this.onFindNext();
               }
            });
            ViewerToolbar.this.findNextButton.addMouseMotionListener(hoverListener);
         }

         ViewerToolbar.this.busyIndicator.addMouseListener(new ShiftClickListener(ViewerToolbar.this));
      }
   }
}
