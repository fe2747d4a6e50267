package com.dranetor.ReportViewer;

import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.CursorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.MessageDialog;
import com.dranetor.Utilities.ModalDialog;
import com.dranetor.Utilities.Refreshable;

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

/**
 * Modal export dialog with a format choice, an optional page range and an optional save path. It
 * works under both the legacy handleEvent model and the listener model.
 */
class ExportDialog extends ModalDialog {
   protected ReportViewerStrings report;
   protected Vector items;
   protected int defaultValue;
   protected boolean anyRecordEnabled;
   protected static final int DEFAULT_GAP = 5;
   protected Panel mainPanel;
   protected GridBagLayout mainLayout;
   protected Panel formPanel;
   protected GridBagLayout formLayout;
   protected Choice formatChoice;
   protected CheckboxGroup modeGroup;
   protected Checkbox defaultCheckbox;
   protected Checkbox customCheckbox;
   protected TextField widthField;
   protected TextField heightField;
   protected Label widthLabel;
   protected Label heightLabel;
   protected TextField pathField;
   protected Button browseButton;
   protected Panel buttonPanel;
   protected Button okButton;
   protected Button cancelButton;
   protected String selectedPath = "";
   protected boolean pathChanged;
   protected boolean confirmed = false;

   public ExportDialog(ReportViewerStrings report, Frame frame, Refreshable refreshable, Vector items, int defaultValue) {
      super(frame, refreshable, !Environment.usesLegacyEvents());
      this.report = report;
      this.items = items;
      this.defaultValue = defaultValue;

      // The range section is built only when this flag is set, so it has to be settled here,
      // before buildUI runs.
      for(int index = 0; index < this.items.size(); ++index) {
         if (this.getItem(index).allowsPageRange()) {
            this.anyRecordEnabled = true;
            break;
         }
      }

   }

   public void showCentered() {
      // buildUI packs the dialog first, so its size is known before it is centred on the parent.
      this.buildUI();
      Rectangle parentBounds = this.getParent().bounds();
      Rectangle bounds = this.bounds();
      this.move(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
      // Under the legacy event model handleEvent does the dispatch, so listeners are added only
      // otherwise.
      if (!Environment.usesLegacyEvents()) {
         new ListenerBinder();
      }

      Environment.showDialog(this);
   }

   public void buildUI() {
      this.setTitle(this.report.export);
      this.setLayout(new GridLayout(1, 1));
      this.setResizable(true);
      this.mainLayout = new GridBagLayout();
      this.mainPanel = new Panel();
      this.mainPanel.setLayout(this.mainLayout);
      this.add(this.mainPanel);
      this.addSections();
      this.addButtonRow();
      this.pack();
   }

   protected void addSections() {
      this.formPanel = new Panel();
      this.formLayout = new GridBagLayout();
      this.formPanel.setLayout(this.formLayout);
      GridBagConstraints constraints = new GridBagConstraints();
      // fill 1 is BOTH and anchor 11 is NORTH, so the form grows both ways and stays at the top.
      constraints.fill = 1;
      constraints.anchor = 11;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.mainLayout.setConstraints(this.formPanel, constraints);
      this.mainPanel.add(this.formPanel);
      // Rows are counted so that skipped optional sections leave no empty grid rows.
      int row = 0;
      this.addFormatSection(row++);
      if (this.anyRecordEnabled) {
         this.addSizeSection(row++);
      }

      if (Environment.isFileAccessEnabled()) {
         this.addPathSection(row++);
      }

   }

   protected void addFormatSection(int row) {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout(0, 0));
      Label label = new Label(this.report.exportFormat + ":");
      panel.add("North", label);
      this.formatChoice = new Choice();

      // Entries are added in item order, so a selected index maps straight back through getItem.
      for(int index = 0; index < this.items.size(); ++index) {
         this.formatChoice.addItem(this.getItem(index).getLabel());
      }

      panel.add("Center", this.formatChoice);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 2;
      constraints.anchor = 11;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridy = row;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
   }

   protected void addSizeSection(int row) {
      Panel panel = new Panel();
      // Three rows: the all-pages option, the range option, then the from/to fields.
      panel.setLayout(new GridLayout(3, 1));
      this.modeGroup = new CheckboxGroup();
      this.defaultCheckbox = new Checkbox(this.report.allPages, this.modeGroup, false);
      this.customCheckbox = new Checkbox(this.report.pageRange + ":", this.modeGroup, false);
      panel.add(this.defaultCheckbox);
      panel.add(this.customCheckbox);
      Panel rangePanel = new Panel();
      rangePanel.setLayout(new GridLayout(1, 5));
      String initial = Integer.toString(this.defaultValue);
      this.widthField = new TextField(initial);
      this.heightField = new TextField(initial);
      // Alignment 2 is Label.RIGHT, so each label sits against its field.
      this.widthLabel = new Label(this.report.fromLabel2 + ":", 2);
      this.heightLabel = new Label(this.report.toLabel2 + ":", 2);
      rangePanel.add(new Label());
      rangePanel.add(this.widthLabel);
      rangePanel.add(this.widthField);
      rangePanel.add(this.heightLabel);
      rangePanel.add(this.heightField);
      panel.add(rangePanel);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 2;
      constraints.anchor = 11;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridy = row;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
      // Everything starts disabled. applySelection then sees the range option as disabled and
      // selects it if the first item is visible, or selects all pages if it is not.
      this.defaultCheckbox.disable();
      this.customCheckbox.disable();
      this.widthField.disable();
      this.heightField.disable();
      this.widthLabel.disable();
      this.heightLabel.disable();
      this.applySelection(this.getItem(0));
   }

   protected void addPathSection(int row) {
      Panel panel = new Panel();
      panel.setLayout(new BorderLayout(5, 0));
      Label label = new Label(this.report.saveTo + ":");
      panel.add("North", label);
      this.pathField = new TextField();
      panel.add("Center", this.pathField);
      // With no file dialog support browseButton stays null, which the event code checks.
      if (Environment.isFileDialogSupported(CursorUtil.findFrame(this))) {
         this.browseButton = new Button(this.report.browse);
         panel.add("East", this.browseButton);
      }

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 2;
      constraints.anchor = 11;
      constraints.weightx = 1.0;
      // Only this section has vertical weight, so any extra height goes to it.
      constraints.weighty = 1.0;
      constraints.gridy = row;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.formLayout.setConstraints(panel, constraints);
      this.formPanel.add(panel);
   }

   protected void addButtonRow() {
      this.buttonPanel = new Panel();
      this.buttonPanel.setLayout(new GridLayout(1, 4, 5, 0));
      // Two empty labels fill the left half of the four-column grid, which keeps OK and Cancel on
      // the right.
      this.buttonPanel.add(new Label());
      this.buttonPanel.add(new Label());
      this.okButton = new Button(this.report.okButton2);
      this.buttonPanel.add(this.okButton);
      this.cancelButton = new Button(this.report.cancelButton);
      this.buttonPanel.add(this.cancelButton);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = 2;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      // Row 1 puts the buttons under the form panel.
      constraints.gridy = 1;
      constraints.insets = new Insets(5, 5, 5, 10);
      this.mainLayout.setConstraints(this.buttonPanel, constraints);
      this.mainPanel.add(this.buttonPanel);
   }

   // Event ids: 1001 action, 201 window destroy, 401 key press, 402 key release
   public boolean handleEvent(Event event) {
      // Cancel and window-destroy are tested first, so they close without validation.
      if (event.target == this.cancelButton && event.id == 1001 || event.id == 201) {
         this.finish(false);
      } else if (event.target == this.formatChoice) {
         if (event.id == 1001) {
            this.onFormatChanged();
         } else if (event.id == 401 && event.key == 10 && this.validateInput()) {
            this.finish(true);
         }
      } else if ((this.widthField != null && event.target == this.widthField || this.heightField != null && event.target == this.heightField) && event.id == 402) {
         this.syncCustomMode();
      } else if (this.browseButton != null && event.target == this.browseButton && event.id == 1001) {
         this.browse();
      } else if (this.pathField != null && event.target == this.pathField && event.id == 402) {
         this.onPathEdited();
      } else if ((this.widthField != null && event.target == this.widthField || this.heightField != null && event.target == this.heightField
            || this.pathField != null && event.target == this.pathField || event.target == this.okButton) && event.id == 1001 && this.validateInput()) {
         this.finish(true);
      }

      // Every event still goes to the superclass, including handled ones.
      return super.handleEvent(event);
   }

   protected void onFormatChanged() {
      this.applySelection(this.getItem(this.formatChoice.getSelectedIndex()));
   }

   protected void applySelection(ExportFormatEntry item) {
      // With no visible item the range controls were never built, so there is nothing to update.
      if (this.anyRecordEnabled) {
         if (item.allowsPageRange()) {
            // The range option is picked only when the controls go from disabled to enabled.
            // Switching between two visible items keeps the user's choice.
            if (!this.customCheckbox.isEnabled()) {
               this.modeGroup.setCurrent(this.customCheckbox);
            }

            this.defaultCheckbox.enable();
            this.customCheckbox.enable();
            this.widthField.enable();
            this.heightField.enable();
            this.widthLabel.enable();
            this.heightLabel.enable();
         } else {
            this.defaultCheckbox.disable();
            this.customCheckbox.disable();
            this.widthField.disable();
            this.heightField.disable();
            this.widthLabel.disable();
            this.heightLabel.disable();
            // Forcing all pages makes parseField return 0 for both fields.
            this.modeGroup.setCurrent(this.defaultCheckbox);
         }
      }

   }

   protected void syncCustomMode() {
      // Range mode is forced only while that option can be chosen.
      if (this.customCheckbox.isEnabled()) {
         this.modeGroup.setCurrent(this.customCheckbox);
      }

   }

   protected void browse() {
      // Mode 1 is FileDialog.SAVE.
      FileDialog dialog = new FileDialog(CursorUtil.findFrame(this), this.report.exportFileTo, 1);
      // Both controls are re-enabled after the file dialog returns, whatever the outcome.
      this.browseButton.disable();
      this.pathField.disable();
      Environment.showDialog(dialog);
      this.browseButton.enable();
      this.pathField.enable();
      // A null directory means the file dialog was cancelled, and the path field is left as it
      // was.
      if (dialog.getDirectory() != null) {
         String path = dialog.getDirectory() + dialog.getFile();
         if (path.length() > 0) {
            this.selectedPath = path;
            String fullPath = this.withExtension(path);
            this.pathField.setText(fullPath);
            // If an extension had to be appended, the file to be written is not the one picked.
            // pathChanged is set and selectedPath cleared, so validateInput asks before
            // overwriting. Example: picking "out" yields "out" plus the extension, so pathChanged
            // is true.
            this.pathChanged = !fullPath.equalsIgnoreCase(path);
            if (this.pathChanged) {
               this.selectedPath = "";
            }
         }

      }
   }

   protected void onPathEdited() {
      // Compared ignoring case, like withExtension. While selectedPath is empty, any typed path
      // counts as changed.
      this.pathChanged = !this.pathField.getText().equalsIgnoreCase(this.selectedPath);
   }

   protected boolean validateInput() {
      // Range checks apply only in range mode. An empty field is valid and counts as 0.
      if (this.customCheckbox != null && this.customCheckbox.getState()) {
         if (!this.isValidEntry(this.widthField)) {
            this.widthField.requestFocus();
            this.widthField.selectAll();
            return false;
         }

         // "To" must be valid and, when above 0, not below "from". From 5, to 3 is rejected; from
         // 5 with "to" empty passes.
         if (!this.isValidEntry(this.heightField) || this.getHeightValue() > 0 && this.getWidthValue() > this.getHeightValue()) {
            this.heightField.requestFocus();
            this.heightField.selectAll();
            return false;
         }

         // Both fields empty is rejected, and "from" is refilled with defaultValue as a starting
         // value.
         if (this.getWidthValue() == 0 && this.getHeightValue() == 0) {
            this.widthField.setText(Integer.toString(this.defaultValue));
            this.widthField.requestFocus();
            this.widthField.selectAll();
            return false;
         }
      }

      if (Environment.isFileAccessEnabled()) {
         // Browser VMs need file access privileges granted explicitly
         if (System.getProperty("java.vendor").equals("Netscape Communications Corporation")) {
            // These grants must be in place before the File checks below. A failed grant rejects
            // silently with no message. ThreadDeath is rethrown so that a thread stop is not
            // swallowed.
            try {
               Method method = Class.forName("netscape.security.PrivilegeManager").getMethod("enablePrivilege", String.class);
               method.invoke((Object)null, "UniversalFileRead");
               method.invoke((Object)null, "UniversalFileWrite");
               method.invoke((Object)null, "UniversalPropertyRead");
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
               assertMethod.invoke((Object)null, fileIoField.get((Object)null));
               assertMethod.invoke((Object)null, userFileIoField.get((Object)null));
            } catch (ThreadDeath death) {
               throw death;
            } catch (Throwable e) {
               return false;
            }
         }

         String path = this.getPath();
         File file = new File(path);
         // A bare file name has no parent, so it is resolved against user.dir.
         String parentPath = file.getParent();
         if (parentPath == null) {
            parentPath = System.getProperty("user.dir");
         }

         File parentDir = new File(parentPath);
         // Rejects an empty path, a path naming a directory, and a parent that is missing or is a
         // file.
         if (path.length() == 0 || file.isDirectory() || !parentDir.exists() || parentDir.isFile()) {
            (new MessageDialog(CursorUtil.findFrame(this), this.report.error, this.report.invalidFileName, this.report.okButton2)).showCentered();
            return false;
         }

         if (!parentDir.canWrite()) {
            (new MessageDialog(CursorUtil.findFrame(this), this.report.error, this.report.noWriteAccess, this.report.okButton2)).showCentered();
            return false;
         }

         // An existing file is confirmed only when pathChanged is set; a name picked unchanged in
         // the save dialog gets no prompt here. Any result other than 1 keeps the dialog open.
         if (file.exists() && this.pathChanged) {
            ChoiceDialog prompt = new MessageDialog(CursorUtil.findFrame(this), this.report.fileExists, this.report.overwriteFile, this.report.okButton2, this.report.cancelButton);
            prompt.showCentered();
            if (prompt.getResult() != 1) {
               return false;
            }
         }
      }

      return true;
   }

   protected boolean isValidEntry(TextField field) {
      // Empty is accepted. Text that is not a positive int, including numbers beyond int range, is
      // rejected.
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
      // Stored before closing, so callers reading isConfirmed after the dialog closes see it.
      this.confirmed = confirmed;
      this.setClosed(true);
      this.owner.wakeUp();
      Environment.closeDialog(this);
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public int getSelectedFormatType() {
      // Maps the choice position to the item's own index, which may differ from the position.
      return this.getItem(this.formatChoice.getSelectedIndex()).getIndex();
   }

   public String getPath() {
      // Empty when there is no path section.
      return this.pathField == null ? "" : this.withExtension(this.pathField.getText());
   }

   protected String withExtension(String path) {
      // The suffix test ignores case and the path keeps its own case. With extension ".ext",
      // "Out.EXT" is unchanged and "out" becomes "out.ext".
      if (path.length() == 0) {
         return "";
      } else {
         String extension = this.getItem(this.formatChoice.getSelectedIndex()).getExtension().toLowerCase();
         return path.toLowerCase().endsWith(extension) ? path : path + extension;
      }
   }

   public int getWidthValue() {
      return this.parseField(this.widthField);
   }

   public int getHeightValue() {
      return this.parseField(this.heightField);
   }

   protected int parseField(TextField field) {
      // Returns 0 outside range mode, for a missing field, and for empty or non-numeric text.
      if (this.customCheckbox != null && this.customCheckbox.getState() && field != null) {
         try {
            return Integer.parseInt(field.getText());
         } catch (NumberFormatException e) {
            return 0;
         }
      } else {
         return 0;
      }
   }

   protected ExportFormatEntry getItem(int index) {
      // items must hold only ExportFormatEntry objects.
      return (ExportFormatEntry)this.items.elementAt(index);
   }

   /**
    * Listener-model wiring; controls from optional sections are null-checked.
    */
   class ListenerBinder {
      public ListenerBinder() {
         // Shared by OK and Enter in the text fields, so every confirm path validates first.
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
                  // 900 is TextEvent.TEXT_VALUE_CHANGED.
                  if (event.getID() == 900) {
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
               // 1 is ItemEvent.SELECTED; deselection is ignored.
               if (event.getStateChange() == 1) {
                  ExportDialog.this.onFormatChanged();
               }
            }
         });
         ExportDialog.this.formatChoice.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
               if (event.getKeyChar() == '\n' && ExportDialog.this.validateInput()) {
                  ExportDialog.this.finish(true);
               }
            }
         });
         if (ExportDialog.this.widthField != null && ExportDialog.this.heightField != null) {
            TextListener rangeListener = new TextListener() {
               public void textValueChanged(TextEvent event) {
                  if (event.getID() == 900) {
                     ExportDialog.this.syncCustomMode();
                  }
               }
            };
            ExportDialog.this.widthField.addTextListener(rangeListener);
            ExportDialog.this.widthField.addActionListener(confirmListener);
            ExportDialog.this.heightField.addTextListener(rangeListener);
            ExportDialog.this.heightField.addActionListener(confirmListener);
         }
      }
   }
}
