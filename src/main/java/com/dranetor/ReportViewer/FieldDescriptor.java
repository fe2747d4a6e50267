package com.dranetor.ReportViewer;

/**
 * Holds a field's index, label, value and visibility, which are set only by the constructor here.
 */
public class FieldDescriptor {
   protected int index;
   protected String label;
   protected String value;
   protected boolean visible;

   public FieldDescriptor(int index, String label, String value, boolean visible) {
      this.index = index;
      this.label = label;
      this.value = value;
      this.visible = visible;
   }

   public int getIndex() {
      return this.index;
   }

   public String getLabel() {
      return this.label;
   }

   public String getValue() {
      return this.value;
   }

   public boolean isVisible() {
      return this.visible;
   }
}
