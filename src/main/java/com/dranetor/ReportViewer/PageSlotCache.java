package com.dranetor.ReportViewer;

/**
 * <p>Stores up to two pages in a cache.
 */
class PageSlotCache
{

    /**
     * <p>The index of the primary slot.
     */
    public static final int PRIMARY_SLOT = 0;

    /**
     * <p>The index of the secondary slot.
     */
    public static final int SECONDARY_SLOT = 1;

    /**
     * <p>Storage space for the pages.
     */
    protected RenderContext[] slots = new RenderContext[2];

    /**
     * <p>The cached sub-page count.
     */
    protected int subPageCount;

    /**
     * <p>Is the slot cache enabled?
     * <p>By default, the cache is enabled.
     */
    protected boolean enabled = true;

    /**
     * <p>Constructs a new, empty page slot cache.
     */
    public PageSlotCache()
    {
    }

    /**
     * <p>Removes all documents from the cache.
     */
    public synchronized void clear()
    {
        // Both slots are released even if empty; releaseSlot() skips empty slots.
        releaseSlot(PRIMARY_SLOT);
        releaseSlot(SECONDARY_SLOT);
    }

    /**
     * <p>Clears the document stored in the given slot.
     * @param slotNumber The slot to release.
     */
    protected void releaseSlot(int slotNumber)
    {
        // Only a stored document is released, and its slot is nulled right after, so releasing the
        // same slot twice calls release() once.
        if (slots[slotNumber] != null)
        {
            slots[slotNumber].resetTokens();
            slots[slotNumber] = null;
        }
    }

    /**
     * <p>Retrieves the document stored in the primary slot.
     * @return The cached document, or <code>null</code>.
     */
    public RenderContext getPrimary()
    {
        return getSlot(PRIMARY_SLOT);
    }

    /**
     * <p>Retrieves the document stored in the secondary slot.
     * @return The cached document, or <code>null</code>.
     */
    public RenderContext getSecondary()
    {
        return getSlot(SECONDARY_SLOT);
    }

    /**
     * <p>Retrieves a document from the cache.
     * @param slotNumber The index of the document to retrieve.
     * @return The cached document, if available;
     * or <code>null</code>, if the slot is empty or the document was dropped.
     */
    public synchronized RenderContext getSlot(int slotNumber)
    {
        // A document can go stale while cached, so its state is checked on every read, not only
        // when it is stored.
        RenderContext result = slots[slotNumber];
        if (result != null)
        {
            // Drop a document that has an error, or that is done but not loaded.
            if (result.hasError()
                    || result.isFinished() && !result.isRecordReceived())
            {
                // The slot is emptied without calling release(); the other slot may still hold the
                // same document.
                slots[slotNumber] = null;
                result = null;
            }
        }
        // Runs even when the slot was just dropped, so the sub-page count comes from the slots as
        // they are now.
        updateSubPageCount();
        return result;
    }

    /**
     * <p>Stores a document in the primary slot.
     * @param image The document to cache.
     */
    public void setPrimary(RenderContext image)
    {
        setSlot(PRIMARY_SLOT, image);
    }

    /**
     * <p>Stores a document in the secondary slot.
     * @param image The document to cache.
     */
    public void setSecondary(RenderContext image)
    {
        setSlot(SECONDARY_SLOT, image);
    }

    /**
     * <p>Stores a document in one of the cache slots.
     * @param slotNumber The slot in which to store the document.
     * @param image The document to store.
     */
    public synchronized void setSlot(int slotNumber, RenderContext image)
    {
        // Storing the document that is already in the slot changes nothing except the sub-page
        // count refresh.
        if (slots[slotNumber] != image)
        {
            // A document held in both slots is not released when one slot is overwritten. Example:
            // both slots hold A; setSlot(PRIMARY_SLOT, B) leaves A, unreleased, in the secondary
            // slot.
            if (slots[slotNumber] != slots[otherSlot(slotNumber)])
            {
                releaseSlot(slotNumber);
            }
            slots[slotNumber] = image;
        }
        updateSubPageCount();
    }

    /**
     * <p>Retrieves the cached sub-page count.
     * @return The sub-page count of the last loaded document seen,
     * or <code>0</code>, if none was seen yet.
     */
    public synchronized int getSubPageCount()
    {
        // Refreshed first so a document that finished loading since the last call is counted.
        updateSubPageCount();
        return subPageCount;
    }

    /**
     * <p>Indicates whether the cache is enabled.
     * @return <code>true</code> if the cache is enabled;
     * or <code>false</code> otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * <p>Disables the cache.
     */
    public void disable()
    {
        // Nothing in this class turns the cache back on.
        enabled = false;
    }

    //
    // Implementation
    //

    /**
     * <p>Updates the cached sub-page count from the current document.
     */
    protected void updateSubPageCount()
    {
        // A loaded primary wins over the secondary. If neither slot holds a loaded document,
        // subPageCount keeps its last value, which starts at 0.
        if (slots[PRIMARY_SLOT] != null && slots[PRIMARY_SLOT].isRecordReceived())
        {
            subPageCount = slots[PRIMARY_SLOT].getColumnCount();
        }
        else if (slots[SECONDARY_SLOT] != null && slots[SECONDARY_SLOT].isRecordReceived())
        {
            subPageCount = slots[SECONDARY_SLOT].getColumnCount();
        }
    }

    /**
     * <p>Retrieves the index of the opposite slot.
     * @param slotNumber The index of the slot.
     * @return The index of the other slot from the given one.
     */
    protected int otherSlot(int slotNumber)
    {
        // Any value other than PRIMARY_SLOT maps to PRIMARY_SLOT. Indices other than 0 and 1 fail
        // later, when the slots array is accessed.
        return (slotNumber == PRIMARY_SLOT ? SECONDARY_SLOT : PRIMARY_SLOT);
    }
}
