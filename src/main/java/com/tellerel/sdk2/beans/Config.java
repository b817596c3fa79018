/*
 * Declares Config with one empty static nested class, Data, that has no members.
 */
package com.tellerel.sdk2.beans;

public class Config {
    public static class Data {
    }
}
