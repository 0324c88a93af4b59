package com.evnevex.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Utility methods for choosing files.
 */
public class RMFileChooserUtils {

/**
 * Shows a file chooser to save or open a file of the given extensions and returns its path (or null).
 */
public static String showChooser(boolean doSave, Component aComponent, String aDescription, String ... theExtensions)
{
    // Create chooser with filter for extensions (without dots)
    String exts[] = new String[theExtensions.length];
    for(int i=0; i<exts.length; i++) exts[i] = theExtensions[i].startsWith(".")? theExtensions[i].substring(1) : theExtensions[i];
    JFileChooser chooser = new JFileChooser(); chooser.setFileFilter(new FileNameExtensionFilter(aDescription, exts));

    // Show chooser and return path (adding the first extension to a saved file without one)
    int result = doSave? chooser.showSaveDialog(aComponent) : chooser.showOpenDialog(aComponent);
    if(result!=JFileChooser.APPROVE_OPTION) return null;
    File file = chooser.getSelectedFile(); String path = file.getAbsolutePath();
    return doSave && file.getName().indexOf('.')<0? path + "." + exts[0] : path;
}

}
