package com.evnevex.swing.helpers;

import com.evnevex.base.RMKey;
import com.evnevex.binder.RMBinder;
import com.evnevex.datasource.RMProperty;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A Rib helper for JTable: a click sends an action, and Values make a grid of the binder's objects that shares the
 * binder's selection.
 */
public class JTableHpr extends JComponentHpr {

/**
 * Initializes a new table to send an action on a click.
 */
public void initInstance(Object anObj)
{
    super.initInstance(anObj);
    ((JTable)anObj).addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) {
        sendAspectChange(e.getSource(), "SelectedIndex", e); }});
}

/**
 * Sets the grid's rows, with columns from the binder's entity (or the keys of Map rows), and shares the selection.
 */
public void setValues(Object anObj, List theValues, RMBinder aBinder)
{
    // Get column names: entity properties, or keys of first Map row
    List <String> names = new ArrayList();
    if(aBinder.getEntity()!=null) for(RMProperty property : aBinder.getEntity().getProperties()) names.add(property.getName());
    else if(theValues.size()>0 && theValues.get(0) instanceof Map) names.addAll(((Map)theValues.get(0)).keySet());

    // Get model and set rows and columns
    JTable table = (JTable)anObj;
    if(table.getSelectionModel()!=aBinder.getListSelectionModel()) table.setSelectionModel(aBinder.getListSelectionModel());
    if(!(table.getModel() instanceof RowsModel)) table.setModel(new RowsModel());
    int indexes[] = aBinder.getSelectedIndexes();
    ((RowsModel)table.getModel()).setRows(theValues, names, aBinder);
    aBinder.setSelectedIndexes(indexes); // (The table moves a shared selection when rows are added or removed)
}

/**
 * Scrolls the cell at the given row and column (or the selected row for -1) to be visible.
 */
public static void scrollCellToVisible(JTable aTable, int aRow, int aCol)
{
    int row = aRow>=0? aRow : aTable.getSelectedRow(), col = Math.max(aCol, 0);
    if(row>=0 && aTable.getColumnCount()>0) aTable.scrollRectToVisible(aTable.getCellRect(row, col, true));
}

/**
 * A table model of binder objects whose cell edits set the object's key through the binder.
 */
static class RowsModel extends AbstractTableModel {
    List _rows = new ArrayList(); List <String> _names = new ArrayList(); RMBinder _binder;
    public int getRowCount()  { return _rows.size(); }
    public int getColumnCount()  { return _names.size(); }
    public String getColumnName(int aCol)  { return _names.get(aCol); }
    public Object getValueAt(int aRow, int aCol)  { return RMKey.getValue(_rows.get(aRow), _names.get(aCol)); }
    public boolean isCellEditable(int aRow, int aCol)  { return true; }
    public void setValueAt(Object aValue, int aRow, int aCol)  { _binder.setObjectValue(_rows.get(aRow), _names.get(aCol), aValue); }

    /** Sets rows and columns, firing the smallest change so the shared selection is kept. */
    void setRows(List theRows, List <String> theNames, RMBinder aBinder)
    {
        int oldCount = _rows.size(); _rows = theRows; _binder = aBinder;
        if(!theNames.equals(_names)) { _names = theNames; fireTableStructureChanged(); return; }
        if(theRows.size()>oldCount) fireTableRowsInserted(oldCount, theRows.size()-1);
        else if(theRows.size()<oldCount) fireTableRowsDeleted(theRows.size(), oldCount-1);
        if(theRows.size()>0) fireTableRowsUpdated(0, theRows.size()-1);
    }
}

}
