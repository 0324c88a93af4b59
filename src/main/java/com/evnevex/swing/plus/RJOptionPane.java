package com.evnevex.swing.plus;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An option pane that asks for the values of a list of labeled fields.
 */
public class RJOptionPane {

    // The title
    String  _title;

    // The fields by label
    Map <String,JComponent>  _fields = new LinkedHashMap();

/**
 * Creates an option pane with the given title.
 */
public RJOptionPane(String aTitle)  { _title = aTitle; }

/**
 * Adds a text field with the given label and value.
 */
public void addInputField(String aLabel, String aValue)  { _fields.put(aLabel, new JTextField(aValue, 20)); }

/**
 * Adds a choice of options with the given label and selected option.
 */
public void addOptionField(String aLabel, String theOptions[], String aValue)
{
    JComboBox cbox = new JComboBox(theOptions); cbox.setSelectedItem(aValue); _fields.put(aLabel, cbox);
}

/**
 * Shows the pane and returns a map of labels to values (or null if cancelled).
 */
public Map showOptionPane(Component aComponent)
{
    // Create panel of labels and fields
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    for(Map.Entry <String,JComponent> entry : _fields.entrySet()) { panel.add(new JLabel(entry.getKey())); panel.add(entry.getValue()); }

    // Show panel and return values
    if(JOptionPane.showConfirmDialog(aComponent, panel, _title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION)
        return null;
    Map map = new LinkedHashMap();
    for(Map.Entry <String,JComponent> entry : _fields.entrySet()) { JComponent field = entry.getValue();
        map.put(entry.getKey(), field instanceof JTextField? ((JTextField)field).getText() : ((JComboBox)field).getSelectedItem()); }
    return map;
}

}
