package com.evnevex.base;

/**
 * A runtime exception for DataBox errors.
 */
public class RMException extends RuntimeException {

/**
 * Creates an exception with a message.
 */
public RMException(String aMessage)  { super(aMessage); }

/**
 * Creates an exception with a message and cause.
 */
public RMException(String aMessage, Throwable aCause)  { super(aMessage, aCause); }

/**
 * Creates an exception for a cause.
 */
public RMException(Throwable aCause)  { super(aCause); }

}
