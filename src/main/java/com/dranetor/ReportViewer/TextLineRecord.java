package com.dranetor.ReportViewer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class TextLineRecord extends EPRecord {
    protected Vector groups;
    protected ObjectList currentGroup;
    protected int baselinePosition;

    TextLineRecord() {
        groups = new Vector();
        currentGroup = new ObjectList();
    }

    public int getBaselinePosition() {
        return baselinePosition;
    }

    /**
     * Text runs join the open group, and TabRunRecord closes it even if empty.
     * EmptyRunRecord adds an empty-text entry; anything else is dropped.
     */
    public void addRun(RunRecord run) {
        if (run instanceof TextRunRecord)
            currentGroup.add((TextRunRecord) run);
        else if (run instanceof TabRunRecord) {	// closes the current group
            groups.addElement(currentGroup);
            currentGroup = new ObjectList();
        } else if (run instanceof EmptyRunRecord)
            currentGroup.add(new TextRunRecord("", run.getFontRecord()));
    }

    /**
     * Call once at the end: it leaves currentGroup null, which addRun cannot use. An empty
     * trailing group is not kept.
     */
    public void flushGroup() {
        if (currentGroup == null)
            return;
        if (currentGroup.size() > 0)
            groups.addElement(currentGroup);
        currentGroup = null;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public ObjectList getGroup(int index) {
        return (ObjectList) groups.elementAt(index);
    }

    public Enumeration getGroups() {
        return groups.elements();
    }

    /**
     * A missing baseline position leaves it 0 and the version unraised, yet the line is still added
     * to the last paragraph.
     */
    public boolean read(TslvRecord record, RenderContext context) {
        try {
            baselinePosition = record.readCompactInt();
            context.raiseVersion(ReportSource.VERSION_4);
        } catch (IOException e) { }
        context.getFormatState().getLastParagraph().addLine(this);
        return true;
    }
}
