/*
 * Adds default imports to every Groovy source unit as it compiles, so scripts can use the shape
 * package's classes and DocOwner without writing import statements.
 */
package com.evnevex.databox;

import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.ModuleNode;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.SourceUnit;

final class RMGroovyImportsOperation extends CompilationUnit.SourceUnitOperation {
    
    // The class loader
    final RMGroovyUtils.RMGroovyClassLoader classLoader;
    
    // Constructor
    RMGroovyImportsOperation(RMGroovyUtils.RMGroovyClassLoader aLoader)  { classLoader = aLoader; }
    
    /** Override to add imports. */
    public void call(SourceUnit source) throws CompilationFailedException
    {
        ModuleNode module = source.getAST();
        module.addStarImport("com.evnevex.shape.");
        // Registers DocOwner under its simple name as an alias, so a script can name the type
        // directly.
        module.addImport(DocOwner.class.getSimpleName(), new ClassNode(DocOwner.class));
    }

}
