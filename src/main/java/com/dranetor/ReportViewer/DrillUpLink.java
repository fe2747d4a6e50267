package com.dranetor.ReportViewer;

import com.dranetor.Utilities.IconTreeLabel;
import com.dranetor.Utilities.TreeModel;

import java.awt.Font;
import java.awt.image.ImageObserver;

class DrillUpLink extends IconTreeLabel
{

    public DrillUpLink(ReportViewer viewer, TreeModel model, int fontStyle, ImageObserver observer)
    {
        // Uses the viewer's drill-down icon and text, then sets the italic style after construction.
        super(viewer, model, viewer.getDrillDownIcon(), viewer.getViewerStrings().drillUpText, fontStyle, observer);
        setFontStyle(Font.ITALIC);
    }
}
