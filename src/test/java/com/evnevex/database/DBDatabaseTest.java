package com.evnevex.database;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.base.RMException;
import com.evnevex.base.RMPrefsUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.databox.RMDataBox;
import com.evnevex.databox.RMDataBoxTable;
import com.evnevex.databox.RMTableBox;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.RJPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * Tests of the data layer: connect, tables, records, query, search and the DataBox file, on Java DB.
 */
public class DBDatabaseTest {

/** Returns the database of the same name through a new connection, so it is read from the server again. */
static DBDatabase reopen(DBDatabase aDatabase)
{
    return DBVendor.JAVADB.createServer("localhost", 0, aDatabase.getName(), "guest", "secret", true).getSelectedDatabase();
}

/** Returns the column names of a table. */
static List <String> names(DBTable aTable)
{
    List <String> names = new ArrayList(); for(DBColumn column : aTable.getColumns()) names.add(column.getName());
    return names;
}

/** The connection panel takes its values; the app's own Java DB server takes a new database; a connection without one fails with its cause. */
@Test
public void connectCreatesDatabaseOrFailsWithCause() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase();
    assertTrue(db.getServer().isConnected());
    assertTrue(db.getName().startsWith("test"));
    assertEquals(new ArrayList(), new RMDataBox(db).getTables(), "DBOX_FILES is not a DataBox table");

    // The connection panel shows the vendors and takes the typed values
    DBConnectionPanel panel = new DBConnectionPanel(); RJPanel ui[] = new RJPanel[1];
    DataBoxTests.edt(() -> ui[0] = panel.getUI());
    assertEquals(2, ui[0].getComboBox("VendorComboBox").getItemCount());
    assertEquals(panel.getVendorName(), ui[0].getComboBox("VendorComboBox").getSelectedItem());
    DataBoxTests.edt(() -> { ui[0].getTextField("DatabaseNameText").setText("Sales"); ui[0].getTextField("DatabaseNameText").postActionEvent(); });
    assertEquals("Sales", panel.getDatabaseName());

    // Closed (not OK or Cancel), the panel saves nothing and connects nothing; OK saves all but the password
    panel.setPassword("pw"); DBServer servers[] = new DBServer[1];
    DataBoxTests.edt(() -> { DataBoxTests.answer(JOptionPane.CLOSED_OPTION); servers[0] = panel.showPanel(null, false); });
    assertNull(servers[0]);
    assertNull(RMPrefsUtils.prefs().get("LastDatabase", null));
    DataBoxTests.edt(() -> { DataBoxTests.answer("OK"); servers[0] = panel.showPanel(null, false); });
    assertEquals("Sales", servers[0].getSelectedDatabaseName());
    assertEquals("Sales", RMPrefsUtils.prefs().get("LastDatabase", null));
    assertNull(RMPrefsUtils.prefs().get("LastPassword", null));

    DBServer server = DBVendor.JAVADB.createServer("localhost", 0, null, "guest", "secret", true);
    assertFalse(server.isConnected());
    RMException e = assertThrows(RMException.class, () -> server.getConnection());
    Throwable cause = e; while(cause.getCause()!=null) cause = cause.getCause();
    assertNotNull(cause.getMessage());
}

/** The Table box makes a table; edits rename it and add, drop and rename columns; Cancel reverts. */
@Test
public void tableBoxCreatesAltersRevertsAndDropsTable() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase(); RMDataBox dataBox = new RMDataBox(db);

    // Add table as the Table box makes it: ID and Column1, plus DateCreated
    RMTableBox box = new RMTableBox(dataBox, null); box.setHasDateCreatedColumn(true);
    DBTable table = box.getTable(); table.setName("Items");
    db.addTable(table); table.commitChanges();
    assertEquals(Arrays.asList("ID", "Column1", "DateCreated"), names(reopen(db).getTable("Items")));

    // Edit: rename table, rename a column, add one and drop one
    box = new RMTableBox(dataBox, table); table.setName("Goods"); table.getColumn("Column1").setName("Title");
    DBColumn price = db.getVendor().createColumn(); price.setName("Price"); price.setType(RMProperty.Type.Number);
    table.addColumn(price); box.setHasDateCreatedColumn(false);
    table.commitChanges();
    DBTable goods = reopen(db).getTable("Goods"); goods.refresh();
    assertNull(reopen(db).getTable("Items"));
    assertEquals(Arrays.asList("ID", "Title", "Price"), names(goods));
    assertTrue(goods._changes.isEmpty(), "a second load is no change");
    assertEquals(RMProperty.Type.Number, goods.getColumn("Price").getType());

    // A second edit in the same run renames the column added by the first
    price.setName("Cost"); table.commitChanges();
    assertEquals(Arrays.asList("ID", "Title", "Cost"), names(reopen(db).getTable("Goods")));

    // Cancel reverts name and column changes
    box = new RMTableBox(dataBox, table); table.setName("Other"); table.getColumn("Title").setName("Heading");
    box.setHasDateModifiedColumn(true); box.setHasIdColumn(false);
    table.revertChanges();
    assertEquals("Goods", table.getName());
    assertEquals(Arrays.asList("ID", "Title", "Cost"), names(table));
    table.commitChanges();
    assertEquals(Arrays.asList("ID", "Title", "Cost"), names(reopen(db).getTable("Goods")));

    // Remove table
    db.dropTable(table);
    assertNull(reopen(db).getTable("Goods"));
}

/** Records are added, edited and removed through the row binder; a condition and parameter choose rows. */
@Test
public void recordsEditedThroughRowBinderAndChosenByQuery() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase();
    DataBoxTests.createTable(db, "Products", "Name:String", "Price:Number");
    RMDataBoxTable table = new RMDataBox(db).getTable("Products"); RMBinder binder = table.getRowBinder();

    // Add two records and edit their cells as the grid does
    for(String name : new String[] { "Widget", "Gadget" }) {
        DataBoxTests.edt(() -> binder.addObject());
        DataBoxTests.edt(() -> { binder.setObjectValue(binder.getSelectedObject(), "Name", name);
            binder.setObjectValue(binder.getSelectedObject(), "Price", "2.5"); });
    }
    List <DBRow> rows = reopen(db).getRows(reopen(db).getTable("Products"), null);
    assertEquals(2, rows.size());
    assertEquals(2.5, ((Number)rows.get(1).get("Price")).doubleValue());

    // Remove the first record
    DataBoxTests.edt(() -> { binder.setSelectedIndex(0); binder.removeObject(); });
    rows = reopen(db).getRows(reopen(db).getTable("Products"), null);
    assertEquals(1, rows.size());
    assertEquals("Gadget", rows.get(0).get("Name"));

    // A condition whose value names a parameter takes the parameter's value
    DataBoxTests.edt(() -> binder.addObject());
    DataBoxTests.edt(() -> binder.setObjectValue(binder.getSelectedObject(), "Name", "Widget"));
    DataBoxTests.edt(() -> { table.addParameter(new RMProperty("Wanted", RMProperty.Type.String, "Widget", false, false));
        table.setCondition(new RMCondition(table.getTable().getColumn("Name"), RMCondition.Operator.Equals, "Wanted")); });
    assertEquals(1, table.getRows().size());
    assertEquals("Widget", table.getRows().get(0).get("Name"));
    DataBoxTests.edt(() -> table.getParameter(0).setDefaultValue("Gadget"));
    assertEquals("Gadget", table.getRows().get(0).get("Name"));
}

/** The search filter keeps the records that contain the text in any column, ignoring case. */
@Test
public void searchKeepsRecordsContainingText() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase(); DBTable products = DataBoxTests.createTable(db, "Products", "Name:String");
    for(String name : new String[] { "Widget", "Gadget", "Wide" }) { DBRow row = new DBRow(products); row.put("Name", name); db.insertRow(row); }
    RMDataBoxTable table = new RMDataBox(db).getTable("Products");
    DataBoxTests.edt(() -> table.setFilter("WID"));
    assertEquals(2, table.getFilteredRows().size());
    DataBoxTests.edt(() -> table.setFilter(""));
    assertEquals(3, table.getFilteredRows().size());
}

/** Resources are saved in DBOX_FILES (inserted, then updated), listed, read back and deleted, each by its own path only. */
@Test
public void resourcesSavedInDboxFilesAndReadBack() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase(); DBResourceManager manager = db.getResourceManager();
    for(String path : new String[] { "/T/aXb.rpt", "/A_B/x.rpt", "/AXB/y.rpt" }) {
        DBResource other = manager.getResource(path, true); other.setBytes("x".getBytes()); other.save(); }
    DBResource resource = manager.getResource("/T/a_b.rpt", true);
    resource.setBytes("one".getBytes()); resource.save();
    resource.setBytes("two".getBytes()); resource.save();

    DBResourceManager manager2 = reopen(db).getResourceManager();
    assertEquals("two", new String(manager2.getResource("/T/a_b.rpt").getBytes()));
    assertEquals("x", new String(manager2.getResource("/T/aXb.rpt").getBytes()));
    assertEquals(2, manager2.getResources("T", "rpt").size());
    manager2.getResource("/T/a_b.rpt").delete();
    assertNull(db.getResourceManager().getResource("/T/a_b.rpt"));
    assertNotNull(db.getResourceManager().getResource("/T/aXb.rpt"));
    manager2.deleteResources("A_B");
    assertNotNull(db.getResourceManager().getResource("/AXB/y.rpt"));
}

/** DataBox.info keeps what JDBC does not (Enum type and values) and is merged, without pending changes, on reopen. */
@Test
public void dataBoxFileSavedAndMergedOnReopen() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase();
    DBTable things = db.getVendor().createTable(); things.setName("Things");
    DBColumn kind = db.getVendor().createColumn(); kind.setName("Kind"); kind.setType(RMProperty.Type.Enum);
    kind.setEnumValuesString("small,large"); things.addColumn(kind);
    db.addTable(things); things.commitChanges();
    new RMDataBox(db).saveDataBox();

    DBDatabase db2 = reopen(db);
    assertEquals(RMProperty.Type.String, db2.getTable("Things").getColumn("Kind").getType());
    new RMDataBox(db2);
    DBColumn kind2 = db2.getTable("Things").getColumn("Kind");
    assertEquals(RMProperty.Type.Enum, kind2.getType());
    assertEquals(Arrays.asList("small", "large"), kind2.getEnumValues());
    assertTrue(db2.getTable("Things")._changes.isEmpty());
}

}
