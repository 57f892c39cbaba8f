/*
 * Accumulates a paged listing's posts as raw JSON in arrival order, and builds a Thing from an
 * entry only when that entry is read. addPage ignores a request string it has already accepted and
 * any post id already stored, so a re-delivered or overlapping page adds nothing twice.
 * replacePage empties everything first. The after key of the last accepted page is kept for
 * requesting the next one.
 */
package com.dordatro.reddithub.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ThingListing {
    public ThingListing() {
        clear();
    }

    private ArrayList items = new ArrayList();
    private Set requestedNames = new HashSet();
    private Set seenIds = new HashSet();
    private String after;

    public void addPage(String request, JSONObject json, boolean allowNsfw) {

        // A repeated request string is ignored entirely, including its after key.
        if(!requestedNames.contains(request)) {
            requestedNames.add(request);
            LinkedHashMap thingObjects = ThingParser.parseListing(json, allowNsfw);

            for(Object entry : thingObjects.entrySet()) {
                Map.Entry<String, JSONObject> thingEntry = (Map.Entry<String, JSONObject>)entry;
                if(!seenIds.contains(thingEntry.getKey())) {
                    seenIds.add(thingEntry.getKey());
                    items.add(thingEntry.getValue());
                }
            }

            // Updated from every accepted page, even one that added no new items. parseAfter
            // returns null when it cannot read the key.
            after = ThingParser.parseAfter(json);
        }
    }

    public void replacePage(String request, JSONObject json, boolean allowNsfw) {
        clear();
        addPage(request, json, allowNsfw);
    }

    public Thing getItem(int index) {
        // Parses the stored JSON again on each call. An index at or past the size gives null,
        // while a negative index throws from ArrayList.
        return size() > index ? ThingParser.parseThing((JSONObject)items.get(index)) : null;
    }

    private void clear() {
        after = null;
        items.clear();
        requestedNames.clear();
        seenIds.clear();
    }

    public int size() {
        return items.size();
    }

    public String getAfter() {
        return after;
    }
}
