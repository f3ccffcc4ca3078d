/*
 * The two image folders are derived from main by concatenation; the header values are final while
 * the URLs are not.
 */
package com.tech.instavote.utils;

/**
 * The back end's address and the two header values it checks on every call.
 */
public class Constant {
    // Base URL of the back end, ending in "/"; the image paths below are under it.
    public static String main = "http://localhost:8080/";
    /**
     * Concatenated once when the class loads, so assigning main later does not change this path.
     */
    public static String imagepath = main + "uploads/polls/";
    public static String user_imagepath = main + "uploads/users/";

    public static final String ClientService = "frontend-client";
    public static final String AuthKey = "instavote-key";
}
