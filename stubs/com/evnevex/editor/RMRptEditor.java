/*
 * Stand-in for the report designer's editor view (see README, "Stand-ins"): a viewer of the document.
 */
package com.evnevex.editor;

import com.evnevex.viewer.RMViewer;

/**
 * Stand-in: the designer's editing view.
 */
public class RMRptEditor extends RMViewer {

}
