package com.dranetor.Utilities;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ChoiceDialog shows a list of lines together with up to three buttons.
 * The button which dismissed the dialog is reported by getResult.
 */
public class ChoiceDialog extends Dialog {
	protected String[] items;
	protected Button okButton;
	protected Button cancelButton;
	protected Button extraButton;
	protected int result = -1;
	
	public final static int RESULT_OK = 1;
	public final static int RESULT_CANCEL = 0;
	public final static int RESULT_EXTRA = -1;
	

	/**
	 * Create a ChoiceDialog for Ok-only operation.
	 * The dialog may then be displayed invoking <code>showCentered</code>.
	 * The caller may then check the result using <code>getResult</code>.
	 *
	 * @param owner     A Frame which owns this dialog
	 * @param title     Title for the dialog titlebar
	 * @param lines     An array of strings, giving the items to display
	 * @param buttonOK  Title of the button which dismisses dialog
	 */
	public ChoiceDialog(
		Frame owner,
		String title,
		String[] lines,
		String buttonOK) {
		this(owner, title, lines, buttonOK, null);
	}

	/**
	 * Create a ChoiceDialog for Cancel-Ok operation.
	 * The dialog may then be displayed invoking <code>showCentered</code>.
	 * The caller may then check the result using <code>getResult</code>.
	 *
	 * @param owner     A Frame which owns this dialog
	 * @param title     Title for the dialog titlebar
	 * @param lines     An array of strings, giving the items to display
	 * @param ok        Title of the button which dismisses dialog
	 * @param cancel    Title of the button (or null) which cancels dialog
	 */
	public ChoiceDialog(
		Frame owner,
		String title,
		String[] lines,
		String ok,
		String cancel) {
		this(owner, title, lines, ok, cancel, null);
	}
	/**
	 * Create a ChoiceDialog for Ok-Cancel-Extra operation.
	 * The dialog may then be displayed invoking <code>showCentered</code>.
	 * The caller may then check the result using <code>getResult</code>.
	 *
	 * @param owner     A Frame which owns this dialog
	 * @param title     Title for the dialog titlebar
	 * @param lines     An array of strings, giving the items to display
	 * @param ok        Title of the button which dismisses dialog
	 * @param cancel    Title of the button (or null) which cancels dialog
	 * @param extra     Title of the button (or null) which dismisses dialog with RESULT_EXTRA
	 */
	public ChoiceDialog(
		Frame owner,
		String title,
		String[] lines,
		String ok,
		String cancel,
		String extra) {

		// The dialog is modal except under legacy AWT.
		super(owner, !Environment.isLegacyAwt());
		setTitle(title);

		items = lines;
		// The OK button always exists. Cancel and extra stay null when their titles are null, and
		// every later use checks for null.
		okButton = new Button(ok);
		if (cancel != null) {
			cancelButton = new Button(cancel);
		}
		if (extra != null) {
			extraButton = new Button(extra);
		}
	}

	/**
	 * Return the Result of this dialog, identifying what button the user
	 * pressed to dismiss the dialog.
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Lays out, centers the dialog over its owner and shows it. The result is valid once the
	 * dialog is dismissed.
	 */
	public void showCentered() {
		// This must come first, because pack inside buildLayout sets the size that the centering
		// uses.
		buildLayout();

		Rectangle parentBounds = getParent().bounds();

		Rectangle bounds = bounds();
		// Example: a parent at x=100, 600 wide, with a 200-wide dialog gives x = 100 + 200 = 300.
		// A dialog wider than the space left is clamped to 0.
		int x = parentBounds.x + (parentBounds.width - bounds.width) / 2;
		if (x < 0)
			x = 0;
		int y = parentBounds.y + (parentBounds.height - bounds.height) / 2;
		if (y < 0)
			y = 0;
		move(x, y);

		// Listeners are registered only outside legacy AWT. Legacy AWT relies on handleEvent
		// instead.
		if (!Environment.isLegacyAwt())
			new ButtonListeners();
		Environment.showDialog(this);
	}
	/**
	 * This is built only for its side effect of registering listeners. Closing the window counts
	 * as cancel.
	 */
	class ButtonListeners {
		public ButtonListeners() {
			addWindowListener(new WindowAdapter() {
				// Detect when this Dialog is dismissed, treat as CANCEL 
				public void windowClosing(WindowEvent evt) {
					result = RESULT_CANCEL;				
					Environment.dismissDialog(ChoiceDialog.this);
				}
			});

			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = RESULT_OK;
					Environment.dismissDialog(ChoiceDialog.this);
				}
			});

			if (cancelButton != null) {
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						result = RESULT_CANCEL;
						Environment.dismissDialog(ChoiceDialog.this);
					}
				});
			}
			if (extraButton != null) {
				extraButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						result = RESULT_EXTRA;
						Environment.dismissDialog(ChoiceDialog.this);
					}
				});
			}

		}
	}

	/**
	 * Puts the scrolled item list in row 0, which takes all extra space, and the buttons in row 1
	 * at their natural size.
	 */
	protected void buildLayout() {
		setResizable(true);

		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;

		MultiLineLabel label = new MultiLineLabel(items);
		label.setPadding(new Insets(5, 5, 5, 5));
		// The height grows 20 per item, capped at listHeight. For example, 5 items give 100 and 30
		// items give 320.
		label.setMinHeight(Math.min(listHeight, items.length * 20));

		// embed item list in a scroll pane
		ScrollingPanel scrollable = new ScrollingPanel(label, true, true);
		add(scrollable);
		gc.gridx = 0;
		gc.gridy = 0;
		gridbag.setConstraints(scrollable, gc);

		// button panel does not stretch out with an infinite weight
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;

		Panel panelButtons = new Panel();
		// This gives one row with as many columns as buttons and 5-pixel gaps. The buttons are
		// ordered OK, Cancel, Extra.
		panelButtons.setLayout(new GridLayout(1, 0, 5, 0));

		gc.insets = new Insets(5, 5, 5, 5);
		add(panelButtons);
		gc.gridx = 0;
		gc.gridy = 1;
		gridbag.setConstraints(panelButtons, gc);

		panelButtons.add(okButton);
		if (cancelButton != null) {
			panelButtons.add(cancelButton);
		}
		if (extraButton != null) {
			panelButtons.add(extraButton);
		}

		pack();
	}


	public boolean handleEvent(Event evt) {
		if (evt.target == okButton && evt.id == Event.ACTION_EVENT) {
			result = RESULT_OK;
			Environment.dismissDialog(this);
		}
		// The null checks stop an event with a null target from matching an absent button.
		if (cancelButton != null
			&& evt.target == cancelButton
			&& evt.id == Event.ACTION_EVENT) {
			result = RESULT_CANCEL;
			Environment.dismissDialog(this);
		}
		if (extraButton != null
			&& evt.target == extraButton
			&& evt.id == Event.ACTION_EVENT) {
			result = RESULT_EXTRA;
			Environment.dismissDialog(this);
		}
		return super.handleEvent(evt);
	}

	protected static final int MIN_WIDTH =  200;
	protected static final int MIN_HEIGHT =  120;

	/**
	 * Keeps the dialog at least 200 by 120, whatever its content.
	 */
	public Dimension minimumSize() {
		Dimension dim = super.minimumSize();
		if (dim.width < MIN_WIDTH)
			dim.width = MIN_WIDTH;

		if (dim.height < MIN_HEIGHT)
			dim.height = MIN_HEIGHT;
		return dim;
	}

	protected int listHeight = 320;
	protected final static int LIST_ROW_SPACING =  5;
}
