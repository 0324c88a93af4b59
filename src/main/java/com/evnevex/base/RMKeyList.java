package com.evnevex.base;

import java.util.ArrayList;

/**
 * A list that knows how to create its own elements.
 */
public abstract class RMKeyList extends ArrayList {

/**
 * Returns a new element for this list.
 */
public abstract Object create();

}
