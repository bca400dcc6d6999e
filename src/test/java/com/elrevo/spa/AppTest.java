/*
 * Base class for the Robolectric tests. Before each test it clears the cached FirebaseAuth and
 * FirebaseDatabase singletons, and its static helpers are also used by Start. Work that the
 * activity and the database post to the main looper only runs when it is idled, so start, read and
 * click idle before they return, and callers can assert straight away.
 */
package com.elrevo.spa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevo.spa.Actividades.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Starts MainActivity as the app does, on a fresh database and with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before public void freshServices() throws Exception {
        for (Class<?> service : new Class<?>[] {FirebaseAuth.class, FirebaseDatabase.class}) {
            // Clearing the static instance field makes the next getInstance build a new object.
            // Auth then has no current user or listeners, and the database is refilled from
            // firebase-database.properties, so writes from one test don't reach the next.
            java.lang.reflect.Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs one second of main-looper time, which delivers the posted single-value reads and
        // any other callbacks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the drawer's animation run to its end, frame by frame, as drawing would. */
    static void settle(View drawer) {
        // Sixty 16 ms frames give the drawer about 960 ms to finish. computeScroll is what
        // advances the drawer's settling animation, and without real drawing nothing here would
        // call it.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secreto");
        // The uid is read right after the call, so this relies on sign-in setting the current user
        // before it returns. The uid is a name-based UUID of the e-mail, so the same address gives
        // the same uid each time.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static Object read(String path) {
        Object[] value = new Object[1];
        node(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }
            @Override public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null means either that the node holds nothing or that the callback did not run during
        // the idle.
        return value[0];
    }

    static View header(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under root that shows the text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(String button) {
        find(dialog().getWindow().getDecorView(), button).performClick();
        idle();
    }
}
