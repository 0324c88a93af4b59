/*
 * Stand-in for the report engine's shape icon (see README, "Stand-ins"): a blank icon of the given size,
 * filled with the background fill's color.
 */
package com.evnevex.swing;

import com.evnevex.shape.RMShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Stand-in: an icon for a shape.
 */
public class RMShapeIcon implements Icon {

    // The size and painter
    int  _width, _height;
    ShapePainter  _painter = new ShapePainter();

    /**
     * Stand-in: the painter of the icon, with a background fill.
     */
    public static class ShapePainter {

        // The background fill
        Object  _fill;

        /** Sets the background fill. */
        public void setBackgroundFill(Object aFill)  { _fill = aFill; }
    }

/**
 * Creates an icon of the given size for a shape.
 */
public RMShapeIcon(RMShape aShape, int aWidth, int aHeight)  { _width = aWidth; _height = aHeight; }

/**
 * Returns the painter.
 */
public ShapePainter getShapePainter()  { return _painter; }

/**
 * Paints the icon: its fill color, or white, with a gray border.
 */
public void paintIcon(Component aComp, Graphics g, int x, int y)
{
    g.setColor(_painter._fill!=null? Color.decode("#" + _painter._fill) : Color.white); g.fillRect(x, y, _width, _height);
    g.setColor(Color.gray); g.drawRect(x, y, _width-1, _height-1);
}

/**
 * Returns the width.
 */
public int getIconWidth()  { return _width; }

/**
 * Returns the height.
 */
public int getIconHeight()  { return _height; }

}
