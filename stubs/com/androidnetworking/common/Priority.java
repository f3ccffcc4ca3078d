// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority.
package com.androidnetworking.common;

/**
 * Only LOW and HIGH exist here, while the library also has MEDIUM and IMMEDIATE.
 */
public enum Priority {
    LOW,
    HIGH
}
