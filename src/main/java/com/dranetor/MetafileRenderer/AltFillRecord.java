/*
 * Flag record whose constructor sets the inherited alternate flag to true.
 */
package com.dranetor.MetafileRenderer;

class AltFillRecord extends FlagRecordBase
{
	public AltFillRecord() { alternate = true; }
}
