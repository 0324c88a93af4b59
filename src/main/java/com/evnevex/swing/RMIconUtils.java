package com.evnevex.swing;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Utility methods for icons.
 */
public class RMIconUtils {

/**
 * Turns a button's text into its icon, drawn as a label draws it, so a small button shows it whole.
 */
public static void setButtonIconAsLabelIcon(AbstractButton aButton)
{
    // Get label for text and paint it into an image
    JLabel label = new JLabel(aButton.getText()); label.setFont(aButton.getFont()); label.setSize(label.getPreferredSize());
    BufferedImage image = new BufferedImage(Math.max(label.getWidth(),1), Math.max(label.getHeight(),1), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics(); g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    label.paint(g); g.dispose();

    // Set icon and clear text
    aButton.setIcon(new ImageIcon(image)); aButton.setText(null);
}

}
