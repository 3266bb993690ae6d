package com.fensabex.railways.pnr;

/**
 * Network state helper. The dashboard only declares a field of this type and never creates or
 * asks one, so it has no members yet.
 */
public class ConnectionDetector {
}
