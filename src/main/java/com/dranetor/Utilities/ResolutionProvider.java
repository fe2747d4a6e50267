package com.dranetor.Utilities;

import java.awt.Graphics;
import java.awt.Toolkit;

abstract class ResolutionProvider {

    /**
     * The instance to use for this environment.
     */
    static ResolutionProvider instance;

    /**
     *	Return the resolution provider for this environment
     */

    static ResolutionProvider getInstance() {
        // Chosen on the first call only; later calls return the same object whatever the
        // environment reports then. The old event model check takes precedence over Graphics2D
        // support.
        if (instance == null) {
            if (Environment.isLegacyAwt()) {
                instance = new PrintResolution();
            }
            else if (Environment.hasJava2D()) {
                instance = new Graphics2DCheck();
            }
            else {
                instance = new PrintGraphicsCheck();
            }

        }
        return (instance);
    }


    /**
      *  Determine if we are printing or not.
      */

    abstract boolean isPrinting(java.awt.Graphics gc);


    /**
      *	Return <code>true</code> if the supplied graphics context
      *	is using a fixed resolution.
      */

    abstract boolean usesFixedDpi(java.awt.Graphics g);


    /**
      *	Get the resolution for the supplied graphics context.
      */

    int getResolution(java.awt.Graphics gc) {
        // Fixed-resolution contexts always report 72; any other context gets the screen resolution
        // from the default toolkit.
        if (usesFixedDpi(gc)) {
            return (72);
        }
        else {
            return (java.awt.Toolkit.getDefaultToolkit().getScreenResolution());
        }
    }

}
