/*
 * Hosts a ReportViewer in an AWT frame. openDocument sizes the frame, adds a new or given viewer
 * in the center, runs its init and start, and shows the frame. Closing the window, through a
 * window listener on newer AWT or a WINDOW_DESTROY event, stops and destroys the viewer and
 * disposes the frame. The JVM exits only when the frame was opened by one of the overloads that
 * take just parameters.
 */
package com.dranetor.ReportViewer;

import com.dranetor.Utilities.Environment;

import java.applet.AppletContext;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

class ViewerFrame extends Frame
{
    private transient ReportViewer viewer;
    /**
     * Set by the overloads without codeBase; decides whether closing exits the JVM.
     */
    private transient boolean standalone;

    public ViewerFrame(String title)
    {
        super(title);

        // On legacy AWT no listener is added and handleEvent's WINDOW_DESTROY case does the
        // closing.
        if (!Environment.isLegacyAwt())
            new WindowCloseAdapter();
    }

    class WindowCloseAdapter
    {
        public WindowCloseAdapter()
        {
            ViewerFrame.this.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    ViewerFrame.this.closeWindow();
                }
            });
        }
    }

    public void openDocument(String[] params)
    {
        this.standalone = true;
        openDocument(null, params, null, null, null);
    }

    public void openDocument(ReportViewer v, String[] params)
    {
        this.standalone = true;
        openDocument(v,params, null, null, null);
    }

    public void openDocument(String[] params, URL codeBase, URL documentBase,
            AppletContext context)
    {
        openDocument(null, params, codeBase, documentBase, context);
    }

    public void openDocument(ReportViewer v, String[] params, URL codeBase, URL documentBase,
            AppletContext context)
    {
        // Showing then hiding first gives insets() the real border sizes before the frame is
        // sized.
        show();
        hide();

        // Room for 600 by 300 inside the frame's borders.
        resize(insets().left + insets().right + 600,
            insets().top + insets().bottom + 300);

        if (v == null)
            this.viewer = new ReportViewer();
        else
            this.viewer = v;

        add("Center", this.viewer);

        // The viewer is initialized before it is started, and the frame is shown only after both.
        this.viewer.init(params, codeBase, documentBase, context);
        this.viewer.start();

        show();
    }

    public boolean handleEvent(Event e)
    {
        switch (e.id)
        {
        case Event.WINDOW_DESTROY:
            closeWindow();
            return(true);

        default:
            return(super.handleEvent(e));
        }
    }

    final void closeWindow()
    {
        if (this.viewer != null)
        {
            this.viewer.stop();
            this.viewer.destroy();
            removeAll();
        }

        dispose();

        // Only a frame opened by the standalone overloads ends the process.
        if (this.standalone)
            System.exit(0);
    }
}
