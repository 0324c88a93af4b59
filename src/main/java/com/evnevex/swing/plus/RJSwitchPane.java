package com.evnevex.swing.plus;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that holds a list of panes and shows the selected one.
 */
public class RJSwitchPane extends JPanel {

    // The panes
    List <JComponent>  _panes = new ArrayList();

    // The selected pane
    JComponent  _selectedPane;

/**
 * Creates a switch pane.
 */
public RJSwitchPane()  { super(new BorderLayout()); }

/**
 * Returns the number of panes.
 */
public int getPaneCount()  { return _panes.size(); }

/**
 * Returns the pane at the given index.
 */
public JComponent getPane(int anIndex)  { return _panes.get(anIndex); }

/**
 * Returns the pane with the given name.
 */
public JComponent getPane(String aName)
{
    for(JComponent pane : _panes) if(aName.equals(pane.getName())) return pane;
    return null;
}

/**
 * Returns the index of the given pane.
 */
public int indexOfPane(JComponent aPane)  { return _panes.indexOf(aPane); }

/**
 * Adds a pane at the given index.
 */
public void addPane(JComponent aPane, int anIndex)  { _panes.add(anIndex, aPane); }

/**
 * Removes the pane at the given index.
 */
public JComponent removePane(int anIndex)
{
    JComponent pane = _panes.remove(anIndex);
    if(pane==_selectedPane) { remove(pane); _selectedPane = null; revalidate(); repaint(); }
    return pane;
}

/**
 * Removes the given pane and returns its index.
 */
public int removePane(JComponent aPane)  { int index = indexOfPane(aPane); if(index>=0) removePane(index); return index; }

/**
 * Returns the selected pane.
 */
public JComponent getSelectedPane()  { return _selectedPane; }

/**
 * Returns the index of the selected pane.
 */
public int getSelectedIndex()  { return indexOfPane(_selectedPane); }

/**
 * Shows the given pane.
 */
public void setSelectedPane(JComponent aPane)
{
    if(aPane==_selectedPane) return;
    if(_selectedPane!=null) remove(_selectedPane);
    _selectedPane = aPane; if(aPane!=null) add(aPane);
    revalidate(); repaint();
}

}
