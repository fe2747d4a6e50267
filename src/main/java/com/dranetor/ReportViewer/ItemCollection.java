package com.dranetor.ReportViewer;

/**
 * Keeps images and fields in two parallel lists, by index.
 */
class ItemCollection {
   /**
    * The two lists always have the same length, because ensureCapacity grows both. size reads the
    * image list.
    */
   protected java.util.Vector cellList = new java.util.Vector ();
   protected java.util.Vector fieldList = new java.util.Vector ();
   

   public ItemCollection () {
   }


   /**
    * Find the half-open upper bound of the collection.
    * <p>
    * Indexes from getCell or getField will be on the range [0, size()).
    */
   public int size () {
      return cellList.size ();
   }


   /**
    * Fetch the item stored with theIndex.
    */
   public DrawableObject get (int theIndex) {
      // When supported, an enabled field wins. A disabled field gives way to an image at the same
      // index and is returned only if there is none. Otherwise only images are returned.
      if (com.dranetor.Utilities.Environment.isSupported ()) {
         ToggleSection aField = getField (theIndex);
         if (aField != null) {
            if (aField.isEnabled ()) {
               return aField;
            } else {
               ScalableBitmapImage aCell = getCell (theIndex);
               if (aCell != null)
                  return aCell;
               return aField;
            }
         }
      }
      return getCell (theIndex);
   }


   /**
    * Record an object, either as an image or a field.
    */
   public void set (DrawableObject theObject) {
      if (theObject == null) {
         // A null adds one empty slot at the end of both lists, so a size of 3 becomes 4.
         setCell (null, size ());
         return;
      }
      // Objects of any other type are ignored.
      if (theObject instanceof ScalableBitmapImage) {
         addCell ((ScalableBitmapImage) theObject);
      } else if (theObject instanceof ToggleSection) {
         addField ((ToggleSection) theObject);
      }
   }


   /**
    * Find the image recorded with theIndex.
    */
   public ScalableBitmapImage getCell (int theIndex) {
      if (theIndex < 0 || theIndex >= size ()) return null;
      return (ScalableBitmapImage) cellList.elementAt (theIndex);
   }


   /**
    * Find the field recorded with theIndex.
    */
   public ToggleSection getField (int theIndex) {
      if (theIndex < 0 || theIndex >= size ()) return null;
      return (ToggleSection) fieldList.elementAt (theIndex);
   }


   /**
    * Store an image that may be collected by its index.
    */
   protected void addCell (ScalableBitmapImage theCell) {
      // The slot comes from the object's own index, which must be non-negative. An entry already
      // at that index is replaced.
      setCell (theCell, theCell.getIndex ());
   }


   /**
    * Store an image in slot theIndex.
    */
   protected void setCell (ScalableBitmapImage theCell, int theIndex) {
      ensureCapacity (theIndex);
      cellList.setElementAt (theCell, theIndex);
   }


   /**
    * Store a field that may be collected by its index.
    */
   protected void addField (ToggleSection theField) {
      setField (theField, theField.getIndex ());
   }


   /**
    * Store a field in slot theIndex.
    */
   protected void setField (ToggleSection theField, int theIndex) {
      ensureCapacity (theIndex);
      fieldList.setElementAt (theField, theIndex);
   }
   
   
   /**
    * Put every recorded field into theMap, keyed by its index as an Integer.
    */
   public void collectFields (java.util.Hashtable theMap) {
      for (int i = 0; i < size (); i++) {
         ToggleSection aField = getField (i);
         if (aField != null)
            theMap.put (new Integer (i), aField);
      }
   }


   protected void ensureCapacity (int theLimit) {
      // Grows both lists to theLimit + 1 entries, filled with nulls. With size 2 and limit 4,
      // three slots are added.
      for (int i = size (); i <= theLimit; i++) {
         cellList.addElement (null);
         fieldList.addElement (null);
      }
   }
}
