// Stand-in for the Firebase Realtime Database, which can't be had here: one tree kept in memory
// for the whole app, first filled from firebase-database.properties (a path and its value a line).
package com.google.firebase.database;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Properties content = new Properties();
            try (InputStreamReader in = new InputStreamReader(
                    FirebaseDatabase.class.getResourceAsStream("/firebase-database.properties"), StandardCharsets.UTF_8)) {
                content.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String path : content.stringPropertyNames()) {
                instance.getReference(path).setValue(content.getProperty(path));
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
