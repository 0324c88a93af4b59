package com.evnevex.databox;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBRow;
import com.evnevex.database.DBTable;
import com.evnevex.database.DBVendor;
import com.evnevex.shape.RMDocument;
import com.evnevex.shape.RMShape;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Tests of the DataBox window through RMDataBoxPane, its panes and its dialogs, as the program joins them.
 */
public class RMDataBoxPaneTest {

/** Returns a database with a Products table of Widget (2.5) and Gadget (10). */
static DBDatabase products() throws Exception
{
    DBDatabase db = DataBoxTests.newDatabase(); DBTable products = DataBoxTests.createTable(db, "Products", "Name:String", "Price:Number");
    for(Object values[] : new Object[][] { { "Widget", 2.5 }, { "Gadget", 10 } }) {
        DBRow row = new DBRow(products); row.put("Name", values[0]); row.put("Price", values[1]); db.insertRow(row); }
    return db;
}

/** Saves an empty document at the given path. */
static void save(DBDatabase aDatabase, String aPath)
{
    DBResource resource = aDatabase.getResourceManager().getResource(aPath, true);
    resource.setBytes(new RMDocument(100, 100).getBytes()); resource.save();
}

/** Returns a DataBox window pane for a database, with its first table selected. */
static RMDataBoxPane pane(DBDatabase aDatabase) throws Exception
{
    RMDataBoxPane pane[] = new RMDataBoxPane[1];
    DataBoxTests.edt(() -> { pane[0] = new RMDataBoxPane(aDatabase); pane[0].showDataBox(); });
    DataBoxTests.flush();
    return pane[0];
}

/** Returns the database of the same name through a new connection. */
static DBDatabase reopen(DBDatabase aDatabase)
{
    return DBVendor.JAVADB.createServer("localhost", 0, aDatabase.getName(), "guest", "secret", true).getSelectedDatabase();
}

/** Returns the first component of given class in a container (or null). */
static <T> T find(Container aParent, Class <T> aClass)
{
    for(Component c : aParent.getComponents()) { if(aClass.isInstance(c)) return (T)c;
        T found = c instanceof Container? find((Container)c, aClass) : null; if(found!=null) return found; }
    return null;
}

/** Returns the button with the given text in a container (or null). */
static AbstractButton button(Container aParent, String aText)
{
    for(Component c : aParent.getComponents()) { if(c instanceof AbstractButton && aText.equals(((AbstractButton)c).getText())) return (AbstractButton)c;
        AbstractButton b = c instanceof Container? button((Container)c, aText) : null; if(b!=null) return b; }
    return null;
}

/** Clicks the button with the given text in the next dialog that shows (after the events it posted), after the given edit. */
static void clickInDialog(String aText, Consumer <Container> anEdit)
{
    Timer timer = new Timer(50, null);
    timer.addActionListener(e -> { for(Window w : Window.getWindows()) if(w instanceof JDialog && w.isShowing()) {
        AbstractButton b = button(w, aText); if(b==null) continue;
        timer.stop(); SwingUtilities.invokeLater(() -> { if(anEdit!=null) anEdit.accept(w); b.doClick(); }); return; } });
    timer.start();
}

/** Sends the action of the widget with the given name in the window's UI. */
static void act(RMDataBoxPane aPane, String aName) throws Exception
{
    DataBoxTests.edt(() -> { Component c = aPane.getUI().get(aName);
        if(c instanceof AbstractButton) ((AbstractButton)c).doClick(); else Ribs.getHelper(c).sendAspectChange(c, "Value", null); });
}

/** Presses and releases the left mouse button at the given point of a component, as a click does. */
static void click(Component aComponent, int anX, int aY) throws Exception
{
    DataBoxTests.edt(() -> { for(int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
        aComponent.dispatchEvent(new MouseEvent(aComponent, id, 0, InputEvent.BUTTON1_DOWN_MASK, anX, aY, 1, false, MouseEvent.BUTTON1)); });
}

/** The tables list shows the tables (not DBOX_FILES); a table shows Table.info first, then its documents. */
@Test
public void tablesListedAndDocumentsShownInButtonBar() throws Exception
{
    DBDatabase db = products();
    save(db, "/Products/List.rpt");
    RMDataBoxPane pane = pane(db);
    JList list = (JList)pane.getUI().get("TablesList");
    assertEquals(1, list.getModel().getSize());
    assertEquals("Products", list.getModel().getElementAt(0));
    assertEquals("Products", pane.getSelectedTable().getName());
    assertEquals(2, pane.getTablePaneCount());
    assertTrue(pane.getTablePane(0) instanceof RMTableViewer);
    assertEquals("Table.info", pane.getTablePane(0).getName());
    assertEquals("List.rpt", pane.getTablePane(1).getName());
}

/** Add Table shows the Table box, whose OK creates the table; Remove Table drops it after confirmation. */
@Test
public void addTableThroughTableBoxAndRemoveIt() throws Exception
{
    DBDatabase db = products(); RMDataBoxPane pane = pane(db);
    DataBoxTests.edt(() -> { clickInDialog("OK", dialog -> {
            RJPanel ui = (RJPanel)((JDialog)dialog).getContentPane(); JTextField name = (JTextField)ui.get("TableNameText");
            name.setText("Orders"); name.postActionEvent();

            // A name typed for ID goes to ID when the focus leaves after a press has selected Column1
            JTextField column = (JTextField)ui.get("ColumnNameText"); column.setText("Code");
            ((JList)ui.get("ColumnsList")).setSelectedIndex(1);
            Ribs.getHelper(column).sendAspectChange(column, "Value", new FocusEvent(column, FocusEvent.FOCUS_LOST)); });
        ((AbstractButton)pane.getUI().get("AddTableMenuItem")).doClick(); });
    assertEquals("Orders", pane.getSelectedTable().getName());
    assertEquals("Code", reopen(db).getTable("Orders").getColumn(0).getName());
    assertEquals("Column1", reopen(db).getTable("Orders").getColumn(1).getName());
    assertEquals(2, pane.getTableCount());

    DataBoxTests.edt(() -> { clickInDialog("Yes", null); ((AbstractButton)pane.getUI().get("RemoveTableMenuItem")).doClick(); });
    assertNull(reopen(db).getTable("Orders"));
    assertEquals("Products", pane.getSelectedTable().getName());
}

/** Record buttons, field and a row click in the grid move the selection; records are added and removed; search filters them. */
@Test
public void recordsNavigatedAddedRemovedAndSearched() throws Exception
{
    RMDataBoxPane pane = pane(products());
    act(pane, "RecordForwardAllButton");
    assertEquals("2 of 2", pane.getUI().getTextField("RecordText").getText());
    act(pane, "RecordBackButton");
    assertEquals(0, pane.getSelectedRecordIndex());
    DataBoxTests.edt(() -> pane.getUI().getTextField("RecordText").setText("2")); act(pane, "RecordText");
    assertEquals(1, pane.getSelectedRecordIndex());

    act(pane, "AddRecordButton");
    assertEquals(3, pane.getRecordCount());
    JTable grid = find(pane.getTablePane(0), JTable.class); Rectangle cell = grid.getCellRect(0, 0, true);
    click(grid, cell.x + 2, cell.y + 2);
    assertEquals("1 of 3", pane.getUI().getTextField("RecordText").getText());
    DataBoxTests.edt(() -> { clickInDialog("Yes", null); ((AbstractButton)pane.getUI().get("RemoveRecordButton")).doClick(); });
    assertEquals(2, pane.getRecordCount());

    DataBoxTests.edt(() -> pane.getUI().getTextField("SearchText").setText("gad")); act(pane, "SearchText");
    assertEquals(1, pane.getRecordCount());
    act(pane, "AddRecordButton");
    assertEquals(2, pane.getRecordCount(), "a record added while searching shows");
    DataBoxTests.edt(() -> { clickInDialog("Yes", null); ((AbstractButton)pane.getUI().get("RemoveRecordButton")).doClick(); });
    assertEquals(1, pane.getRecordCount());
}

/** A condition set in the query builder and a parameter from the main window limit the rows and are kept. */
@Test
public void queryBuilderConditionAndParameterKeptInTableInfo() throws Exception
{
    DBDatabase db = products(); RMDataBoxPane pane = pane(db);
    RMQueryBuilderPane builder = find(pane.getTablePane(0), RMQueryBuilderPane.class);
    DataBoxTests.flush();

    // Add parameter Wanted (default Gadget) in the main window
    act(pane, "AddParameterButton");
    DataBoxTests.edt(() -> pane.getUI().getTextField("ParameterNameText").setText("Wanted")); act(pane, "ParameterNameText");
    DataBoxTests.edt(() -> pane.getUI().getTextField("ParameterDefaultText").setText("Gadget")); act(pane, "ParameterDefaultText");

    // Choose property Name and type the parameter name as value
    RMQueryBuilderPane.RMConditionPane row = find(builder, RMQueryBuilderPane.RMConditionPane.class);
    DataBoxTests.edt(() -> find(row, JComboBox.class).setSelectedItem("Name"));
    JTextField value = find(row, JTextField.class);
    DataBoxTests.edt(() -> { value.setText("Wanted"); value.postActionEvent(); });
    assertEquals(1, pane.getRecordCount());
    assertEquals("1 of 1", pane.getUI().getTextField("RecordText").getText());
    assertEquals("Gadget", pane.getSelectedTable().getRows().get(0).get("Name"));

    // Reopen: condition and parameter come back from Table.info
    RMDataBoxTable table[] = new RMDataBoxTable[1];
    DataBoxTests.edt(() -> { table[0] = new RMDataBox(reopen(db)).getTable("Products"); table[0].getResources(); });
    assertEquals("Wanted", table[0].getCondition().getRightSide());
    assertEquals("Wanted", table[0].getParameter(0).getName());
    assertEquals(1, table[0].getRows().size());
}

/** A document is added and saved from Edit, viewed with the records, scripted, shown as XML and removed. */
@Test
public void documentAddedSavedViewedScriptedAndRemoved() throws Exception
{
    DBDatabase db = products(); RMDataBoxPane pane = pane(db);

    // Add table document: opens in Edit; File > Save As stores it
    DataBoxTests.edt(() -> { clickInDialog("OK", d -> find(d, JTextField.class).setText("List")); act2(pane, "AddTableDocButton"); });
    assertTrue(pane.getSelectedTablePane() instanceof RMDBEditorPane);
    RMDBEditorPane editor = (RMDBEditorPane)pane.getSelectedTablePane();
    DataBoxTests.edt(() -> { clickInDialog("OK", d -> find(d, JTextField.class).setText("List.rpt"));
        editor.getMenuBar().getUI().getWindowMenuBar().getMenu(0).getItem(0).doClick(); });
    assertNotNull(db.getResourceManager().getResource("/Products/List.rpt"));

    // View shows a line for each record
    act(pane, "ViewButton");
    RMDBViewerPane viewer = (RMDBViewerPane)pane.getSelectedTablePane();
    assertEquals(2, texts(viewer.getViewer().getDocument()).size());
    assertTrue(texts(viewer.getViewer().getDocument()).get(0).contains("Widget"));

    // Script: Add Stub and Save compile; an error shows in red; a script's document shows in View
    act(pane, "ScriptButton");
    RMScriptEditorPane script = (RMScriptEditorPane)pane.getSelectedTablePane();
    DataBoxTests.edt(() -> button(script, "Add Stub").doClick()); DataBoxTests.edt(() -> button(script, "Save").doClick());
    assertTrue(((JTextComponent)script.getComponent("ScriptText")).getText().contains("class List extends DocOwner"));
    assertTrue(((JTextComponent)script.getComponent("ErrorText")).getText().startsWith("Successful Compile"));
    setScript(script, "class List extends DocOwner {");
    assertEquals(Color.red, script.getComponent("ErrorText").getForeground());
    setScript(script, "class List extends DocOwner { RMDocument createDocument() { RMDocument d = super.createDocument();\n" +
        " RMShape s = new RMShape(); s.setName('Greeting'); d.getSelectedPage().addChild(s); setValue('Greeting', 'Hello'); d } }");
    act(pane, "ViewButton");
    assertTrue(texts(((RMDBViewerPane)pane.getSelectedTablePane()).getViewer().getDocument()).contains("Hello"));

    // XML shows the stored document
    act(pane, "XMLButton");
    assertTrue(find(pane.getSelectedTablePane(), JTextComponent.class).getText().contains("<document"));

    // Remove the first document (the next one is selected), then the document
    DataBoxTests.edt(() -> { pane.setSelectedTablePaneIndex(0); clickInDialog("OK", null); act2(pane, "RemoveTableDocButton"); });
    assertEquals("List.rpt", pane.getSelectedTablePane().getName());
    assertEquals("Table.info", pane.getSelectedTable().getTableResource().getName(), "the table's info is kept apart");
    DataBoxTests.edt(() -> { clickInDialog("OK", null); act2(pane, "RemoveTableDocButton"); });
    assertEquals(0, pane.getTablePaneCount());
    assertNull(db.getResourceManager().getResource("/Products/List.rpt"));
}

/** Clicks a button of the window's UI (already on the event thread). */
static void act2(RMDataBoxPane aPane, String aName)  { ((AbstractButton)aPane.getUI().get(aName)).doClick(); }

/** Types a script and saves it. */
static void setScript(RMScriptEditorPane aPane, String aScript) throws Exception
{
    DataBoxTests.edt(() -> { JTextComponent text = (JTextComponent)aPane.getComponent("ScriptText"); text.setText(aScript);
        Ribs.getHelper(text).sendAspectChange(text, "Value", null); button(aPane, "Save").doClick(); });
}

/** Returns the texts of a document's page. */
static List <String> texts(RMDocument aDoc)
{
    List <String> texts = new ArrayList(); for(RMShape s : aDoc.getSelectedPage().getChildren()) if(s.getText()!=null) texts.add(s.getText());
    return texts;
}

/** A click on a dbox: link in the viewer shows another document of another table or of this table. */
@Test
public void dboxLinkShowsAnotherDocument() throws Exception
{
    DBDatabase db = products(); DataBoxTests.createTable(db, "Other", "Title:String");
    for(String link[] : new String[][] { { "/Products/A.rpt", "dbox:Other/B.rpt" }, { "/Other/B.rpt", "dbox:C.rpt" } }) {
        RMDocument doc = new RMDocument(100, 100); RMShape shape = new RMShape(); shape.setText("Go"); shape.setURL(link[1]);
        shape.setXY(10, 20); doc.getSelectedPage().addChild(shape);
        DBResource resource = db.getResourceManager().getResource(link[0], true); resource.setBytes(doc.getBytes()); resource.save(); }
    save(db, "/Other/C.rpt");
    RMDBViewerPane viewer = new RMDBViewerPane(new RMDataBox(db).getTable("Products").getResource("A.rpt"));
    click(viewer.getViewer(), 12, 18);
    assertEquals("/Other/B.rpt", viewer.getTableResource().getPath());
    click(viewer.getViewer(), 12, 18);
    assertEquals("/Other/C.rpt", viewer.getTableResource().getPath());
}

/** Preview in browser writes the applet page; the applet runs from its parameters or shows a failure. */
@Test
public void previewWritesAppletPageThatTheAppletShows() throws Exception
{
    DBDatabase db = products(); RMDataBox dataBox = new RMDataBox(db);
    RMDocument doc = new RMDocument(300, 200); doc.setFilename("List.rpt");
    RMDataBoxTableResource resource = new RMDataBoxTableResource(dataBox.getTable("Products"), doc);
    resource.getResource().setBytes(doc.getBytes()); resource.getResource().save();
    RMDBAppletMakerPanel maker = new RMDBAppletMakerPanel(); maker.setShowPanelOnAltPressOnly(true);
    DataBoxTests.edt(() -> maker.getUI());
    DataBoxTests.edt(() -> { maker.getUI().getTextField("ZoomFactorText").setText("1.5"); maker.getUI().getTextField("ZoomFactorText").postActionEvent(); });
    assertEquals(1.5f, maker.getZoomFactor());
    assertEquals(2, maker.getUI().getComboBox("ZoomModeComboBox").getItemCount());
    maker.makeApplet(null, resource);

    // Read page parameters and run applet on them
    String page = new String(Files.readAllBytes(Paths.get(System.getProperty("java.io.tmpdir"), "RMDBApplet.html")));
    Map <String,String> params = new HashMap(); Matcher m = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
    while(m.find()) params.put(m.group(1), m.group(2));
    assertEquals("List.rpt", params.get("document"));
    RMDBApplet applet = applet(params);
    RMDBViewerPane viewer = find(applet.getContentPane(), RMDBViewerPane.class);
    assertEquals(2, texts(viewer.getViewer().getDocument()).size());

    params.put("vendor", "MySQL"); params.put("password", "not-the-password");
    assertEquals("Server connection failed", find(applet(params).getContentPane(), JLabel.class).getText());
}

/** Returns an applet initialized with the given parameters. */
static RMDBApplet applet(Map <String,String> theParams)
{
    RMDBApplet applet = new RMDBApplet();
    applet.setStub(new AppletStub() {
        public boolean isActive()  { return true; }
        public URL getDocumentBase()  { return null; }
        public URL getCodeBase()  { return null; }
        public String getParameter(String aName)  { return theParams.get(aName); }
        public AppletContext getAppletContext()  { return null; }
        public void appletResize(int aWidth, int aHeight)  { } });
    applet.init();
    return applet;
}

}
