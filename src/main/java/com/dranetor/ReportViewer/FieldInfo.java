/*
 * Holds one field's descriptor, derives its display name and its braced form once at construction,
 * and orders descriptors by kind, then namespace, then simple name.
 */
package com.dranetor.ReportViewer;

class FieldInfo implements Comparable {
   protected String namespace;
   protected String displayName;
   protected String simpleName;
   protected String bracedName;
   protected int type;
   protected int kind;
   protected boolean hidden;
   protected boolean optional;
   public static final int KIND_0 = 0;
   public static final int KIND_1 = 1;
   public static final int KIND_2 = 2;
   public static final int KIND_3 = 3;
   public static final int KIND_4 = 4;
   public static final int KIND_5 = 5;
   public static final int KIND_6 = 6;
   public static final int KIND_7 = 7;
   public static final int MODE_0 = 0;
   public static final int MODE_1 = 1;
   public static final int MODE_2 = 2;

   public FieldInfo(String namespace, String simpleName, int type, int kind, boolean hidden, boolean optional) {
      this.namespace = namespace;
      this.simpleName = simpleName;
      this.type = type;
      this.kind = kind;
      this.hidden = hidden;
      this.optional = optional;
      this.displayName = this.simpleName;
      // Only kind 1 is qualified: namespace Orders with name Total gives displayName Orders.Total
      // and bracedName {Orders.Total}, while any other kind gives Total and {Total}.
      if (this.kind == 1) {
         this.displayName = this.namespace + "." + this.simpleName;
      }

      this.bracedName = "{" + this.displayName + "}";
   }

   public String getNamespace() {
      return this.namespace;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public String getSimpleName() {
      return this.simpleName;
   }

   public String getBracedName() {
      return this.bracedName;
   }

   public int getType() {
      return this.type;
   }

   public int getKind() {
      return this.kind;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public boolean isOptional() {
      return this.optional;
   }

   public int compareTo(Object other) {
      // Kind decides first, so a kind 0 field sorts before a kind 1 field whatever their names;
      // namespace and then simpleName break ties.
      int result = this.kind - ((FieldInfo)other).kind;
      if (result == 0) {
         // The cast throws ClassCastException for a non-FieldInfo argument, and a null namespace
         // or simpleName throws NullPointerException once its comparison is reached.
         result = this.namespace.compareTo(((FieldInfo)other).namespace);
      }

      if (result == 0) {
         result = this.simpleName.compareTo(((FieldInfo)other).simpleName);
      }

      return result;
   }
}
