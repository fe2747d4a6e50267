package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ChartSeriesRecord class
///////////////////////////////////////////////////////////////////////////////
/**
* Record with a position, a mode with mode-specific data, markers and sub-items.
* The sub-items are used to compute the offset to the next position.
*/
class ChartSeriesRecord extends EPRecord {

    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    protected int seriesTop;
    protected int seriesLeft;
    protected int seriesWidth;
    protected int seriesHeight;

    protected int mode = 0;

    // Whole and fractional part read in mode 0.
    protected double scale = 1.0;

    // Read in mode 1; a zero value resets the mode to 0.
    protected int flags;

    protected java.util.Vector markers = new java.util.Vector ();

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    public static final int ALIGN_START = 0;
    public static final int ALIGN_END = 1;

    protected java.util.Vector subItems = new java.util.Vector ();


    public int getSeriesTop () {
        return seriesTop;
    }


    public int getSeriesLeft () {
        return seriesLeft;
    }


    public int getSeriesWidth () {
        return seriesWidth;
    }


    public int getSeriesHeight () {
        return seriesHeight;
    }


    public boolean isNotModeOne () {
        return mode != MODE_ONE;
    }


    public boolean isModeOne () {
        return mode == MODE_ONE;
    }


    public double getScale () {
        return scale;
    }


    public int getFlags () {
        return flags;
    }


    public void addMarker (GroupedContent theObject) {
        markers.addElement (theObject);
    }


    public GroupedContent lastMarker () {
        return (GroupedContent) markers.lastElement ();
    }


    public java.util.Enumeration markerElements () {
        return markers.elements ();
    }


    public void addSubItem (PageInfoRecord theObject) {
        subItems.addElement (theObject);
    }


    public java.util.Enumeration subItemElements () {
        return subItems.elements ();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Scanner Interface
    ///////////////////////////////////////////////////////////////////////////
    public boolean read (TslvRecord theData, RenderContext theScanner) {
        try {
            // These four fields are required. A failure here returns false, and the record is not
            // registered.
            seriesTop = theData.readCompactShort ();
            seriesLeft = theData.readCompactInt ();
            seriesWidth = theData.readCompactInt ();
            seriesHeight = theData.readCompactInt ();

            // The remaining fields are optional; a short record ends here.
            try {
            mode = theData.readCompactShort ();
            switch (mode) {
                case 0:
                  // A 16.16 fixed-point value: a signed whole part plus an unsigned fraction over
                  // 65536. 1 and 0x8000 give 1.5; -1 and 0x8000 give -0.5.
                  scale = (double) theData.readShort () + (double) (theData.readShort () & 0xffff) / 65536.0;
                  break;
                case MODE_ONE:
                  flags = theData.readInt ();
                  // In mode 1, flags of zero turn the mode back to none, so isModeOne reports
                  // false.
                  if (flags == 0) {
                     mode = MODE_NONE;
                  }
                  break;
               default:
                  // Modes 2 and above carry an int that is read and dropped.
                  theData.readInt ();
                  break;
            }

            theScanner.setActionCode (32768);

            // The full int read here replaces the compact seriesLeft read earlier.
            seriesLeft = theData.readInt ();

            theScanner.setActionCode (34048);
            } catch (java.io.IOException e3) {
            }
        } catch (java.io.IOException e) {
            return false;
        }
        // Registered even when the optional part is missing or cut short.
        theScanner.getFormatState ().addParagraph (this);
        return true;
    }


    /**
     * Distance from {@code left} to the nearest sub-item position beyond it (or to the
     * next multiple of 360), reduced according to that sub-item's alignment; never negative.
     */
    public int computeOffset (java.awt.Graphics theGraphics,
                              int left, ObjectList theObjects, int theWidth, int theHeight) {
       int anOffset = 0;
       // With no sub-item past left, justification stays 1, so the offset is not reduced.
       int aJustification = 1;

       java.util.Enumeration aMarkers = subItemElements ();
       while (aMarkers.hasMoreElements ()) {
         PageInfoRecord aPage = (PageInfoRecord) aMarkers.nextElement ();
         int aPos = aPage.getX ();
         if (aPos > left) {
             // Keeps the smallest position strictly greater than left. A zero offset means none
             // has been found yet.
             if (anOffset == 0 || anOffset > aPos) {
                 aJustification = aPage.getTotalPages ();
                 anOffset = aPos;
             }
         }
       }

       if (anOffset == 0) {
          int aPageWidth = 360;
          // The next multiple of 360 strictly after left: left 700 gives 720, and left 720 gives
          // 1080.
          anOffset = (left + aPageWidth) / aPageWidth * aPageWidth;
       }

       anOffset -= left;

       switch (aJustification) {
         case 3:
            anOffset -= theWidth;
            break;

         case 2:
            anOffset -= theWidth / 2;
            break;

         case 5: //Decimal point
       // Subtracts the widths of the elements before the first one that contains a dot, and for
       // that element only the part before the dot. If no element has a dot, every element's width
       // is subtracted.
       java.util.Enumeration aTextElements = theObjects.elements ();
       while (aTextElements.hasMoreElements ()) {
         TextElementRecord anElement = (TextElementRecord) aTextElements.nextElement ();
         int aDecimal = anElement.getText ().indexOf ('.');
         if (aDecimal >= 0) {
            theGraphics.setFont (anElement.getTextObject ().getFont (theGraphics));
            String aDisplay = anElement.getText ();
            int aWidth = anElement.measureOffset (theGraphics, aDisplay, theHeight);
            String aDrop = aDisplay.substring (0, aDecimal);
            anOffset -= anElement.getTextObject ().measureText (theGraphics, aDrop, aWidth);
            break;
         }
         anOffset -= anElement.measureWidth (theGraphics, theHeight);
         }
            break;

         default:
            break;
        }

        // Clamped so that a wide item never gives a negative offset.
        if (anOffset < 0) anOffset = 0;
        return anOffset;
    }
}
