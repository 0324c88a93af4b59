package com.evnevex.databox;

import java.awt.BorderLayout;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The XML pane of a table resource: its stored bytes as text, read-only.
 */
public class RMXMLViewer extends JPanel {

/**
 * Creates an XML viewer for given table resource.
 */
public RMXMLViewer(RMDataBoxTableResource aResource)
{
    super(new BorderLayout());
    byte bytes[] = aResource.getResource().getBytes();
    JTextArea text = new JTextArea(bytes!=null? new String(bytes, StandardCharsets.UTF_8) : ""); text.setEditable(false);
    add(new JScrollPane(text));
}

}
