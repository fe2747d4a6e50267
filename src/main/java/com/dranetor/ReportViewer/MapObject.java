package com.dranetor.ReportViewer;

class MapObject extends PictureObject {
    public boolean read(TslvRecord r, RenderContext cr) {
        if(!super.read(r, cr)) return false;
        cr.raiseVersion(ReportSource.VERSION_2);
        return true;
    }

    /**
     * getDefinition() must be a MapDefinition. The result is 4 only inside the bounds with flags
     * exactly 0x0001, otherwise 0.
     */
    public int getCursorType(int x, int y) {
        int flags = ((MapDefinition) getDefinition()).getFlags();
        if(contains(x, y) && flags == 0x0001)
            return 4;
        else return 0;
    }
}
