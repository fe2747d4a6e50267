package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Per-object format: visibility, horizontal alignment and text orientation.
 */
class ObjectFormatRecord extends EPRecord
{
	protected boolean visible;
	protected int horizontalAlignment;
	protected int orientation;

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * 0 default, 1 left, 2 centre, 3 right, 4 justified.
	 */
	public int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	/**
	 * The text angle: 0, 90 or 270 degrees.
	 */
	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * Reads a flag byte (bit 0 visible), the alignment byte and the orientation; the format is
	 * registered only when all three were read.
	 */
	public boolean read( TslvRecord record, RenderContext context )
	{
		try {
			visible= ( record.readUnsignedByte() & 1 ) != 0;
			horizontalAlignment= record.readUnsignedByte();
			orientation= record.readCompactShort();
		} catch( IOException e ) {
			return false;
		}

		context.addObjectFormat( this );
		return true;
	}
}
