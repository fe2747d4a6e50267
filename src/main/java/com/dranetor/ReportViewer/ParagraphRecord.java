package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ParagraphRecord class
///////////////////////////////////////////////////////////////////////////////
/**
* Paragraph of rich text: alignment, indents and line spacing, with its lines and tab stops.
* The tab stops are used to compute the offset of a line's next group.
*/
class ParagraphRecord extends EPRecord {

    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    protected int alignment;
    protected int firstLineIndent;
    protected int leftIndent;
    protected int rightIndent;

    protected int spacingMode = 0;

    // Whole and fractional part read in mode 0.
    protected double lineSpacingFactor = 1.0;

    // Read in mode 1; a zero value resets the mode to 0.
    protected int lineStep;

    protected java.util.Vector lines = new java.util.Vector ();

    public static final int SPACING_FACTOR = 0;
    public static final int SPACING_FIXED = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    public static final int ALIGN_START = 0;
    public static final int ALIGN_END = 1;

    protected java.util.Vector tabStops = new java.util.Vector ();


    public int getAlignment () {
        return alignment;
    }


    public int getFirstLineIndent () {
        return firstLineIndent;
    }


    public int getLeftIndent () {
        return leftIndent;
    }


    public int getRightIndent () {
        return rightIndent;
    }


    public boolean usesSpacingFactor () {
        return spacingMode != SPACING_FIXED;
    }


    public boolean usesFixedLineStep () {
        return spacingMode == SPACING_FIXED;
    }


    public double getLineSpacingFactor () {
        return lineSpacingFactor;
    }


    public int getLineStep () {
        return lineStep;
    }


    public void addLine (TextLineRecord theLine) {
        lines.addElement (theLine);
    }


    public TextLineRecord getLastLine () {
        return (TextLineRecord) lines.lastElement ();
    }


    public java.util.Enumeration getLines () {
        return lines.elements ();
    }


    public void addTabStop (TabStopRecord theTabStop) {
        tabStops.addElement (theTabStop);
    }


    public java.util.Enumeration getTabStops () {
        return tabStops.elements ();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Reading
    ///////////////////////////////////////////////////////////////////////////
    public boolean read (TslvRecord theRecord, RenderContext theContext) {
        try {
            // These four fields are required. A failure here returns false, and the record is not
            // registered.
            alignment = theRecord.readCompactShort ();
            firstLineIndent = theRecord.readCompactInt ();
            leftIndent = theRecord.readCompactInt ();
            rightIndent = theRecord.readCompactInt ();

            // The remaining fields are optional; a short record ends here.
            try {
            spacingMode = theRecord.readCompactShort ();
            switch (spacingMode) {
                case SPACING_FACTOR:
                  // A 16.16 fixed-point value: a signed whole part plus an unsigned fraction over
                  // 65536. 1 and 0x8000 give 1.5; -1 and 0x8000 give -0.5.
                  lineSpacingFactor = (double) theRecord.readShort () + (double) (theRecord.readShort () & 0xffff) / 65536.0;
                  break;
                case SPACING_FIXED:
                  lineStep = theRecord.readInt ();
                  // In mode 1, a line step of zero turns the mode back to SPACING_FACTOR, so
                  // usesFixedLineStep reports false.
                  if (lineStep == 0) {
                     spacingMode = SPACING_FACTOR;
                  }
                  break;
               default:
                  // Modes 2 and above carry an int that is read and dropped.
                  theRecord.readInt ();
                  break;
            }

            theContext.raiseVersion (ReportSource.VERSION_4);

            // The full int read here replaces the compact firstLineIndent read earlier.
            firstLineIndent = theRecord.readInt ();

            theContext.raiseVersion (ReportSource.VERSION_5);
            } catch (java.io.IOException e3) {
            }
        } catch (java.io.IOException e) {
            return false;
        }
        // Registered even when the optional part is missing or cut short.
        theContext.getFormatState ().addParagraph (this);
        return true;
    }


    /**
     * Distance from {@code left} to the nearest tab stop beyond it (or to the next multiple
     * of 360), reduced according to that tab stop's alignment; never negative.
     */
    public int computeTabOffset (java.awt.Graphics theGraphics,
                              int left, ObjectList theGroup, int theGroupWidth, int theRotation) {
       int anOffset = 0;
       // With no tab stop past left, the alignment stays left, so the offset is not reduced.
       int anAlignment = TabStopRecord.ALIGN_LEFT;

       java.util.Enumeration aTabStops = getTabStops ();
       while (aTabStops.hasMoreElements ()) {
         TabStopRecord aTabStop = (TabStopRecord) aTabStops.nextElement ();
         int aPos = aTabStop.getPosition ();
         if (aPos > left) {
             // Keeps the smallest position strictly greater than left. A zero offset means none
             // has been found yet.
             if (anOffset == 0 || anOffset > aPos) {
                 anAlignment = aTabStop.getAlignment ();
                 anOffset = aPos;
             }
         }
       }

       if (anOffset == 0) {
          int aTabInterval = 360;
          // The next multiple of 360 strictly after left: left 700 gives 720, and left 720 gives
          // 1080.
          anOffset = (left + aTabInterval) / aTabInterval * aTabInterval;
       }

       anOffset -= left;

       switch (anAlignment) {
         case TabStopRecord.ALIGN_RIGHT:
            anOffset -= theGroupWidth;
            break;

         case TabStopRecord.ALIGN_CENTRE:
            anOffset -= theGroupWidth / 2;
            break;

         case TabStopRecord.ALIGN_DECIMAL: //Decimal point
       // Subtracts the widths of the runs before the first one that contains a dot, and for that
       // run only the part before the dot. If no run has a dot, every run's width is subtracted.
       java.util.Enumeration aRuns = theGroup.elements ();
       while (aRuns.hasMoreElements ()) {
         TextRunRecord aRun = (TextRunRecord) aRuns.nextElement ();
         int aDecimal = aRun.getText ().indexOf ('.');
         if (aDecimal >= 0) {
            theGraphics.setFont (aRun.getFontRecord ().getFont (theGraphics));
            String aText = aRun.getText ();
            int aSpacing = aRun.resolveCharacterSpacing (theGraphics, aText, theRotation);
            String aTextBeforeDecimal = aText.substring (0, aDecimal);
            anOffset -= aRun.getFontRecord ().measureText (theGraphics, aTextBeforeDecimal, aSpacing);
            break;
         }
         anOffset -= aRun.measureWidth (theGraphics, theRotation);
         }
            break;

         default:
            break;
        }

        // Clamped so that a wide group never gives a negative offset.
        if (anOffset < 0) anOffset = 0;
        return anOffset;
    }
}
