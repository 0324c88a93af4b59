/*
 * Stand-in for the report designer's editor pane (see README, "Stand-ins"): it shows the document in an
 * editor view, with a File menu whose Save As calls saveAs(). The real designer is not rebuilt.
 */
package com.evnevex.editor;

import com.evnevex.shape.RMDocument;
import com.evnevex.swing.RJPanel;
import com.evnevex.viewer.RMViewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in: a pane that edits a document.
 */
public class RMEditorPane extends JPanel {

    // The viewer, editing flag, inspector and attributes panels and menu bar
    RMViewer  _viewer;
    boolean  _editing;
    InspectorPanel  _inspectorPanel = new InspectorPanel();
    AttributesPanel  _attributesPanel = new AttributesPanel();
    MenuBar  _menuBar = new MenuBar();

    /**
     * Stand-in: the inspector panel.
     */
    public static class InspectorPanel extends JPanel {

        /** Shows the document inspector. */
        public void showDocumentInspector()  { }
    }

    /**
     * Stand-in: the attributes panel.
     */
    public static class AttributesPanel extends JPanel {

        /** Shows the attributes inspector at the given index. */
        public void setVisible(int anIndex)  { }
    }

    /**
     * Stand-in: the menu bar, whose UI holds the window menu bar with a File menu.
     */
    public class MenuBar {

        // The UI
        RJPanel  _ui;

        /** Returns the UI, whose window menu bar has File > Save As... */
        public RJPanel getUI()
        {
            if(_ui!=null) return _ui;
            JMenuItem saveAs = new JMenuItem("Save As..."); saveAs.addActionListener(e -> saveAs());
            JMenu file = new JMenu("File"); file.add(saveAs);
            JMenuBar menuBar = new JMenuBar(); menuBar.add(file);
            _ui = new RJPanel(); _ui.setWindowMenuBar(menuBar);
            return _ui;
        }
    }

/**
 * Creates an editor pane for the given source.
 */
public RMEditorPane(RMDocument.Source aSource)
{
    super(new BorderLayout()); _viewer = createViewer(); add(new JScrollPane(_viewer));
    _viewer.setSource(aSource);
}

/**
 * Creates the viewer.
 */
public RMViewer createViewer()  { return new RMRptEditor(); }

/**
 * Returns the viewer.
 */
public RMViewer getViewer()  { return _viewer; }

/**
 * Returns the document.
 */
public RMDocument getDocument()  { return _viewer.getDocument(); }

/**
 * Returns the editor component.
 */
public Component getEditor()  { return _viewer; }

/**
 * Returns the file extensions of documents.
 */
public String[] getFileExtensions()  { return new String[] { ".rpt" }; }

/**
 * Sets whether editing.
 */
public void setEditing(boolean aValue)  { _editing = aValue; }

/**
 * Saves the document under a new name (the stand-in has no file dialog of its own).
 */
public void saveAs()  { }

/**
 * Returns the inspector panel.
 */
public InspectorPanel getInspectorPanel()  { return _inspectorPanel; }

/**
 * Returns the attributes panel.
 */
public AttributesPanel getAttributesPanel()  { return _attributesPanel; }

/**
 * Returns the menu bar.
 */
public MenuBar getMenuBar()  { return _menuBar; }

}
