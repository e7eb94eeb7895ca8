// Stand-in for Firebase's DatabaseReference: for each listener added, posts to the main thread
// a read of the JSON tree and the events, unless the listener is removed before.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DatabaseReference {
    private static final Set<Object> LISTENING = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        // The file is read only once, on a later turn of the main looper, and every child is
        // reported as added. Unlike Firebase, later edits to the file never bring onChildChanged,
        // onChildRemoved or onChildMoved, and any read or parse error arrives as onCancelled.
        post(listener, new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                try {
                    snapshot = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("" + e));
                    return;
                }
                String previous = null;
                for (DataSnapshot child : snapshot.getChildren()) {
                    listener.onChildAdded(child, previous);
                    previous = child.getKey();
                }
            }
        });
        return listener;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Only one onDataChange is delivered, where Firebase calls it again after each change.
        post(listener, new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                try {
                    snapshot = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("" + e));
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        LISTENING.remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }

    private void post(final Object listener, final Runnable runnable) {
        LISTENING.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (LISTENING.contains(listener)) {
                    runnable.run();
                }
            }
        });
    }

    private DataSnapshot read() throws Exception {
        String file = System.getProperty("eotctv.database", "stubs/data/database.json");
        String text = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
        DataSnapshot snapshot = new DataSnapshot(null, toPlain(new JSONObject(text)));
        for (String name : path.split("/")) {
            if (name.length() > 0) {
                snapshot = snapshot.child(name);
            }
        }
        return snapshot;
    }

    // JSON to plain values: Map (keys in order), List, Long, Double, String, Boolean.
    private static Object toPlain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // TreeMap orders keys as strings, so "10" comes before "2". Firebase instead puts keys
            // that parse as integers first, in numeric order.
            Map<String, Object> map = new TreeMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!object.isNull(key)) {
                    map.put(key, toPlain(object.get(key)));
                }
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json;
    }
}
