package com.dranetor.ReportViewer;

import java.io.IOException;

class LevelStartToken
	extends TotallerTreeToken
{
	protected boolean levelUpLink= false;
	protected boolean indexedNodes= false;

	/**
	 * The short value is read and discarded. The level start is registered and the level raised
	 * before the optional flag byte, so both still happen when that byte is absent.
	 */
	public boolean readToken( TslvRecord record, TotallerTree tree )
	{
		try {
			record.readCompactShort();
			tree.addLevelStart( this );
			tree.incrementLevel();
		} catch( IOException e ) {
			return false;
		}

		// the flag byte is optional in the record
		try {
			int flags= record.readUnsignedByte();

			// Only bits 0 and 1 are used. Without the byte, both flags stay false.
			levelUpLink= ( flags & 0x01 ) != 0;
			indexedNodes= ( flags & 0x02 ) != 0;

			tree.raiseVersion( ReportSource.VERSION_4 );
		} catch( IOException e ) {
		}

		return true;
	}

	public boolean hasLevelUpLink()
	{
		return levelUpLink;
	}

	public boolean hasIndexedNodes()
	{
		return indexedNodes;
	}
}
