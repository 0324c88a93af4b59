/*
 * Stand-in for the report engine's document (see README, "Stand-ins"): a page of plain shapes that
 * round-trips through the project's XML archiver, and a report that lists its data source's records
 * as text lines. The real designer and renderer are not rebuilt.
 */
package com.evnevex.shape;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMKey;
import com.evnevex.binder.RMBinder;
import com.evnevex.datasource.RMDataSource;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.graphics.RMColor;

import java.util.List;
import java.util.Map;

/**
 * Stand-in: a document of one page of shapes, with a data source.
 */
public class RMDocument {

    // The page size, page, filename and data source
    double  _width = 612, _height = 792;
    RMShape  _page = new RMShape();
    String  _filename;
    RMDataSource  _dataSource;

    // The grid, snap and margin flags
    boolean  _showGrid, _snapGrid, _showMargin = true;

    /**
     * Stand-in: an object that provides a document.
     */
    public interface Source {

        /** Returns the document. */
        RMDocument getDocument();
    }

    /**
     * Stand-in: the undoer of a document (keeps no undo history).
     */
    public static class Undoer {

        /** Clears the undo history. */
        public void reset()  { }
    }

/**
 * Creates a document with the given page size.
 */
public RMDocument(double aWidth, double aHeight)  { _width = aWidth; _height = aHeight; }

/**
 * Creates a document from the given bytes (an empty document if they are null or not a document).
 */
public RMDocument(byte theBytes[])
{
    RXElement xml = theBytes!=null? new RXArchiver().getElement(theBytes) : null;
    if(xml==null || !xml.getName().equals("document")) return;
    _width = Double.parseDouble(xml.getAttributeValue("width")); _height = Double.parseDouble(xml.getAttributeValue("height"));
    _showGrid = xml.getAttributeBoolValue("show-grid"); _snapGrid = xml.getAttributeBoolValue("snap-grid");
    _showMargin = xml.getAttributeBoolValue("show-margin", true);
    if(xml.hasAttribute("color")) _page.setColor(new RMColor(xml.getAttributeValue("color")));
    for(RXElement e : xml.getElements()) {
        RMShape shape = e.getName().equals("binder-shape")? new RMBinderShape() : new RMShape();
        if(shape instanceof RMBinderShape) ((RMBinderShape)shape).setBinder((RMBinder)new RMBinder().fromXML(new RXArchiver(), e.get("binder"), null));
        shape.setName(e.getAttributeValue("name")); shape.setText(e.getAttributeValue("text")); shape.setURL(e.getAttributeValue("url"));
        shape.setXY(Double.parseDouble(e.getAttributeValue("x")), Double.parseDouble(e.getAttributeValue("y")));
        _page.addChild(shape);
    }
}

/**
 * Returns a document for the given bytes (an empty document for null).
 */
public static RMDocument getDoc(byte theBytes[])  { return new RMDocument(theBytes); }

/**
 * Returns the document as XML bytes.
 */
public byte[] getBytes()
{
    RXElement xml = new RXElement("document"); xml.add("width", _width); xml.add("height", _height);
    if(_showGrid) xml.add("show-grid", true);
    if(_snapGrid) xml.add("snap-grid", true);
    if(!_showMargin) xml.add("show-margin", false);
    xml.add("color", _page.getColor());
    for(RMShape shape : _page.getChildren()) {
        RXElement e = new RXElement(shape instanceof RMBinderShape? "binder-shape" : "shape");
        e.add("name", shape.getName()); e.add("text", shape.getText()); e.add("url", shape.getURL());
        e.add("x", shape.getX()); e.add("y", shape.getY());
        if(shape instanceof RMBinderShape) e.add(((RMBinderShape)shape).getBinder().toXML(new RXArchiver(), null));
        xml.add(e);
    }
    return xml.getBytes();
}

/**
 * Returns a copy of this document with a text line for each record of the data source's dataset.
 */
public RMDocument generateReport()
{
    // Get copy
    RMDocument report = new RMDocument(getBytes()); report._filename = _filename; report._dataSource = _dataSource;
    if(_dataSource==null) return report;

    // Add a line of property values for each record of each list in dataset
    double y = 20;
    for(Map.Entry <String,List> entry : ((Map <String,List>)_dataSource.getDataset()).entrySet()) {
        RMEntity entity = _dataSource.getEntity(entry.getKey());
        for(Object record : entry.getValue()) { StringBuilder line = new StringBuilder();
            if(entity!=null) for(RMProperty property : entity.getProperties()) { Object value = RMKey.getValue(record, property.getName());
                line.append(value!=null? value : "").append("   "); }
            RMShape text = new RMShape(); text.setText(line.toString().trim()); text.setXY(20, y += 16); report._page.addChild(text);
        }
    }
    return report;
}

/**
 * Returns the binder of the binder shape with the given name (or null).
 */
public RMBinder getBinder(String aName)
{
    RMShape shape = getChildWithName(aName);
    return shape instanceof RMBinderShape? ((RMBinderShape)shape).getBinder() : null;
}

/**
 * Returns the shape with the given name (or null).
 */
public RMShape getChildWithName(String aName)  { return _page.getChildWithName(aName); }

/**
 * Returns the page width.
 */
public double getWidth()  { return _width; }

/**
 * Returns the page height.
 */
public double getHeight()  { return _height; }

/**
 * Returns the selected (and only) page.
 */
public RMShape getSelectedPage()  { return _page; }

/**
 * Returns the fill: the page color.
 */
public Object getFill()  { return _page.getColor(); }

/**
 * Returns the filename.
 */
public String getFilename()  { return _filename; }

/**
 * Sets the filename.
 */
public void setFilename(String aName)  { _filename = aName; }

/**
 * Returns the data source.
 */
public RMDataSource getDataSource()  { return _dataSource; }

/**
 * Sets the data source.
 */
public void setDataSource(RMDataSource aDataSource)  { _dataSource = aDataSource; }

/**
 * Sets whether to show the grid.
 */
public void setShowGrid(boolean aValue)  { _showGrid = aValue; }

/**
 * Sets whether to snap to the grid.
 */
public void setSnapGrid(boolean aValue)  { _snapGrid = aValue; }

/**
 * Sets whether to show the margin.
 */
public void setShowMargin(boolean aValue)  { _showMargin = aValue; }

/**
 * Returns the undoer.
 */
public Undoer getUndoer()  { return new Undoer(); }

}
