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
    protected SourceChooserPanel lowerField;

    /** The upper-value selector */
    protected SourceChooserPanel upperField;

    /** The lower-inclusion selector */
    protected Checkbox  lowerCheck;

    /** The upper-inclusion selector */
    protected Checkbox  upperCheck;

    /** The no-lower-limit switch */
    protected Checkbox  nullCheck;

    /** The no-upper-limit switch */
    protected Checkbox  longCheck;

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
     * @param sizeLimit The maximum value prefetch count
     * @param allowPrompts Whether prompt value use is allowed
     * @param allowSources Whether source value use is allowed
     * @param allowDefaults Whether default value use is allowed
     * @param pValue The prompt-source proxy
     * @param debugName The panel's debug name
     */
    public NullableRangePanel(ReportViewerStrings resources, int sizeLimit,
                              boolean allowPrompts, boolean allowSources, boolean allowDefaults,
                              ParameterValue pValue, String debugName) {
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
        lowerField = new SourceChooserPanel(this.resources, false, sizeLimit,
                                            allowPrompts, allowSources, allowDefaults,
                                            false,
                                            pValue, debugName);
        add(lowerField);
        mainConstr.gridx = 0;
        mainConstr.gridy = 1;
        mainLayout.setConstraints(lowerField, mainConstr);

        // Create the upper-bound box
        upperField = new SourceChooserPanel(this.resources, false, sizeLimit,
                                            allowPrompts, allowSources, allowDefaults,
                                            false,
                                            pValue, debugName);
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
        nullCheck = new Checkbox(this.resources.noLowerLimit);
        // Insets were restored above, so the no-limit switches in row 4 sit directly under the
        // inclusion boxes with no extra gap.
        add(nullCheck);
        mainConstr.gridx = 0;
        mainConstr.gridy = 4;
        mainLayout.setConstraints(nullCheck, mainConstr);

        // Create the upper-limit check box
        longCheck = new Checkbox(this.resources.noUpperLimit);
        add(longCheck);
        mainConstr.gridx = 2;
        mainConstr.gridy = 4;
        mainLayout.setConstraints(longCheck, mainConstr);

        // Install the edit field registration
        lowerField.addObserver(new ParameterObserver()  {
            public void activeChanged(ParameterHolder field, boolean valid) {
                // The flag is stored before notifying so that observers calling isComplete() see
                // the new validity.
                lowerValid = valid;
                notifyActive();
            }
            public void valueEntered(ParameterHolder field) {
                notifyValueChanged();
            }
        });
        upperField.addObserver(new ParameterObserver()  {
            public void activeChanged(ParameterHolder field, boolean valid) {
                upperValid = valid;
                notifyActive();
            }
            public void valueEntered(ParameterHolder field) {
                notifyValueChanged();
            }
        });

        // Initialize the check boxes
        lowerCheck.setState(true);
        // Both ends start inclusive. The enable helpers force a box back to true only when
        // re-enabling a box that was disabled.
        upperCheck.setState(true);

        // Install the item listeners unless the legacy event model is in use
        if (!Environment.isLegacyEventModel())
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
        if (evt.target == nullCheck && evt.id == Event.ACTION_EVENT)
            onNullToggled();
        else if (evt.target == longCheck && evt.id == Event.ACTION_EVENT)
            onLongToggled();

        // Pass the event along
        return super.handleEvent(evt);
    }

    /** Our state inconsistency forwarder */
    protected void onNullToggled() {
        // Get our current state
        boolean leftSide = !nullCheck.getState();
        // A side is true when that end has a limit, meaning its no-limit switch is unchecked. If
        // both switches end up checked, the other end is re-enabled, which also unchecks its
        // switch. Toggling one switch therefore never leaves both ends open.
        boolean rightSide = !longCheck.getState();

        // Reset the edit field
        setLowerEnabled(leftSide);

        // Ensure we are not both disabled
        if (!leftSide && !rightSide)
            setUpperEnabled(true);

        // Notify our observers that we were changed
        notifyActive();
    }

    /** Our state inconsistency forwarder */
    protected void onLongToggled() {
        // Get our current state
        boolean rightSide = !longCheck.getState();
        // Mirror of onNullToggled. Checking "no upper limit" while "no lower limit" is already
        // checked re-enables the lower end.
        boolean leftSide = !nullCheck.getState();

        // Reset the value
        setUpperEnabled(rightSide);

        // Ensure we are not both disabled
        if (!rightSide && !leftSide)
            setLowerEnabled(true);

        // Notify our observers that something has changed
        notifyActive();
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
        // A disabled end is always marked exclusive. The nullCheck.setState call below does not
        // fire an ItemEvent, so onNullToggled is not re-entered.
        lowerCheck.enable(enable);

        // Set the lower-null check to complementary state
        nullCheck.setState(!enable);
    }

    /** Enables or disables the upper check box and its constituents */
    protected void setUpperEnabled(boolean enable) {
        // Set the field's state
        upperField.enable(enable);

        // Set the upper-check box state
        if (enable) {
            // Same rules as setLowerEnabled, applied to the upper field, upperCheck and longCheck.
            if (!upperCheck.isEnabled())
                upperCheck.setState(true);
            }
        else
            upperCheck.setState(false);
        upperCheck.enable(enable);

        // Set the upper-null check to complementary state
        longCheck.setState(!enable);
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
        nullCheck.disable();
        longCheck.disable();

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
        nullCheck.enable();
        longCheck.enable();

        // Enable the component fields and checkboxes
        boolean lowerEnabled = !nullCheck.getState();
        // Re-enabling follows the switch states, so an end whose no-limit switch is checked stays
        // disabled after enable().
        lowerField.enable(lowerEnabled);
        lowerCheck.enable(lowerEnabled);
        boolean upperEnabled = !longCheck.getState();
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
        if (!nullCheck.getState()) {
            lowerVal = lowerField.getValue(0);
            lowerInc = lowerCheck.getState();
        }
        ParameterValue upperVal = null;
        boolean        upperInc = false;
        if (!longCheck.getState()) {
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
        lowerField.setValue(value.copy());
        // The inclusion states are set after the enable calls, which would force a present end
        // whose box was disabled back to inclusive. A missing end ends up exclusive.
        setLowerEnabled(value.hasFromValue());
        lowerCheck.setState(value.hasFromValue() && value.getStartInclusive());
        upperField.setValue(value.copyPrimary());
        setUpperEnabled(value.hasValue());
        upperCheck.setState(value.hasValue() && value.getEndInclusive());
    }

    /**
     * @return Whether the panel can be used to set a parameter value
     */
    public boolean isComplete() {
        // Get our current state
        boolean leftSide = !nullCheck.getState();
        // An open end counts as complete regardless of its field. If both switches are checked the
        // result is true; with only the lower end limited, the result equals lowerValid.
        boolean rightSide = !longCheck.getState();

        // Return the complete status
        return (!leftSide || lowerValid) && (!rightSide || upperValid);
    }

    /**
     * Sets panel default value when the panel is initialized.
     *
     * @param value The default value to set
     */
    public void setDefaults(ParameterValue value) {
        // Set the values in the field
        lowerField.setDefaults(value.copy());
        // Defaults are split the same way as in setValue: copy() feeds the lower list and
        // copyPrimary() feeds the upper list.
        upperField.setDefaults(value.copyPrimary());
    }

    /**
     * Resets the selection panel.
     */
    public void reset() {
        // Give the lower value focus
        lowerField.reset();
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
            nullCheck.addItemListener(new ItemListener() {
                /** Called whenever one of our items is checked or unchecked */
                public void itemStateChanged(ItemEvent evt) {
                    onNullToggled();
                }
            });
            longCheck.addItemListener(new ItemListener() {
                /** Called whenever one of our items is checked or unchecked */
                public void itemStateChanged(ItemEvent evt) {
                    onLongToggled();
                }
            });
        }
    }
}
