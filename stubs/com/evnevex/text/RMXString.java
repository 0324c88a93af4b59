/*
 * Stand-in for the report engine's rich text string (see README, "Stand-ins").
 * It keeps plain text and does the one real job callers need: substituting @Key@ with key values.
 */
package com.evnevex.text;

import com.evnevex.base.EvneVex;
import com.evnevex.base.RMKeyChain;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: a text string whose @Key@ parts can be filled from an object.
 */
public class RMXString {

    // The text
    String  _text;

/**
 * Creates a string for given text.
 */
public RMXString(String aText)  { _text = aText; }

/**
 * Returns a copy with each @Key@ replaced by the key's value on the given object (null gives an empty string).
 */
public Object rpgClone(EvneVex anEvneVex, Object anObj, Object aGroup)
{
    Matcher matcher = Pattern.compile("@([^@]+)@").matcher(_text); StringBuffer sb = new StringBuffer();
    while(matcher.find()) { Object value = RMKeyChain.getValue(anObj, matcher.group(1));
        matcher.appendReplacement(sb, Matcher.quoteReplacement(value!=null? value.toString() : "")); }
    matcher.appendTail(sb);
    return new RMXString(sb.toString());
}

/**
 * Returns the text.
 */
public String toString()  { return _text; }

}
