package com.evnevex.databox;

import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMFileUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMXMLReader;
import com.evnevex.binder.RMBinder;
import com.evnevex.database.DBColumn;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBRow;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.datasource.RMSchema;
import com.evnevex.shape.RMBinderShape;
import com.evnevex.shape.RMDocument;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.RMFileChooserUtils;
import com.evnevex.swing.Ribs;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A class to present UI for importing a data file.
 */
public class RMImportPane {

    // The DataBox
    RMDataBox                 _dataBox;

    // The UI panel
    RJPanel                   _ui;

    // The source type
    SourceType                _sourceType           = SourceType.Clipboard;

    // The file source
    File                      _fileSource;

    // The format
    String                    _fieldDelimeter       = "\t", _recordDelimeter = "\n";

    // Whether first record is header row
    boolean                   _hasHeaderRow         = true;

    // Whether fields are quoted strings
    boolean                   _hasQuotedFields;

    // The string source
    String                    _sourceString;

    // Field/Record delimeter count
    int                       _fieldDelimeterCount, _recordDelimeterCount;

    // The list of tables
    List<DBTable>             _tables               = new ArrayList();

    // The list of table rows
    Map<DBTable, List<DBRow>> _tableRows            = new HashMap();

    // The list of resources
    List<DBResource>          _resources            = new ArrayList();

    /**
     * Creates a new RMImportPane.
     */
    public RMImportPane(RMDataBox aDataBox)
    {
        _dataBox = aDataBox;
    }

    /**
     * Updates/shows the import panel.
     */
    public boolean showImportPanel()
    {
        // If String is good size, just import it. Otherwise, prompt for file source.
        if (getSourceString() != null && getSourceString().length() > 100 && getFieldDelimeterCount() > 20)
            importData();
        else setSourceType(SourceType.File);

        // Update UI
        Ribs.reset(this);

        // Show import dialog
        int answer = JOptionPane.showOptionDialog(null, getUI(), "Import Panel", JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, new String[] { "OK", "Cancel" }, "OK");
        // Only the first option, "OK" at index 0, counts as accepted. Cancel or closing the dialog
        // returns false.
        if (answer == 0) return true;
        return false;
    }

    /**
     * Returns the data box.
     */
    public RMDataBox getDataBox()
    {
        return _dataBox;
    }

    /**
     * Returns the owning database.
     */
    public DBDatabase getDatabase()
    {
        return getDataBox().getDatabase();
    }

    /**
     * Returns the source type.
     */
    public SourceType getSourceType()
    {
        return _sourceType;
    }

    /**
     * Sets the source type.
     */
    public void setSourceType(SourceType aSourceType)
    {
        _sourceType = aSourceType;

        // Set string to null and import data
        setSourceString(null);
        // The string must be cleared first. Then importData's call to getSourceString rebuilds it
        // from the new source type and analyzes its delimiters again, instead of reusing the
        // previous source's text.
        importData();
    }

    /**
     * Returns the file source.
     */
    public File getFileSource()
    {
        return _fileSource;
    }

    /**
     * Sets the file source.
     */
    public void setFileSource(File aSource)
    {
        // The file is stored before the type is set, because setSourceType reimports at once and
        // reads this file.
        _fileSource = aSource;

        // Set SourceType to File
        setSourceType(SourceType.File);
    }

    /**
     * Returns the field delimiter.
     */
    public String getFieldDelimeter()
    {
        return _fieldDelimeter;
    }

    /**
     * Sets the field delimiter.
     */
    public void setFieldDelimeter(String aDelimiter)
    {
        _fieldDelimeter = aDelimiter;
    }

    /**
     * Returns the record delimiter.
     */
    public String getRecordDelimeter()
    {
        return _recordDelimeter;
    }

    /**
     * Sets the record delimiter.
     */
    public void setRecordDelimeter(String aDelimiter)
    {
        _recordDelimeter = aDelimiter;
    }

    /**
     * Returns whether source has a header row.
     */
    public boolean getHasHeaderRow()
    {
        return _hasHeaderRow;
    }

    /**
     * Sets whether source has a header row.
     */
    public void setHasHeaderRow(boolean aFlag)
    {
        _hasHeaderRow = aFlag;
    }

    /**
     * Returns whether fields are quoted strings.
     */
    public boolean getHasQuotedFields()
    {
        return _hasQuotedFields;
    }

    /**
     * Sets whether the fields are quoted strings.
     */
    public void setHasQuotedFields(boolean aFlag)
    {
        _hasQuotedFields = aFlag;
    }

    /**
     * Returns the source string.
     */
    public String getSourceString()
    {
        // When createSourceString returns null, the string stays null and is rebuilt on the next
        // call. The delimiters and counts keep their values from the last non-null analysis.
        if (_sourceString == null)
            setSourceString(createSourceString());
        return _sourceString;
    }

    /**
     * Sets the source string.
     */
    protected void setSourceString(String aString)
    {
        // Set string and analyze source string to determine delimiters
        _sourceString = aString;

        // If new string is null, just return
        if (_sourceString == null) return;

        // Register most frequent field delimeter
        String fieldDelimeter = "";
        // Starting at -1 lets the first candidate win even with a count of 0. A string with no
        // tab, comma or semicolon still gets tab as its field delimiter, never an empty one.
        _fieldDelimeterCount = -1;
        for (String del : new String[] { "\t", ",", ";" }) {
            int count = 0;
            // The search restarts one character past each match, so every occurrence is counted.
            // In "a\r\nb\r\n", "\r\n", "\r" and "\n" each count 2. The strict > below keeps the
            // first candidate on a tie, so "\r\n" wins there.
            for (int pos = aString.indexOf(del); pos>=0; pos = aString.indexOf(del, pos + 1))
                count++;
            if (count > _fieldDelimeterCount) {
                fieldDelimeter = del;
                _fieldDelimeterCount = count;
            }
        }
        setFieldDelimeter(fieldDelimeter);

        // Register most frequent record delimeter
        String recordDelimeter = "";
        // As with fields, -1 makes sure a record delimiter is always chosen. If no line break
        // occurs at all, "\r\n" is picked with a count of 0.
        _recordDelimeterCount = -1;
        for (String del : new String[] { "\r\n", "\r", "\n" }) {
            int count = 0;
            for (int pos = aString.indexOf(del); pos>=0; pos = aString.indexOf(del, pos + 1))
                count++;
            if (count > _recordDelimeterCount) {
                recordDelimeter = del;
                _recordDelimeterCount = count;
            }
        }
        setRecordDelimeter(recordDelimeter);

        // Get doublequote count
        int quoteCount = -1;
        // The count starts at -1 because the loop always runs once at i = 0 before searching.
        // After that, each later double quote adds one. The result is compared with the record
        // count below: for 10 record delimiters, more than 19 quotes marks the fields as quoted.
        for (int i = 0; i >= 0; i = aString.indexOf('\"', i + 1))
            quoteCount++;

        // If quote count is nearly twice the record count, assume it's quoted
        setHasQuotedFields(quoteCount > _recordDelimeterCount * 1.9);
    }

    /**
     * Creates the source string from file or clipboard.
     */
    public String createSourceString()
    {
        // Handle SourceType.File
        if (getSourceType() == SourceType.File) {
            if (getFileSource() != null)
                return RMStringUtils.getISOLatinString(RMFileUtils.getBytes(getFileSource()));
        }

        // Handle SourceType.Clipboard
        else if (getSourceType() == SourceType.Clipboard) {

            // Get clipboard and data
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable data = clipboard.getContents(null);

            // If string is available, return it
            if (data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // getTransferData can throw even after the flavor check. A failure is only
                // printed, and the method returns null.
                try {
                    return (String) data.getTransferData(DataFlavor.stringFlavor);
                }

                // Catch exceptions just in case
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Return null since not found
        return null;
    }

    /**
     * Returns the source name.
     */
    public String getSourceName()
    {
        if (getSourceType() == SourceType.File && getFileSource() != null)
            return RMFileUtils.getFileNameSimple(getFileSource());
        return "Untitled";
    }

    /**
     * Returns the number of field delimiters from string analysis.
     */
    public int getFieldDelimeterCount()
    {
        return _fieldDelimeterCount;
    }

    /**
     * Returns the number of record delimiters from string analysis.
     */
    public int getRecordDelimeterCount()
    {
        return _recordDelimeterCount;
    }

    /**
     * Returns the list of tables.
     */
    public List<DBTable> getTables()
    {
        return _tables;
    }

    /**
     * Returns the selected table.
     */
    public DBTable getSelectedTable()
    {
        return (DBTable) getUI().getBinder("TablesBinder").getSelectedObject();
    }

    /**
     * Returns the list of rows for given table.
     */
    public List<DBRow> getTableRows(DBTable aTable)
    {
        // A missing list is created and stored, so callers never get null and can add rows
        // straight into the map's list.
        List<DBRow> tableRows = _tableRows.get(aTable);
        if (tableRows == null)
            _tableRows.put(aTable, tableRows = new ArrayList());
        return tableRows;
    }

    /**
     * Returns the list of resources.
     */
    public List<DBResource> getResources()
    {
        return _resources;
    }

    /**
     * Imports the data from the current source.
     */
    public void importData()
    {
        // Clear current tables, rows and resources
        _tables.clear();
        // Tables, rows and resources are cleared together so they always describe one import. If
        // the source is too short or has fewer than two record delimiters, they stay empty.
        _tableRows.clear();
        _resources.clear();

        // If SourceType is file and file is xml, import xml file
        if (getSourceType() == SourceType.File && getFileSource() != null
                && RMFileUtils.isFileType(getFileSource(), "xml"))
            importXML();

        // Otherwise, import delimited string (CSV, TSV, Tab)
        else importDelimitedString(getSourceName(), getSourceString());

        // Update UI
        Ribs.reset(this);
    }

    /**
     * Imports a delimited text string.
     */
    public void importDelimitedString(String aName, String aDataString)
    {
        // If data string is bogus, just return
        if (aDataString == null || aDataString.length() < 50)
            return;

        // If record count is less than two, just return
        if (getRecordDelimeterCount() < 2)
            return;

        // Split data string into rows
        String[] records = aDataString.split(getRecordDelimeter());

        // Create dataset of raw data rows
        List<List> dataset = new ArrayList();

        // Iterate over data string records and add to dataset
        for (int i = 0; i < records.length; i++) {
            String record = records[i];
            // String.split takes a regular expression and drops trailing empty strings. A record
            // ending in empty fields can therefore have fewer entries than the header, which the
            // column loop below allows for.
            // Quoted fields are split only at delimiters outside quotes, and lose their quotes ("" is a quote).
            String delimeter = getHasQuotedFields() ? getFieldDelimeter() + "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)" : getFieldDelimeter();
            List fields = new ArrayList(Arrays.asList(record.split(delimeter)));
            for (int j = 0; getHasQuotedFields() && j < fields.size(); j++) { String field = (String) fields.get(j);
                if (field.length() > 1 && field.startsWith("\"") && field.endsWith("\""))
                    fields.set(j, field.substring(1, field.length() - 1).replace("\"\"", "\"")); }
            dataset.add(fields);
        }

        // Create primary table
        DBTable table = getDatabase().getVendor().createTable();
        table.setName(aName);
        _tables.add(table);

        // Get first record
        List headerRecord = dataset.get(0);

        // Iterate over list of strings to add columns to
        for (int i = 0; i < headerRecord.size(); i++) {
            // Without a header row, columns are named from zero: "Field0", "Field1", and so on.
            // The first record is then read as data.
            String columnName = getHasHeaderRow() ? headerRecord.get(i).toString() : "Field" + i;
            DBColumn column = getDatabase().getVendor().createColumn();
            column.setName(columnName);
            table.addColumn(column);
        }

        // Get table rows
        List<DBRow> rows = getTableRows(table);

        // Iterate over dataset and rows to create rows
        for (int i = getHasHeaderRow() ? 1 : 0, iMax = dataset.size(); i < iMax; i++) {
            // Records are read from index 1 when the first one is the header row.
            List record = dataset.get(i);
            DBRow row = new DBRow(table);

            // Iterate over columns and add record fields
            for (int j = 0, jMax = table.getColumnCount(); j < jMax; j++) {
                DBColumn column = table.getColumn(j);
                // Columns past the end of a short record get no entry in the row at all, not a
                // null. Every field present also feeds the column's type guess through
                // setTypeFromSample.
                String field = j < record.size() ? record.get(j).toString() : null;
                if (field != null) {
                    column.setTypeFromSample(record.get(j).toString());
                    row.put(column.getName(), record.get(j));
                }
            }

            // Add row
            rows.add(row);
        }
    }

    /**
     * Imports a database.
     */
    public void importXML()
    {
        // Read document
        RMXMLReader reader = new RMXMLReader();
        reader.readObject(getFileSource());

        // Get reader schema and entity lists
        RMSchema schema = reader.getSchema();
        reader.getEntityLists();

        // Iterate over entities
        for (RMEntity entity : schema.getEntities()) {
            // The schema's root entity gets no table. Only the other entities become tables.
            if (entity == schema.getRootEntity())
                continue;

            // Add table named like entity
            DBTable table = getDatabase().getVendor().createTable();
            table.setName(entity.getName());
            _tables.add(table);

            // Iterate over entity properties and add columns
            for (RMProperty property : entity.getProperties()) {
                DBColumn column = getDatabase().getVendor().createColumn();
                column.setName(property.getName());
                column.setType(property.getType());
                column.setPrimary(property.isPrimary());
                column.setPrivate(property.isPrivate());
                table.addColumn(column);
            }

            // Get table rows
            List<DBRow> rows = getTableRows(table);

            // Iterate over reader rows and add
            for (Map entityRow : reader.getEntityList(entity.getName())) {
                // The "Class" key is removed from the reader's own map before copying, so it never
                // becomes a row value.
                entityRow.remove("Class");
                DBRow row = new DBRow(table);
                row.putAll(entityRow);
                rows.add(row);
            }
        }

        // Iterate over resources and add
        for (RXElement resourceXML : reader.getResources()) {
            String path = resourceXML.getAttributeValue("path");
            byte bytes[] = resourceXML.getValueBytes();
            // Resources keep only the path and bytes read from the XML. The first argument is
            // passed as null.
            DBResource resource = new DBResource(null, path, bytes);
            _resources.add(resource);
        }
    }

    /**
     * Returns the UI panel.
     */
    public RJPanel getUI()
    {
        // If already set, just return
        if (_ui != null) return _ui;

        // Create UI panel with this as Ribs owner
        _ui = Ribs.getSwing(this);
        // OwnerBinder binds the pane itself, so UI values map to this object's properties.
        _ui.addBinder(new RMBinder("OwnerBinder", this));

        // Add TablesBinder
        _ui.addBinder(new RMBinder("TablesBinder", RMBinder.SelectionMode.Single, false) {

            protected List getModelObjects()
            {
                return getTables();
            }
        });

        // Add TableRowsBinder
        _ui.addBinder(new RMBinder("TableRowsBinder", RMBinder.SelectionMode.Single, true) {

            protected List getModelObjects()
            {
                // With no table selected, the rows binder gets null rather than an empty list.
                return getSelectedTable() != null ? getTableRows(getSelectedTable()) : null;
            }
        });

        // Return
        return _ui;
    }

    /**
     * Called to reset UI.
     */
    public void resetUI()
    {
        // Set controls
        _ui.setValue("FileSourceRadioButton", getSourceType() == SourceType.File);
        _ui.setValue("ClipboardSourceRadioButton", getSourceType() == SourceType.Clipboard);
    }

    /**
     * Called to respond to UI.
     */
    public void respondUI(Object anObj)
    {
        // Handle FileSourceRadioButton
        if (_ui.equals(anObj, "FileSourceRadioButton"))
            setSourceType(SourceType.File);

        // Handle ClipboardSourceRadioButton
        if (_ui.equals(anObj, "ClipboardSourceRadioButton"))
            setSourceType(SourceType.Clipboard);

        // Handle FileChooserButton
        if (_ui.equals(anObj, "FileChooserButton")) {
            String exts[] = new String[] { ".txt", ".csv", ".tsv", ".tab" };
            String path = RMFileChooserUtils.showChooser(false, getUI(), "Select Import File", exts);
            // A null path leaves the current file source and imported data unchanged.
            if (path != null)
                setFileSource(new File(path));
        }

        // Handle ConfigureTableButton, TablesList
        if (_ui.equals(anObj, "ConfigureTableButton") || _ui.equals(anObj, "TablesList")
                && Ribs.getAspectChangeEvent().getClickCount() > 1) {
            // With no table selected there is nothing to configure
            if (getSelectedTable() == null)
                return;
            // The old name is captured before the table box runs, so a rename can be detected
            // afterward. In the condition above, && binds tighter than ||: the button always opens
            // the box, while the list opens it only on a double click.
            String oldName = getSelectedTable().getName();
            // A null result from the table box means nothing was changed, so no rows or resources
            // are touched.
            if (new RMTableBox(getDataBox(), getSelectedTable()).showTableBox() == null)
                return;

            // Reload selected table rows
            for (DBRow row : getTableRows(getSelectedTable()))
                for (DBColumn column : getSelectedTable().getColumns())
                    row.put(column.getName(), row.get(column.getName()));

            // On a rename, resource paths under "/oldName/" are rebuilt as "/newName/" plus
            // getPathFileName of the old path. Report resources whose names end in "rpt" are
            // parsed, and their bytes are rewritten only when a child named oldName is found.
            if (!oldName.equals(getSelectedTable().getName())) {

                // Update all resources with old name
                for (DBResource resource : getResources()) {

                    // If resource path was renamed, update
                    if (resource.getPath().startsWith("/" + oldName + "/"))
                        resource.setPath("/" + getSelectedTable().getName() + "/" + RMStringUtils.getPathFileName(resource.getPath()));

                    // If report resource, search for binder and replace name
                    if (resource.getName().endsWith("rpt")) {
                        RMDocument doc = new RMDocument(resource.getBytes());
                        RMBinderShape binderShape = (RMBinderShape) doc.getChildWithName(oldName);
                        if (binderShape != null) {
                            binderShape.setName(getSelectedTable().getName(), true);
                            resource.setBytes(doc.getBytes());
                        }
                    }
                }
            }
        }
    }

    /**
     * The kinds of import source.
     */
    public enum SourceType {
        /**
         * Clipboard is the initial source type for a new pane.
         */
        File, Clipboard
    }
}
