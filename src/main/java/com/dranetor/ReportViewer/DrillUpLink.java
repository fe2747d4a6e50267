package com.dranetor.ReportViewer;

import com.dranetor.Utilities.IconTreeLabel;
import com.dranetor.Utilities.TreeModel;

import java.awt.image.ImageObserver;

class DrillUpLink extends IconTreeLabel
{

    public DrillUpLink(ReportViewer viewer, TreeModel jtreemodel, int i, ImageObserver imageobserver)
    {
        // Uses the viewer's drill-down icon and text, then sets style 2 after construction.
        super(viewer, jtreemodel, viewer.getDrillDownIcon(), viewer.getViewerStrings().drillUpText, i, imageobserver);
        setFontStyle(2);
    }
}
