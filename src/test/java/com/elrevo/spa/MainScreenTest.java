/*
 * Checks MainActivity's main screen when nobody is signed in, or when only an ID extra is passed:
 * which views exist, and how a drawer item, the back key, the floating button and the options menu
 * behave. Each test starts a new activity on fresh services from AppTest.
 */
package com.elrevo.spa;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elrevo.spa.Actividades.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test public void startShowsTheMainScreenWithItsDrawer() {
        MainActivity activity = start(null);
        assertNotNull(activity.getSupportActionBar());
        // These ids belong to the activity layout, while the three below live in the navigation
        // header, which has to be reached through header().
        for (int id : new int[] {R.id.drawer_layout, R.id.fab, R.id.gen_txt, R.id.back_txt, R.id.CONTENEDOR}) {
            assertNotNull(activity.findViewById(id));
        }
        for (int id : new int[] {R.id.mail_global, R.id.rango_global, R.id.buy_img}) {
            assertNotNull(header(activity).findViewById(id));
        }
    }

    @Test public void drawerItemWhileSignedOutWarnsAndClosesTheDrawer() {
        MainActivity activity = start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The item is passed straight to the activity's selection callback rather than tapped.
        // settle then lets any close animation finish, since isDrawerOpen can still report true
        // while the drawer is sliding.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0));
        settle(drawer);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Debes iniciar sesión"));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test public void backClosesTheDrawerThenClearsTheListThenAsksToLeave() {
        MainActivity activity = start(new Intent().putExtra("ID", "ID 7"));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press is expected only to close the open drawer, which leaves the ID text
        // untouched.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("ID 7", text(activity, R.id.gen_txt));

        activity.onBackPressed();
        // The two texts are joined, so one assert shows that both are empty after the second back
        // press, and no dialog has appeared yet.
        assertEquals("", text(activity, R.id.gen_txt) + text(activity, R.id.back_txt));
        assertNull(dialog());

        activity.onBackPressed();
        AlertDialog exit = dialog();
        assertNotNull(find(exit.getWindow().getDecorView(), "Desea Salir de la Aplicación"));
        // The negative button has to dismiss the dialog and keep the activity. A fourth back press
        // then brings up a new dialog, and its positive button is expected to finish the activity.
        exit.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        dialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test public void anIdExtraIsShownExceptIdZero() {
        MainActivity shown = start(new Intent().putExtra("ID", "ID 3"));
        assertEquals("ID 3", text(shown, R.id.gen_txt));
        assertEquals("list", text(shown, R.id.back_txt));
        // With "ID 0" both texts are expected to stay empty, while "ID 3" above shows the ID
        // together with "list".
        MainActivity hidden = start(new Intent().putExtra("ID", "ID 0"));
        assertEquals("", text(hidden, R.id.gen_txt) + text(hidden, R.id.back_txt));
    }

    @Test public void floatingButtonShowsTheSnackbar() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.fab).performClick();
        idle();
        // The snackbar text is searched from the window's decor view down, so it is found wherever
        // the snackbar attaches itself.
        assertNotNull(find(activity.getWindow().getDecorView(), "Replace with your own action"));
    }

    @Test public void optionsMenuHoldsSettingsAndHandlesIt() {
        MainActivity activity = start(null);
        MenuItem settings = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings);
        // Only checks that the settings item is reported as handled, not what handling it does.
        assertTrue(activity.onOptionsItemSelected(settings));
    }
}
