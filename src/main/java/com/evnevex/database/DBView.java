package com.evnevex.database;

import com.evnevex.datasource.RMCondition;

/**
 * Represents a database view.
 */
public class DBView extends DBTable {

    // The condition for the fetch
    RMCondition             _condition;

/**
 * Returns the fetch condition.
 */
public RMCondition getCondition()  { return _condition; }

/**
 * Sets the fetch condition.
 */
public void setCondition(RMCondition aCondition)  { _condition = aCondition; }

}
