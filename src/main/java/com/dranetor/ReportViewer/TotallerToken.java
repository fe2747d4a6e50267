package com.dranetor.ReportViewer;

import java.io.IOException;

class TotallerToken extends TotallerTreeToken
{

    TotallerToken()
    {
    }

    public boolean readToken(TslvRecord record, TotallerTree tree)
    {
        GroupNode2 node;
        try
        {
            tree.setLevelCount(record.readCompactShort());
            tree.setCurrentLevel(0);
            // one flag bit per level, lowest bit first
            int levelFlags = record.readInt();
            int bit = 1;
            // Runs levelCount + 1 times, so the int holds at most 32 flags. Flags of 5 with 2
            // levels set levels 0 and 2.
            for(int level = 0; level <= tree.getLevelCount(); level++)
            {
                tree.setLevelFlag(level, (levelFlags & bit) != 0);
                bit <<= 1;
            }

            node = tree.getGroupValue();
            if(node == null)
            {
                // The root group node is created once and reused on later reads.
                node = new GroupNode2(tree.getDocument().getFormatName(), null, tree.getDocument());
                tree.setGroupValue(node);
            }
            node.ensureChildCapacity(record.readCompactInt());
            tree.clearTotals();
        }
        catch(IOException ioexception)
        {
            return false;
        }
        // Listeners are notified only after the whole record was read.
        tree.notifyObservers();
        return true;
    }
}
