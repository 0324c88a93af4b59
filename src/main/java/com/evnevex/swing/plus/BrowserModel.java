package com.evnevex.swing.plus;

/**
 * This interface describes model requirements for RJBrowser.
 */
public interface BrowserModel {
    
    /**
     * Returns the root of the browser.
     */
    Object getRoot();
    
    /**
     * Returns whether given object is leaf.
     */
    boolean isLeaf(Object anObj);
    
    /**
     * Returns number of children for given object.
     */
    int getChildCount(Object anObj);
    
    /**
     * Returns the child object at given index for given object.
     */
    Object getChild(Object anObj, int anIndex);
    
    
}
