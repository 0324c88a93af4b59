package com.evnevex.base;

import java.util.Collections;
import java.util.List;

/**
 * Utility methods for lists.
 */
public class RMListUtils {

/**
 * Returns whether the list contains the object (by equals).
 */
public static boolean contains(List aList, Object anObj)  { return aList!=null && aList.contains(anObj); }

/**
 * Returns whether the list contains the object (by identity).
 */
public static boolean containsId(List aList, Object anObj)  { return indexOfId(aList, anObj)>=0; }

/**
 * Returns the index of the object in the list (by identity).
 */
public static int indexOfId(List aList, Object anObj)
{
    for(int i=0, iMax=aList!=null? aList.size() : 0; i<iMax; i++) if(aList.get(i)==anObj) return i;
    return -1;
}

/**
 * Adds the object if not already present (by identity) and returns whether it was added.
 */
public static boolean addUniqueId(List aList, Object anObj)
{
    if(containsId(aList, anObj)) return false;
    aList.add(anObj); return true;
}

/**
 * Adds the objects of the second list not already present (by identity).
 */
public static void addAllUniqueId(List aList, List theObjects)  { for(Object obj : theObjects) addUniqueId(aList, obj); }

/**
 * Removes the object (by identity) and returns its index.
 */
public static int removeId(List aList, Object anObj)
{
    int index = indexOfId(aList, anObj); if(index>=0) aList.remove(index);
    return index;
}

/**
 * Reverses the list.
 */
public static void reverse(List aList)  { Collections.reverse(aList); }

/**
 * Returns the first element whose key value equals the given value.
 */
public static <T> T getMatch(List<T> aList, String aKey, Object aValue)
{
    for(T obj : aList) if(RMUtils.equals(RMKey.getValue(obj, aKey), aValue)) return obj;
    return null;
}

}
