/*
 * Holds records in memory in two parallel lists and rewrites the whole file on every write or
 * delete. After each change, the file matches the lists. Call load first: it brings back what an
 * earlier run saved and resumes the id counter. read returns the oldest records with their ids,
 * and delete(lastId) drops everything up to that id once those records are sent. isFull lets the
 * caller stop adding at maxSize; write does not check the limit. Every public method locks the
 * instance.
 */
package com.sm.tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A file-backed queue of the payloads that could not be sent: one JSON record a line, each with
 * an increasing id. Records leave it oldest first.
 */
public class LocalDb {
    public static class Record {
        public String data;
        public String channel;
        public String group;
        public String key;
        public String tag;
        public String extra;
    }

    public static class Batch {
        public List<Integer> ids = new ArrayList<Integer>();
        public List<Record> records = new ArrayList<Record>();
    }

    private final File file;
    private final int maxSize;
    /**
     * ids.get(i) is the id of records.get(i). Every change updates both lists together so they
     * stay aligned.
     */
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<Record> records = new ArrayList<Record>();
    /**
     * The id last handed out. After load it is the id on the file's last line, so write continues
     * from there: lines with ids 7 and 8 make the next record 9.
     */
    private int lastId = 0;

    public LocalDb(String path, int maxSize) {
        this.file = new File(path);
        this.maxSize = maxSize;
    }

    public synchronized void load() throws IOException {
        ids.clear();
        records.clear();
        if (!file.exists()) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                Record record = new Record();
                record.data = json.optString("data");
                record.channel = json.optString("channel");
                record.group = json.optString("group");
                record.key = json.optString("key");
                record.tag = json.optString("tag");
                record.extra = json.optString("extra");
                // getInt throws when a line has no id, which becomes the IOException below. The
                // optString fields fall back to empty text instead.
                lastId = json.getInt("id");
                ids.add(lastId);
                records.add(record);
            }
        } catch (JSONException e) {
            // A malformed line leaves the lists holding only the lines read before it.
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }

    public synchronized boolean isFull() {
        return records.size() >= maxSize;
    }

    public synchronized void write(Record record) throws IOException {
        // The record is added in memory before save runs. If saving fails, the record stays in the
        // lists but is not in the file.
        ids.add(++lastId);
        records.add(record);
        save();
    }

    /**
     * The n oldest records, without removing them.
     */
    public synchronized Batch read(int n) {
        Batch batch = new Batch();
        // Asking for more records than are queued returns them all; an empty queue gives an empty
        // batch.
        for (int i = 0; i < n && i < records.size(); i++) {
            batch.ids.add(ids.get(i));
            batch.records.add(records.get(i));
        }
        return batch;
    }

    /**
     * Removes the records up to and including lastId.
     */
    public synchronized void delete(int lastId) throws IOException {
        // Ids rise from front to back, so removal stops at the first id above lastId. With ids 3,
        // 4, 5 and lastId 4, only 5 is left.
        while (!ids.isEmpty() && ids.get(0) <= lastId) {
            ids.remove(0);
            records.remove(0);
        }
        save();
    }

    private void save() throws IOException {
        // FileOutputStream truncates the file, so each save replaces the file's contents with the
        // current lists. A failure partway through can leave a shortened file.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            for (int i = 0; i < records.size(); i++) {
                Record record = records.get(i);
                writer.write(new JSONObject().put("id", ids.get(i)).put("data", record.data)
                        .put("channel", record.channel).put("group", record.group).put("key", record.key)
                        .put("tag", record.tag).put("extra", record.extra).toString());
                writer.write('\n');
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            writer.close();
        }
    }
}
