package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.ChoiceDialog;
import com.dranetor.Utilities.CursorUtil;

import java.awt.Choice;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.util.Vector;

/**
 * This panel asks the user for the APS logon information.
 */
class APSLogonPanel extends InfoPanel {

    /**
     * Creates a panel for the APS logon information.
     * @param viewerStrings The table of localized strings.
     * @param info The APS logon information edited by this panel.
     * @param dialog The dialog that contains this panel.
     */
    public APSLogonPanel(ReportViewerStrings viewerStrings,
        APSLogonInfo info, ParameterPromptDialog dialog) {
        super(viewerStrings, dialog);
        // applyValues edits logonInfo in place.
        logonInfo = info;
    }

    public void applyValues() {
        // This requires buildContents to have run, since the fields are created there. With a
        // single authentication type no Choice exists, so index 0 is stored.
        if (authTypeChoice == null) {
            // only one authentication type is offered
            logonInfo.setAuthTypeIndex(0);
        }
        else {
            logonInfo.setAuthTypeIndex(authTypeChoice.getSelectedIndex());
        }
        logonInfo.setApsUser(userField.getText());
        logonInfo.setApsPassword(passwordField.getText());
        // The logon has now been answered, so it is no longer active.
        logonInfo.setActive(false);
    }

    public void buildContents() {

        // There are five rows of label-value pairs: title, APS name, authentication type, user
        // name and password. The empty label pads the title row so the following labels stay in
        // the left column.
        setLayout(new GridLayout(5, 2, 5, 5));

        Label titleLabel = new Label(
            new StringBuffer().append(resources.apsLogon).
                append(":").toString());
        add(titleLabel);
        add(new Label(""));

        Label apsName = new Label(
            new StringBuffer().append(resources.apsName).
                append(":").toString());
        apsName.setAlignment(Label.RIGHT);
        add(apsName);
        add(new Label(logonInfo.getApsName()));

        Label authType = new Label(
            new StringBuffer().append(resources.authType).
                append(":").toString());
        authType.setAlignment(Label.RIGHT);
        add(authType);
        Vector authTypes = logonInfo.getAuthTypes();
        // A Choice appears only when the count is not exactly one, and it starts at the label of
        // the current authentication type.
        if (authTypes.size() != 1) {
            authTypeChoice = new Choice();
            add(authTypeChoice);
            int count = authTypes.size();
            for (int i = 0; i < count; i++) {
                AuthenticationType pair =
                    (AuthenticationType)authTypes.elementAt(i);
                authTypeChoice.add(pair.getLabel());
            }
	    AuthenticationType selectedType = logonInfo.getAuthType();
            authTypeChoice.select(selectedType.getLabel());
        }
        else {
            AuthenticationType onlyType =
                    (AuthenticationType) authTypes.elementAt(0);
            add(new Label(onlyType.getLabel()));
        }

        Label userName = new Label(
            new StringBuffer().append(resources.userName).
                append(":").toString());
        userName.setAlignment(Label.RIGHT);
        add(userName);
        userField = new TextField();
        add(userField);
        userField.setText(logonInfo.getApsUser());

        Label password = new Label(
            new StringBuffer().append(resources.password).
                append(":").toString());
        password.setAlignment(Label.RIGHT);
        add(password);
        // The password field starts empty and echoes '*'; only the user name is prefilled.
        passwordField = new TextField();
        add(passwordField);
        passwordField.setEchoCharacter('*');
    }

    public boolean handleEvent(Event e) {
        // Enter in either text field advances the dialog when dialog is set, and the event still
        // reaches the base class.
        if (e.target == userField || e.target == passwordField) {
            if (e.id ==	Event.ACTION_EVENT) {
                // Enter pressed in the user or password field
                if (dialog != null) {
                    dialog.advance(true);
                }
            }
        }
        return super.handleEvent(e); // enable the base class to handle events
    }

    public void focusInput() {
        userField.requestFocus(); // an entry panel now has the focus
    }

    public boolean computeValid() {
        // this panel is always considered to be valid
        return true;
    }

    public boolean hasHelp() {
        // A logon help text enables the Help button, and showHelp shows it in a dialog.
        return resources.getHelpText().getLogonHelp() != null;
    }

    public void showHelp() {
        new ChoiceDialog(
                CursorUtil.findFrame(this),
                resources.helpButton, 
                resources.getHelpText().getLogonHelp(),
                resources.okButton).showCentered();
    }

    /**
     * The logon information edited by this panel.
     */
    protected APSLogonInfo logonInfo;

    /**
     * Displays the authorization type for logging onto the APS.
     */
    protected Choice authTypeChoice;

    /**
     * The user-name for logging onto the APS.
     */
    protected TextField userField;

    /**
     * The password for logging onto the APS.
     */
    protected TextField passwordField;

}
