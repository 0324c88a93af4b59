package com.evnevex.databox;

import com.evnevex.base.RMClassUtils;
import com.evnevex.shape.RMDocument;
import com.evnevex.shape.RMShape;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.shape.JComponentShape;

import javax.swing.JComponent;

/**
 * A document UI owner for document owner receiving actions from widgets or menu items.
 */
public class DocOwner {
    
    // The document
    RMDocument     _document;

    // The document bytes
    byte           _bytes[];

/**
 * Returns the document.
 */
public RMDocument getDocument()
{
    if(_document==null) _document = createDocument(); return _document;
}

/**
 * Creates the default document.
 */
public RMDocument createDocument()
{
    // Create RMDocument from bytes and make that document this owner (if class doesn't match rib prototype there will be errors)
    _document = RMDocument.getDoc(getBytes());
    Ribs.getHelper(_document).setOwner(_document, this);
    return _document;
}

/**
 * Returns the document bytes.
 */
public byte[] getBytes()  { return _bytes; }

/**
 * Sets the document bytes.
 */
public void setBytes(byte theBytes[])  { _bytes = theBytes; }

/**
 * Called when document has loaded to do set up.
 */
public void resetUI()  { }

/**
 * Responds to a UI control to do document chores.
 */
public void respondUI(Object aWidget)  { }

/**
 * Returns a widget with the given name.
 */
public RMShape get(String aName)  { return getDocument().getChildWithName(aName); }

/**
 * Returns the component of a widget with a given name.
 */
public JComponent getComponent(String aName)
{
    JComponentShape jcs = RMClassUtils.getInstance(get(aName), JComponentShape.class);
    return jcs!=null? jcs.getComponent() : null;
}

/**
 * Sets a widget value.
 */
public void setValue(String aName, Object aValue)  { setValue(get(aName), aValue); }

/**
 * Sets a widget value.
 */
public void setValue(Object aWidget, Object aValue)  { Ribs.getHelper(aWidget).setValue(aWidget, "Value", aValue); }

}
