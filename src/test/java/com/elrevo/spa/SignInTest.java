/*
 * Follows sign-in both through the login form and with a user already signed in at start. It
 * checks what MainActivity writes under Usuarios/<uid> and what the drawer header shows. Most
 * tests call AppTest.signIn before start, so a user is already current when the activity comes up,
 * and they seed buyID or status to choose the case.
 */
package com.elrevo.spa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elrevo.spa.Actividades.MainActivity;
import com.elrevo.spa.Fragmentos.LOGINFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignInTest extends AppTest {

    @Test public void signedOutUserSignsInThroughTheForm() {
        MainActivity activity = start(null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.CONTENEDOR) instanceof LOGINFragment);
        ((EditText) activity.findViewById(R.id.login_email)).setText("nuevo@correo.com");
        // Only the e-mail is filled, so the click has to stop at the empty-field toast and leave
        // nobody signed in.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("Ingresa tu correo y tu contraseña", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) activity.findViewById(R.id.login_password)).setText("secreto");
        // With both fields set the click signs in, and after idling, the new user's status is
        // expected to read "ok".
        activity.findViewById(R.id.login_button).performClick();
        idle();
        assertEquals("ok", read("Usuarios/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/status"));
    }

    @Test public void newUserGetsStatusOkAndTheActivityStartsAnew() {
        String uid = signIn("nueva@correo.com");
        MainActivity activity = start(null);
        assertEquals("ok", read("Usuarios/" + uid + "/status"));
        // For a user with no stored data, the activity is expected to start itself again. Starting
        // that same intent then shows the user's e-mail in the header.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("nueva@correo.com", text(start(restart), R.id.mail_global));
    }

    @Test public void knownUserGetsDateStatusAndHeader() {
        String uid = signIn("ana@correo.com");
        node("Usuarios/" + uid + "/buyID").setValue("Youtube-2041");
        MainActivity activity = start(null);

        String fecha = (String) read("Usuarios/" + uid + "/fecha");
        // fecha must have a two-digit hour and minute, some text, then a day/month/four-digit-year
        // date that equals today's date in the default locale.
        assertTrue(fecha, fecha.matches("\\d\\d:\\d\\d .+ \\d\\d/\\d\\d/\\d{4}"));
        assertTrue(fecha.endsWith(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())));
        assertEquals("ok", read("Usuarios/" + uid + "/status"));
        assertEquals("ana@correo.com", text(activity, R.id.mail_global));
        // buyID "Youtube-2041" is expected to give the YT label and hide the buy image.
        assertEquals("Cuenta Premium (YT)", text(activity, R.id.rango_global));
        assertEquals(View.INVISIBLE, header(activity).findViewById(R.id.buy_img).getVisibility());

        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0));
        // Unlike the signed-out case in MainScreenTest, a signed-in user choosing item 0 gets no
        // warning toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test public void buyIdNamesTheAccount() {
        // Each pair is a buyID and its expected label: Dev gives DV, CC gives CC, PayPal gives LT,
        // "Regalo" gives OT, and no buyID gives the free account.
        String[][] cases = {{"Dev-1", "Cuenta Premium (DV)"}, {"CC-7", "Cuenta Premium (CC)"},
                {"PayPal-3", "Cuenta Premium (LT)"}, {"Regalo", "Cuenta Premium (OT)"}, {null, "Cuenta Gratis (Limitada)"}};
        for (String[] c : cases) {
            String uid = signIn(c[0] + "@correo.com");
            node("Usuarios/" + uid + "/buyID").setValue(c[0]);
            node("Usuarios/" + uid + "/status").setValue("ok");
            MainActivity activity = start(null);
            assertEquals(c[1], text(activity, R.id.rango_global));
            // buy_img is expected to be visible only for the free account, where buyID is null.
            assertEquals(c[0] == null, header(activity).findViewById(R.id.buy_img).getVisibility() == View.VISIBLE);
        }
    }

    @Test public void headerClickReadsTheAccountAndLeavesTheScreen() {
        String uid = signIn("luis@correo.com");
        node("Usuarios/" + uid + "/status").setValue("ok");
        MainActivity activity = start(null);
        // Clicking the header is expected to read the account again and fill the header, without
        // finishing the activity.
        header(activity).performClick();
        idle();
        assertEquals("luis@correo.com", text(activity, R.id.mail_global));
        assertEquals("Cuenta Gratis (Limitada)", text(activity, R.id.rango_global));
        assertFalse(activity.isFinishing());
    }
}
