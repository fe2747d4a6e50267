/*
 * Reads a report group node and adds it to the totaller tree: a count, a name and that many
 * compact ints build the ReportGroup, then optional level and index fields raise the tree's
 * version.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class GroupNodeToken extends TotallerTreeToken {
   public boolean readToken(TslvRecord record, TotallerTree tree) {
      ReportGroup node = null;

      try {
         int count = record.readCompactShort();
         String name = record.readString();
         // The count sizes the values array, so a count of 3 reads three compact ints after the
         // name.
         int[] values = new int[count];

         for(int index = 0; index < count; ++index) {
            values[index] = record.readCompactInt();
         }

         node = new ReportGroup(name, values, tree.getDocument());
         node.ensureChildCapacity(record.readCompactInt());
      } catch (IOException e) {
         return false;
      }

      // Trailing fields are optional; a short record is still accepted
      try {
         node.setLevel(record.readCompactShort());
         node.setIndex(record.readCompactInt());
         // The version is raised only when both level and index were read; if only the level is
         // read, it stays set without the raise.
         tree.raiseVersion(ReportSource.VERSION_4);
      } catch (IOException e) {
      }

      tree.addGroup(node);
      return true;
   }
}
