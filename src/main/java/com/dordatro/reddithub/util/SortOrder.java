/*
 * Sort orders RedditRequest turns into path segments; HOT adds no segment.
 */
package com.dordatro.reddithub.util;

public enum SortOrder {
    HOT, NEW, RISING, MINE, CONTROVERSIAL, TOP, GILDED, PROMOTED
}
