/*
 * Stand-in for the report engine's EvneVex context object (see README, "Stand-ins").
 * It only marks the engine call that RMXString.rpgClone makes; it holds nothing.
 */
package com.evnevex.base;

/**
 * Stand-in: the engine context passed to RMXString.rpgClone.
 */
public class EvneVex {

}
