/*
 * Declares SmallBean with empty static nested classes Data and Data.Small_list, which have no
 * members.
 */
package com.tellerel.sdk2.beans;

public class SmallBean {
    public static class Data {
        public static class Small_list {
        }
    }
}
