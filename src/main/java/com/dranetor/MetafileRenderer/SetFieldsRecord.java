/*
 * Drawing hands the inherited first and second values to setPair.
 */
package com.dranetor.MetafileRenderer;

class SetFieldsRecord extends PairRecordBase
{
	public boolean draw(GraphicsTarget target, int index)
	{
		target.setPair(first, second);
		return true;
	}
}
