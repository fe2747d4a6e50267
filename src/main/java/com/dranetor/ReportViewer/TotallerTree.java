package com.dranetor.ReportViewer;

import com.dranetor.Utilities.TreeModel;

import java.awt.Component;

/**
 * A tree of group values and their totals for a report document. Child trees
 * are created per group value and delegate most queries to their root.
 */
class TotallerTree extends ServerMessage {
    /**
     * Layout constant; nothing in this class reads it.
     */
    public static final int DEFAULT_SPACING = 36;
    protected TotallerTree parent = null;
    protected GroupNode2 groupValue = null;
    protected int levelCount;
    protected int currentLevel;
    protected boolean[] levelFlags;
    protected boolean running = false;
    protected java.util.Vector children = new java.util.Vector();
    public ReportDocument document;

    /** Creates a root totaller tree for a document. */
    public TotallerTree(ReportViewer viewer, ImageScalingListener dataSource,
            ReportDocument document, ReportSource image) {
        super("TotallerTree", viewer, dataSource, image);
        this.document = document;
    }

    /** Creates a child totaller tree of the given parent for a group value. */
    public TotallerTree(ReportViewer viewer, ImageScalingListener dataSource,
            TotallerTree parent, GroupNode2 value) {
        // A child shares its parent's document and server action and runs the root constructor
        // first, so the fields set below overwrite the root defaults.
        this(viewer, dataSource, parent.document, parent.serverAction);
        this.parent = parent;
        // A null value becomes a keyless node for the document's format name, so a child's group
        // value is never null.
        groupValue = (value == null) ? new GroupNode2(parent.getDocument()
                .getFormatName(), null, parent.getDocument()) : value;
        this.levelCount = this.parent.getLevelCount();
        // The level sits one below the key count: a value with 2 keys gives level 3, and no keys
        // gives level 1.
        this.currentLevel = groupValue.getKeyValues() == null ? 1 : groupValue
                .getKeyValues().length + 1;
        // Holds levelCount + 1 entries (indices 0..levelCount), copied from the parent.
        // hasLevelFlag yields false past the end of the parent's array.
        this.levelFlags = new boolean[this.levelCount + 1];
        for (int i = 0; i <= this.levelCount; i++) {
            this.levelFlags[i] = this.parent.hasLevelFlag(i);
        }
        int index = groupValue.getKeyValues() == null ? 0 : groupValue
                .getKeyValues().length;
        // Flags this value's depth and, if still in range, the next one. With 2 keys and
        // levelCount 4, flags 2 and 3 are set.
        this.levelFlags[index] = true;
        if (index < this.levelCount) {
            this.levelFlags[index + 1] = true;
        }
        // Child trees start detached from the listener; startThread registers a tree again.
        recordSource.removeImageListener(this);
    }

    public ReportDocument getDocument() {
        return this.document;
    }

    public boolean isRecordReceived() {
        // False until a group value exists. Children report their root's state.
        return groupValue != null
                && (this.parent == null ? super.isRecordReceived() : this.parent
                        .isRecordReceived());
    }

    public boolean isFinished() {
        return (this.parent == null) ? super.isFinished() : this.parent
                .isFinished();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Creates a child tree for the incoming value's keys, always from the root. */
    public TotallerTree getChildFor(GroupNode2 newValue) {
        if (parent != null) {
            return parent.getChildFor(newValue);
        }
        return new TotallerTree(viewer, recordSource, this, groupValue
                .findNode(newValue.getKeyValues()));
    }

    public boolean hasParent() {
        return parent != null;
    }

    public int getLevelCount() {
        // Children report the root's count, not the copy taken when they were built.
        return parent != null ? parent.getLevelCount() : this.levelCount;
    }

    public void setLevelCount(int count) {
        // Ignored on children. On the root, every level flag resets to true; existing children
        // keep their own arrays.
        if (parent != null) {
            return;
        }
        this.levelCount = count;
        this.levelFlags = new boolean[this.levelCount + 1];
        for (int i = 0; i <= this.levelCount; i++) {
            this.levelFlags[i] = true;
        }
    }

    public boolean isLevelFlagged(int level) {
        return levelFlags[level];
    }

    public void incrementLevel() {
        currentLevel++;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int level) {
        // Only the root accepts a set; incrementLevel works on any tree.
        if (parent != null) {
            return;
        }
        currentLevel = level;
    }

    public boolean isWithinLevel(int level) {
        return level <= currentLevel;
    }

    public boolean hasLevelFlag(int level) {
        // An index past the end gives false instead of throwing; a negative index still throws.
        return level < levelFlags.length && levelFlags[level];
    }

    public void setLevelFlag(int level, boolean value) {
        levelFlags[level] = value;
    }

    /** Returns the node representing this level's grouping condition. */
    public GroupNode2 getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(GroupNode2 value) {
        // Takes effect only while no group value is set.
        if (groupValue == null) {
            groupValue = value;
        }
    }

    public void updateGroupValue(GroupNode2 newValue) {
        // Root only. Needs at least one LevelStartToken added, since lastElement throws on an empty
        // vector.
        if (parent != null) {
            return;
        }
        if (groupValue != null) {
            groupValue.addNode(newValue, ((LevelStartToken) children
                    .lastElement()).isFlagTwo());
        }
    }

    /** Finds and returns the node for a certain set of group field values. */
    public GroupNode2 findGroupValue(int[] values) {
        // The root returns null when either the keys or its own group value are null.
        return parent == null ? values == null || groupValue == null ? null
                : groupValue.findNode(values) : parent.findGroupValue(values);
    }

    public void render(GroupNode node, TreeModel model, boolean init,
            Component owner) {
        if (groupValue != null) {
            groupValue.buildDrillDownLinks(node, model, this, init, owner);
        }
    }

    /** Appends a new LevelStartToken to the children of this totaller tree. */
    public void addTotal(LevelStartToken target) {
        children.addElement(target);
    }

    /** Returns a total object contained in this totaller tree's collection. */
    public LevelStartToken getTotal(int index) {
        return (LevelStartToken) children.elementAt(index);
    }

    /** Clears the collection of totals for this totaller tree. */
    public void clearTotals() {
        children.removeAllElements();
    }

    /**
     * Returns whether the total before the given index is set. Non-root trees
     * delegate to their parent.
     */
    public boolean hasTotalAt(int index) {
        // The index is one-based: hasTotalAt(1) checks getTotal(0), and 0 throws.
        return parent == null ? getTotal(index - 1).isFlagOne() : parent
                .hasTotalAt(index);
    }

    protected void startThread() {
        recordSource.addImageListener(this);
        thread = new Thread(this, "Totaller Tree #" + consumerId);
        // Runs one step below normal priority.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
        running = true;
        finished = false;
    }

    /** Marks the tree complete; the level end record and the end of the stream both do. */
    public void finish() {
        finished = true;
    }

    public int getFieldCount() {
        // 0 when there is no server action.
        return serverAction == null ? 0 : serverAction.getCount();
    }

    public void setCount(int value) {
        if (serverAction != null) {
            serverAction.raiseVersion(value);
        }
    }

    protected boolean processRecord(TslvRecord record) {
        if (super.processRecord(record)) {
            return true;
        }
        // A null record marks the end of the stream and finishes the tree; with no tree yet (the
        // request was sent again after the prompt dialog), the tree waits for the new reply.
        if (record == null) {
            if (groupValue == null && !isCancelled()) {
                finished = false;
                return false;
            }
            finish();
            return true;
        }
        // get the token name.
        String name = TotallerTreeToken.getTagName(record.tag);
        // Unknown tags are logged and skipped, not treated as an error.
        if (name == null) {
            System.err
                    .println("Ignoring unknown ET record with tag = 0x"
                            + com.dranetor.Utilities.HexFormatter
                                    .toHex(record.tag) + ".");
            return true;
        }
        // initialize a new token.
        TotallerTreeToken token = TotallerTreeToken.createForTag(record.tag);
        // A token that fails to read is logged only. The record still counts as handled.
        if (token == null || !token.readToken(record, this)) {
            System.err
                    .println("Couldn\'t initialize an \'" + name + "\' object.");
        }
        return true;
    }

    protected String getDefaultName() {
        return "TotallerTree #" + consumerId;
    }
}
