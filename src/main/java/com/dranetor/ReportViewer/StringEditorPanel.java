package com.dranetor.ReportViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Panel that edits a string property through a text field.
 */
class StringEditorPanel extends Panel implements ActionListener, FocusListener
{
    //
    // Attributes
    //

    /**
     * Text field used to enter/edit string.
     */
    private TextField textField = new TextField();

    /**
     * Property editor associated with this panel.
     */
    private StringPropertyEditor editor;

    //
    // Operations
    //

    /**
     * Creates the panel for the given property editor.
     */
    public StringEditorPanel(StringPropertyEditor editor)
    {
        this.editor = editor;
        // This replaces the field's initial TextField. Width is fixed at 350 pixels and the
        // default height is kept. The minimum equals the preferred size, so layouts cannot shrink
        // it.
        textField = new TextField() { 
          public Dimension getPreferredSize() { return new Dimension(350, super.getPreferredSize().height); }
          public Dimension getMinimumSize() { return getPreferredSize(); }
        };
        add(textField, BorderLayout.CENTER);
        // The editor's value must be a String, or this cast throws ClassCastException.
        textField.setText((String) this.editor.getValue());
        textField.addActionListener(this);
        textField.addFocusListener(this);
    }

    /**
     * Passes the text to the editor and announces the change.
     */
    private void commitValue()
    {
        // Both Enter and focus loss commit, so the same text may be set and announced twice.
        editor.setValue(textField.getText());
        editor.firePropertyChange();
    }

    /**
     * Commits the value when the text field fires an action.
     */
    public void actionPerformed(ActionEvent event)
    {
        commitValue();
    }

    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Commits the value when focus leaves the text field.
     */
    public void focusLost(FocusEvent event)
    {
        commitValue();
    }
}
