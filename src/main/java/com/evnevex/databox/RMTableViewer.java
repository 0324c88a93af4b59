package com.evnevex.databox;

import com.evnevex.binder.RMBinding;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.Ribs;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The View pane of a table's Table.info: the table's query above a grid of its records.
 */
public class RMTableViewer extends JPanel implements RMQueryBuilderPane.Owner {

    // The table resource
    RMDataBoxTableResource  _resource;

/**
 * Creates a table viewer for given table resource.
 */
public RMTableViewer(RMDataBoxTableResource aResource)
{
    super(new BorderLayout()); _resource = aResource;

    // Add query builder for table condition
    RMQueryBuilderPane queryBuilder = new RMQueryBuilderPane(); queryBuilder.setOwner(this);
    add(queryBuilder, BorderLayout.NORTH);

    // Add grid bound to the table's row binder
    JTable grid = Ribs.createInstance(JTable.class);
    Ribs.getHelper(grid).addBinding(grid, new RMBinding(grid, "Values", getTable().getRowBinder(), null));
    add(new JScrollPane(grid));
}

/**
 * Returns the table.
 */
public RMDataBoxTable getTable()  { return _resource.getTable(); }

/**
 * Returns the properties for the query: the table's columns.
 */
public List <? extends RMProperty> getProperties()  { return getTable().getTable().getColumns(); }

/**
 * Returns the table's condition.
 */
public RMCondition getCondition()  { return getTable().getCondition(); }

/**
 * Sets the table's condition (which fetches rows again), saves it in Table.info and resets the DataBox window, whose
 * later reset shows the rows fetched.
 */
public void setCondition(RMCondition aCondition)
{
    getTable().setCondition(aCondition); getTable().saveTableResource();
    Ribs.reset(getTable().getDataBox());
}

}
