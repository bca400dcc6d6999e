/*
 * Uses a JUnit test only to get an activity under Robolectric. It then prints the main screen, the
 * navigation header with the menu item titles, and, when present, a showing dialog and the last
 * toast. It doesn't extend AppTest, so no @Before clears the cached FirebaseAuth or
 * FirebaseDatabase first. print walks each view tree depth first.
 */
package com.elrevo.spa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevo.spa.Actividades.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, not a test: opens the app under Robolectric as a user does and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test public void open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle();
        System.out.println("== Pantalla");
        // Child 0 of the drawer layout is printed as the screen, and the navigation view is
        // printed separately below.
        print(((ViewGroup) activity.findViewById(R.id.drawer_layout)).getChildAt(0));
        System.out.println("== Menú lateral");
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        print(AppTest.header(activity));
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            System.out.println("  " + navigation.getMenu().getItem(i).getTitle());
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== Diálogo");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Aviso: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void print(View view) {
        // Views without a positive id, such as those with NO_ID (-1), print with no name in front.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
        // A view that isn't visible is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field that has a hint prints the hint in brackets, so an empty box with
            // hint H prints "[H]"; once the field holds text, the text is printed.
            System.out.println("  " + id + (text.length() > 0 || text.getHint() == null ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("  " + id + "(" + view.getClass().getSimpleName() + ")");
        }
    }
}
