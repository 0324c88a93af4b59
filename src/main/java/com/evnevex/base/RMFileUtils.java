package com.evnevex.base;

import java.io.File;
import java.nio.file.Files;

/**
 * Utility methods for files.
 */
public class RMFileUtils {

/**
 * Returns a folder of the given name under the user's home, creating it if asked.
 */
public static File getAppDataDir(String aName, boolean doCreate)
{
    File dir = new File(System.getProperty("user.home"), aName);
    if(doCreate) dir.mkdirs();
    return dir;
}

/**
 * Returns the bytes of a file.
 */
public static byte[] getBytes(File aFile)
{
    try { return Files.readAllBytes(aFile.toPath()); }
    catch(Exception e) { throw new RMException("RMFileUtils.getBytes: Can't read " + aFile, e); }
}

/**
 * Returns the file name without its extension.
 */
public static String getFileNameSimple(File aFile)  { return RMStringUtils.getPathFileNameSimple(aFile.getName()); }

/**
 * Returns whether the file has the given extension (ignoring case).
 */
public static boolean isFileType(File aFile, String anExt)
{
    return anExt.equalsIgnoreCase(RMStringUtils.getPathExtension(aFile.getName()));
}

}
