package org.cyletix.kggsee.controller;

/**
 * Held by the simulation tasks; nothing calls a member of it yet.
 */
public class LDProcessor {
}
