/*
 * Polygon record whose constructor sets the inherited winding flag to true.
 */
package com.dranetor.MetafileRenderer;

class WindingFillRecord extends PolygonRecordBase
{
	public WindingFillRecord() { winding = true; }
}
