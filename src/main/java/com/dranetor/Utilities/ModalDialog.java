package com.dranetor.Utilities;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * A dialog with an owner object to wake once it is done. A thread of the owner can wait on the
 * owner's monitor until isDone is true; the dialog calls setClosed(true) and then owner.wakeUp().
 */
public class ModalDialog extends Dialog {
	/**
	 * The object that waits for this dialog.
	 */
	protected DialogOwner owner;

	private boolean closed = false;

	/**
	 * @param frame the frame that owns the window
	 * @param owner the object that waits for this dialog
	 * @param modal true for a modal dialog
	 */
	public ModalDialog(Frame frame, DialogOwner owner, boolean modal) {
		super(frame, modal);
		this.owner = owner;
	}

	public synchronized void setClosed(boolean closed) {
		this.closed = closed;
	}

	public synchronized boolean isDone() {
		return closed;
	}
}
