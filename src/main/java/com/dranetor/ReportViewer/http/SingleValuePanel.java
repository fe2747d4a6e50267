/*
 * Lays out one parameter's value control and reports edits through updateValid and
 * notifyValueEntered. The constructor builds exactly one of a type-specific input panel or a
 * Choice, and a List can sit under the input panel. Pick values gathered with addPickValue, and
 * any value given to setValue, reach the controls only in addNotify, so they must be supplied
 * before the panel is displayed. After that, typing, list picks and choice picks all update
 * selected, and getValue returns it or, when it is null, builds a value from the typed text.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.Environment;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Value entry for one parameter. It uses either an input panel (with an optional pick list below
 * it) or a drop-down Choice, and keeps selected in step with whichever control is shown.
 */
class SingleValuePanel extends ParameterPanel implements ParameterHolder {
    protected ReportViewerStrings context;

    /**
     * One of the PromptInfo.TYPE_ constants; it picks the input panel and is passed to
     * ParameterValue.createFromText.
     */
    protected int valueType;

    protected boolean pickOnly;

    /**
     * Non-null exactly when pickChoice is null; the List exists only alongside it.
     */
    protected PromptValue inputPanel;

    protected List pickList;

    protected Choice pickChoice;

    /**
     * The chosen pick value; null means getValue parses the input text instead.
     */
    protected ParameterValue selected;

    /**
     * ParameterValue entries in insertion order; index i is row i of the List or Choice once
     * addNotify has filled them.
     */
    protected Vector pickValues = new Vector();

    protected static final int LIST_ROWS = 5;

    public SingleValuePanel(ReportViewerStrings context, boolean showLabel,
            int valueType, boolean pickOnly, boolean showInput, boolean showList,
            boolean masked, ParameterValue limits, String editMask) {
        this.context = context;
        this.valueType = valueType;
        this.pickOnly = pickOnly;
        // Pick-only parameters never get an input panel; they use the Choice instead.
        if (this.pickOnly) {
            showInput = false;
        }
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);
        GridBagConstraints gbc = new GridBagConstraints();
        Insets baseInsets = gbc.insets;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // col is the next free column: 1 after the label, 0 without one.
        int col = 0;
        if (showLabel) {
            gbc.weightx = 0.0D;
            gbc.weighty = 0.0D;
            Label label = new Label(this.context.valueLabel);
            add(label);
            gbc.gridx = (col++);
            gbc.gridy = 1;
            // A 5-pixel right gap between label and control, after which the default insets are
            // restored for later components.
            gbc.insets = new Insets(0, 0, 0, 5);
            gridBag.setConstraints(label, gbc);
            gbc.insets = baseInsets;
        }
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        // A boolean always uses the Choice, pre-filled with the true and false values, with true
        // selected.
        if (this.valueType == PromptInfo.TYPE_BOOLEAN) {
            showInput = false;
        }
        // When showInput is false, including every boolean or pick-only parameter, the Choice is
        // built instead; other types fall to the default TextEntry, so inputPanel is never null in
        // this branch.
        if (showInput) {
            switch (this.valueType) {
            case PromptInfo.TYPE_BOOLEAN:
                break;
            case PromptInfo.TYPE_DATE:
                this.inputPanel = new DateFieldsPanel(this.context, limits);
                break;
            case PromptInfo.TYPE_TIME:
                this.inputPanel = new TimeParameterPanel(this.context, limits);
                break;
            case PromptInfo.TYPE_DATETIME:
                this.inputPanel = new DateTimeEntry(this.context, limits);
                break;
            case PromptInfo.TYPE_NUMBER:
            case PromptInfo.TYPE_CURRENCY:
                this.inputPanel = new NumericRangeField(limits);
                break;
            case PromptInfo.TYPE_STRING:
            default:
                this.inputPanel = new TextEntry(masked, limits,
                        editMask);
            }

            gbc.gridwidth = 1;
            // The input panel spans rows 0 and 1 so it lines up with the label in row 1 and leaves
            // row 2 for the list; the span is reset to 1 afterwards.
            gbc.gridheight = 2;
            add((Component) this.inputPanel);
            gbc.gridx = col;
            gbc.gridy = 0;
            gridBag.setConstraints((Component) this.inputPanel, gbc);
            gbc.gridwidth = 1;
            gbc.gridheight = 1;

            // Each text change clears and re-matches the selection; an accepted entry is reported
            // as a value entered.
            this.inputPanel.addObserver(new ParameterTextObserver() {
                public void valueChanged(PromptValue pv) {
                    SingleValuePanel.this.onInputChanged();
                }

                public void valueAccepted(PromptValue pv) {
                    SingleValuePanel.this.notifyValueEntered();
                }
            });
            // A multi-row input panel starts in row 0, so an empty label fills column 0 above the
            // value label.
            if ((this.inputPanel.getRowCount() > 1) && (showLabel)) {
                gbc.weightx = 0.0D;
                gbc.weighty = 0.0D;
                Label blank = new Label("");
                add(blank);
                gbc.gridx = (col - 1);
                gbc.gridy = 0;
                gridBag.setConstraints(blank, gbc);
                gbc.weightx = 1.0D;
                gbc.weighty = 0.0D;
            }
            if (showList) {
                this.pickList = new List(4, false);
                add(this.pickList);
                gbc.gridx = col;
                gbc.gridy = 2;
                gridBag.setConstraints(this.pickList, gbc);
                this.pickList.setBackground(Color.white);
            }
        } else {
            this.pickChoice = new Choice();
            add(this.pickChoice);
            gbc.gridx = col;
            gbc.gridy = 1;
            gridBag.setConstraints(this.pickChoice, gbc);
            // Worked: a boolean panel starts with pickValues [true, false] and selected set to the
            // true value, so addNotify shows true in the Choice.
            if (this.valueType == PromptInfo.TYPE_BOOLEAN) {
                this.selected = new ParameterValue(this.context, true);
                addPickValue(this.selected);
                addPickValue(new ParameterValue(this.context, false));
            }
        }
        // The ControlListeners instance is not kept; its constructor does all the registering.
        if (!Environment.isLegacyAwt()) {
            new ControlListeners();
        }
    }

    // Registers listener-based event handling on the list and the choice.
    class ControlListeners {
        /**
         * As an inner class it reaches the outer panel's fields; each control is checked because
         * only the ones the constructor built exist.
         */
        public ControlListeners() {
            if (SingleValuePanel.this.pickList != null) {
                SingleValuePanel.this.pickList.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        // Deselections are ignored.
                        if (ie.getStateChange() == ItemEvent.SELECTED) {
                            SingleValuePanel.this.onListSelected();
                        }
                    }
                });
                // A double-click on a List row is an action event and counts as the value being
                // entered.
                SingleValuePanel.this.pickList.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        SingleValuePanel.this.notifyValueEntered();
                    }
                });
            }
            if (SingleValuePanel.this.pickChoice != null) {
                SingleValuePanel.this.pickChoice.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        if (ie.getStateChange() == ItemEvent.SELECTED) {
                            SingleValuePanel.this.onChoiceSelected();
                        }
                    }
                });
                // A Choice raises no action event, so Enter is caught as a key press.
                SingleValuePanel.this.pickChoice.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent ke) {
                        if (ke.getKeyChar() == '\n') {
                            SingleValuePanel.this.notifyValueEntered();
                        }
                    }
                });
            }
        }
    }

    public boolean handleEvent(Event event) {
        if ((this.pickList != null) && (event.target == this.pickList)) {
            // ACTION_EVENT is a double-click on the list or a pick in the Choice, and KEY_PRESS with
            // ENTER is Enter pressed.
            if (event.id == Event.LIST_SELECT)
                onListSelected();
            else if (event.id == Event.ACTION_EVENT)
                notifyValueEntered();
        } else if ((this.pickChoice != null) && (event.target == this.pickChoice)) {
            if (event.id == Event.ACTION_EVENT)
                onChoiceSelected();
            else if ((event.id == Event.KEY_PRESS) && (event.key == Event.ENTER))
                notifyValueEntered();
        }
        // Every event is passed on to the superclass, whose result is returned.
        return super.handleEvent(event);
    }

    /**
     * Pick-list values reach the controls only here, so ones added later are not shown. A Choice
     * needs at least one value, since selectChoice indexes into pickValues.
     */
    public synchronized void addNotify() {
        // Each entry is shown by its display text, while matching elsewhere uses the formatted
        // text.
        for (int i = 0; i < this.pickValues.size(); i++) {
            String entry = ((ParameterValue) this.pickValues.elementAt(i)).getFromDisplay();
            if (this.pickList != null) {
                this.pickList.addItem(entry);
            } else if (this.pickChoice != null) {
                this.pickChoice.addItem(entry);
            }
        }
        if (this.selected == null) {
            // Worked: with nothing preselected, selectChoice("") ends on row 0, so the first pick
            // value becomes selected.
            if (this.pickChoice != null)
                selectChoice("");
        } else if (this.inputPanel != null) {
            // The text box shows the formatted value; if the list has no row with it, selectByName
            // sets selected back to null and the text is used instead.
            this.inputPanel.setValue(this.selected.getFromFormatted());
            if (this.pickList != null)
                selectByName(this.selected.getFromFormatted());
        } else if (this.pickChoice != null) {
            selectChoice(this.selected.getFromDisplay());
        }
        updateValid();
        super.addNotify();
    }

    /**
     * Case-insensitive match on the formatted value. Row i matches pickValues element i because
     * addNotify added them in order. A null name leaves everything unchanged; no match clears both
     * the selection and the list highlight.
     */
    protected void selectByName(String name) {
        if (name == null) {
            return;
        }
        // Worked: name "abc" matches a value formatted "ABC" at index 2, so row 2 is highlighted
        // and that value becomes selected.
        for (int i = 0; i < this.pickValues.size(); i++) {
            ParameterValue value = (ParameterValue) this.pickValues.elementAt(i);
            if (name.equalsIgnoreCase(value.getFromFormatted())) {
                this.selected = value;
                this.pickList.select(i);
                return;
            }
        }
        this.selected = null;
        int sel = this.pickList.getSelectedIndex();
        if (sel >= 0)
            this.pickList.deselect(sel);
    }

    protected void selectChoice(String name) {
        // If nothing ends up selected, row 0 is chosen; selected then follows whatever row the
        // Choice reports.
        this.pickChoice.select(name);
        if (this.pickChoice.getSelectedIndex() < 0) {
            this.pickChoice.select(0);
        }
        this.selected = ((ParameterValue) this.pickValues
                .elementAt(this.pickChoice.getSelectedIndex()));
    }

    protected void onInputChanged() {
        // Typing drops the selection. The list only highlights again on an exact formatted match,
        // so otherwise getValue builds the value from the text.
        this.selected = null;
        if (this.pickList != null) {
            // Worked: typing "5" when a pick value is formatted "5" re-selects that row and value;
            // typing "50" clears the highlight and leaves selected null.
            selectByName(this.inputPanel.getValue());
        }
        updateValid();
    }

    protected void onListSelected() {
        // A null item means no row is selected, so selected is left as it was.
        if (this.pickList.getSelectedItem() != null) {
            this.selected = ((ParameterValue) this.pickValues.elementAt(this.pickList
                    .getSelectedIndex()));
            // Selecting a row also copies its formatted text into the input panel, which exists
            // whenever the List does.
            this.inputPanel.setValue(this.selected.getFromFormatted());
        }
        updateValid();
    }

    protected void onChoiceSelected() {
        // Choice rows were added in pickValues order, so the Choice's index picks the matching
        // value.
        this.selected = ((ParameterValue) this.pickValues.elementAt(this.pickChoice
                .getSelectedIndex()));
        updateValid();
    }

    public void disable() {
        // In AWT disabling a container does not disable its children, so each existing control is
        // disabled before the panel itself.
        if (this.inputPanel != null) {
            ((Component) this.inputPanel).disable();
        }
        if (this.pickList != null)
            this.pickList.disable();
        if (this.pickChoice != null)
            this.pickChoice.disable();
        super.disable();
    }

    public void enable() {
        super.enable();
        if (this.inputPanel != null) {
            ((Component) this.inputPanel).enable();
        }
        if (this.pickList != null)
            this.pickList.enable();
        if (this.pickChoice != null)
            this.pickChoice.enable();
    }

    public int getValueCount() {
        return 1;
    }

    /**
     * Only one value exists, so the index argument is ignored.
     */
    public ParameterValue getValue(int index) {
        if (this.selected != null) {
            return this.selected;
        }
        // With no pick selected the text is parsed into a value; a null text becomes the empty
        // string first.
        String text = this.inputPanel.getValue();
        if (text == null) {
            text = "";
        }
        return ParameterValue.createFromText(this.context, text, this.valueType,
                this.pickOnly);
    }

    public void setValue(ParameterValue selectedValue) {
        // Only records the value; the controls show it the next time addNotify runs.
        this.selected = selectedValue;
    }

    public boolean isComplete() {
        if (this.selected != null) {
            return true;
        }
        // Without a selection, a Choice-only panel is incomplete and an input panel is complete
        // once it yields non-null text.
        if (this.inputPanel != null) {
            return this.inputPanel.getValue() != null;
        }
        return false;
    }

    public void addPickValue(ParameterValue value) {
        // For a boolean, a value with the same formatted value (ignoring case) is removed, so the
        // new one replaces it at the end.
        if (this.valueType == PromptInfo.TYPE_BOOLEAN) {
            String formatted = value.getFromFormatted();
            for (int i = 0; i < this.pickValues.size(); i++) {
                if (((ParameterValue) this.pickValues.elementAt(i)).getFromFormatted()
                        .equalsIgnoreCase(formatted)) {
                    this.pickValues.removeElementAt(i);
                    break;
                }
            }
        }
        // Non-boolean duplicates are kept. Worked: adding a second true value to a boolean list
        // [true, false] gives [false, true].
        this.pickValues.addElement(value);
    }

    public void focus() {
        // The List is never focused; only the input panel or the Choice takes focus.
        if (this.inputPanel != null)
            this.inputPanel.focus();
        else if (this.pickChoice != null)
            this.pickChoice.requestFocus();
    }
}
