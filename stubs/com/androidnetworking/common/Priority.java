/*
 * Stand-in for com.androidnetworking.common.Priority of Fast Android Networking (not served here).
 * Written from the calls in this tree: the priority given to a request.
 */
package com.androidnetworking.common;

/**
 * Only HIGH here; the library also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority {
    HIGH
}
