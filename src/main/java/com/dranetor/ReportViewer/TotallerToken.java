package com.dranetor.ReportViewer;

import java.io.IOException;

class TotallerToken extends TokenGroup
{

    TotallerToken()
    {
    }

    public boolean readToken(TslvRecord jtslvrecord, TotallerTree jtotallertree)
    {
        GroupNode2 node;
        try
        {
            jtotallertree.setLevelCount(jtslvrecord.readCompactShort());
            jtotallertree.setCurrentLevel(0);
            // one flag bit per level, lowest bit first
            int i = jtslvrecord.readInt();
            int j = 1;
            // Runs levelCount + 1 times, so the int holds at most 32 flags. Flags of 5 with 2
            // levels set levels 0 and 2.
            for(int k = 0; k <= jtotallertree.getLevelCount(); k++)
            {
                jtotallertree.setLevelFlag(k, (i & j) != 0);
                j <<= 1;
            }

            node = jtotallertree.getGroupValue();
            if(node == null)
            {
                // The root group node is created once and reused on later reads.
                node = new GroupNode2(jtotallertree.getDocument().getFormatName(), null, jtotallertree.getDocument());
                jtotallertree.setGroupValue(node);
            }
            node.ensureChildCapacity(jtslvrecord.readCompactInt());
            jtotallertree.clearTotals();
        }
        catch(IOException ioexception)
        {
            return false;
        }
        // Listeners are notified only after the whole record was read.
        jtotallertree.notifyObservers();
        return true;
    }
}
