/*
 * Keeps a process-wide list of id-to-count pairs behind a lazily created singleton. updateCount
 * overwrites the count of the first entry whose key matches the id, or appends a new entry, and
 * getCount reads it back, returning 0 when no entry matches.
 */
package app.note.upload;

import app.note.model.CountEntry;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记本缓存
 *
 */
public class NoteBookCache {
    public static NoteBookCache instance;
    public List<CountEntry> entries = new ArrayList<>();

    public static NoteBookCache getInstance() {
        if (null == instance) {
            instance = new NoteBookCache();
        }
        return instance;
    }

    /**
     * Keys are compared with StringUtils2.isEqual, so an id is stored once: updating it with 4 and
     * then 7 leaves one entry holding 7.
     */
    public void updateCount(String id, int count) {
        List<CountEntry> list = new ArrayList<CountEntry>(entries);

        for (CountEntry entry : list) {
            if (StringUtils2.isEqual(id, entry.getKey())) {
                entry.setCount(count);
                return;
            }
        }

        entries.add(new CountEntry(id, count));
    }

    public int getCount(String id) {
        List<CountEntry> list = new ArrayList<CountEntry>(entries);
        for (CountEntry entry : entries) {
            if (StringUtils2.isEqual(id, entry.getKey())) {
                return entry.getCount();
            }
        }
        return 0;
    }

    public void clear() {
        entries.clear();
    }
}
