/*
 * Draws the inherited image at x, y, passing true for both flags.
 */
package com.dranetor.MetafileRenderer;

class ImageRecord extends ImageRecordBase
{
	public boolean draw(GraphicsTarget target, int index)
	{
		target.drawImage(image, x, y, true, true);
		return true;
	}
}
