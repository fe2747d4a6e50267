package com.dranetor.ReportViewer;

/**
 * Adds no members to PictureObject.
 */
class DefaultControlStub extends PictureObject
{

}
