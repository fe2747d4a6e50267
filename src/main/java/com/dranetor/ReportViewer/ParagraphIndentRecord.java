/*
 * Reads three indent values and hands itself to the render context's most recent paragraph
 * context, which keeps it as that context's indents.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

/**
 * Paragraph indents of the last paragraph context: first line, left and right, in twips.
 */
class ParagraphIndentRecord extends EPRecord
{
	protected int firstLineIndent;
	protected int leftIndent;
	protected int rightIndent;

	public int getFirstLineIndent()
	{
		return firstLineIndent;
	}

	public int getLeftIndent()
	{
		return leftIndent;
	}

	public int getRightIndent()
	{
		return rightIndent;
	}

	public boolean read( TslvRecord record, RenderContext context )
	{
		try {
			firstLineIndent= record.readCompactInt();
			leftIndent= record.readCompactInt();
			rightIndent= record.readCompactInt();
		} catch( IOException e ) {
			return false;
		}

		// Reached only when all three reads succeed; an earlier indent record on the same context
		// is replaced.
		context.getLastParagraphContext().setIndents( this );
		return true;
	}
}
