/*
 * Declares a ReportRecord subclass whose constructor only calls the superclass constructor.
 */
package com.dranetor.ReportViewer;

class PictureCollectionRecord extends ReportRecord
{

    public PictureCollectionRecord()
    {
        super();
    }

}
