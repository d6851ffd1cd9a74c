/*
 * Filters contact entries by a prefix of their keys, narrowing the list step by step. indexItems
 * loads the entries of type-0 sections into one list. search then reorders that list in place so
 * the entries matching each longer prefix of the query sit at the front. It stores the match count
 * for each prefix length in matchCounts, so a later query that shares a start with lastQuery can
 * resume instead of rescanning. reset drops that cache but does not restore the list order.
 */
package com.mg.ola;

import unnamed.ArrayUtils;
import unnamed.ContactGroupList;
import unnamed.KeyValue;
import unnamed.NameComparator;
import unnamed.Section;
import unnamed.StringList;
import unnamed.StringUtil;

public class PrefixFilter {
    private StringList list;
    /**
     * matchCounts[i] is how many leading list entries match the first i+1 characters of lastQuery.
     */
    private int[] matchCounts;
    private String lastQuery;

    public PrefixFilter() {
        list = new StringList();
    }

    public void indexItems(ContactGroupList contacts) {
        Section[] sections = contacts.getItems();

        if (sections == null)
            return;

        KeyValue[] items = null;

        for(int i = 0; i < sections.length; i++) {
            if (sections[i].getType() == 0) {
                items = sections[i].getItems();

                if (items != null) {
                    for (int j = 0; j < items.length; j++)
                        list.add(items[j]);
                }
            }
        }
    }

    // moves items whose key starts with prefix to the front, returns their count
    private int filterByPrefix(String prefix, int limit) {
        int matchCount = 0, swapIndex = 0;
        KeyValue item = null;

        // Only the first limit entries are scanned, because the previous, shorter prefix already
        // moved all its matches there. A match at i is swapped to swapIndex, which keeps the
        // matches contiguous. Example: keys [ab, c, ad] with prefix a and limit 3 become [ab, ad,
        // c] and the method returns 2.
        for(int i = 0; i < limit; i++) {
            item = ((KeyValue)list.get(i));

            if (item != null && item.getName().startsWith(prefix)) {
                list.swap(swapIndex++, i);
                matchCount++;
            }
        }

        return matchCount;
    }

    private String prefixOf(String query, int n) {
        return query.substring(0, n + 1);
    }

    public void reset() {
        matchCounts = null;
        lastQuery = null;
    }

    public KeyValue[] search(String query) {
        if (query == null)
            return null;

        // An empty query drops the cache and returns every indexed entry, sorted by name.
        if (StringUtil.isEmpty(query)) {
            reset();
            KeyValue[] items = new KeyValue[list.size()];

            for(int i = 0; i < items.length; i++)
                items[i] = (KeyValue)list.get(i);

            ArrayUtils.sort(items, new NameComparator());
            return items;
        }

        query = query.toLowerCase();

        int index = 0;

        // reuse the counts of the prefix shared with the previous query
        if (lastQuery != null && matchCounts != null) {
            int len = lastQuery.length();

            // index is the length of the leading run where lastQuery and query hold the same
            // characters; counts before index are reused.
            for(int i = 0; i < len; i++) {
                char c = lastQuery.charAt(i);

                if (i < query.length() && c == query.charAt(i))
                    index = i + 1;
                else
                    break;
            }

            // The counts array is resized to the new query length and keeps at most the old
            // counts. Example: old length 4 and a new query of 2 keeps counts[0..1].
            int size = query.length() > matchCounts.length ? matchCounts.length : query.length();
            int[] saveArray = new int[query.length()];
            System.arraycopy(matchCounts, 0, saveArray, 0, size);
            matchCounts = saveArray;
        }

        int matchCount = list.size();

        if (matchCounts != null)
            matchCount = index <= 0 ? list.size() : matchCounts[index - 1];
        else
            matchCounts = new int[query.length()];

        // Each longer prefix rescans only the previous prefix's matches, so the range shrinks
        // every step.
        for(int i = index, len = query.length(); i < len; i++) {
            matchCount = filterByPrefix(prefixOf(query, i), matchCount);
            matchCounts[i] = matchCount;
        }

        lastQuery = query;
        // The last count is the number of entries matching the whole query, and they occupy the
        // front of the list.
        KeyValue[] items = new KeyValue[matchCounts[matchCounts.length - 1]];

        for(int i = 0; i < items.length; i++)
            items[i] = (KeyValue)list.get(i);

        ArrayUtils.sort(items, new NameComparator());
        return items;
    }
}
