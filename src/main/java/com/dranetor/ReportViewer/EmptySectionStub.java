/*
 * Declares a ReportObjectCollection subclass that adds no members of its own.
 */
package com.dranetor.ReportViewer;

class EmptySectionStub extends ReportObjectCollection
{

}
