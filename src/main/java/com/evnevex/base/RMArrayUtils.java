package com.evnevex.base;

import java.util.Arrays;

/**
 * Utility methods for arrays.
 */
public class RMArrayUtils {

/**
 * Returns the number of elements of given class in the array.
 */
public static int getCount(Object theArray[], Class aClass)
{
    int count = 0;
    for(Object obj : theArray) if(aClass.isInstance(obj)) count++;
    return count;
}

/**
 * Returns the element of given class at given index (counting only elements of that class).
 */
public static Object get(Object theArray[], Class aClass, int anIndex)
{
    for(Object obj : theArray) if(aClass.isInstance(obj) && anIndex--==0) return obj;
    return null;
}

/**
 * Returns the elements of given class in an array of that class.
 */
public static Object[] get(Object theArray[], Class aClass)
{
    // Get array of given class and fill it
    Object array[] = (Object[])java.lang.reflect.Array.newInstance(aClass, theArray==null? 0 : getCount(theArray, aClass));
    for(int i=0, j=0; j<array.length; i++) if(aClass.isInstance(theArray[i])) array[j++] = theArray[i];
    return array;
}

/**
 * Returns the index of the given object in the array (by identity).
 */
public static int indexOfId(Object theArray[], Object anObj)
{
    for(int i=0; i<theArray.length; i++) if(theArray[i]==anObj) return i;
    return -1;
}

/**
 * Returns a new array with the given object added, unless the array holds it already (by identity).
 */
public static <T> T[] addId(T theArray[], T anObj)
{
    if(indexOfId(theArray, anObj)>=0) return theArray;
    T array[] = Arrays.copyOf(theArray, theArray.length+1); array[theArray.length] = anObj;
    return array;
}

/**
 * Returns a new array without the given object (by identity).
 */
public static <T> T[] removeId(T theArray[], Object anObj)
{
    // Get index (if not found, just return array)
    int index = theArray!=null? indexOfId(theArray, anObj) : -1; if(index<0) return theArray;
    T array[] = Arrays.copyOf(theArray, theArray.length-1);
    System.arraycopy(theArray, index+1, array, index, array.length-index);
    return array;
}

}
