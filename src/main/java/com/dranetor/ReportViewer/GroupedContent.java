package com.dranetor.ReportViewer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class GroupedContent extends EPRecord {
    protected Vector sections;
    protected ObjectList currentGroup;
    protected int sequence;

    GroupedContent() {
        sections = new Vector();
        currentGroup = new ObjectList();
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Text records join the open group, and BaseExtendedRecord closes it even if empty.
     * PlainElement adds an empty-text entry; anything else is dropped.
     */
    public void addRecord(ReferenceRecord o) {
        if (o instanceof TextElementRecord)
            currentGroup.add((TextElementRecord) o);
        else if (o instanceof BaseExtendedRecord) {	// closes the current group
            sections.addElement(currentGroup);
            currentGroup = new ObjectList();
        } else if (o instanceof PlainElement)
            currentGroup.add(new TextElementRecord("", o.getTextObject()));
    }

    /**
     * Call once at the end: it leaves currentGroup null, which addRecord cannot use. An empty
     * trailing group is not kept.
     */
    public void flushGroup() {
        if (currentGroup == null)
            return;
        if (currentGroup.size() > 0)
            sections.addElement(currentGroup);
        currentGroup = null;
    }

    public int getGroupCount() {
        return sections.size();
    }

    public ObjectList getGroup(int i) {
        return (ObjectList) sections.elementAt(i);
    }

    public Enumeration getGroups() {
        return sections.elements();
    }

    /**
     * A missing sequence leaves it 0 and the type unset, yet the record is still added to the
     * builder's current group.
     */
    public boolean read(TslvRecord r, RenderContext cr) {
        try {
            sequence = r.readCompactInt();
            cr.setActionCode(0x8000);
        } catch (IOException e) { }
        cr.getFormatState().getLastParagraph().addMarker(this);
        return true;
    }
}
