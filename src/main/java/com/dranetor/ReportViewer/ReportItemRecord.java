/*
 * Extends an item definition with a named field: after the base bounds it reads a name, a type
 * code and a packed kind byte, then an optional display name, and derives a namespace and short
 * name from the kind. getTypeCategory and getKindSubcategory fold the codes into small category
 * numbers that isPlainItem, hasTypeAndKind and toDescriptor combine, while typeLabel maps the type
 * to a viewer string for describe. read must run first, since it sets the namespace, short name
 * and viewer strings.
 */
package com.dranetor.ReportViewer;

///////////////////////////////////////////////////////////////////////////////
// ReportItemRecord class
///////////////////////////////////////////////////////////////////////////////
/**
 * Named field on a page, with its value type and kind.
 */
class ReportItemRecord extends ItemDefinition {
   protected String itemName;
   protected int itemType;
   protected int itemKind;
   protected boolean isHidden;
   protected boolean isLocked;
   /**
    * Set by read from the kind: the database-fields label or the text before the first dot, the
    * formula-fields label, or the other-fields label.
    */
   protected String itemNamespace;
   protected String itemShortName;

   public static final int TYPE_CODE_00 = 0;
   public static final int TYPE_CODE_01 = 1;
   public static final int TYPE_CODE_02 = 2;
   public static final int TYPE_CODE_03 = 3;
   public static final int TYPE_CODE_04 = 4;
   public static final int TYPE_CODE_05 = 5;
   public static final int TYPE_CODE_06 = 6;
   public static final int TYPE_CODE_07 = 7;
   public static final int TYPE_CODE_08 = 8;
   public static final int TYPE_CODE_09 = 9;
   public static final int TYPE_CODE_10 = 10;
   public static final int TYPE_CODE_11 = 11;
   public static final int TYPE_CODE_12 = 12;
   public static final int TYPE_CODE_13 = 13;
   public static final int TYPE_CODE_14 = 14;
   public static final int TYPE_CODE_15 = 15;
   public static final int TYPE_CODE_20 = 20;
   public static final int TYPE_CODE_21 = 21;
   public static final int TYPE_CODE_22 = 22;
   public static final int TYPE_CODE_23 = 23;
   public static final int TYPE_CODE_24 = 24;
   public static final int TYPE_CODE_NONE = 255;

   public static final int KIND_CODE_0 = 0;
   public static final int KIND_CODE_1 = 1;
   public static final int KIND_CODE_2 = 2;
   public static final int KIND_CODE_3 = 3;
   public static final int KIND_CODE_4 = 4;
   public static final int KIND_CODE_5 = 5;
   public static final int KIND_CODE_6 = 6;
   public static final int KIND_CODE_7 = 7;
   public static final int KIND_CODE_8 = 8;
   public static final int KIND_CODE_9 = 9;

   public String getItemName () {
      return itemName;
   }

   public int getItemType () {
      return itemType;
   }

   public int getItemKind () {
      return itemKind;
   }

   public boolean read (TslvRecord theData, RenderContext theScanner) {
      if (! super.read (theData, theScanner)) return false;
      
      try {
         itemName = theData.readString ();
         itemType = theData.readCompactShort ();

         // Low four bits give the kind (0 to 15), bit 16 hidden and bit 32 locked; e.g. 37 gives
         // kind 5, not hidden, locked.
         int theKind = theData.readUnsignedByte ();
         itemKind = theKind & 15;
         isHidden = (theKind & 16) != 0;
         isLocked = (theKind & 32) != 0;

         // The display name is optional. VERSION_3 is noted only when it is present, and a
         // missing one leaves displayName unchanged.
         try {
            displayName = theData.readString ();
            theScanner.raiseVersion (ReportSource.VERSION_3); }
         catch (java.io.IOException ew) { }

         itemShortName = itemName;
         // Example: kind 1 with name Orders.Amount gives namespace Orders and short name Amount;
         // with no dot the namespace stays the database-fields label and the short name is the
         // whole name.
         if (getKindSubcategory () == 1) {
            itemNamespace = viewerStrings.databaseFields;
            // A qualified name is split at the first dot into namespace and short name.
            int aDotPos = itemShortName.indexOf ('.');
            if (aDotPos >= 0) {
               itemNamespace = itemShortName.substring (0, aDotPos);
               itemShortName = itemShortName.substring (aDotPos + 1);
            }
         } else if (getKindSubcategory () == 2) {
            itemNamespace = viewerStrings.formulaFields;
         } else {
            itemNamespace = viewerStrings.otherFields;
         }
         return true;
      } catch (java.io.IOException e) {
         return false;
      }
   }

   /**
    * Kinds 1 to 6 and 8 give 1; 0, 7, 9 and any other value give 0.
    */
   public int getKindCategory () {
      switch (itemKind) {
      case KIND_CODE_1:
      case KIND_CODE_2:
      case KIND_CODE_3:
      case KIND_CODE_4:
      case KIND_CODE_5:
      case KIND_CODE_6:
      case KIND_CODE_8:
         return 1;

      default:
         return 0;
      }
   }

   /**
    * Like hasTypeAndKind, but also false for hidden or locked items.
    */
   public boolean isPlainItem () {
      return ! isHidden && ! isLocked
         && getTypeCategory () != 0
         && getKindSubcategory () != 0;
   }

   public boolean hasTypeAndKind () {
      return getTypeCategory () != 0
      && getKindSubcategory () != 0;
   }

   public FieldInfo toDescriptor () {
      return new FieldInfo (itemNamespace, itemShortName, getTypeCategory (), getKindSubcategory (), isHidden,
                                             isLocked);
   }


   /**
    * Types 0 to 5 give 1, 6 and 7 give 2, then 8 gives 3, 9 gives 4, 10 gives 5, 15 gives 6 and 11
    * gives 7; 12 to 14, 20 to 24 and 255 give 0.
    */
   public int getTypeCategory () {
      switch (itemType) {
      case TYPE_CODE_00:
      case TYPE_CODE_01:
      case TYPE_CODE_02:
      case TYPE_CODE_03:
      case TYPE_CODE_04:
      case TYPE_CODE_05:
         return 1;

      case TYPE_CODE_06:
      case TYPE_CODE_07:
         return 2;

      case TYPE_CODE_08:
         return 3;

      case TYPE_CODE_09:
         return 4;

      case TYPE_CODE_10:
         return 5;

      case TYPE_CODE_11:
         return 7;

      case TYPE_CODE_15:
         return 6;

      default:
         return 0;
      }
   }

   /**
    * Only kind 1 (subcategory 1) and kind 5 (subcategory 2) count; read uses the same result to
    * choose the namespace.
    */
   public int getKindSubcategory () {
      switch (itemKind) {
      case KIND_CODE_1:
         return 1;
      case KIND_CODE_5:
         return 2;
      default:
         return 0;
      }
   }

   public java.lang.String describe () {
      // Builds and keeps the name with its type label, so later calls return it unchanged; e.g.
      // item Total of type 7 becomes Total followed by the currency label in parentheses, and a
      // type with no label leaves empty parentheses.
      if (displayName == null || displayName.length () == 0) {
         displayName = itemName + " (" + typeLabel (itemType) + ")";
      }
      return super.describe ();
   }

   protected String typeLabel (int theType) {
      // Type 6 gets the number label here while getTypeCategory puts it with type 7 in category 2;
      // types 14, 20 to 24 and 255 get an empty label.
      switch (theType) {
      case TYPE_CODE_00:
      case TYPE_CODE_01:
      case TYPE_CODE_02:
      case TYPE_CODE_03:
      case TYPE_CODE_04:
      case TYPE_CODE_05:
      case TYPE_CODE_06:
         return viewerStrings.numberType;

      case TYPE_CODE_07:
         return viewerStrings.currencyType;

      case TYPE_CODE_08:
         return viewerStrings.booleanType;

      case TYPE_CODE_09:
         return viewerStrings.dateType;

      case TYPE_CODE_10:
         return viewerStrings.timeType;

      case TYPE_CODE_12:
      case TYPE_CODE_13:
         return viewerStrings.memoType;

      case TYPE_CODE_15:
         return viewerStrings.dateTimeType;

      case TYPE_CODE_11:
         return viewerStrings.stringType;

      default:
         return "";

      }
   }
}
