package com.evnevex.base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

/**
 * Utility methods for strings and paths.
 */
public class RMStringUtils {

/**
 * Returns the string with all occurrences of the given string removed.
 */
public static String delete(String aString, String aDelete)  { return aString.replace(aDelete, ""); }

/**
 * Returns the float value of a string (0 if not a number).
 */
public static float floatValue(String aString)
{
    try { return Float.parseFloat(aString.trim()); }
    catch(Exception e) { return 0; }
}

/**
 * Returns the ISO Latin bytes of a string.
 */
public static byte[] getBytes(String aString)  { return aString.getBytes(StandardCharsets.ISO_8859_1); }

/**
 * Returns a string for ISO Latin bytes.
 */
public static String getISOLatinString(byte theBytes[])  { return new String(theBytes, StandardCharsets.ISO_8859_1); }

/**
 * Returns the extension of a path, without the dot (null if there is none).
 */
public static String getPathExtension(String aPath)
{
    String name = getPathFileName(aPath); int index = name!=null? name.lastIndexOf('.') : -1;
    return index>=0? name.substring(index+1) : null;
}

/**
 * Returns the last component of a path.
 */
public static String getPathFileName(String aPath)  { return aPath==null? null : aPath.substring(aPath.lastIndexOf('/')+1); }

/**
 * Returns the last component of a path, without its extension.
 */
public static String getPathFileNameSimple(String aPath)
{
    String name = getPathFileName(aPath); int index = name!=null? name.lastIndexOf('.') : -1;
    return index>=0? name.substring(0, index) : name;
}

/**
 * Returns the path of a sister file: for an extension such as ".groovy", the same path with that extension.
 */
public static String getPathSister(String aPath, String aName)
{
    String dir = aPath.substring(0, aPath.lastIndexOf('/')+1);
    return dir + (aName.startsWith(".")? getPathFileNameSimple(aPath) + aName : aName);
}

/**
 * Returns the stack trace of a throwable as a string.
 */
public static String getStackTraceString(Throwable aThrowable)
{
    StringWriter sw = new StringWriter(); aThrowable.printStackTrace(new PrintWriter(sw));
    return sw.toString();
}

/**
 * Returns the string in double quotes.
 */
public static String getStringQuoted(String aString)  { return "\"" + aString + "\""; }

/**
 * Returns the index of a string in another, ignoring case.
 */
public static int indexOfIC(String aString, String aSearch)  { return aString.toLowerCase().indexOf(aSearch.toLowerCase()); }

/**
 * Returns the string as preferences can store it: never null and no longer than they allow.
 */
public static String max(String aString)
{
    if(aString==null) return "";
    return aString.length()>Preferences.MAX_VALUE_LENGTH? aString.substring(0, Preferences.MAX_VALUE_LENGTH) : aString;
}

/**
 * Returns the string with all occurrences of a string replaced (a null replacement is empty).
 */
public static String replace(String aString, String aTarget, String aReplacement)
{
    return aString.replace(aTarget, aReplacement!=null? aReplacement : "");
}

/**
 * Returns a string for a number, without a fraction if it is whole.
 */
public static String toString(double aValue)
{
    return aValue==Math.rint(aValue)? String.valueOf((long)aValue) : String.valueOf(aValue);
}

}
