package com.evnevex.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Utility methods for Swing.
 */
public class RMSwingUtils {

/**
 * Returns the horizontal alignment of a text field as a string: left, center or right.
 */
public static String getHorizontalAlignmentString(JTextField aField)
{
    int align = aField.getHorizontalAlignment();
    return align==SwingConstants.CENTER? "center" : align==SwingConstants.RIGHT || align==SwingConstants.TRAILING? "right" : "left";
}

/**
 * Sets the horizontal alignment of a text field from a string: left, center or right.
 */
public static void setHorizontalAlignmentString(JTextField aField, String aString)
{
    aField.setHorizontalAlignment(aString.equals("center")? SwingConstants.CENTER : aString.equals("right")? SwingConstants.RIGHT : SwingConstants.LEFT);
}

/**
 * Returns an icon of the given size with the given shape filled in the given color.
 */
public static Icon getImageIcon(Shape aShape, Color aColor, int aWidth, int aHeight)
{
    BufferedImage image = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics(); g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(aColor); g.fill(aShape); g.dispose();
    return new ImageIcon(image);
}

}
