package com.dranetor.ReportViewer;

import java.io.IOException;

class LevelStartToken
	extends TotallerTreeToken
{
	protected boolean flagOne= false;
	protected boolean flagTwo= false;

	/**
	 * The short value is read and discarded. The total is registered and the level raised before
	 * the optional flag byte, so both still happen when that byte is absent.
	 */
	public boolean readToken( TslvRecord record, TotallerTree target )
	{
		try {
			record.readCompactShort();
			target.addTotal( this );
			target.incrementLevel();
		} catch( IOException e ) {
			return false;
		}

		// the flag byte is optional in the record
		try {
			int flags= record.readUnsignedByte();

			// Only bits 0 and 1 are used. Without the byte, both flags stay false.
			flagOne= ( flags & 0x01 ) != 0;
			flagTwo= ( flags & 0x02 ) != 0;

			target.setCount( 32768 );
		} catch( IOException e ) {
		}

		return true;
	}

	public boolean isFlagOne()
	{
		return flagOne;
	}

	public boolean isFlagTwo()
	{
		return flagTwo;
	}
}
