package com.dranetor.ReportViewer;

import java.io.File;

class OpenFileCommand extends ViewerTaskBase
{

    public OpenFileCommand(ViewerActions actions)
    {
        super(actions);
    }

    public OpenFileCommand(ViewerActions actions, int startOffset, int length, int options, File file)
    {
        super(actions);
        this.startOffset = startOffset;
        this.length = length;
        this.options = options;
        this.file = file;
    }

    /**
     * Passes the stored range, options and file along. With the one-argument constructor these are
     * -1, 0, 0 and null.
     */
    public void onChanged()
    {
        context.onWriteFile(startOffset, length, options, file);
    }

    private int startOffset = -1;
    private int length = 0;
    private int options = 0;
    private File file = null;
}
