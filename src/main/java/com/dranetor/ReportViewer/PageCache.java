package com.dranetor.ReportViewer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pages are kept in numbered slots, each holding a primary position (state 0) for complete pages
 * and a secondary position (state 1) for incomplete ones or ones flagged for reloading.
 * recentSlots is ordered oldest first and is trimmed once it holds more than MAX_RECENT entries.
 */
class PageCache {
   protected Vector slots = new Vector();
   protected static final int MAX_RECENT = 10;
   protected Vector recentSlots;

   PageCache() {
      // Index 0 holds a placeholder, so real slots start at 1 and getPage rejects index 0.
      this.slots.addElement(null);
      this.recentSlots = new Vector();
   }

   public int getSlotCount() {
      return this.slots.size();
   }

   /**
    * Returns null for an index out of range, an empty slot, or an incomplete page of a kind the
    * caller did not accept.
    */
   public synchronized RenderContext getPage(int index, boolean incompletePageOK, boolean incompleteCountOK) {
      if (index >= 1 && index < this.slots.size()) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(index);
         if (sc == null) {
            return null;
         } else {
            RenderContext rc = this.getPrimary(sc);
            // A finished primary is always returned; otherwise accepting an incomplete page or
            // page count makes the secondary position the answer.
            if (this.getStateIndex(incompletePageOK, incompleteCountOK) != 0 && (rc == null || !rc.isFinished())) {
               rc = this.getSecondary(sc);
               if (rc == null) {
                  return null;
               } else {
                  // Rejects a secondary page that is incomplete or flagged for reloading, or
                  // whose page count is incomplete, when the caller did not accept that.
                  return !incompletePageOK
                          && (rc.isIncomplete() || rc.isToggleDisabled())
                          || !incompleteCountOK
                          && rc.isPageCountPending()
                     ? null
                     : rc;
               }
            } else {
               return rc;
            }
         }
      } else {
         return null;
      }
   }

   public synchronized void storePage(RenderContext rc) {
      this.putPage(rc, rc.getDocumentPageNumber(), rc.isIncomplete() || rc.isToggleDisabled(), rc.isPageCountPending());
      // Storing a page with a known page count drops every secondary page whose count is still
      // incomplete.
      if (!rc.isPageCountPending()) {
         this.evictUnused();
      }
   }

   public synchronized void putPage(RenderContext rc, int index, boolean incompletePage, boolean incompleteCount) {
      // Grows the list with empty slots so that elementAt(index) is valid.
      for (int i = this.slots.size(); i <= index; i++) {
         this.slots.addElement(null);
      }

      int state = this.getStateIndex(incompletePage, incompleteCount);
      PageSlotCache sc = (PageSlotCache)this.slots.elementAt(index);
      if (sc == null) {
         sc = new PageSlotCache();
         sc.setSlot(state, rc);
         this.slots.setElementAt(sc, index);
      } else {
         RenderContext primary = this.getPrimary(sc);
         // An ordinary page replaces the primary and releases the one it displaces.
         if (state == 0) {
            if (primary != null && primary != rc) {
               this.releasePage(primary);
               primary = null;
            }

            sc.setPrimary(rc);
            // A finished primary makes the secondary redundant, so the secondary is cleared.
            if (rc.isFinished()) {
               RenderContext secondary = this.getSecondary(sc);
               if (secondary != null) {
                  if (secondary != rc) {
                     this.releasePage(secondary);
                     secondary = null;
                  }

                  sc.setSecondary(null);
               }
            }
         } else {
            RenderContext secondary = this.getSecondary(sc);
            // A finished primary takes precedence, so the incoming secondary page is released
            // instead of stored.
            if (primary != null && primary.isFinished()) {
               this.releasePage(rc);
               sc.setSecondary(null);
            } else {
               if (secondary != null && secondary != rc) {
                  this.releasePage(secondary);
               }

               sc.setSecondary(rc);
            }
         }
      }

      // A page flagged for reloading disables the whole slot, whichever position it went to.
      if (rc.isToggleDisabled()) {
         sc.disable();
      }
   }

   public synchronized void removePage(RenderContext rc, int index) {
      // The index must be below getSlotCount(), or elementAt throws.
      PageSlotCache sc = (PageSlotCache)this.slots.elementAt(index);
      if (sc == null) {
         return;
      }

      // Only the position holding this exact page is cleared.
      for (int i = 0; i <= 1; i++) {
         if (rc == this.getSlotPage(sc, i)) {
            this.releasePage(rc);
            sc.setSlot(i, null);
            break;
         }
      }

      // A slot left with no pages leaves the recent list.
      if (this.getPrimary(sc) == null && this.getSecondary(sc) == null) {
         this.recentSlots.removeElement(sc);
      }
   }

   public synchronized void markRecent(RenderContext rc) {
      if (rc == null) {
         return;
      }

      this.storePage(rc);
      PageSlotCache sc = (PageSlotCache)this.slots.elementAt(rc.getDocumentPageNumber());
      // Moving the slot to the end marks it most recent.
      this.recentSlots.removeElement(sc);
      this.recentSlots.addElement(sc);
      // At most one slot is emptied per call, scanning from the oldest. Slot 1 and locked pages
      // are skipped, so the list can stay above the limit.
      if (this.recentSlots.size() > MAX_RECENT) {
         for (int i = 0; i < this.recentSlots.size(); i++) {
            sc = (PageSlotCache)this.recentSlots.elementAt(i);
            rc = this.getPrimary(sc);
            // A slot whose only page is still loading stays listed, to be trimmed once finished.
            if ((rc == null || !rc.isFinished()) && this.getSecondary(sc) != null) {
               rc = this.getSecondary(sc);
            }

            // An empty slot is dropped from the list, and that ends the pass.
            if (rc == null) {
               this.recentSlots.removeElement(sc);
               break;
            }

            int slotIndex = rc.getDocumentPageNumber();
            if (slotIndex != 1 && rc.isFinished()) {
               this.recentSlots.removeElement(sc);
               PageSlotCache backgroundSlot = (PageSlotCache)this.slots.elementAt(slotIndex);
               this.releasePage(this.getPrimary(backgroundSlot));
               this.releasePage(this.getSecondary(backgroundSlot));
               backgroundSlot.setPrimary(null);
               backgroundSlot.setSecondary(null);
               break;
            }
         }
      }
   }

   /**
    * Indices past the end and missing slots count as free; otherwise the slot's enabled flag
    * decides.
    */
   public boolean isSlotFree(int index) {
      if (index >= this.slots.size()) {
         return true;
      } else {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(index);
         if (sc == null) {
            return true;
         } else {
            return sc.isEnabled();
         }
      }
   }

   /**
    * The index must already be below getSlotCount(). Whether it is new or existing, the slot
    * always ends up disabled.
    */
   public void ensureSlot(int index) {
      PageSlotCache sc = (PageSlotCache)this.slots.elementAt(index);
      if (sc == null) {
         sc = new PageSlotCache();
         int i = this.slots.size();

         while (i <= index) {
            this.slots.addElement(null);
            i++;
         }

         this.slots.setElementAt(sc, index);
      }

      sc.disable();
   }

   /**
    * Sets the page offset on both positions of every slot.
    */
   public synchronized void setPageOffset(int pageOffset) {
      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         if (sc != null) {
            for (int j = 0; j <= 1; j++) {
               RenderContext rc = this.getSlotPage(sc, j);
               if (rc != null) {
                  rc.setPageOffset(pageOffset);
               }
            }
         }
      }
   }

   /**
    * Sums sub-page counts from slot 1 and stops at the first missing slot.
    */
   public synchronized int getSubPageCount() {
      int size = 0;

      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         if (sc == null) {
            break;
         }

         size += sc.getSubPageCount();
      }

      return size;
   }

   /**
    * The sub-page number is counted from 1 across all slots. subPageOffset is zero-based within
    * the slot, or -1 if the number is not found. Example: slots of 3 and 4 sub-pages give number 5
    * → slot 2, offset 1.
    */
   public synchronized void locate(int subPageNumber, int[] page, int[] subPageOffset) {
      int firstSubPage = 1;

      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         // A missing or empty slot stops the search there, with its index and an offset of -1.
         if (sc == null || sc.getSubPageCount() == 0) {
            page[0] = i;
            subPageOffset[0] = -1;
            return;
         }

         if (firstSubPage <= subPageNumber && subPageNumber < firstSubPage + sc.getSubPageCount()) {
            page[0] = i;
            subPageOffset[0] = subPageNumber - firstSubPage;
            return;
         }

         firstSubPage += sc.getSubPageCount();
      }

      page[0] = this.slots.size();
      subPageOffset[0] = -1;
   }

   /**
    * Collects the fields of every cached page into the same table.
    */
   public synchronized void collectFields(int index, Hashtable fields) {
      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         if (sc != null) {
            for (int j = 0; j <= 1; j++) {
               RenderContext rc = this.getSlotPage(sc, j);
               if (rc != null) {
                  rc.collectFields(fields);
               }
            }
         }
      }
   }

   public synchronized void clearAll() {
      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         if (sc != null) {
            sc.clear();
         }
      }

      this.slots.removeAllElements();
      this.recentSlots.removeAllElements();
   }

   /**
    * Releases secondary pages whose page count is incomplete; a slot with no primary left also
    * leaves the recent list.
    */
   protected void evictUnused() {
      for (int i = 1; i < this.slots.size(); i++) {
         PageSlotCache sc = (PageSlotCache)this.slots.elementAt(i);
         if (sc != null) {
            RenderContext sc2 = this.getSecondary(sc);
            if (sc2 != null && sc2.isPageCountPending()) {
               this.releasePage(this.getSecondary(sc));
               sc.setSecondary(null);
               if (this.getPrimary(sc) == null) {
                  this.recentSlots.removeElement(sc);
               }
            }
         }
      }
   }

   // Nothing is actually released here; the page is simply dropped by its slot.
   protected void releasePage(RenderContext rc) {
      if (rc != null && rc.isFinished() && !rc.hasError()) {
      }
   }

   protected RenderContext getPrimary(PageSlotCache sc) {
      return this.getSlotPage(sc, PageSlotCache.PRIMARY_SLOT);
   }

   protected RenderContext getSecondary(PageSlotCache sc) {
      return this.getSlotPage(sc, PageSlotCache.SECONDARY_SLOT);
   }

   protected RenderContext getSlotPage(PageSlotCache sc, int state) {
      // A primary page whose state is no longer 0 is moved to the secondary position first.
      RenderContext page = sc.getSlot(PageSlotCache.PRIMARY_SLOT);
      if (page != null && this.getPageState(page) != 0) {
         sc.setSecondary(page);
         sc.setPrimary(null);
         if (page.isToggleDisabled()) {
            sc.disable();
         }
      }

      return sc.getSlot(state);
   }

   protected int getPageState(RenderContext rc) {
      return this.getStateIndex(rc.isIncomplete() || rc.isToggleDisabled(), rc.isPageCountPending());
   }

   /**
    * 0 means a complete page (primary position); 1 means an incomplete page, a page flagged for
    * reloading or an incomplete page count (secondary position).
    */
   protected int getStateIndex(boolean incompletePage, boolean incompleteCount) {
      return incompletePage || incompleteCount ? 1 : 0;
   }
}
