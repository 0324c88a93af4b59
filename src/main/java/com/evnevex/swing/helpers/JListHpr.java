package com.evnevex.swing.helpers;

import com.evnevex.binder.RMBinder;
import com.evnevex.swing.Ribs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * A Rib helper for JList: a click sends an action, and Values share the binder's selection.
 */
public class JListHpr extends JComponentHpr {

/**
 * Initializes a new list to send an action on a click.
 */
public void initInstance(Object anObj)
{
    super.initInstance(anObj);
    ((JList)anObj).addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) {
        sendAspectChange(e.getSource(), "SelectedIndex", e); }});
}

/**
 * Sets the list's values and shares the binder's selection model.
 */
public void setValues(Object anObj, List theValues, RMBinder aBinder)
{
    JList list = (JList)anObj;
    if(!(list.getModel() instanceof ValuesModel)) list.setModel(new ValuesModel());
    ((ValuesModel)list.getModel()).setValues(theValues);
    if(list.getSelectionModel()!=aBinder.getListSelectionModel()) list.setSelectionModel(aBinder.getListSelectionModel());
}

/**
 * Scrolls the cell at the given index (or the selected one for -1) to be visible.
 */
public static void scrollCellToVisible(JList aList, int anIndex)
{
    int index = anIndex>=0? anIndex : aList.getSelectedIndex();
    if(index>=0) aList.ensureIndexIsVisible(index);
}

/**
 * A list model whose values change without clearing the selection.
 */
static class ValuesModel extends AbstractListModel {
    List _values = new ArrayList();
    public int getSize()  { return _values.size(); }
    public Object getElementAt(int anIndex)  { return _values.get(anIndex); }
    void setValues(List theValues)  { _values = theValues; fireContentsChanged(this, 0, Integer.MAX_VALUE); }
}

}
