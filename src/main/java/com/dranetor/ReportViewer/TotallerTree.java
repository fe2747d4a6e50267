package com.dranetor.ReportViewer;

import com.dranetor.Utilities.TreeModel;

import java.awt.Component;

/**
 * The group tree of a report document, read from the server's ET records. Child trees
 * are created per group and delegate most queries to their root.
 */
class TotallerTree extends ServerMessage {
    /**
     * Layout constant; nothing in this class reads it.
     */
    public static final int DEFAULT_SPACING = 36;
    protected TotallerTree parent = null;
    protected ReportGroup rootGroup = null;
    protected int levelCount;
    protected int currentLevel;
    protected boolean[] levelFlags;
    protected boolean running = false;
    protected java.util.Vector levelStarts = new java.util.Vector();
    public ReportDocument document;

    /** Creates a root totaller tree for a document. */
    public TotallerTree(ReportViewer viewer, ImageScalingListener jobList,
            ReportDocument document, ReportSource source) {
        super("TotallerTree", viewer, jobList, source);
        this.document = document;
    }

    /** Creates a child totaller tree of the given parent for a group. */
    public TotallerTree(ReportViewer viewer, ImageScalingListener jobList,
            TotallerTree parent, ReportGroup group) {
        // A child shares its parent's document and request and runs the root constructor
        // first, so the fields set below overwrite the root defaults.
        this(viewer, jobList, parent.document, parent.request);
        this.parent = parent;
        // A null group becomes a keyless node for the document's title, so a child's root
        // group is never null.
        rootGroup = (group == null) ? new ReportGroup(parent.getDocument()
                .getTitle(), null, parent.getDocument()) : group;
        this.levelCount = this.parent.getLevelCount();
        // The level sits one below the key count: a group with 2 keys gives level 3, and no keys
        // gives level 1.
        this.currentLevel = rootGroup.getKeyValues() == null ? 1 : rootGroup
                .getKeyValues().length + 1;
        // Holds levelCount + 1 entries (indices 0..levelCount), copied from the parent.
        // hasLevelFlag yields false past the end of the parent's array.
        this.levelFlags = new boolean[this.levelCount + 1];
        for (int i = 0; i <= this.levelCount; i++) {
            this.levelFlags[i] = this.parent.hasLevelFlag(i);
        }
        int index = rootGroup.getKeyValues() == null ? 0 : rootGroup
                .getKeyValues().length;
        // Flags this group's depth and, if still in range, the next one. With 2 keys and
        // levelCount 4, flags 2 and 3 are set.
        this.levelFlags[index] = true;
        if (index < this.levelCount) {
            this.levelFlags[index + 1] = true;
        }
        // Child trees start detached from the job list; startThread registers a tree again.
        jobs.removeImageListener(this);
    }

    public ReportDocument getDocument() {
        return this.document;
    }

    public boolean isRecordReceived() {
        // False until a root group exists. Children report their root's state.
        return rootGroup != null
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

    /** Creates a child tree for the given group's keys, always from the root. */
    public TotallerTree createChildTree(ReportGroup group) {
        if (parent != null) {
            return parent.createChildTree(group);
        }
        return new TotallerTree(viewer, jobs, this, rootGroup
                .findNode(group.getKeyValues()));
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
    public ReportGroup getRootGroup() {
        return rootGroup;
    }

    public void setRootGroup(ReportGroup group) {
        // Takes effect only while no root group is set.
        if (rootGroup == null) {
            rootGroup = group;
        }
    }

    public void addGroup(ReportGroup group) {
        // Root only. Needs at least one LevelStartToken added, since lastElement throws on an empty
        // vector.
        if (parent != null) {
            return;
        }
        if (rootGroup != null) {
            rootGroup.addNode(group, ((LevelStartToken) levelStarts
                    .lastElement()).hasIndexedNodes());
        }
    }

    /** Finds and returns the node for a certain set of group field values. */
    public ReportGroup findGroup(int[] keys) {
        // The root returns null when either the keys or its own root group are null.
        return parent == null ? keys == null || rootGroup == null ? null
                : rootGroup.findNode(keys) : parent.findGroup(keys);
    }

    public void buildTreeNodes(GroupNode node, TreeModel model, boolean drillDownEnabled,
            Component owner) {
        if (rootGroup != null) {
            rootGroup.buildTreeNodes(node, model, this, drillDownEnabled, owner);
        }
    }

    /** Appends a level start to this totaller tree's levels. */
    public void addLevelStart(LevelStartToken levelStart) {
        levelStarts.addElement(levelStart);
    }

    /** Returns a level start of this totaller tree. */
    public LevelStartToken getLevelStart(int index) {
        return (LevelStartToken) levelStarts.elementAt(index);
    }

    /** Clears the level starts of this totaller tree. */
    public void clearLevelStarts() {
        levelStarts.removeAllElements();
    }

    /**
     * Returns whether the level start before the given index offers a level-up link. Non-root
     * trees delegate to their parent.
     */
    public boolean hasLevelUpLinkAt(int index) {
        // The index is one-based: hasLevelUpLinkAt(1) checks getLevelStart(0), and 0 throws.
        return parent == null ? getLevelStart(index - 1).hasLevelUpLink() : parent
                .hasLevelUpLinkAt(index);
    }

    protected void startThread() {
        jobs.addImageListener(this);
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

    public int getVersion() {
        // 0 when there is no request.
        return request == null ? 0 : request.getVersion();
    }

    public void raiseVersion(int value) {
        if (request != null) {
            request.raiseVersion(value);
        }
    }

    protected boolean processRecord(TslvRecord record) {
        if (super.processRecord(record)) {
            return true;
        }
        // A null record marks the end of the stream and finishes the tree; with no tree yet (the
        // request was sent again after the prompt dialog), the tree waits for the new reply.
        if (record == null) {
            if (rootGroup == null && !isCancelled()) {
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
