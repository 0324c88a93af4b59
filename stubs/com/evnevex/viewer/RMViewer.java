/*
 * Stand-in for the report engine's viewer (see README, "Stand-ins"): it paints the page color and the
 * text of the page's shapes plainly, and a click on a shape's text performs its URL. The real renderer
 * is not rebuilt.
 */
package com.evnevex.viewer;

import com.evnevex.binder.RMBinder;
import com.evnevex.shape.RMDocument;
import com.evnevex.shape.RMShape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Stand-in: a component that shows a document.
 */
public class RMViewer extends JComponent {

    // The source, document, binders, zoom mode and zoom factor
    RMDocument.Source  _source;
    RMDocument  _document;
    List <RMBinder>  _binders = new ArrayList();
    ZoomMode  _zoomMode = ZoomMode.ZoomAsNeeded;
    float  _zoomFactor = 1;

    /**
     * The zoom modes.
     */
    public enum ZoomMode { ZoomAsNeeded, ZoomToFactor }

/**
 * Creates a viewer whose shapes perform their URL when their text is clicked.
 */
public RMViewer()
{
    addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) {
        RMShape shape = getShapeAt(e.getX(), e.getY());
        if(shape!=null && shape.getURL()!=null) performActionURLClick(shape.getURL()); }});
}

/**
 * Returns the source.
 */
public Object getSource()  { return _source; }

/**
 * Sets the source (kept first) and shows its document.
 */
public void setSource(RMDocument.Source aSource)  { _source = aSource; setDocument(aSource.getDocument()); }

/**
 * Shows the source's document again.
 */
public void reloadSource()  { if(_source!=null) setDocument(_source.getDocument()); }

/**
 * Returns the document.
 */
public RMDocument getDocument()  { return _document; }

/**
 * Sets the document.
 */
public void setDocument(RMDocument aDocument)  { _document = aDocument; revalidate(); repaint(); }

/**
 * Adds a binder.
 */
public void addBinder(RMBinder aBinder)  { _binders.add(aBinder); }

/**
 * Removes a binder.
 */
public void removeBinder(RMBinder aBinder)  { _binders.remove(aBinder); }

/**
 * Returns the zoom mode.
 */
public ZoomMode getZoomMode()  { return _zoomMode; }

/**
 * Sets the zoom mode.
 */
public void setZoomMode(ZoomMode aMode)  { _zoomMode = aMode; }

/**
 * Returns the zoom factor.
 */
public float getZoomFactor()  { return _zoomFactor; }

/**
 * Sets the zoom factor.
 */
public void setZoomFactor(float aValue)  { _zoomFactor = aValue; revalidate(); repaint(); }

/**
 * Starts the document (the stand-in has nothing to play).
 */
public void play()  { }

/**
 * Performs a URL action (the stand-in opens no URLs of its own).
 */
public void performActionURLClick(String aURL)  { }

/**
 * Returns the page size at the zoom factor.
 */
public Dimension getPreferredSize()
{
    return _document==null? new Dimension(100,100) : new Dimension((int)(_document.getWidth()*_zoomFactor), (int)(_document.getHeight()*_zoomFactor));
}

/**
 * Returns the page's shape whose painted text holds the given point (or null).
 */
public RMShape getShapeAt(int anX, int aY)
{
    if(_document==null) return null;
    FontMetrics metrics = getFontMetrics(getFont());
    for(RMShape shape : _document.getSelectedPage().getChildren()) {
        int x = (int)(shape.getX()*_zoomFactor), y = (int)(shape.getY()*_zoomFactor);
        if(new Rectangle(x, y - metrics.getAscent(), metrics.stringWidth(getText(shape)), metrics.getHeight()).contains(anX, aY))
            return shape; }
    return null;
}

/**
 * Returns the painted text of a shape: its text, or its name in brackets.
 */
String getText(RMShape aShape)  { return aShape.getText()!=null? aShape.getText() : "[" + aShape.getName() + "]"; }

/**
 * Paints the page and the text (or name) of its shapes.
 */
protected void paintComponent(Graphics g)
{
    if(_document==null) return;
    RMShape page = _document.getSelectedPage();
    g.setColor(page.getColor()!=null? Color.decode("#" + page.getColor()) : Color.white); g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.black);
    for(RMShape shape : page.getChildren())
        g.drawString(getText(shape), (int)(shape.getX()*_zoomFactor), (int)(shape.getY()*_zoomFactor));
}

}
