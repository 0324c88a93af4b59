package com.evnevex.databox;

import com.evnevex.base.RMStringUtils;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyCodeSource;

import java.security.CodeSource;

import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.Phases;

/**
 * Utility methods to compile document scripts with Groovy.
 */
public class RMGroovyUtils {

/**
 * Compiles a script and returns its class.
 */
public static Class parseClass(byte theBytes[], String aName)
{
    String script = RMStringUtils.getISOLatinString(theBytes);
    return new RMGroovyClassLoader().parseClass(new GroovyCodeSource(script, aName + ".groovy", "/groovy/script"));
}

/**
 * A class loader whose compilation units add the shape package and DocOwner imports to scripts.
 */
public static class RMGroovyClassLoader extends GroovyClassLoader {

    /** Creates a loader that sees the program's classes. */
    public RMGroovyClassLoader()  { super(RMGroovyUtils.class.getClassLoader()); }

    /** Override to run the imports operation at the conversion phase. */
    protected CompilationUnit createCompilationUnit(CompilerConfiguration aConfig, CodeSource aSource)
    {
        CompilationUnit unit = super.createCompilationUnit(aConfig, aSource);
        unit.addPhaseOperation(new RMGroovyImportsOperation(this), Phases.CONVERSION);
        return unit;
    }
}

}
