package com.dranetor.Utilities;

/**
 * A LevelListener is notified of a change to a level number.
 *
 */

public interface LevelListener {

    /**
    * Sets the level number.
    *
    * @param     level the new level
    */

    void setLevel(int level);

}
