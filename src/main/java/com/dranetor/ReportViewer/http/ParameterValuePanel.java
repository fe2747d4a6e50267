package com.dranetor.ReportViewer.http;

import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * Panel for editing the values of a prompted parameter.
 */
class ParameterValuePanel extends InfoPanel {
	// Prompted parameter controlled by this panel:
	protected PromptInfo parameter;

	// Control on this panel into which values are to be typed:
	protected ParameterHolder valueControl;

	// Check box used to set the parameter to null:
	protected java.awt.Checkbox nullCheckbox;
    protected final static int SPACING2 = 5;

	/**
	 * Create a new parameter selection panel.
	 * @param vctx Strings used by the viewer.
	 * @param newParameter A parameter to edit.
	 * @param dialog The dialog containing this panel.
	 */
	public ParameterValuePanel(com.dranetor.ReportViewer.ReportViewerStrings vctx, PromptInfo newParameter,
							   ParameterPromptDialog dialog) {
		// The dialog is handed to the superclass; valueEntered below reaches it as dialog to close
		// it.
		super(vctx, dialog);
		parameter = newParameter;
	}

    /**
	 * Copy the values from the value control into the parameter.
	 */
	public void applyValues() {
		// Clear first so the values copied below replace the old ones. With NULL checked, the
		// parameter is left with no current values.
		parameter.clearCurrentValues();
		// The checkbox exists only for editable parameters, so a null checkbox counts as "not
		// NULL".
		if (nullCheckbox == null || nullCheckbox.getState() == false) {
			// If NULL isn't checked, add every value:
			int valueCount = valueControl.getValueCount();
			for (int index = 0; index < valueCount; index++) {
				parameter.addCurrentValue(valueControl.getValue(index));
			}
		}
		// Runs whether or not NULL is checked.
		parameter.setActive(false);
	}

    /**
	 * Build the user interface.
	 */
	public void buildContents() {
		// Lay out the panel:
		setLayout(new BorderLayout(0, SPACING2));
		// The same small font is shared by the hint label and the range or mask line.
		java.awt.Font adviceFont = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10);

		// Display a prompt for the parameter:
		java.awt.Container topPanel = new java.awt.Panel();
		topPanel.setLayout(new BorderLayout(0, SPACING2));
		add("North", topPanel);
		// Add explanatory label:
		com.dranetor.Utilities.MultiLineLabel hintLabel = createHintLabel();
		com.dranetor.Utilities.Environment.applyFont(hintLabel, adviceFont);
		topPanel.add("North", hintLabel);
		// Add name label:
		java.awt.Container bottomPanel = new java.awt.Panel();
		bottomPanel.setLayout(new GridLayout(0, 1, 0, 0));
        topPanel.add("South", bottomPanel);
		bottomPanel.add(new java.awt.Label(new StringBuffer().append(parameter.getName()).append(": ").toString()));
		// Add a tag, if one was supplied:
        if (parameter.getTag() != null) {
            bottomPanel.add(new java.awt.Label(new StringBuffer().append("(")
                                                        .append(this.resources.subreportTitle)
                                                        .append(": ")
                                                        .append(parameter.getTag())
                                                        .append(")").toString()));
        }
		// Add description label:
		bottomPanel.add(new java.awt.Label(parameter.getDescription()));
		// A range line takes precedence over the mask example. With neither, no advice line is
		// added.
		if (parameter.hasLimits()) {
			// Display the type and values of the parameter:
			java.awt.Component rangeLabel = new java.awt.Label(formatRange());
			rangeLabel.setFont(adviceFont);
			bottomPanel.add(rangeLabel);
		} else if (parameter.getEditMask() != null) {
			// Show an example of the mask:
			java.awt.Component exampleLabel = new java.awt.Label(formatMask());
			exampleLabel.setFont(adviceFont);
			bottomPanel.add(exampleLabel);
		}

		// Display the user interface for data entry:
		boolean showInput = (parameter.getPickValueCount() == 0) || parameter.isAllowTyping();
		// The multi-valued control receives the prompt mode itself. Single-valued prompts pick a
		// control by mode, with modes 0 and 2 sharing the range control. createHintLabel groups
		// the hints the same way.
		if (parameter.isMultiValued()) {
			valueControl = new com.dranetor.ReportViewer.http.ParameterListPanel(this.resources,
                                                                                          parameter.getValueType(),
                                                                                          parameter.isPickOnly(),
												           		                          parameter.getPromptMode(),
                                                                                          showInput,
                                                                                          (parameter.getPickValueCount() > 1),
		 										  								          parameter.getLimits(),
                                                                                          parameter.getEditMask());
		} else {
			switch (parameter.getPromptMode()) {
				case PromptInfo.MODE_RANGE:
				case PromptInfo.MODE_DISCRETE_AND_RANGE:
					valueControl = new com.dranetor.ReportViewer.http.NullableRangePanel(this.resources,
						                                                                         parameter.getValueType(),
				    							                                                 parameter.isPickOnly(),
					     						  								                 showInput,
                                                                                                 (parameter.getPickValueCount() > 1),
																						         parameter.getLimits(),
                                                                                                 parameter.getEditMask());
					break;
				default:
					valueControl = new com.dranetor.ReportViewer.http.SingleValuePanel(this.resources,
				                                                                                 true,
			                                                                                     parameter.getValueType(),
						                                                                         parameter.isPickOnly(),
							                                                                     showInput,
                                                                                                 (parameter.getPickValueCount() > 1),
								                                                                 parameter.isPassword(),
								                                                                 parameter.getLimits(),
                                                                                                 parameter.getEditMask());
					break;
			}
		}
		// Watch out for committing the dialog from the value control:
		valueControl.addObserver(new ParameterObserver() {
			public void validChanged(ParameterHolder control, boolean newValue) {
				// Recompute the page's valid state (InfoPanel.revalidate), which enables Next:
				revalidate();
			}
			public void valueEntered(ParameterHolder control) {
				// An Enter in the control closes the dialog only when computeValid passes.
				// Otherwise nothing happens.
				if (computeValid()) {
					// Commit the dialog:
					dialog.advance(true);
				}
			}
		});
		add("Center", (java.awt.Component)valueControl);

		// nullCheckbox stays null when the parameter does not allow null. Every later use checks for
		// that.
		if (parameter.isAllowNull()) {
			// Display a checkbox for setting the value to null:
			nullCheckbox = new java.awt.Checkbox(resources.setNullValue);
			add("South", nullCheckbox);
		}

		// Add all the suggested values:
		for (int index = 0; index < parameter.getPickValueCount(); index++) {
			ParameterValue suggestedValue = parameter.getPickValue(index);
			if (!suggestedValue.isNullValue()) {
				valueControl.addPickValue(suggestedValue);
			}
		}
		// Add all the current values:
		for (int index = 0; index < parameter.getCurrentValueCount(); index++) {
			valueControl.setValue(parameter.getCurrentValue(index));
		}
		// Select the initial value:
		if (parameter.getCurrentValueCount() == 0 && parameter.getPickValueCount() > 0) {
			if (!parameter.isMultiValued()) {
				valueControl.setValue(parameter.getPickValue(0));
			}
		}
		// Under the old event model, handleEvent below routes the checkbox's ACTION_EVENT to
		// onNullToggled instead.
		if (!com.dranetor.Utilities.Environment.isLegacyAwt()) {
			// Listen to the null checkbox, if there is one:
			new NullCheckboxListener();
		}
	}

    /**
	 * Handle special events.
	 * @param event An event received by this component.
	 */
	public boolean handleEvent(java.awt.Event event) {
		if (nullCheckbox != null && event.target == nullCheckbox
										&& event.id == java.awt.Event.ACTION_EVENT) {
			onNullToggled();
		}
		return super.handleEvent(event);
	}

    /**
	 * Create a help label of the right sort.
	 */
	protected com.dranetor.Utilities.MultiLineLabel createHintLabel() {
		if (parameter.isMultiValued()) {
			// Determine the hint style for the control:
			switch (parameter.getPromptMode()) {
				case PromptInfo.MODE_RANGE:
					return new com.dranetor.Utilities.MultiLineLabel(resources.multiRangeHints);
				case PromptInfo.MODE_DISCRETE_AND_RANGE:
					return new com.dranetor.Utilities.MultiLineLabel(resources.multiMixedHints);
				default:
					return new com.dranetor.Utilities.MultiLineLabel(resources.multiValueHints);				
			}
		} else {
			switch (parameter.getPromptMode()) {
				case PromptInfo.MODE_RANGE:
				case PromptInfo.MODE_DISCRETE_AND_RANGE:
					return new com.dranetor.Utilities.MultiLineLabel(resources.rangeHints);
				default:
					return new com.dranetor.Utilities.MultiLineLabel(resources.singleValueHints);				
			}
		}
	}

    /**
	 * Respond to the NULL checkbox being toggled.
	 */
	protected void onNullToggled() {
		((java.awt.Component)valueControl).enable(nullCheckbox.getState() == false);
		focusInput();

		revalidate();
	}

    /**
	 * Move the keyboard focus into the value control.
	 */
	public void focusInput() {
		valueControl.focus();
	}

    /**
	 * Determine whether the panel has a help text.
	 * @return always <b>true</b>.
	 */
	public boolean hasHelp() {
		// The parameter help is always offered, so the Help button is always enabled.
		return true;
	}

    /**
	 * Show the help dialog for this panel.
	 */
	public void showHelp() {
		new com.dranetor.Utilities.ChoiceDialog(com.dranetor.Utilities.CursorUtil.findFrame(this),
                                                        resources.helpButton,
                                                        this.resources.getHelpText().getParameterHelp(),
                                                        resources.okButton).showCentered();
	}

    /**
	 * Determine if the user has entered acceptable values in the parameter panel.
	 * @return <b>true</b> if NULL is checked or the value control holds a valid
	 * value, otherwise <b>false</b>.
	 */
	public boolean computeValid() {
		// A checked NULL box is valid whatever the control holds.
		return (nullCheckbox != null && nullCheckbox.getState()) || valueControl.isComplete();
	}

    /**
	 * Pull out a range of values suitable for this parameter.
	 */
	protected String formatRange() {
		// The bounds come from the limits' from/to, not from the pick list.
		ParameterValue limits = parameter.getLimits();
		String min = limits.getFromFormatted();
		String max = limits.getToFormatted();
		// A string uses the length message. Every other type uses the value message, with the same
		// two arguments.
		if (parameter.getValueType() == PromptInfo.TYPE_STRING) {
			return resources.formatMessage(resources.lengthRangeMessage, new String[] { min, max });
		} else {
			return resources.formatMessage(resources.valueRangeMessage, new String[] { min, max });
		}
	}

    /**
	 * Return a string showing an example of a mask.
	 */
	protected String formatMask() {
		StringBuffer example = new StringBuffer();
		example.append(resources.exampleLabel).append(": "); //$NON-NLS-1$
		// Analyse the mask, creating a matching value:
		String mask = parameter.getEditMask();
		String sourceChars = "qwertyupadfghjkzxcvbnmQWERTYUPADFGHJKZXCVBNM"; //$NON-NLS
		boolean escape = false;
		// Mask characters are consumed, not copied. Anything unrecognised is copied as a literal.
		// Example: ">A-99" gives one uppercase letter, a hyphen and two digits.
		int maskLength = mask.length();
		for (int i = 0; i < maskLength; i++) {
			char maskChar = mask.charAt(i);
			// A trailing backslash sets escape with nothing after it, so it adds nothing to the
			// example.
			if (escape) {
				// Escaped literal:
				example.append(maskChar);
				escape = false;
			} else {
				switch (maskChar) {
					case '\\': //$NON-NLS
						// Escape the next character:
						escape = true;
						break;
					case 'A': //$NON-NLS
					case 'a': //$NON-NLS
					case '?': //$NON-NLS
					case '&': //$NON-NLS
					case 'C': //$NON-NLS
					case 'L': //$NON-NLS
						// An alphanumeric character of some sort:
						example.append(pickRandomChar(sourceChars));
						break;
					// '<' and '>' change the set for every later letter position until the next
					// switch. They emit nothing themselves.
					case '<': //$NON-NLS
						// Lowercase:
						sourceChars = "qwertyupadfghjkzxcvbnm"; //$NON-NLS
						break;
					case '>': //$NON-NLS
						// Uppercase:
						sourceChars = "QWERTYUPADFGHJKZXCVBNM"; //$NON-NLS
						break;
					case '9': //$NON-NLS
					case '0': //$NON-NLS
						example.append(pickRandomChar("2346789")); //$NON-NLS
						break;
					case '#': //$NON-NLS
						// Possible sign, then number:
						example.append(pickRandomChar("-+2346789")); //$NON-NLS
						break;
					default: //$NON-NLS
						// Plain old literal:
						example.append(maskChar);
						break;
				}
			}
		}
		return example.toString();
	}

    /**
	 * Return a random character from a set.
	 */
	protected char pickRandomChar(String sourceChars) {
		// Math.random() is in [0, 1), so the index is always below the length. An empty set makes
		// charAt(0) throw StringIndexOutOfBoundsException.
		return sourceChars.charAt((int)Math.floor(Math.random() * sourceChars.length()));
	}

    /**
	 * Listener glue for the null checkbox toggle.
	 */
	class NullCheckboxListener {
		public NullCheckboxListener() {
			if (nullCheckbox != null) {
				nullCheckbox.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent event) {
						onNullToggled();
					}
				});
			}
		}
	}
}
