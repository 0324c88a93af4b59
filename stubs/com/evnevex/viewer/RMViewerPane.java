/*
 * Stand-in for the report engine's viewer pane (see README, "Stand-ins"): the viewer in a scroll pane.
 */
package com.evnevex.viewer;

import com.evnevex.shape.RMDocument;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in: a panel that shows a viewer in a scroll pane.
 */
public class RMViewerPane extends JPanel {

    // The viewer, scroll pane and whether to show tool bars
    RMViewer  _viewer;
    JScrollPane  _scrollPane;
    boolean  _showToolBars;

/**
 * Creates a viewer pane for the given source.
 */
public RMViewerPane(RMDocument.Source aSource)  { this((RMDocument)null); _viewer.setSource(aSource); }

/**
 * Creates a viewer pane for the given document.
 */
public RMViewerPane(RMDocument aDocument)
{
    super(new BorderLayout()); _viewer = createViewer(); add(_scrollPane = new JScrollPane(_viewer));
    if(aDocument!=null) _viewer.setDocument(aDocument);
}

/**
 * Creates the viewer.
 */
public RMViewer createViewer()  { return new RMViewer(); }

/**
 * Returns the viewer.
 */
public RMViewer getViewer()  { return _viewer; }

/**
 * Returns the scroll pane.
 */
public JScrollPane getScrollPane()  { return _scrollPane; }

/**
 * Sets the document.
 */
public void setDocument(RMDocument aDocument)  { _viewer.setDocument(aDocument); }

/**
 * Returns whether to show tool bars.
 */
public boolean getShowToolBars()  { return _showToolBars; }

/**
 * Sets whether to show tool bars.
 */
public void setShowToolBars(boolean aValue)  { _showToolBars = aValue; }

/**
 * Sets whether to show the top and bottom tool bars.
 */
public void setShowToolBars(boolean showTop, boolean showBottom)  { _showToolBars = showTop || showBottom; }

}
