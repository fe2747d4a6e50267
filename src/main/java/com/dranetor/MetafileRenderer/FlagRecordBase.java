/*
 * Record base that adds one alternate flag to the record type, data length and flags it inherits.
 */
package com.dranetor.MetafileRenderer;

class FlagRecordBase extends DataRecordBase
{
	boolean alternate;
}
