package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.Environment;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A simple value holder that displays the year, month and day
 * entry fields of a date.
 */
class DateFieldsPanel extends AbstractParameterPanel implements PromptValue {

    /** The interface's resource strings */
    protected ReportViewerStrings resources;

    /** The year entry field */
    protected TextField yearField;

    /** The month entry field */
    protected TextField monthField;

    /** The day entry field */
    protected TextField dayField;

    /**
     * Our standard constructor.
     */
    public DateFieldsPanel(ReportViewerStrings resources, ParameterValue newLimits) {
        // Save our strings
        this.resources = resources;

        // Save our limits
        limits = newLimits;

        // Set ourself up
        GridBagLayout mainLayout = new GridBagLayout();
        setLayout(mainLayout);
        GridBagConstraints mainConstr = new GridBagConstraints();
        mainConstr.fill = GridBagConstraints.BOTH;

        // Install our top labels
        mainConstr.gridwidth = 1;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        Label yearText = new Label(this.resources.yearUnit);
        add(yearText);
        mainConstr.gridx = 0;
        mainConstr.gridy = 0;
        mainConstr.anchor = GridBagConstraints.SOUTHEAST;
        mainLayout.setConstraints(yearText, mainConstr);
        Label monthText = new Label(this.resources.monthUnit);
        add(monthText);
        mainConstr.gridx = 1;
        mainConstr.gridy = 0;
        mainConstr.anchor = GridBagConstraints.SOUTH;
        mainLayout.setConstraints(monthText, mainConstr);
        Label dayText = new Label(this.resources.dayUnit);
        add(dayText);
        mainConstr.gridx = 2;
        mainConstr.gridy = 0;
        mainConstr.anchor = GridBagConstraints.SOUTHWEST;
        mainLayout.setConstraints(dayText, mainConstr);

        // Install our value fields
        yearField = new TextField(4);
        // Field widths 4, 2 and 2 columns match the year, month and day order of the labels above.
        add(yearField);
        mainConstr.gridx = 0;
        mainConstr.gridy = 1;
        mainConstr.anchor = GridBagConstraints.NORTHEAST;
        mainLayout.setConstraints(yearField, mainConstr);
        monthField = new TextField(2);
        add(monthField);
        mainConstr.gridx = 1;
        mainConstr.gridy = 1;
        mainConstr.anchor = GridBagConstraints.NORTH;
        mainLayout.setConstraints(monthField, mainConstr);
        dayField = new TextField(2);
        add(dayField);
        mainConstr.gridx = 2;
        mainConstr.gridy = 1;
        mainConstr.anchor = GridBagConstraints.NORTHWEST;
        mainLayout.setConstraints(dayField, mainConstr);

        // Install the edit listeners unless the legacy event model is in use
        if (!Environment.isLegacyAwt())
            new DateListeners();
    }

    /**
     * Our event handler.
     *
     * @param evt The event that has occurred
     * @return Whether the event was handled
     */
    public boolean handleEvent(Event evt) {
        // Determine the appropriate handler
        if (evt.target == yearField || evt.target == monthField || evt.target == dayField) {
            // Each key release reports an in-progress edit, while Enter (ACTION_EVENT) reports
            // that the value was set. DateListeners reports the same two cases under the newer
            // event model.
            if (evt.id == Event.KEY_RELEASE)
                notifyValueChanged();
            else if (evt.id == Event.ACTION_EVENT)
                notifyValueSet();
        }

        // Pass the event along
        return super.handleEvent(evt);
    }

    /**
     * Disables the panel and its components.
     */
    public void disable() {
        // Disable the subcomponents
        yearField.disable();
        monthField.disable();
        dayField.disable();

        // Disable the panel
        super.disable();
    }

    /**
     * Reenables the panel and its components.
     */
    public void enable() {
        // Enable the panel
        super.enable();

        // Enable the subcomponents
        yearField.enable();
        monthField.enable();
        dayField.enable();
    }

    /** Our date-validation routine */
    protected static boolean isValidDateText(String year, String month, String day) {
        // Parse the value strings
        int yearVal = 0;
        int monthVal = 0;
        int dayVal = 0;
        try {
            // Blank or non-numeric text in any field makes the whole date invalid. Negative
            // numbers parse but fail the range check.
            yearVal = Integer.parseInt(year);
            monthVal = Integer.parseInt(month);
            dayVal = Integer.parseInt(day);
        }
        catch (NumberFormatException format) {
            return false;
        }

        // Verify that it's valid
        return isValidDate(yearVal, monthVal, dayVal);
    }

    /** Our actual date-validation routine */
    protected static boolean isValidDate(int year, int month, int day) {
        // Verify the content extremities
        if (year < 1 || year > 9999 || month < 1 || month > 12 || day < 1 || day > 31)
            return false;

        // Initialize our date check array
        int monthDays[] = new int[] {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leapYear;
        // The Gregorian rule applies from 1582 on, and every fourth year before that. For example,
        // 1900 is not a leap year, 2000 is, and 1500 is.
        if (year >= 1582)
            leapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        else
            leapYear = (year % 4 == 0);

        // Ensure the right leap-day value
        int monLimit = monthDays[month];
        // Index 0 of monthDays is filler so months 1–12 index directly. February gets 29 days in a
        // leap year, so 1500-02-29 passes and 1900-02-29 fails.
        if (month == 2 && leapYear)
            monLimit++;

        // Verify the monthly day validity
        return day <= monLimit;
    }

    /**
     * @return This holder's current value
     */
    public String getValue() {
        // Get our text and validate it
        String yearStr = yearField.getText();
        String monthStr = monthField.getText();
        String dayStr = dayField.getText();
        // Text that does not form a real calendar date yields null rather than a partial value.
        if (!isValidDateText(yearStr, monthStr, dayStr))
            return null;

        // Create our final string
        String [] parts = ParameterValue.padParts(new String [] { yearStr, monthStr, dayStr }, true);
        // The padded parts are always joined as year-month-day. Even a valid date yields null
        // below if it falls outside the parameter's range.
        String finalVal = new StringBuffer().append(parts[0]).append("-").append(parts[1]).append("-").append(parts[2]).toString();

        // Return the formatted value only if it is in range
        return isWithinRange(finalVal) ? finalVal : null;
    }

    /**
     * Sets the panel's value.
     *
     * @param value The value to set in the panel
     */
    public void setValue(String value) {
        // Find the appropriate date parts
        String [] valStrs = ParameterValue.splitDateParts(value, true);
        // Input that does not split into exactly three parts leaves all three fields unchanged.
        if (valStrs != null && valStrs.length == 3) {
            this.yearField.setText(valStrs[0]);
            this.monthField.setText(valStrs[1]);
            this.dayField.setText(valStrs[2]);
        }
    }

    /**
     * Gives the value holder a chance to take the focus.
     */
    public void focus() {
        // Simply (re-)focus on the year field
        yearField.selectAll();
        yearField.requestFocus();
    }

    /** Returns the number of grid rows the editor needs */
    public int getRowCount() {
        return 2;
    }

    /**
     * A container class used to install the listeners
     * once we have finished initializing.
     */
    class DateListeners {
        /**
         * One listener of each kind is shared by all three fields, so an edit or Enter in any of
         * them is reported the same way.
         */
        public DateListeners() {
            // Register our text listeners
            TextListener txtListener = new TextListener() {
                /** Called whenever one of our fields is edited */
                public void textValueChanged(TextEvent evt) {
                    if (evt.getID() == TextEvent.TEXT_VALUE_CHANGED)
                        notifyValueChanged();
                }
            };
            yearField.addTextListener(txtListener);
            monthField.addTextListener(txtListener);
            dayField.addTextListener(txtListener);

            // Register our action listeners
            ActionListener actListener = new ActionListener() {
                /** Called whenever enter is pressed in one of our fields */
                public void actionPerformed(ActionEvent evt) {
                    notifyValueSet();
                }
            };
            yearField.addActionListener(actListener);
            monthField.addActionListener(actListener);
            dayField.addActionListener(actListener);
        }
    }
}
