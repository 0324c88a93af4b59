package com.evnevex.archiver;

/**
 * The archiver that DataBox files are written and read with.
 */
public class RMArchiver extends RXArchiver {

}
