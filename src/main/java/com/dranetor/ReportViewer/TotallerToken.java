/*
 * Reads the header of a group tree: level count, per-level flags, and the child capacity of the
 * root group, creating the root from the document title when none exists yet.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class TotallerToken extends TotallerTreeToken
{

    TotallerToken()
    {
    }

    public boolean readToken(TslvRecord record, TotallerTree tree)
    {
        ReportGroup node;
        try
        {
            tree.setLevelCount(record.readCompactShort());
            tree.setCurrentLevel(0);
            // one flag bit per level, lowest bit first
            int levelFlags = record.readInt();
            int bit = 1;
            // Bit k sets level k's flag, so flags of 5 mark levels 0 and 2; the loop runs
            // levelCount + 1 times.
            for(int level = 0; level <= tree.getLevelCount(); level++)
            {
                tree.setLevelFlag(level, (levelFlags & bit) != 0);
                bit <<= 1;
            }

            node = tree.getRootGroup();
            if(node == null)
            {
                node = new ReportGroup(tree.getDocument().getTitle(), null, tree.getDocument());
                tree.setRootGroup(node);
            }
            node.ensureChildCapacity(record.readCompactInt());
            tree.clearLevelStarts();
        }
        catch(IOException ioexception)
        {
            // On a failed read observers are not notified.
            return false;
        }
        tree.notifyObservers();
        return true;
    }
}
