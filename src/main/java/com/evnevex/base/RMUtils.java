package com.evnevex.base;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Objects;

/**
 * General utility methods and flags.
 */
public class RMUtils {

    // Whether running as app or applet
    public static boolean isApp, isApplet;

    // Whether running on Mac or Windows
    public static boolean isMac = System.getProperty("os.name").startsWith("Mac");
    public static boolean isWindows = System.getProperty("os.name").startsWith("Windows");

/**
 * Returns whether two objects are equal (both may be null).
 */
public static boolean equals(Object anObj1, Object anObj2)  { return Objects.equals(anObj1, anObj2); }

/**
 * Returns the boolean value of an object (a Boolean, a non-zero Number or the string "true").
 */
public static boolean boolValue(Object anObj)
{
    if(anObj instanceof Boolean) return (Boolean)anObj;
    if(anObj instanceof Number) return ((Number)anObj).doubleValue()!=0;
    return anObj!=null && anObj.toString().trim().equalsIgnoreCase("true");
}

/**
 * Returns the int value of an object (a Number or a numeric string, otherwise 0).
 */
public static int intValue(Object anObj)
{
    if(anObj instanceof Number) return ((Number)anObj).intValue();
    try { return anObj!=null? (int)Double.parseDouble(anObj.toString().trim()) : 0; }
    catch(NumberFormatException e) { return 0; }
}

/**
 * Returns a clone of an object with a public clone method (null otherwise).
 */
public static Object clone(Object anObj)  { return RMMethodUtils.invoke(anObj, "clone"); }

/**
 * Returns the bytes at a URL.
 */
public static byte[] getBytes(URL aURL)
{
    try(InputStream is = aURL.openStream()) { return is.readAllBytes(); }
    catch(Exception e) { throw new RMException("RMUtils.getBytes: Can't read " + aURL, e); }
}

/**
 * Writes bytes to a file path.
 */
public static void writeBytes(byte theBytes[], String aPath)
{
    try { Files.write(new File(aPath).toPath(), theBytes); }
    catch(Exception e) { throw new RMException("RMUtils.writeBytes: Can't write " + aPath, e); }
}

/**
 * Returns the temp directory path, ending with a separator.
 */
public static String getTempDir()
{
    String dir = System.getProperty("java.io.tmpdir");
    return dir.endsWith(File.separator)? dir : dir + File.separator;
}

}
