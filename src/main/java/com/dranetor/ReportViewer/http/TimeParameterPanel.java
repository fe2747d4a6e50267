package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;

class TimeParameterPanel extends AbstractParameterPanel implements PromptValue {
	protected ReportViewerStrings resources;  // nls database
	protected java.awt.TextField hourField;
	protected java.awt.TextField minuteField;
	protected java.awt.TextField secondField;

	/**
	 * Create a new time parameter panel.
	 * @param cResources is the nls database
	 * @param newLimits The ParameterValue holding the limits of the
	 * values this panel accepts.
	 */
	public TimeParameterPanel(ReportViewerStrings cResources, ParameterValue newLimits) {
		resources = cResources;
		limits = newLimits;

		// Set up a grid bag to organise the controls:
		java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
		setLayout(gridbag);
		java.awt.GridBagConstraints controlConstraints = new java.awt.GridBagConstraints();
		controlConstraints.fill = java.awt.GridBagConstraints.BOTH;
		controlConstraints.gridwidth = 1;
		controlConstraints.gridheight = 1;
		controlConstraints.weightx = 0.0;
		controlConstraints.weighty = 0.0;

		// Set up label controls to describe the individual TEXT
		// box units(hours, mins, secs):
		java.awt.Label hourLabel = new java.awt.Label(resources.hourUnit);
		add(hourLabel);
		controlConstraints.gridx = 0;
		controlConstraints.gridy = 0;
		controlConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridbag.setConstraints(hourLabel, controlConstraints);

		java.awt.Label minuteLabel = new java.awt.Label(resources.minuteUnit);
		add(minuteLabel);
		controlConstraints.gridx = 1;
		controlConstraints.gridy = 0;
		controlConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridbag.setConstraints(minuteLabel, controlConstraints);

		java.awt.Label secondLabel = new java.awt.Label(resources.secondUnit);
		add(secondLabel);
		controlConstraints.gridx = 2;
		controlConstraints.gridy = 0;
		controlConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridbag.setConstraints(secondLabel, controlConstraints);


		// Hour input:
		hourField = new java.awt.TextField(2);
		add(hourField);
		controlConstraints.gridx = 0;
		controlConstraints.gridy = 1;
		controlConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridbag.setConstraints(hourField, controlConstraints);

        // Minute input:
		minuteField = new java.awt.TextField(2);
		add(minuteField);
		controlConstraints.gridx = 1;
		controlConstraints.gridy = 1;
		controlConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridbag.setConstraints(minuteField, controlConstraints);

        // Second input:
		secondField = new java.awt.TextField(2);
		add(secondField);
		controlConstraints.gridx = 2;
		controlConstraints.gridy = 1;
		controlConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridbag.setConstraints(secondField, controlConstraints);

        if (!com.dranetor.Utilities.Environment.isLegacyAwt()) {
			new TimeFieldListeners();
		}
	}

    /**
	 * Handle special events.
	 * @param event An event received by this component.
	 */
	public boolean handleEvent(java.awt.Event event) {
		if (event.target == hourField
		 || event.target == minuteField
		 || event.target == secondField) {
			if (event.id == java.awt.Event.KEY_RELEASE) {
				notifyValueChanged();
			} else if (event.id == java.awt.Event.ACTION_EVENT) {
				notifyValueSet();
			}
		}
		return super.handleEvent(event);
	}

    /**
	 * Disable the control.
	 * When disabling a panel composed of sub-components,
	 * it is the responsibility of the panel to disable them, too.
	 */
	public void disable() {
		hourField.disable();
		minuteField.disable();
		secondField.disable();
		super.disable();
	}

    /**
	 * Enable the control.
	 * When enabling a panel composed of sub-components,
	 * it is the responsibility of the panel to enable them, too.
	 */
	public void enable() {
		super.enable();
		hourField.enable();
		minuteField.enable();
		secondField.enable();
	}

    /**
	 * Is this text parseable as a time?
	 */
	protected static boolean parsesAsTime(String hourText, String minuteText, String secondText) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Empty or non-numeric text in any field makes the whole time invalid. Negative numbers
		// parse but fail the range check.
		try {
			hour = Integer.parseInt(hourText);
			minute = Integer.parseInt(minuteText);
			second = Integer.parseInt(secondText);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return isValidTimeValues(hour, minute, second);
	}

    /**
	 * Determine if hour, minute and second values constitute a
	 * valid time.
	 */
	protected static boolean isValidTimeValues(int hour, int minute, int second) {
		// Accepts 00:00:00 through 23:59:59 only. There is no 24:00 and no leap second.
		return (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60);
	}

    /**
	 * Retrieve the current value of the panel's parametervalue.
	 * @return A String representation of the current control value.
	 * If the current value is unacceptable, <b>null</b> is returned.
	 */
	public String getValue() {
		// Take the supplied text:
		String hourText = hourField.getText();
		String minuteText = minuteField.getText();
		String secondText = secondField.getText();

		// Parse it to check validity:
		if (!parsesAsTime(hourText, minuteText, secondText)) {
			return null;
		}

		// Pad it if appropriate:
		String[] parts = ParameterValue.padParts(new String[] {hourText, minuteText, secondText}, false);

		// Rebuild the time image and return it.
		// isWithinRange compares strings character by character, so this text must share the
		// layout of the range bounds. For example, "9:00:00" sorts after "10:00:00".
		String timeValue = new StringBuffer().append(parts[0]).append(":").append(parts[1]).append(":").append(parts[2]).toString();

		// ...but bear in mind that it might not be within the range:
		if (isWithinRange(timeValue)) {
			return timeValue;
		}
		return null;
	}

    /**
	 * Set the current value of the panel's parametervalue.
	 * @param value A time value for use in the parameter.
	 */
	public void setValue(String value) {
		// Only a three-part value is loaded. Anything else leaves all three fields as they were.
		String[] parts = ParameterValue.splitDateParts(value, false);
		if (parts != null && parts.length == 3) {
			hourField.setText(parts[0]);
			minuteField.setText(parts[1]);
			secondField.setText(parts[2]);
		}
	}

    /**
	 * Set the focus onto the primary data entry control of the panel.
	 */
	public void focus() {
		hourField.selectAll();
		hourField.requestFocus();
	}

    /**
	 * The number of grid rows the widget needs.
	 */
	public int getRowCount() {
		// Reports two rows, overriding the single row of AbstractParameterPanel.
		return 2;
	}

    /**
	 * Listeners for interesting events.
	 */
	class TimeFieldListeners {
		public TimeFieldListeners() {
			// Listen to the fields for editing events:
			java.awt.event.TextListener textListener = new java.awt.event.TextListener() {
				public void textValueChanged(java.awt.event.TextEvent event) {
					// The same listener serves all three fields. Any edit re-notifies the
					// observers, and the observers then read the full value.
					if (event.getID() == java.awt.event.TextEvent.TEXT_VALUE_CHANGED) {
						notifyValueChanged();
					}
				}
			};
			hourField.addTextListener(textListener);
			minuteField.addTextListener(textListener);
			secondField.addTextListener(textListener);
			// Listen to the fields for action events:
			java.awt.event.ActionListener actionListener = new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					notifyValueSet();
				}
			};
			hourField.addActionListener(actionListener);
			minuteField.addActionListener(actionListener);
			secondField.addActionListener(actionListener);
		}
    }
}
