/*
 * Collects a date-time parameter in six text fields, with a row of unit labels above a row of
 * fields, and joins them into one "year-month-day hour:minute:second" string. getValue checks the
 * date parts with DateFieldsPanel and the time parts with TimeParameterPanel, passes all six
 * through ParameterValue.padParts, and then checks the joined text against limits with
 * isWithinRange. setValue does the reverse, splitting a stored value into six parts with
 * ParameterValue.splitDateParts. Edits reach the base class through notifyValueChanged and
 * notifyValueSet, either from handleEvent under the legacy AWT model or from the listeners that
 * ListenerRegistrar adds otherwise.
 */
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
 * A widget for entering date-time parameters.
 */
class DateTimeEntry extends AbstractParameterPanel
    implements PromptValue {

    /**
     * Constructs a <code>DateTimeEntry</code> to represent a date-time
     * parameter.
     * @param viewerStrings A table of localized strings.
     * @param newLimits The actual range of values accepted by this parameter.
     */
    public DateTimeEntry(ReportViewerStrings viewerStrings,
        ParameterValue newLimits) {

        // limits holds the accepted range that isWithinRange checks in getValue.
        this.viewerStrings = viewerStrings;
        limits = newLimits;

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // One constraints object serves all twelve components. setConstraints keeps its own copy,
        // so changing gridx, gridy and anchor for the next component leaves earlier ones in place.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Zero weights keep each column at its preferred width instead of sharing out extra panel
        // space.
        gbc.weightx = 0;
        gbc.weighty = 0;

        // Row 0 holds the six unit labels in columns 0 to 5, and each sits above the field in the
        // same column of row 1.
        Label yearLabel = new Label(viewerStrings.yearUnit);
        add(yearLabel);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbl.setConstraints(yearLabel, gbc);

        Label monthLabel = new Label(viewerStrings.monthUnit);
        add(monthLabel);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbl.setConstraints(monthLabel, gbc);

        Label dayLabel = new Label(viewerStrings.dayUnit);
        add(dayLabel);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbl.setConstraints(dayLabel, gbc);

        Label hourLabel = new Label(viewerStrings.hourUnit);
        add(hourLabel);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbl.setConstraints(hourLabel, gbc);

        Label minuteLabel = new Label(viewerStrings.minuteUnit);
        add(minuteLabel);
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbl.setConstraints(minuteLabel, gbc);

        Label secondLabel = new Label(viewerStrings.secondUnit);
        add(secondLabel);
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbl.setConstraints(secondLabel, gbc);

        // The column counts only set each field's preferred width, 4 for the year and 2 for the
        // others; they do not limit how many characters can be typed.
        yearField = new TextField(4);
        add(yearField);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbl.setConstraints(yearField, gbc);

        monthField = new TextField(2);
        add(monthField);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(monthField, gbc);

        dayField = new TextField(2);
        add(dayField);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(dayField, gbc);

        hourField = new TextField(2);
        add(hourField);
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(hourField, gbc);

        minuteField = new TextField(2);
        add(minuteField);
        gbc.gridx = 4;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        gbl.setConstraints(minuteField, gbc);

        secondField = new TextField(2);
        add(secondField);
        gbc.gridx = 5;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbl.setConstraints(secondField, gbc);

        // Under the newer event model, the registrar's listeners report edits. Under the legacy
        // model, handleEvent does so instead, so exactly one of the two paths is active.
        if (!Environment.isLegacyAwt()) {
           new ListenerRegistrar();
        }
    }

    /**
     * A key release in any of the six fields signals an edit in progress, and Enter (ACTION_EVENT)
     * signals a finished value. Events from other targets, and these events as well, still go on
     * to the base class.
     */
    public boolean handleEvent(Event e) {
        if (e.target == yearField
            || e.target == monthField
            || e.target == dayField
            || e.target == hourField
            || e.target == minuteField
            || e.target == secondField) {
            if (e.id == Event.KEY_RELEASE) {
                notifyValueChanged();
            }
            else if (e.id == Event.ACTION_EVENT) {
                notifyValueSet();
            }
        }
        return super.handleEvent(e); // enable the base class to handle events
    }

    /**
     * Each of the six fields is disabled before the panel itself, and enable reverses that order.
     */
    public void disable() {
        yearField.disable();
        monthField.disable();
        dayField.disable();
        hourField.disable();
        minuteField.disable();
        secondField.disable();
        super.disable();
    }

    public void enable() {
        super.enable();
        yearField.enable();
        monthField.enable();
        dayField.enable();
        hourField.enable();
        minuteField.enable();
        secondField.enable();
    }

    /**
     * Any failing check yields null, so callers cannot tell unparseable text from an out-of-range
     * value. For example, if padParts returns "2003","07","04","09","05","00", the joined value is
     * "2003-07-04 09:05:00".
     */
    public String getValue() {
        String year = yearField.getText();
        String month = monthField.getText();
        String day = dayField.getText();
        String hour = hourField.getText();
        String minute = minuteField.getText();
        String second = secondField.getText();
        if (DateFieldsPanel.isValidDateText(year, month, day) &&
            TimeParameterPanel.parsesAsTime(hour, minute, second)) {
            String[] parts = ParameterValue.padParts(
                new String[] { year, month, day, hour, minute, second }, true);
            String value = new StringBuffer().
                append(parts[0]).append("-").
                append(parts[1]).append("-").
                append(parts[2]).append(" ").
                append(parts[3]).append(":").
                append(parts[4]).append(":").
                append(parts[5]).toString();
            // The range test runs on the final joined string, so limits is compared in this same
            // text form.
            return isWithinRange(value) ? value : null;
        }
        return null;
    }

    public void setValue(String value) {
        // Only a value that splits into exactly six parts is applied. A null result or any other
        // part count leaves all six fields unchanged.
        String[] parts = ParameterValue.splitDateParts(value, true);
        if (parts != null && parts.length == 6) {
            yearField.setText(parts[0]);
            monthField.setText(parts[1]);
            dayField.setText(parts[2]);
            hourField.setText(parts[3]);
            minuteField.setText(parts[4]);
            secondField.setText(parts[5]);
        }
    }

    public void focus() {
        // Selecting the year text first means the user's first keystroke replaces it rather than
        // adding to it.
        yearField.selectAll();
        yearField.requestFocus();
    }

    public int getRowCount() {
        // Two grid rows: the unit labels and the entry fields.
        return 2;
    }

    /**
     * Registers listeners that report text changes and action events
     * on the date and time fields.
     */
    class ListenerRegistrar {
        /**
         * A single text listener and a single action listener are shared by all six fields,
         * because each field is handled in the same way.
         */
        public ListenerRegistrar() {
           TextListener textListener = new TextListener() {
                public void textValueChanged(TextEvent e) {
                    if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                        notifyValueChanged();
                    }
                }
           };
           yearField.addTextListener(textListener);
           monthField.addTextListener(textListener);
           dayField.addTextListener(textListener);
           hourField.addTextListener(textListener);
           minuteField.addTextListener(textListener);
           secondField.addTextListener(textListener);
           ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    notifyValueSet();
                }
            };
           yearField.addActionListener(actionListener);
           monthField.addActionListener(actionListener);
           dayField.addActionListener(actionListener);
           hourField.addActionListener(actionListener);
           minuteField.addActionListener(actionListener);
           secondField.addActionListener(actionListener);
        }
    }

    /**
     * A table of localized strings.
     */
	protected ReportViewerStrings viewerStrings;

    /**
     * The user enters the year like "2003" in this field.
     */
    protected TextField yearField;

    /**
     * The user enters the month (e.g. "12") in this field.
     */
    protected TextField monthField;

    /**
     * The user enters the day within the month (e.g. "31") in this field.
     */
    protected TextField dayField;

    /**
     * The user enters the hour (e.g. "23") in this field.
     */
    protected TextField hourField;

    /**
     * The user enters the minute within the hour (e.g. "59") in this field.
     */
    protected TextField minuteField;

    /**
     * The user enters the second within the minute (e.g. "00") in this field.
     */
    protected TextField secondField;

}
