/*
 * Stand-in for the browser's applet container, which Java no longer has (see README, "Stand-ins").
 * It reads the PARAM lines of an applet page (or name=value arguments), hands them to the applet through
 * an AppletStub, puts the applet in a window and calls init() and start().
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Stand-in: runs an applet in a window with the parameters of a page.
 */
public class AppletHost implements AppletStub {

    // The parameters
    Map <String,String>  _params = new HashMap();

/**
 * Runs the applet of a page (first argument, an HTML file) or of name=value arguments (with code=class).
 */
public static void main(String args[]) throws Exception
{
    // Get parameters from page PARAM lines and APPLET code, or from arguments
    AppletHost host = new AppletHost(); String code = "com.evnevex.databox.RMDBApplet";
    for(String arg : args) {
        if(arg.contains("=")) { host._params.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=')+1)); continue; }
        String page = new String(Files.readAllBytes(Paths.get(arg)), "ISO-8859-1");
        Matcher m = Pattern.compile("<PARAM\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page);
        while(m.find()) host._params.put(m.group(1), m.group(2));
        m = Pattern.compile("code=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page); if(m.find()) code = m.group(1);
    }
    if(host._params.containsKey("code")) code = host._params.get("code");

    // Create applet, put it in a window and start it
    Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance(); applet.setStub(host);
    JFrame frame = new JFrame("Applet Host"); frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(applet); frame.setSize(800, 600); frame.setVisible(true);
    applet.init(); applet.start(); frame.validate();
}

/** Returns whether the applet is active. */
public boolean isActive()  { return true; }

/** Returns the document base (none). */
public URL getDocumentBase()  { return null; }

/** Returns the code base (none). */
public URL getCodeBase()  { return null; }

/** Returns the value of a parameter. */
public String getParameter(String aName)  { return _params.get(aName); }

/** Returns the applet context (none). */
public AppletContext getAppletContext()  { return null; }

/** Resizes the applet (the window keeps its size). */
public void appletResize(int aWidth, int aHeight)  { }

}
