/*
 * Stand-in for the report engine's shape (see README, "Stand-ins"): a named box with optional text,
 * a URL, a color and child shapes. It draws nothing of its own; RMViewer paints text shapes plainly.
 */
package com.evnevex.shape;

import com.evnevex.graphics.RMColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a shape with a name, position, text, URL, color and children.
 */
public class RMShape {

    // The name, position, text, URL, color and children
    String  _name;
    double  _x, _y;
    String  _text, _url;
    RMColor  _color;
    List <RMShape>  _children = new ArrayList();

/**
 * Returns the name.
 */
public String getName()  { return _name; }

/**
 * Sets the name.
 */
public void setName(String aName)  { _name = aName; }

/**
 * Returns the x position.
 */
public double getX()  { return _x; }

/**
 * Returns the y position.
 */
public double getY()  { return _y; }

/**
 * Sets the position.
 */
public void setXY(double anX, double aY)  { _x = anX; _y = aY; }

/**
 * Returns the text.
 */
public String getText()  { return _text; }

/**
 * Sets the text.
 */
public void setText(String aText)  { _text = aText; }

/**
 * Returns the URL that a click on the shape performs.
 */
public String getURL()  { return _url; }

/**
 * Sets the URL that a click on the shape performs.
 */
public void setURL(String aURL)  { _url = aURL; }

/**
 * Returns the color.
 */
public RMColor getColor()  { return _color; }

/**
 * Sets the color.
 */
public void setColor(RMColor aColor)  { _color = aColor; }

/**
 * Returns the children.
 */
public List <RMShape> getChildren()  { return _children; }

/**
 * Adds a child.
 */
public void addChild(RMShape aShape)  { _children.add(aShape); }

/**
 * Returns the first descendant with the given name (or null).
 */
public RMShape getChildWithName(String aName)
{
    for(RMShape child : _children) { if(aName.equals(child.getName())) return child;
        RMShape shape = child.getChildWithName(aName); if(shape!=null) return shape; }
    return null;
}

}
