package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.Environment;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A panel that nullable range fields can use, allowing the possibility of
 * open endpoints. It also exports the value-holder interface,
 * holding a single value.
 */
class NullableRangePanel extends ParameterPanel implements ParameterHolder {

    /** The resource bundle for our strings */
    protected ReportViewerStrings resources;

    /** The lower-value selector */
    protected SingleValuePanel lowerField;

    /** The upper-value selector */
    protected SingleValuePanel upperField;

    /** The lower-inclusion selector */
    protected Checkbox  lowerCheck;

    /** The upper-inclusion selector */
    protected Checkbox  upperCheck;

    /** The no-lower-limit switch */
    protected Checkbox  noLowerLimitCheck;

    /** The no-upper-limit switch */
    protected Checkbox  noUpperLimitCheck;

    /** Whether our lower value is valid */
    protected boolean   lowerValid;

    /** Whether our upper value is valid */
    protected boolean   upperValid;

    /** Our default internal spacing */
    protected static final int SPACING = 5;

    /**
     * The complete constructor.
     *
     * @param resources The interface used for string resource lookup
     * @param valueType The parameter's value type code
     * @param pickOnly Whether values can only be picked from the pick list
     * @param showInput Whether an input field is shown
     * @param showList Whether the pick list is shown below the input field
     * @param limits The limits of the values, or null
     * @param editMask The edit mask, or null
     */
    public NullableRangePanel(ReportViewerStrings resources, int valueType,
                              boolean pickOnly, boolean showInput, boolean showList,
                              ParameterValue limits, String editMask) {
        // Save our strings
        this.resources = resources;

        // Set ourselves up
        GridBagLayout mainLayout = new GridBagLayout();
        setLayout(mainLayout);
        GridBagConstraints mainConstr = new GridBagConstraints();
        // Keeps the default Insets object so any component given custom padding can restore it
        // afterwards; the restores below depend on this reference.
        Insets insets = mainConstr.insets;
        mainConstr.fill = GridBagConstraints.BOTH;

        // Create the top label
        mainConstr.gridwidth = 3;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        Label topLab = new Label(this.resources.rangeBetween);
        add(topLab);
        mainConstr.gridx = 0;
        mainConstr.gridy = 0;
        mainLayout.setConstraints(topLab, mainConstr);

        // Create the "and" label
        mainConstr.gridwidth = 1;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        Label andLab = new Label(this.resources.andLabel);
        add(andLab);
        mainConstr.gridx = 1;
        mainConstr.gridy = 1;
        // Pads the "and" label by SPACING (5) on the left and right so it does not touch the two
        // value fields in columns 0 and 2.
        mainConstr.insets = new Insets(0, SPACING, 0, SPACING);
        mainLayout.setConstraints(andLab, mainConstr);
        mainConstr.insets = insets;

        // Create the lower-bound box
        mainConstr.gridwidth = 1;
        // The value fields span rows 1–2, so row 3 is the first free row for the inclusion boxes
        // and row 4 for the no-limit switches.
        mainConstr.gridheight = 2;
        mainConstr.weightx = 1.0;
        mainConstr.weighty = 0.0;
        lowerField = new SingleValuePanel(this.resources, false, valueType,
                                            pickOnly, showInput, showList,
                                            false,
                                            limits, editMask);
        add(lowerField);
        mainConstr.gridx = 0;
        mainConstr.gridy = 1;
        mainLayout.setConstraints(lowerField, mainConstr);

        // Create the upper-bound box
        upperField = new SingleValuePanel(this.resources, false, valueType,
                                            pickOnly, showInput, showList,
                                            false,
                                            limits, editMask);
        // No constraints are reset here, so the upper field inherits gridwidth 1, gridheight 2 and
        // weightx 1.0 from the lower field, and columns 0 and 2 grow equally.
        add(upperField);
        mainConstr.gridx = 2;
        mainConstr.gridy = 1;
        mainLayout.setConstraints(upperField, mainConstr);

        // Create the lower-bound check box
        mainConstr.gridwidth = 1;
        mainConstr.gridheight = 1;
        mainConstr.weightx = 0.0;
        mainConstr.weighty = 0.0;
        lowerCheck = new Checkbox(this.resources.includeValue);
        add(lowerCheck);
        mainConstr.gridx = 0;
        mainConstr.gridy = 3;
        // A top inset of SPACING separates each inclusion box from the field above it; it is reset
        // right after so only that box gets it.
        mainConstr.insets = new Insets(SPACING, 0, 0, 0);
        mainLayout.setConstraints(lowerCheck, mainConstr);
        mainConstr.insets = insets;

        // Create the upper-bound check box
        upperCheck = new Checkbox(this.resources.includeValue);
        add(upperCheck);
        mainConstr.gridx = 2;
        mainConstr.gridy = 3;
        mainConstr.insets = new Insets(SPACING, 0, 0, 0);
        mainLayout.setConstraints(upperCheck, mainConstr);
        mainConstr.insets = insets;

        // Create the lower-limit check box
        noLowerLimitCheck = new Checkbox(this.resources.noLowerLimit);
        // Insets were restored above, so the no-limit switches in row 4 sit directly under the
        // inclusion boxes with no extra gap.
        add(noLowerLimitCheck);
        mainConstr.gridx = 0;
        mainConstr.gridy = 4;
        mainLayout.setConstraints(noLowerLimitCheck, mainConstr);

        // Create the upper-limit check box
        noUpperLimitCheck = new Checkbox(this.resources.noUpperLimit);
        add(noUpperLimitCheck);
        mainConstr.gridx = 2;
        mainConstr.gridy = 4;
        mainLayout.setConstraints(noUpperLimitCheck, mainConstr);

        // Install the edit field registration
        lowerField.addObserver(new ParameterObserver()  {
            public void validChanged(ParameterHolder field, boolean valid) {
                // The flag is stored before notifying so that observers calling isComplete() see
                // the new validity.
                lowerValid = valid;
                updateValid();
            }
            public void valueEntered(ParameterHolder field) {
                notifyValueEntered();
            }
        });
        upperField.addObserver(new ParameterObserver()  {
            public void validChanged(ParameterHolder field, boolean valid) {
                upperValid = valid;
                updateValid();
            }
            public void valueEntered(ParameterHolder field) {
                notifyValueEntered();
            }
        });

        // Initialize the check boxes
        lowerCheck.setState(true);
        // Both ends start inclusive. The enable helpers force a box back to true only when
        // re-enabling a box that was disabled.
        upperCheck.setState(true);

        // Install the item listeners unless the legacy event model is in use
        if (!Environment.isLegacyAwt())
            new RangeListeners();
    }

    /**
     * Our event handler.
     *
     * @param evt The event that has occurred
     * @return Whether the event was handled
     */
    public boolean handleEvent(Event evt) {
        // Determine the appropriate handler
        if (evt.target == noLowerLimitCheck && evt.id == Event.ACTION_EVENT)
            onNoLowerLimitToggled();
        else if (evt.target == noUpperLimitCheck && evt.id == Event.ACTION_EVENT)
            onNoUpperLimitToggled();

        // Pass the event along
        return super.handleEvent(evt);
    }

    /** Our state inconsistency forwarder */
    protected void onNoLowerLimitToggled() {
        // Get our current state
        boolean leftSide = !noLowerLimitCheck.getState();
        // A side is true when that end has a limit, meaning its no-limit switch is unchecked. If
        // both switches end up checked, the other end is re-enabled, which also unchecks its
        // switch. Toggling one switch therefore never leaves both ends open.
        boolean rightSide = !noUpperLimitCheck.getState();

        // Reset the edit field
        setLowerEnabled(leftSide);

        // Ensure we are not both disabled
        if (!leftSide && !rightSide)
            setUpperEnabled(true);

        // Notify our observers that we were changed
        updateValid();
    }

    /** Our state inconsistency forwarder */
    protected void onNoUpperLimitToggled() {
        // Get our current state
        boolean rightSide = !noUpperLimitCheck.getState();
        // Mirror of onNoLowerLimitToggled. Checking "no upper limit" while "no lower limit" is
        // already checked re-enables the lower end.
        boolean leftSide = !noLowerLimitCheck.getState();

        // Reset the value
        setUpperEnabled(rightSide);

        // Ensure we are not both disabled
        if (!rightSide && !leftSide)
            setLowerEnabled(true);

        // Notify our observers that something has changed
        updateValid();
    }

    /** Enables or disables the lower check box and its constituents */
    protected void setLowerEnabled(boolean enable) {
        // Set the field's state
        lowerField.enable(enable);

        // Set the lower-check box state
        if (enable) {
            // A box that is already enabled keeps the user's choice. One coming back from the
            // disabled state, where it was cleared, is switched back to inclusive.
            if (!lowerCheck.isEnabled())
                lowerCheck.setState(true);
            }
        else
            lowerCheck.setState(false);
        // A disabled end is always marked exclusive. The noLowerLimitCheck.setState call below does
        // not fire an ItemEvent, so onNoLowerLimitToggled is not re-entered.
        lowerCheck.enable(enable);

        // Set the lower-null check to complementary state
        noLowerLimitCheck.setState(!enable);
    }

    /** Enables or disables the upper check box and its constituents */
    protected void setUpperEnabled(boolean enable) {
        // Set the field's state
        upperField.enable(enable);

        // Set the upper-check box state
        if (enable) {
            // Same rules as setLowerEnabled, applied to the upper field, upperCheck and
            // noUpperLimitCheck.
            if (!upperCheck.isEnabled())
                upperCheck.setState(true);
            }
        else
            upperCheck.setState(false);
        upperCheck.enable(enable);

        // Set the upper-null check to complementary state
        noUpperLimitCheck.setState(!enable);
    }

    /**
     * Disables the panel and its components.
     */
    public void disable() {
        // Disable the component fields and checkboxes
        lowerField.disable();
        upperField.disable();
        lowerCheck.disable();
        upperCheck.disable();

        // Disable our checkboxes
        noLowerLimitCheck.disable();
        noUpperLimitCheck.disable();

        // Disable the panel
        super.disable();
    }

    /**
     * Reenables the panel and its components.
     */
    public void enable() {
        // Enable the panel
        super.enable();

        // Enable our global checkboxes
        noLowerLimitCheck.enable();
        noUpperLimitCheck.enable();

        // Enable the component fields and checkboxes
        boolean lowerEnabled = !noLowerLimitCheck.getState();
        // Re-enabling follows the switch states, so an end whose no-limit switch is checked stays
        // disabled after enable().
        lowerField.enable(lowerEnabled);
        lowerCheck.enable(lowerEnabled);
        boolean upperEnabled = !noUpperLimitCheck.getState();
        upperField.enable(upperEnabled);
        upperCheck.enable(upperEnabled);
    }

    /**
     * @return The holder's value count (one)
     */
    public int getValueCount() {
        // This holder always holds exactly one range, whatever the index passed to getValue.
        return 1;
    }

    /**
     * Retrieves the panel's current value.
     *
     * @param index This value is ignored since we only hold one value
     * @return Our current active value
     */
    public ParameterValue getValue(int index) {
        // An open end yields a null value and false inclusion. For example, no lower limit with an
        // inclusive upper 10 gives (null, false, 10, true).
        ParameterValue lowerVal = null;
        boolean        lowerInc = false;
        if (!noLowerLimitCheck.getState()) {
            lowerVal = lowerField.getValue(0);
            lowerInc = lowerCheck.getState();
        }
        ParameterValue upperVal = null;
        boolean        upperInc = false;
        if (!noUpperLimitCheck.getState()) {
            upperVal = upperField.getValue(0);
            upperInc = upperCheck.getState();
        }
        return new ParameterValue(lowerVal, lowerInc, upperVal, upperInc);
    }

    /**
     * Sets the panel's value.
     *
     * @param value The value to set in the panel
     */
    public void setValue(ParameterValue value) {
        // Set the current value's values
        lowerField.setValue(value.copyFromEnd());
        // The inclusion states are set after the enable calls, which would force a present end
        // whose box was disabled back to inclusive. A missing end ends up exclusive.
        setLowerEnabled(value.hasFromValue());
        lowerCheck.setState(value.hasFromValue() && value.getStartInclusive());
        upperField.setValue(value.copyToEnd());
        setUpperEnabled(value.hasValue());
        upperCheck.setState(value.hasValue() && value.getEndInclusive());
    }

    /**
     * @return Whether the panel can be used to set a parameter value
     */
    public boolean isComplete() {
        // Get our current state
        boolean leftSide = !noLowerLimitCheck.getState();
        // An open end counts as complete regardless of its field. If both switches are checked the
        // result is true; with only the lower end limited, the result equals lowerValid.
        boolean rightSide = !noUpperLimitCheck.getState();

        // Return the complete status
        return (!leftSide || lowerValid) && (!rightSide || upperValid);
    }

    /**
     * Sets panel default value when the panel is initialized.
     *
     * @param value The default value to set
     */
    public void addPickValue(ParameterValue value) {
        // Set the values in the field
        lowerField.addPickValue(value.copyFromEnd());
        // Defaults are split the same way as in setValue: copyFromEnd() feeds the lower list and
        // copyToEnd() feeds the upper list.
        upperField.addPickValue(value.copyToEnd());
    }

    /**
     * Resets the selection panel.
     */
    public void focus() {
        // Give the lower value focus
        lowerField.focus();
    }

    /**
     * A container class used to install the listeners
     * once we have finished initializing.
     */
    class RangeListeners {
        /**
         * Built as the constructor's last step, after the checkboxes and their initial states
         * exist. Under the legacy model, handleEvent delivers the same toggles instead.
         */
        public RangeListeners() {
            // Register our boolean listeners
            noLowerLimitCheck.addItemListener(new ItemListener() {
                /** Called whenever one of our items is checked or unchecked */
                public void itemStateChanged(ItemEvent evt) {
                    onNoLowerLimitToggled();
                }
            });
            noUpperLimitCheck.addItemListener(new ItemListener() {
                /** Called whenever one of our items is checked or unchecked */
                public void itemStateChanged(ItemEvent evt) {
                    onNoUpperLimitToggled();
                }
            });
        }
    }
}
