package com.evnevex.databox;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBRow;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Tests of Import and Export: the XML round trip, and delimited text from a file or the clipboard.
 */
public class RMImportExportTest {

/** Returns a file with the given text. */
static File file(String aName, String aText) throws Exception
{
    File file = new File(Files.createTempDirectory("import").toFile(), aName); Files.write(file.toPath(), aText.getBytes());
    return file;
}

/** Returns an import pane whose file source (or clipboard, for a null file) has been read. */
static RMImportPane importPane(File aFile, boolean hasHeader) throws Exception
{
    RMImportPane pane = new RMImportPane(new RMDataBox(DataBoxTests.newDatabase())); pane.setHasHeaderRow(hasHeader);
    DataBoxTests.edt(() -> { if(aFile!=null) pane.setFileSource(aFile); else pane.setSourceType(RMImportPane.SourceType.Clipboard); });
    return pane;
}

/** Export writes a table's rows and documents to XML; Import of that file into another database gives them back. */
@Test
public void exportThenImportGivesSameRowsTypesAndDocuments() throws Exception
{
    // Table with typed rows and two documents
    DBDatabase db = DataBoxTests.newDatabase(); DBTable table = DataBoxTests.createTable(db, "Products", "Name:String", "Price:Number", "Added:DateTime");
    for(Object values[] : new Object[][] { { "Widget", 2.5, "2020-03-04" }, { "Gadget", 10, "2021-05-06" } }) {
        DBRow row = new DBRow(table); row.put("Name", values[0]); row.put("Price", values[1]); row.put("Added", values[2]); db.insertRow(row); }
    RMDataBoxPaneTest.save(db, "/Products/A.rpt"); RMDataBoxPaneTest.save(db, "/Products/B.rpt");

    // Export through the file chooser
    File file = new File(Files.createTempDirectory("export").toFile(), "products.xml");
    RMDataBoxPane pane = RMDataBoxPaneTest.pane(db);
    DataBoxTests.edt(() -> { RMDataBoxPaneTest.clickInDialog("Save", d -> RMDataBoxPaneTest.find(d, JTextField.class).setText(file.getPath()));
        ((AbstractButton)pane.getUI().get("ExportTablesMenuItem")).doClick(); });
    assertTrue(file.exists());

    // Import in a new database through the Import panel
    DBDatabase db2 = DataBoxTests.newDatabase(); RMDataBoxPane pane2 = RMDataBoxPaneTest.pane(db2);
    DataBoxTests.edt(() -> { RMDataBoxPaneTest.clickInDialog("OK", d -> { RJPanel ui = RMDataBoxPaneTest.find(d, RJPanel.class);
            ((RMImportPane)Ribs.getHelper(ui).getOwner(ui)).setFileSource(file); });
        ((AbstractButton)pane2.getUI().get("ImportTablesMenuItem")).doClick(); });
    DBTable table2 = RMDataBoxPaneTest.reopen(db2).getTable("Products");
    assertEquals(RMProperty.Type.String, table2.getColumn("Name").getType());
    assertEquals(RMProperty.Type.Number, table2.getColumn("Price").getType());
    assertEquals(RMProperty.Type.DateTime, table2.getColumn("Added").getType());
    List <DBRow> rows = db2.getRows(table2, null);
    assertEquals(2, rows.size());
    DBRow widget = rows.get(0).get("Name").equals("Widget")? rows.get(0) : rows.get(1);
    assertEquals(2.5, ((Number)widget.get("Price")).doubleValue());
    assertEquals("2020-03-04", new SimpleDateFormat("yyyy-MM-dd").format(widget.get("Added")));
    assertEquals(2, db2.getResourceManager().getResources("Products", "rpt").size());
    assertEquals("Products", pane2.getSelectedTable().getName());
}

/** Delimited text: the delimiters and quotes are found, the header row names the columns and the columns are typed. */
@Test
public void delimitedTextFindsDelimitersHeaderAndTypes() throws Exception
{
    // Comma separated with header row
    RMImportPane csv = importPane(file("people.csv", "Name,Price,Born\nAlice,2.5,2000-01-02\nBob,3,1999-12-31\nCarl,4,2001-02-03\n"), true);
    DBTable people = csv.getTables().get(0);
    assertEquals("people", people.getName());
    assertEquals(",", csv.getFieldDelimeter());
    assertEquals(RMProperty.Type.String, people.getColumn("Name").getType());
    assertEquals(RMProperty.Type.Number, people.getColumn("Price").getType());
    assertEquals(RMProperty.Type.DateTime, people.getColumn("Born").getType());
    assertEquals(3, csv.getTableRows(people).size());

    // Configure: the Table box on the imported table renames it (its rows stay)
    DataBoxTests.edt(() -> csv.getUI());
    DataBoxTests.edt(() -> { RMDataBoxPaneTest.clickInDialog("OK", d -> { JTextField name = RMDataBoxPaneTest.find(d, JTextField.class);
            name.setText("Persons"); name.postActionEvent(); });
        csv.getUI().getButton("ConfigureTableButton").doClick(); });
    assertEquals("Persons", people.getName());
    assertEquals(3, csv.getTableRows(people).size());
    RMImportPane none = new RMImportPane(csv.getDataBox());
    DataBoxTests.edt(() -> none.getUI().getButton("ConfigureTableButton").doClick());

    // Semicolons with quoted fields, which may hold a semicolon
    RMImportPane quoted = importPane(file("quoted.txt", "\"Name\";\"Note\"\n\"Ann\";\"x;y\"\n\"Bob\";\"plain\"\n\"Cy\";\"w\"\n\"Dee\";\"v\"\n"), true);
    assertEquals(";", quoted.getFieldDelimeter());
    assertTrue(quoted.getHasQuotedFields());
    DBRow ann = quoted.getTableRows(quoted.getTables().get(0)).get(0);
    assertEquals("Ann", ann.get("Name"));
    assertEquals("x;y", ann.get("Note"));

    // Tab separated without header row: fields are named by position and the first record is data
    RMImportPane tsv = importPane(file("plain.tsv", "1\tred\t2020-01-01\n2\tgreen\t2020-01-02\n3\tblue\t2020-01-03\n"), false);
    DBTable plain = tsv.getTables().get(0);
    assertEquals("\t", tsv.getFieldDelimeter());
    assertEquals(3, tsv.getTableRows(plain).size());
    assertEquals(RMProperty.Type.Number, plain.getColumn("Field0").getType());
    assertEquals(RMProperty.Type.String, plain.getColumn("Field1").getType());

    // Clipboard
    DataBoxTests.edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
        new StringSelection("Item;Count\napple;1\npear;2\nplum;3\ncherry;4\nbanana;5\n"), null));
    RMImportPane clip = importPane(null, true);
    assertEquals(5, clip.getTableRows(clip.getTables().get(0)).size());
    assertEquals(RMProperty.Type.Number, clip.getTables().get(0).getColumn("Count").getType());
}

}
