/*
 * Record base that adds one winding flag to the record type, data length and flags it inherits.
 */
package com.dranetor.MetafileRenderer;

class PolygonRecordBase extends DataRecordBase
{
	boolean winding;
}
