package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.Environment;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A panel for multivalue editing, with optional single-value
 * and range entry fields that add to a list of values.
 */
class ParameterListPanel extends ParameterPanel implements ParameterHolder {

    /** The interface's resource strings */
    protected ReportViewerStrings resources;

    /** The parameter's value type code */
    protected int valueType;

    /** The single-value panel */
    protected SingleValuePanel singleField;

    /** The single value add button */
    protected Button    singleButton;

    /** The range edit panel */
    protected NullableRangePanel rangePanel;

    /** The range add button */
    protected Button    rangeButton;

    /** Our scrollable list of values */
    protected List      valueList;

    /** The value remove button */
    protected Button    removeButton;

    /** Our internal values vector */
    protected Vector    values = new Vector();

    /** Our internal spacing value */
    protected static final int SPACING = 5;

    /**
     * The complete constructor.
     *
     * @param resources The interface used for string resource lookup
     * @param valueType The parameter's value type code
     * @param pickOnly Whether values can only be picked from the pick list
     * @param promptMode The parameter's prompt mode (1: single, 0: range, 2: both)
     * @param showInput Whether an input field is shown
     * @param showList Whether the pick list is shown below the input field
     * @param limits The limits of the values, or null
     * @param editMask The edit mask, or null
     */
    public ParameterListPanel(ReportViewerStrings resources, int valueType,
                              boolean pickOnly, int promptMode,
                              boolean showInput, boolean showList,
                              ParameterValue limits, String editMask) {
        // Save our strings
        this.resources = resources;

        // Save our basic data
        this.valueType = valueType;

        // Set ourselves up
        GridBagLayout mainLayout = new GridBagLayout();
        setLayout(mainLayout);
        GridBagConstraints mainConstr = new GridBagConstraints();
        // Keeps the default Insets object so each padded button can restore it afterwards.
        Insets insets = mainConstr.insets;
        mainConstr.fill = GridBagConstraints.BOTH;

        // Keep track of our layout
        int row = 0;

        // Install the single value field if required
        if (promptMode == PromptInfo.MODE_DISCRETE
                || promptMode == PromptInfo.MODE_DISCRETE_AND_RANGE) {
            // Create the selection panel
            mainConstr.gridwidth = 1;
            // The single field spans two rows at column 0, beside its add button in the first of
            // those rows.
            mainConstr.gridheight = 2;
            mainConstr.weightx = 1.0;
            mainConstr.weighty = 0.0;
            singleField = new SingleValuePanel(this.resources, true, this.valueType,
                                                 pickOnly, showInput, showList,
                                                 false,
                                                 limits, editMask);
            add(singleField);
            mainConstr.gridx = 0;
            mainConstr.gridy = row;
            mainLayout.setConstraints(singleField, mainConstr);

            // Create the add button
            mainConstr.gridwidth = 1;
            mainConstr.gridheight = 1;
            mainConstr.weightx = 0.0;
            mainConstr.weighty = 0.0;
            singleButton = new Button(this.resources.addButton);
            add(singleButton);
            mainConstr.gridx = 1;
            mainConstr.gridy = row;
            mainConstr.insets = new Insets(0, SPACING, 0, 0);
            mainLayout.setConstraints(singleButton, mainConstr);
            mainConstr.insets = insets;

            // Terminate our grid row
            row += 2;
            // After the two-row single field, row + 2 holds a blank spacer across both columns.
            // With promptMode 2, the single field uses rows 0–1, the spacer row 2, and the range
            // panel starts at row 3.
            mainConstr.gridwidth = 2;
            mainConstr.gridheight = 1;
            mainConstr.weightx = 0.0;
            mainConstr.weighty = 0.0;
            Label space = new Label("");
            add(space);
            mainConstr.gridx = 0;
            mainConstr.gridy = row;
            mainLayout.setConstraints(space, mainConstr);
            row++;

            // Install the field observer
            singleField.addObserver(new ParameterObserver()  {
                public void validChanged(ParameterHolder field, boolean valid) {
                    // The add button is enabled exactly while the single field reports a valid
                    // entry.
                    singleButton.enable(valid);
                }
                public void valueEntered(ParameterHolder field) {
                    // Pressing Enter in the field adds the value directly, as the button would.
                    addSingleValue();
                }
            });

            // Set the button's state
            singleButton.enable(singleField.isComplete());
        }

        // Install the range field if required
        if (promptMode == PromptInfo.MODE_RANGE
                || promptMode == PromptInfo.MODE_DISCRETE_AND_RANGE) {
            // Create the range panel
            mainConstr.gridwidth = 1;
            // The range panel spans three rows. Column 1 holds a spacer in the first row and the
            // add button in the second. With promptMode 2 this gives range rows 3–5, button at row
            // 4, spacer row 6, values label row 7 and list from row 8. With promptMode 0 it gives
            // range rows 0–2, values label row 4 and list from row 5.
            mainConstr.gridheight = 3;
            mainConstr.weightx = 1.0;
            mainConstr.weighty = 0.0;
            rangePanel = new NullableRangePanel(this.resources, this.valueType,
                                                pickOnly, showInput, showList,
                                                limits, editMask);
            add(rangePanel);
            mainConstr.gridx = 0;
            mainConstr.gridy = row;
            mainLayout.setConstraints(rangePanel, mainConstr);

            // Insert a spacer panel
            mainConstr.gridwidth = 1;
            mainConstr.gridheight = 1;
            mainConstr.weightx = 0.0;
            mainConstr.weighty = 0.0;
            Label space1 = new Label("");
            add(space1);
            mainConstr.gridx = 1;
            mainConstr.gridy = row;
            mainLayout.setConstraints(space1, mainConstr);
            row++;

            // Create the range button
            rangeButton = new Button(this.resources.addButton);
            add(rangeButton);
            mainConstr.gridx = 1;
            mainConstr.gridy = row;
            mainConstr.insets = new Insets(0, SPACING, 0, 0);
            mainLayout.setConstraints(rangeButton, mainConstr);
            mainConstr.insets = insets;

            // Terminate our grid row
            row += 2;
            mainConstr.gridwidth = 2;
            mainConstr.gridheight = 1;
            mainConstr.weightx = 0.0;
            mainConstr.weighty = 0.0;
            Label space2 = new Label("");
            add(space2);
            mainConstr.gridx = 0;
            mainConstr.gridy = row;
            mainLayout.setConstraints(space2, mainConstr);
            row++;

            // Install the range-panel observer
            rangePanel.addObserver(new ParameterObserver()  {
                public void validChanged(ParameterHolder field, boolean valid) {
                    // The range add button follows the range panel's completeness.
                    rangeButton.enable(valid);
                }
                public void valueEntered(ParameterHolder field) {
                    addRangeValue();
                }
            });

            // Set the range button's state
            rangeButton.enable(rangePanel.isComplete());
        }

        // Create the value label
        mainConstr.gridwidth = 2;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        Label valLab = new Label(this.resources.valuesLabel);
        add(valLab);
        mainConstr.gridx = 0;
        mainConstr.gridy = row;
        mainLayout.setConstraints(valLab, mainConstr);
        row++;

        // Create the value list
        mainConstr.gridwidth = 1;
        mainConstr.gridheight = 2;
        mainConstr.weightx = 1.0;
        mainConstr.weighty = 0.0;
        // Four visible rows and single selection. Row i of this list always shows element i of
        // values, and every add and remove updates both.
        valueList = new List(4, false);
        add(valueList);
        mainConstr.gridx = 0;
        mainConstr.gridy = row;
        mainLayout.setConstraints(valueList, mainConstr);
        valueList.setBackground(Color.white);

        // Create the remove button
        mainConstr.gridwidth = 1;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        removeButton = new Button(this.resources.removeButton);
        add(removeButton);
        mainConstr.gridx = 1;
        mainConstr.gridy = row;
        mainConstr.insets = new Insets(0, SPACING, 0, 0);
        mainLayout.setConstraints(removeButton, mainConstr);

        // Update the button's state
        updateButtons();

        // Restore the default insets
        mainConstr.insets = insets;

        // Install the listeners unless the legacy event model is in use
        if (!Environment.isLegacyAwt())
            new ListListeners();
    }

    /**
     * Our event handler.
     *
     * @param evt The event that has occurred
     * @return Whether the event was handled
     */
    public boolean handleEvent(Event evt) {
        // Determine the appropriate handler
        if (evt.target == singleButton && evt.id == Event.ACTION_EVENT)
            addSingleValue();
        else if (evt.target == rangeButton && evt.id == Event.ACTION_EVENT)
            addRangeValue();
        else if (evt.target == removeButton && evt.id == Event.ACTION_EVENT)
            removeSelected();
        else if (evt.target == valueList)
            updateButtons();

        // Pass the event along
        return super.handleEvent(evt);
    }

    /** Our single addition forwarder */
    protected void addSingleValue() {
        // Get the selected value and add it
        setValue(singleField.getValue(0));
        // Focus returns to the single field so the next value can be typed at once.
        singleField.focus();

        // Inform our observers
        updateValid();
    }

    /** Our range additions forwarder */
    protected void addRangeValue() {
        // Get the range value and add it
        setValue(rangePanel.getValue(0));
        // The range fields keep their contents; reset only moves focus to the lower field.
        rangePanel.focus();

        // Inform our observers
        updateValid();
    }

    /** Our removal forwarder */
    protected void removeSelected() {
        // Make sure there is a selection
        int index = valueList.getSelectedIndex();
        // With no selection, getSelectedIndex() is -1 and nothing happens.
        if (index >= 0) {
            // Remove the item
            values.removeElementAt(index);
            // Removing from both containers at the same index keeps getValue(i) matching list row
            // i.
            valueList.delItem(index);

            // Update the state
            updateButtons();

            // Notify our parameter panels
            updateValid();
        }
    }

    /** Updates the selection buttons */
    protected void updateButtons() {
        removeButton.enable(valueList.getSelectedIndex() >= 0);
    }

    /**
     * Disables the panel and its components.
     */
    public void disable() {
        // Disable whichever selectors we have
        if (singleField != null) {
            singleField.disable();
            singleButton.disable();
        }
        if (rangePanel != null) {
            rangePanel.disable();
            rangeButton.disable();
        }

        // Disable the list and remove button
        valueList.disable();
        removeButton.disable();

        // Disable the panel
        super.disable();
    }

    /**
     * Reenables the panel and its components.
     */
    public void enable() {
        // Enable the panel
        super.enable();

        // Enable whichever selectors we have
        if (singleField != null) {
            singleField.enable();
            // Add buttons come back enabled only if their entry is currently usable, not
            // unconditionally.
            singleButton.enable(singleField.isComplete());
        }
        if (rangePanel != null) {
            rangePanel.enable();
            rangeButton.enable(rangePanel.isComplete());
        }

        // Enable the list and buttons
        valueList.enable();
        updateButtons();
    }

    /**
     * @return The holder's value count
     */
    public int getValueCount() {
        // Zero until a value is added; isComplete() is false in that case.
        return values.size();
    }

    /**
     * Retrieves one of the panel's current values.
     *
     * @param index The value's index within the holder
     * @return The requested indexed value
     */
    public ParameterValue getValue(int index) {
        // Return the requested value
        return (ParameterValue)values.elementAt(index);
    }

    /**
     * Adds a value to the list.
     * @param value The value to add.
     */
    public void setValue(ParameterValue value) {
        // A range-only panel stores non-range values as ranges from the value to itself
        if (singleField == null && rangePanel != null) {
            // Only in a range-only panel, a plain value v is stored as the inclusive range v to v.
            // For example, 5 becomes 5..5 with both ends included.
            if (!value.getRange())
                value = new ParameterValue(value, true, value, true);
        }

        // Find out if the value already exists
        String newValue = value.getDisplay();
        // Duplicates are detected by display text. A duplicate is only selected, is not added
        // again, and causes no notification from here.
        for (int i = 0; i < values.size(); i++) {
            String exist = ((ParameterValue)values.elementAt(i)).getDisplay();
            if (exist.equals(newValue)) {
                valueList.select(i);
                updateButtons();
                return;
            }
        }

        // Add it to our list and force a set
        values.addElement(value);
        // Appended to both containers in the same order to keep them index-aligned; the new last
        // row is then selected.
        valueList.addItem(newValue);
        valueList.select(values.size() - 1);
        updateButtons();

        // Notify our parameter panels
        updateValid();
    }

    /**
     * @return Whether the panel can be used to set a parameter value
     */
    public boolean isComplete() {
        // There is a value if there is a selection
        return values.size() > 0;
    }

    /**
     * Sets panel default value when the panel is initialized.
     *
     * @param value The default value to set
     */
    public void addPickValue(ParameterValue value) {
        // Set the values in the field
        if (singleField != null && !value.getRange())
            singleField.addPickValue(value);
        // The single field receives only non-range defaults, while the range panel receives every
        // default.
        if (rangePanel != null)
            rangePanel.addPickValue(value);
    }

    /**
     * Resets the selection panel.
     */
    public void focus() {
        // Do the reset based on the panel we have
        if (singleField == null)
            rangePanel.focus();
        else
            singleField.focus();
    }

    /**
     * A container class used to install the listeners
     * once we have finished initializing.
     */
    class ListListeners {
        /**
         * Listeners are attached only to the buttons that promptMode caused to be created; the
         * remove button and list always exist.
         */
        public ListListeners() {
            // Install the add button listeners
            if (singleButton != null) {
                singleButton.addActionListener(new ActionListener() {
                    /** Called whenever the button is pressed */
                    public void actionPerformed(ActionEvent evt) {
                        addSingleValue();
                    }
                });
            }
            if (rangeButton != null) {
                rangeButton.addActionListener(new ActionListener() {
                    /** Called whenever the button is pressed */
                    public void actionPerformed(ActionEvent evt) {
                        addRangeValue();
                    }
                });
            }
            removeButton.addActionListener(new ActionListener() {
                /** Called whenever the button is pressed */
                public void actionPerformed(ActionEvent evt) {
                    removeSelected();
                }
            });

            // Register our list listeners
            valueList.addItemListener(new ItemListener() {
                /** Called whenever one of our items is hilighted */
                public void itemStateChanged(ItemEvent eve) {
                    updateButtons();
                }
            });
        }
    }
}
