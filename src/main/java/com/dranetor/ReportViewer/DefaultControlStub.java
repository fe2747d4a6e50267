package com.dranetor.ReportViewer;

/**
 * Adds no members to MissingObjectPlaceholder.
 */
class DefaultControlStub extends MissingObjectPlaceholder
{

}
