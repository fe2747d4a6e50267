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
 * Value entry for one parameter. It uses either an input panel (with an optional list of sources
 * below it) or a drop-down Choice, and keeps selected in step with whichever control is shown.
 */
class SourceChooserPanel extends ParameterPanel implements ParameterHolder {
    protected ReportViewerStrings context;

    protected int sourceType;

    protected boolean allowEdit;

    protected PromptValue inputPanel;

    protected List sourceList;

    protected Choice sourceChoice;

    protected ParameterValue selected;

    protected Vector sources = new Vector();

    protected static final int LIST_ROWS = 5;

    public SourceChooserPanel(ReportViewerStrings context, boolean showLabel,
            int sourceType, boolean allowEdit, boolean showInput, boolean showList,
            boolean sendFormatted, ParameterValue initialSource, String savedValue) {
        this.context = context;
        this.sourceType = sourceType;
        this.allowEdit = allowEdit;
        // Editable parameters never get an input panel; they use the Choice instead.
        if (this.allowEdit) {
            showInput = false;
        }
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);
        GridBagConstraints gbc = new GridBagConstraints();
        // Kept so the label's 5-pixel right padding is undone afterwards.
        Insets baseInsets = gbc.insets;
        gbc.fill = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        int col = 0;
        if (showLabel) {
            gbc.weightx = 0.0D;
            gbc.weighty = 0.0D;
            Label label = new Label(this.context.valueLabel);
            add(label);
            // With a label, the input goes in column 1; without one, it goes in column 0.
            gbc.gridx = (col++);
            gbc.gridy = 1;
            gbc.insets = new Insets(0, 0, 0, 5);
            gridBag.setConstraints(label, gbc);
            gbc.insets = baseInsets;
        }
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        // A boolean always uses the Choice, pre-filled with the true and false values, with true
        // selected.
        if (this.sourceType == PromptInfo.TYPE_BOOLEAN) {
            showInput = false;
        }
        if (showInput) {
            switch (this.sourceType) {
            case PromptInfo.TYPE_BOOLEAN:
                break;
            case PromptInfo.TYPE_DATE:
                this.inputPanel = new DateFieldsPanel(this.context, initialSource);
                break;
            case PromptInfo.TYPE_TIME:
                this.inputPanel = new TimeParameterPanel(this.context, initialSource);
                break;
            case PromptInfo.TYPE_DATETIME:
                this.inputPanel = new DateTimeEntry(this.context, initialSource);
                break;
            case PromptInfo.TYPE_NUMBER:
            case PromptInfo.TYPE_CURRENCY:
                this.inputPanel = new NumericRangeField(initialSource);
                break;
            case PromptInfo.TYPE_STRING:
            default:
                this.inputPanel = new TextEntry(sendFormatted, initialSource,
                        savedValue);
            }

            gbc.gridwidth = 1;
            // The input spans rows 0 and 1 so it lines up with the label in row 1. The list goes
            // in row 2.
            gbc.gridheight = 2;
            add((Component) this.inputPanel);
            gbc.gridx = col;
            gbc.gridy = 0;
            gridBag.setConstraints((Component) this.inputPanel, gbc);
            gbc.gridwidth = 1;
            gbc.gridheight = 1;

            this.inputPanel.addObserver(new ParameterTextObserver() {
                public void valueChanged(PromptValue pv) {
                    SourceChooserPanel.this.onInputChanged();
                }

                public void valueAccepted(PromptValue pv) {
                    SourceChooserPanel.this.notifyValueChanged();
                }
            });
            // Fills the cell above the label for multi-row inputs. col - 1 is 0 here because
            // showLabel advanced col.
            if ((this.inputPanel.getColumnCount() > 1) && (showLabel)) {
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
                this.sourceList = new List(4, false);
                add(this.sourceList);
                gbc.gridx = col;
                gbc.gridy = 2;
                gridBag.setConstraints(this.sourceList, gbc);
                this.sourceList.setBackground(Color.white);
            }
        } else {
            this.sourceChoice = new Choice();
            add(this.sourceChoice);
            gbc.gridx = col;
            gbc.gridy = 1;
            gridBag.setConstraints(this.sourceChoice, gbc);
            if (this.sourceType == PromptInfo.TYPE_BOOLEAN) {
                this.selected = new ParameterValue(this.context, true);
                setDefaults(this.selected);
                setDefaults(new ParameterValue(this.context, false));
            }
        }
        if (!Environment.isLegacyVm()) {
            new ControlListeners();
        }
    }

    // Registers listener-based event handling on the list and the choice.
    class ControlListeners {
        public ControlListeners() {
            if (SourceChooserPanel.this.sourceList != null) {
                SourceChooserPanel.this.sourceList.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        // 1 is ItemEvent.SELECTED; deselections are ignored.
                        if (ie.getStateChange() == 1) {
                            SourceChooserPanel.this.onListSelected();
                        }
                    }
                });
                SourceChooserPanel.this.sourceList.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        SourceChooserPanel.this.notifyValueChanged();
                    }
                });
            }
            if (SourceChooserPanel.this.sourceChoice != null) {
                SourceChooserPanel.this.sourceChoice.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        if (ie.getStateChange() == 1) {
                            SourceChooserPanel.this.onChoiceSelected();
                        }
                    }
                });
                SourceChooserPanel.this.sourceChoice.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent ke) {
                        if (ke.getKeyChar() == '\n') {
                            SourceChooserPanel.this.notifyValueChanged();
                        }
                    }
                });
            }
        }
    }

    public boolean handleEvent(Event event) {
        if ((this.sourceList != null) && (event.target == this.sourceList)) {
            // 701 is LIST_SELECT, 1001 is ACTION_EVENT (double-click on the list or a pick in the
            // Choice), and 401 with key 10 is Enter pressed.
            if (event.id == 701)
                onListSelected();
            else if (event.id == 1001)
                notifyValueChanged();
        } else if ((this.sourceChoice != null) && (event.target == this.sourceChoice)) {
            if (event.id == 1001)
                onChoiceSelected();
            else if ((event.id == 401) && (event.key == 10))
                notifyValueChanged();
        }
        return super.handleEvent(event);
    }

    /**
     * Sources reach the controls only here, so ones added later are not shown. A Choice needs at
     * least one source, since selectChoice indexes into sources.
     */
    public synchronized void addNotify() {
        for (int i = 0; i < this.sources.size(); i++) {
            String entry = ((ParameterValue) this.sources.elementAt(i)).getFromDisplay();
            if (this.sourceList != null) {
                this.sourceList.addItem(entry);
            } else if (this.sourceChoice != null) {
                this.sourceChoice.addItem(entry);
            }
        }
        if (this.selected == null) {
            if (this.sourceChoice != null)
                selectChoice("");
        } else if (this.inputPanel != null) {
            this.inputPanel.setValue(this.selected.getFromFormatted());
            if (this.sourceList != null)
                selectByName(this.selected.getFromFormatted());
        } else if (this.sourceChoice != null) {
            selectChoice(this.selected.getFromDisplay());
        }
        notifyActive();
        super.addNotify();
    }

    /**
     * Case-insensitive match on the formatted value. Row i matches sources element i because
     * addNotify added them in order. A null name leaves everything unchanged; no match clears both
     * the selection and the list highlight.
     */
    protected void selectByName(String name) {
        if (name == null) {
            return;
        }
        for (int i = 0; i < this.sources.size(); i++) {
            ParameterValue opt = (ParameterValue) this.sources.elementAt(i);
            if (name.equalsIgnoreCase(opt.getFromFormatted())) {
                this.selected = opt;
                this.sourceList.select(i);
                return;
            }
        }
        this.selected = null;
        int sel = this.sourceList.getSelectedIndex();
        if (sel >= 0)
            this.sourceList.deselect(sel);
    }

    protected void selectChoice(String name) {
        this.sourceChoice.select(name);
        // Falls back to the first item when nothing is selected.
        if (this.sourceChoice.getSelectedIndex() < 0) {
            this.sourceChoice.select(0);
        }
        this.selected = ((ParameterValue) this.sources
                .elementAt(this.sourceChoice.getSelectedIndex()));
    }

    protected void onInputChanged() {
        // Typing drops the selection. The list only highlights again on an exact formatted match,
        // so otherwise getValue builds the value from the text.
        this.selected = null;
        if (this.sourceList != null) {
            selectByName(this.inputPanel.getValue());
        }
        notifyActive();
    }

    protected void onListSelected() {
        // The list exists only together with an input panel, so inputPanel is non-null here.
        if (this.sourceList.getSelectedItem() != null) {
            this.selected = ((ParameterValue) this.sources.elementAt(this.sourceList
                    .getSelectedIndex()));
            this.inputPanel.setValue(this.selected.getFromFormatted());
        }
        notifyActive();
    }

    protected void onChoiceSelected() {
        this.selected = ((ParameterValue) this.sources.elementAt(this.sourceChoice
                .getSelectedIndex()));
        notifyActive();
    }

    public void disable() {
        if (this.inputPanel != null) {
            ((Component) this.inputPanel).disable();
        }
        if (this.sourceList != null)
            this.sourceList.disable();
        if (this.sourceChoice != null)
            this.sourceChoice.disable();
        super.disable();
    }

    public void enable() {
        super.enable();
        if (this.inputPanel != null) {
            ((Component) this.inputPanel).enable();
        }
        if (this.sourceList != null)
            this.sourceList.enable();
        if (this.sourceChoice != null)
            this.sourceChoice.enable();
    }

    public int getValueCount() {
        return 1;
    }

    public ParameterValue getValue(int options) {
        if (this.selected != null) {
            return this.selected;
        }
        // With no selection, the value is built from the typed text, using "" when the input holds
        // nothing.
        String savedValue = this.inputPanel.getValue();
        if (savedValue == null) {
            savedValue = "";
        }
        return ParameterValue.createFromText(this.context, savedValue, this.sourceType,
                this.allowEdit);
    }

    public void setValue(ParameterValue selectedValue) {
        this.selected = selectedValue;
    }

    public boolean isComplete() {
        if (this.selected != null) {
            return true;
        }
        if (this.inputPanel != null) {
            return this.inputPanel.getValue() != null;
        }
        return false;
    }

    public void setDefaults(ParameterValue source) {
        // For a boolean, a source with the same formatted value (ignoring case) is removed, so the
        // new one replaces it at the end.
        if (this.sourceType == PromptInfo.TYPE_BOOLEAN) {
            String id = source.getFromFormatted();
            for (int i = 0; i < this.sources.size(); i++) {
                if (((ParameterValue) this.sources.elementAt(i)).getFromFormatted()
                        .equalsIgnoreCase(id)) {
                    this.sources.removeElementAt(i);
                    break;
                }
            }
        }
        this.sources.addElement(source);
    }

    public void reset() {
        if (this.inputPanel != null)
            this.inputPanel.focus();
        else if (this.sourceChoice != null)
            this.sourceChoice.requestFocus();
    }
}
