package com.evnevex.base;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;

import java.util.List;

/**
 * A sort of objects by the value of a key.
 */
public class RMSort {

    // The key
    String  _key;

    // Whether the order is ascending
    boolean  _ascending = true;

/**
 * Creates a sort.
 */
public RMSort()  { }

/**
 * Sorts the list with the given sort (values compared if Comparable, nulls first).
 */
public static void sort(List aList, RMSort aSort)
{
    aList.sort((o1, o2) -> {
        Object v1 = RMKeyChain.getValue(o1, aSort._key), v2 = RMKeyChain.getValue(o2, aSort._key);
        int order = v1==null? (v2==null? 0 : -1) : v2==null? 1 : ((Comparable)v1).compareTo(v2);
        return aSort._ascending? order : -order; });
}

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("sort"); e.add("key", _key);
    if(!_ascending) e.add("order", "descending");
    return e;
}

/**
 * XML unarchival.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    _key = anElement.getAttributeValue("key");
    _ascending = !"descending".equals(anElement.getAttributeValue("order"));
    return this;
}

}
