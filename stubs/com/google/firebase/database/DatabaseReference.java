// Stand-in for the Firebase Realtime Database: a path into FirebaseDatabase's tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        // Stores null as an entry, where Firebase's setValue(null) deletes the node. The write
        // also happens at once and returns nothing instead of a Task.
        node.put(keys[keys.length - 1], value);
    }

    /** Hands the listener, on the main thread, a snapshot of the node as it stands then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                DataSnapshot snapshot = new DataSnapshot(database.root);
                for (String key : path.split("/")) {
                    snapshot = snapshot.child(key);
                }
                listener.onDataChange(new DataSnapshot(DataSnapshot.copy(snapshot.getValue())));
            }
        });
    }
}
