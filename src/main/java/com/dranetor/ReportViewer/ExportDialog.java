/*
 * Modal dialog that lets the user pick an export format from a Vector of ExportFormatEntry
 * objects, optionally a page range and a target file, and hands the result back through getters
 * once it closes. The constructor only scans the formats; showCentered builds the controls,
 * centres the dialog over its parent, adds listeners when Environment.isLegacyAwt() is false, and
 * shows it. Input reaches the same handlers both through handleEvent and through the listeners:
 * onFormatChanged, selectPageRange, browse, onPathEdited, and validateInput followed by finish.
 * The shared selectedPath and pathChanged fields decide whether overwriting an existing file must
 * be confirmed.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.MessageDialog;
import com.dranetor.Utilities.ModalDialog;
import com.dranetor.Utilities.DialogOwner;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

class ExportDialog extends ModalDialog {
   protected ReportViewerStrings strings;
   /**
    * Must hold only ExportFormatEntry objects, indexed by their position in formatChoice.
    */
   protected Vector formats;
   /**
    * Initial text of both range fields, and the refill value when both are left empty at
    * validation.
    */
   protected int currentPage;
   /**
    * True when at least one format allows a page range; when false the range section is never
    * built and every range control stays null.
    */
   protected boolean anyFormatHasRange;
   protected static final int DEFAULT_GAP = 5;
   protected Panel mainPanel;
   protected GridBagLayout mainLayout;
   protected Panel formPanel;
   protected GridBagLayout formLayout;
   protected Choice formatChoice;
   protected CheckboxGroup rangeGroup;
   protected Checkbox allPagesCheckbox;
   protected Checkbox pageRangeCheckbox;
   protected TextField fromField;
   protected TextField toField;
   protected Label fromLabel;
   protected Label toLabel;
   protected TextField pathField;
   protected Button browseButton;
   protected Panel buttonPanel;
   protected Button okButton;
   protected Button cancelButton;
   /**
    * Path last returned by the file dialog, kept only when adding the extension left it as it was;
    * onPathEdited compares the typed text against it.
    */
   protected String selectedPath = "";
   /**
    * True when the path text differs, ignoring case, from selectedPath; validateInput asks about
    * overwriting an existing file only in that case, so a path taken unchanged from the file
    * dialog skips the prompt.
    */
   protected boolean pathChanged;
   /**
    * Set by finish; true only on the confirm routes, which all pass validateInput first.
    */
   protected boolean confirmed = false;

   public ExportDialog(ReportViewerStrings strings, Frame frame, DialogOwner owner, Vector formats, int currentPage) {
      super(frame, owner, !Environment.isLegacyAwt());
      this.strings = strings;
      this.formats = formats;
      this.currentPage = currentPage;

      // Stops at the first format that allows a range; an empty vector leaves anyFormatHasRange
      // false.
      for(int index = 0; index < this.formats.size(); ++index) {
         if (this.getFormat(index).allowsPageRange()) {
            this.anyFormatHasRange = true;
            break;
         }
      }

   }

   public void showCentered() {
      // buildUI must run first, because the centring below reads the size that pack gave the
      // dialog.
      this.buildUI();
      Rectangle parentBounds = this.getParent().bounds();
      Rectangle bounds = this.bounds();
      // Example: a parent at x=100 with width 600 and a dialog 200 wide puts the dialog at x = 100
      // + (600 - 200) / 2 = 300; y is worked out the same way.
      this.move(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
      if (!Environment.isLegacyAwt()) {
         // Created after buildUI because its constructor attaches listeners to the controls
         // buildUI made; the instance itself is not kept.
         new ListenerBinder();
      }

      Environment.showDialog(this);
   }

   public void buildUI() {
      this.setTitle(this.strings.export);
      // A one-cell GridLayout makes mainPanel fill the whole dialog as it is resized.
      this.setLayout(new GridLayout(1, 1));
      this.setResizable(true);
      this.mainLayout = new GridBagLayout();
      this.mainPanel = new Panel();
      this.mainPanel.setLayout(this.mainLayout);
      this.add(this.mainPanel);
      this.addSections();
      this.addButtonRow();
      // pack sizes the window to its contents, which showCentered then uses for centring.
      this.pack();
   }

   protected void addSections() {
      this.formPanel = new Panel();
      this.formLayout = new GridBagLayout();
      this.formPanel.setLayout(this.formLayout);
      GridBagConstraints constraints = new GridBagConstraints();
      // The form grows both ways and stays at the top.
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
      this.mainLayout.setConstraints(this.formPanel, constraints);
      this.mainPanel.add(this.formPanel);
      // Rows are handed out in order, so a skipped section leaves no gap: with no range formats,
      // the path section takes row 1.
      int row = 0;
      this.addFormatSection(row++);
      if (this.anyFormatHasRange) {
         this.addPageRangeSection(row++);
      }

      // Without file access the path section is not built, pathField stays null and getPath
      // returns an empty string.
      if (Environment.isFileAccessEnabled()) {
         this.addPathSection(row++);
      }

   }

   protected void addFormatSection(int row) {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout(0, 0));
      Label label = new Label(this.strings.exportFormat + ":");
      panel.add("North", label);
      this.formatChoice = new Choice();

      // Entries are added in format order, so a selected index maps straight back through getFormat.
      for(int index = 0; index < this.formats.size(); ++index) {
         this.formatChoice.addItem(this.getFormat(index).getLabel());
      }

      panel.add("Center", this.formatChoice);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0;
      // weighty 0 keeps the format row at its preferred height, leaving spare height to the path
      // section, which has weighty 1.
      constraints.weighty = 0.0;
      constraints.gridy = row;
      constraints.insets = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
   }

   protected void addPageRangeSection(int row) {
      Panel panel = new Panel();
      // Three rows: the all-pages option, the page-range option, then the from/to line.
      panel.setLayout(new GridLayout(3, 1));
      this.rangeGroup = new CheckboxGroup();
      this.allPagesCheckbox = new Checkbox(this.strings.allPages, this.rangeGroup, false);
      this.pageRangeCheckbox = new Checkbox(this.strings.pageRange + ":", this.rangeGroup, false);
      panel.add(this.allPagesCheckbox);
      panel.add(this.pageRangeCheckbox);
      Panel rangePanel = new Panel();
      rangePanel.setLayout(new GridLayout(1, 5));
      // Both fields start at currentPage, so the default range runs from the current page to the
      // current page.
      String initial = Integer.toString(this.currentPage);
      this.fromField = new TextField(initial);
      this.toField = new TextField(initial);
      // Right-aligned, so each label sits against its field.
      this.fromLabel = new Label(this.strings.fromLabel + ":", Label.RIGHT);
      this.toLabel = new Label(this.strings.toLabel + ":", Label.RIGHT);
      // The empty label fills the first of five equal cells, indenting the from/to line under the
      // option buttons.
      rangePanel.add(new Label());
      rangePanel.add(this.fromLabel);
      rangePanel.add(this.fromField);
      rangePanel.add(this.toLabel);
      rangePanel.add(this.toField);
      panel.add(rangePanel);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridy = row;
      constraints.insets = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
      // Everything starts disabled. applyFormat then sees the range option as disabled and
      // selects it if the first format allows a range, or selects all pages if it does not.
      this.allPagesCheckbox.disable();
      this.pageRangeCheckbox.disable();
      this.fromField.disable();
      this.toField.disable();
      this.fromLabel.disable();
      this.toLabel.disable();
      // Runs the first format through applyFormat so the options match what formatChoice shows
      // first.
      this.applyFormat(this.getFormat(0));
   }

   protected void addPathSection(int row) {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout(DEFAULT_GAP, 0));
      Label label = new Label(this.strings.saveTo + ":");
      panel.add("North", label);
      this.pathField = new TextField();
      panel.add("Center", this.pathField);
      // The browse button exists only where a file dialog is supported for the enclosing frame;
      // otherwise browseButton stays null, which every handler checks.
      if (Environment.isFileDialogSupported(CursorUtil.findFrame(this))) {
         this.browseButton = new Button(this.strings.browse);
         panel.add("East", this.browseButton);
      }

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.gridy = row;
      constraints.insets = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
   }

   protected void addButtonRow() {
      this.buttonPanel = new Panel();
      this.buttonPanel.setLayout(new GridLayout(1, 4, DEFAULT_GAP, 0));
      // Two empty labels take the first two of four equal cells, pushing OK and Cancel into the
      // right half.
      this.buttonPanel.add(new Label());
      this.buttonPanel.add(new Label());
      this.okButton = new Button(this.strings.okButton);
      this.buttonPanel.add(this.okButton);
      this.cancelButton = new Button(this.strings.cancelButton);
      this.buttonPanel.add(this.cancelButton);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      // gridy 1 places the button row under the form panel in mainLayout.
      constraints.gridy = 1;
      constraints.insets = new Insets(DEFAULT_GAP, DEFAULT_GAP, DEFAULT_GAP, 10);
      this.mainLayout.setConstraints(this.buttonPanel, constraints);
      this.mainPanel.add(this.buttonPanel);
   }

   /**
    * Routes old-style AWT events to the same handlers the listeners use, and always passes the
    * event on to super.handleEvent, whose result is returned.
    */
   public boolean handleEvent(Event event) {
      // Because && binds tighter than ||, a window-destroy event cancels whatever its target;
      // Cancel needs an action event.
      if (event.target == this.cancelButton && event.id == Event.ACTION_EVENT || event.id == Event.WINDOW_DESTROY) {
         this.finish(false);
      } else if (event.target == this.formatChoice) {
         if (event.id == Event.ACTION_EVENT) {
            this.onFormatChanged();
         } else if (event.id == Event.KEY_PRESS && event.key == Event.ENTER && this.validateInput()) {
            this.finish(true);
         }
      } else if ((this.fromField != null && event.target == this.fromField || this.toField != null && event.target == this.toField) && event.id == Event.KEY_RELEASE) {
         this.selectPageRange();
      } else if (this.browseButton != null && event.target == this.browseButton && event.id == Event.ACTION_EVENT) {
         this.browse();
      } else if (this.pathField != null && event.target == this.pathField && event.id == Event.KEY_RELEASE) {
         this.onPathEdited();
      } else if ((this.fromField != null && event.target == this.fromField || this.toField != null && event.target == this.toField
            || this.pathField != null && event.target == this.pathField || event.target == this.okButton) && event.id == Event.ACTION_EVENT && this.validateInput()) {
         this.finish(true);
      }

      return super.handleEvent(event);
   }

   protected void onFormatChanged() {
      this.applyFormat(this.getFormat(this.formatChoice.getSelectedIndex()));
   }

   protected void applyFormat(ExportFormatEntry format) {
      // With no format that allows a range, the range controls were never built, so there is
      // nothing to update.
      if (this.anyFormatHasRange) {
         if (format.allowsPageRange()) {
            // The range option is picked only when the controls go from disabled to enabled.
            // Switching between two formats that allow a range keeps the user's choice.
            if (!this.pageRangeCheckbox.isEnabled()) {
               this.rangeGroup.setCurrent(this.pageRangeCheckbox);
            }

            this.allPagesCheckbox.enable();
            this.pageRangeCheckbox.enable();
            this.fromField.enable();
            this.toField.enable();
            this.fromLabel.enable();
            this.toLabel.enable();
         } else {
            this.allPagesCheckbox.disable();
            this.pageRangeCheckbox.disable();
            this.fromField.disable();
            this.toField.disable();
            this.fromLabel.disable();
            this.toLabel.disable();
            this.rangeGroup.setCurrent(this.allPagesCheckbox);
         }
      }

   }

   protected void selectPageRange() {
      // Tied to the option being enabled, so it never selects a range for a format that does not
      // allow one.
      if (this.pageRangeCheckbox.isEnabled()) {
         this.rangeGroup.setCurrent(this.pageRangeCheckbox);
      }

   }

   protected void browse() {
      FileDialog dialog = new FileDialog(CursorUtil.findFrame(this), this.strings.exportFileTo, FileDialog.SAVE);
      // Browse and the path field stay disabled while the file dialog is open and are enabled
      // again once it returns.
      this.browseButton.disable();
      this.pathField.disable();
      Environment.showDialog(dialog);
      this.browseButton.enable();
      this.pathField.enable();
      // With a null directory nothing is changed: the path field, selectedPath and pathChanged
      // keep their values.
      if (dialog.getDirectory() != null) {
         String path = dialog.getDirectory() + dialog.getFile();
         if (path.length() > 0) {
            this.selectedPath = path;
            String fullPath = this.withExtension(path);
            this.pathField.setText(fullPath);
            // Example with an extension such as .csv: picking report shows report.csv, sets
            // pathChanged and clears selectedPath, so an existing report.csv still asks before
            // overwriting; picking report.csv leaves pathChanged false.
            this.pathChanged = !fullPath.equalsIgnoreCase(path);
            if (this.pathChanged) {
               this.selectedPath = "";
            }
         }

      }
   }

   protected void onPathEdited() {
      // Compares the raw text, ignoring case, so typing back the exact path from the file dialog
      // clears pathChanged again.
      this.pathChanged = !this.pathField.getText().equalsIgnoreCase(this.selectedPath);
   }

   protected boolean validateInput() {
      // Checks run in order: range fields, then file privileges, then the path; the first failure
      // focuses a field or shows a message and returns false.
      if (this.pageRangeCheckbox != null && this.pageRangeCheckbox.getState()) {
         if (!this.isValidEntry(this.fromField)) {
            this.fromField.requestFocus();
            this.fromField.selectAll();
            return false;
         }

         // An empty to field parses as 0 and skips the order check, so from 5 with to empty
         // passes, while from 5 to 3 fails and focuses the to field.
         if (!this.isValidEntry(this.toField) || this.getToPage() > 0 && this.getFromPage() > this.getToPage()) {
            this.toField.requestFocus();
            this.toField.selectAll();
            return false;
         }

         // Both fields empty is rejected, and "from" is refilled with currentPage as a starting
         // value.
         if (this.getFromPage() == 0 && this.getToPage() == 0) {
            this.fromField.setText(Integer.toString(this.currentPage));
            this.fromField.requestFocus();
            this.fromField.selectAll();
            return false;
         }
      }

      if (Environment.isFileAccessEnabled()) {
         // Browser VMs need file access privileges granted explicitly
         if (System.getProperty("java.vendor").equals("Netscape Communications Corporation")) {
            // Reflection keeps these classes out of compile-time linking, so the dialog still
            // loads where they are absent; any failure except ThreadDeath rejects the input.
            try {
               Method method = Class.forName("netscape.security.PrivilegeManager").getMethod("enablePrivilege", String.class);
               method.invoke(null, "UniversalFileRead");
               method.invoke(null, "UniversalFileWrite");
               method.invoke(null, "UniversalPropertyRead");
            } catch (ThreadDeath death) {
               throw death;
            } catch (Throwable e) {
               return false;
            }
         }

         if (System.getProperty("java.vendor").equals("Microsoft Corp.")) {
            try {
               Class permissionClass = Class.forName("com.ms.security.PermissionID");
               Field fileIoField = permissionClass.getField("FILEIO");
               Field userFileIoField = permissionClass.getField("USERFILEIO");
               Method assertMethod = Class.forName("com.ms.security.PolicyEngine").getMethod("assertPermission", permissionClass);
               assertMethod.invoke(null, fileIoField.get(null));
               assertMethod.invoke(null, userFileIoField.get(null));
            } catch (ThreadDeath death) {
               throw death;
            } catch (Throwable e) {
               return false;
            }
         }

         // The path already carries the selected format's extension.
         String path = this.getPath();
         File file = new File(path);
         String parentPath = file.getParent();
         // A bare file name has no parent, so the working directory is checked in its place.
         if (parentPath == null) {
            parentPath = System.getProperty("user.dir");
         }

         File parentDir = new File(parentPath);
         // Rejects an empty path, an existing directory, and a parent that is missing or is a
         // plain file.
         if (path.length() == 0 || file.isDirectory() || !parentDir.exists() || parentDir.isFile()) {
            (new MessageDialog(CursorUtil.findFrame(this), this.strings.error, this.strings.invalidFileName, this.strings.okButton)).showCentered();
            return false;
         }

         if (!parentDir.canWrite()) {
            (new MessageDialog(CursorUtil.findFrame(this), this.strings.error, this.strings.noWriteAccess, this.strings.okButton)).showCentered();
            return false;
         }

         // Asks only when the file exists and its path did not come unchanged from the file
         // dialog; any result other than 1 keeps the dialog open.
         if (file.exists() && this.pathChanged) {
            ChoiceDialog prompt = new MessageDialog(CursorUtil.findFrame(this), this.strings.fileExists, this.strings.overwriteFile, this.strings.okButton, this.strings.cancelButton);
            prompt.showCentered();
            if (prompt.getResult() != 1) {
               return false;
            }
         }
      }

      return true;
   }

   protected boolean isValidEntry(TextField field) {
      // Empty text counts as valid; otherwise it must parse to a positive int, so "0", "-2" and
      // "abc" all fail.
      if (field.getText().length() == 0) {
         return true;
      } else {
         try {
            return Integer.parseInt(field.getText()) > 0;
         } catch (NumberFormatException e) {
            return false;
         }
      }
   }

   protected void finish(boolean confirmed) {
      // Records the outcome and marks the dialog closed before waking the owner, so the owner can
      // read isConfirmed and the getters.
      this.confirmed = confirmed;
      this.setClosed(true);
      this.owner.wakeUp();
      Environment.closeDialog(this);
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public int getSelectedFormatType() {
      // Maps the choice position to the format's own index, which may differ from the position.
      return this.getFormat(this.formatChoice.getSelectedIndex()).getIndex();
   }

   public String getPath() {
      // Returns an empty string when there is no path section.
      return this.pathField == null ? "" : this.withExtension(this.pathField.getText());
   }

   protected String withExtension(String path) {
      if (path.length() == 0) {
         return "";
      } else {
         // Uses the format selected now, so changing format after browsing changes the extension
         // that validation sees.
         String extension = this.getFormat(this.formatChoice.getSelectedIndex()).getExtension().toLowerCase();
         // The check ignores case: with extension .csv, Report.CSV is kept as it is, while report
         // becomes report.csv.
         return path.toLowerCase().endsWith(extension) ? path : path + extension;
      }
   }

   public int getFromPage() {
      return this.parseField(this.fromField);
   }

   public int getToPage() {
      return this.parseField(this.toField);
   }

   protected int parseField(TextField field) {
      // Returns 0 when the range option is not selected, the field is absent, or the text is not
      // an integer; validateInput reads 0 as an empty field.
      if (this.pageRangeCheckbox != null && this.pageRangeCheckbox.getState() && field != null) {
         try {
            return Integer.parseInt(field.getText());
         } catch (NumberFormatException e) {
            return 0;
         }
      } else {
         return 0;
      }
   }

   protected ExportFormatEntry getFormat(int index) {
      // formats must hold only ExportFormatEntry objects.
      return (ExportFormatEntry)this.formats.elementAt(index);
   }

   /**
    * Attaches listeners that mirror handleEvent's routing; built only when
    * Environment.isLegacyAwt() is false, after buildUI.
    */
   class ListenerBinder {
      public ListenerBinder() {
         // One listener serves OK, Enter in the path field and Enter in both range fields, so
         // every confirm route validates the same way.
         ActionListener confirmListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               if (ExportDialog.this.validateInput()) {
                  ExportDialog.this.finish(true);
               }
            }
         };
         ExportDialog.this.okButton.addActionListener(confirmListener);
         ExportDialog.this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ExportDialog.this.finish(false);
            }
         });
         // Listeners for optional controls are added only when their section was built.
         if (ExportDialog.this.browseButton != null) {
            ExportDialog.this.browseButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                  ExportDialog.this.browse();
               }
            });
         }

         if (ExportDialog.this.pathField != null) {
            ExportDialog.this.pathField.addTextListener(new TextListener() {
               public void textValueChanged(TextEvent event) {
                  if (event.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                     ExportDialog.this.onPathEdited();
                  }
               }
            });
            ExportDialog.this.pathField.addActionListener(confirmListener);
         }

         ExportDialog.this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
               ExportDialog.this.finish(false);
            }
         });
         ExportDialog.this.formatChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               // Deselection is ignored.
               if (event.getStateChange() == ItemEvent.SELECTED) {
                  ExportDialog.this.onFormatChanged();
               }
            }
         });
         ExportDialog.this.formatChoice.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
               // A newline key character, that is Enter, submits from the format choice.
               if (event.getKeyChar() == '\n' && ExportDialog.this.validateInput()) {
                  ExportDialog.this.finish(true);
               }
            }
         });
         // The range controls exist only when some format allows a range, so both fields are
         // checked before wiring.
         if (ExportDialog.this.fromField != null && ExportDialog.this.toField != null) {
            TextListener rangeListener = new TextListener() {
               public void textValueChanged(TextEvent event) {
                  if (event.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                     ExportDialog.this.selectPageRange();
                  }
               }
            };
            ExportDialog.this.fromField.addTextListener(rangeListener);
            ExportDialog.this.fromField.addActionListener(confirmListener);
            ExportDialog.this.toField.addTextListener(rangeListener);
            ExportDialog.this.toField.addActionListener(confirmListener);
         }
      }
   }
}
