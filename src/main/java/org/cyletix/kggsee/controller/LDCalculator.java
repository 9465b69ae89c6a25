package org.cyletix.kggsee.controller;

/**
 * Constructed by shrinkVarListByLD; nothing calls a member of it yet.
 */
public class LDCalculator {
}
