package com.dranetor.Utilities;

/**
 * The owner of a ModalDialog. A thread of the owner may wait on the owner's monitor until the
 * dialog is done; the dialog then calls wakeUp.
 */
public interface DialogOwner {

	/**
	 * Wakes a thread waiting on this object.
	 */
	void wakeUp();

}
