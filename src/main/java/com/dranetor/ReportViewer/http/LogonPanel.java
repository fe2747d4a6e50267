/*
 * Shows one LogonInfo for editing: read-only server, database and optional subreport host labels,
 * plus user and password text fields. buildContents creates the controls and must run before
 * applyValues or focusInput, which use the fields it sets. Pressing Enter in either field asks the
 * owning dialog to advance, and applyValues writes the entered text back into the same LogonInfo
 * object and marks it inactive.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class LogonPanel extends InfoPanel {
    /**
     * The object passed in, not a copy; applyValues writes into it.
     */
    private LogonInfo info;

    private TextField userField;

    private TextField passwordField;

    public LogonPanel(ReportViewerStrings context, LogonInfo logonInfo,
            ParameterPromptDialog dialog) {
        super(context, dialog);
        this.info = logonInfo;
    }

    /**
     * Fields exist only after buildContents has run. Copying them also clears the active flag, so
     * isActive then returns false.
     */
    public void applyValues() {
        // Text is copied as typed; computeValid always returns true, so empty strings pass
        // through.
        this.info.setUserName(this.userField.getText());
        this.info.setPassword(this.passwordField.getText());
        this.info.setActive(false);
    }

    /**
     * Labels go in column 0 and values in column 1, rows 0 to 4: title and host, server, database,
     * user, password. The one constraints object is reused because GridBagLayout.setConstraints
     * stores a copy, so only gridx and gridy change between components.
     */
    public void buildContents() {
        setLayout(new BorderLayout());
        // Zero weights keep the grid at its preferred size inside a panel that fills the
        // BorderLayout centre.
        Panel spacingPanel = new Panel();
        add("Center", spacingPanel);
        GridBagLayout gridBag = new GridBagLayout();
        spacingPanel.setLayout(gridBag);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        Label titleLabel = new Label(this.resources.databaseLogon + ":");
        spacingPanel.add(titleLabel);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gridBag.setConstraints(titleLabel, gbc);
        // With no host the label is empty but still occupies row 0, column 1.
        Label hostLabel = new Label(this.info.hasHost() ? "(" + this.resources.subreportTitle + ": "
                + this.info.getHost() + ")" : "");
        spacingPanel.add(hostLabel);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gridBag.setConstraints(hostLabel, gbc);
        Label serverLabel = new Label(this.resources.serverName + ":");
        spacingPanel.add(serverLabel);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gridBag.setConstraints(serverLabel, gbc);
        Label serverValue = new Label(this.info.getServer());
        spacingPanel.add(serverValue);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gridBag.setConstraints(serverValue, gbc);
        Label databaseLabel = new Label(this.resources.databaseName + ":");
        spacingPanel.add(databaseLabel);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gridBag.setConstraints(databaseLabel, gbc);
        Label databaseValue = new Label(this.info.getDatabase());
        spacingPanel.add(databaseValue);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gridBag.setConstraints(databaseValue, gbc);
        Label userLabel = new Label(this.resources.userId + ":");
        spacingPanel.add(userLabel);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gridBag.setConstraints(userLabel, gbc);
        this.userField = new TextField();
        spacingPanel.add(this.userField);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gridBag.setConstraints(this.userField, gbc);
        Label passwordLabel = new Label(this.resources.password + ":");
        spacingPanel.add(passwordLabel);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gridBag.setConstraints(passwordLabel, gbc);
        this.passwordField = new TextField();
        spacingPanel.add(this.passwordField);
        gbc.gridx = 1;
        gbc.gridy = 4;
        gridBag.setConstraints(this.passwordField, gbc);
        this.passwordField.setEchoCharacter('*');
    }

    public boolean handleEvent(Event event) {
        if ((event.target == this.userField) || (event.target == this.passwordField)) {
            // A TextField raises Event.ACTION_EVENT on Enter. It is passed to the dialog only when
            // dialog is set.
            if ((event.id == Event.ACTION_EVENT) && (this.dialog != null)) {
                this.dialog.advance(true);
            }
        }
        // super.handleEvent is called for every event, including the Enter that advanced the
        // dialog, and its result is returned.
        return super.handleEvent(event);
    }

    public void focusInput() {
        // Needs buildContents to have created the field first.
        this.userField.requestFocus();
    }

    /**
     * True whenever the help text holds the database logon help, which showHelp then displays.
     */
    public boolean hasHelp() {
        return this.resources.getHelpText().getDatabaseHelp() != null;
    }

    public void showHelp() {
        // Builds a ChoiceDialog from the help button label, the database help text and the OK
        // label, owned by the frame found for this panel, and shows it centred.
        new com.dranetor.Utilities.ChoiceDialog(com.dranetor.Utilities.CursorUtil.findFrame(this),
                this.resources.helpButton, this.resources.getHelpText().getDatabaseHelp(),
                this.resources.okButton).showCentered();
    }

    public boolean computeValid() {
        // Logon entry never blocks the dialog: a blank user or password counts as valid.
        return true;
    }
}
