/*
 * Drives the dialogs MainActivity is expected to show based on database values: the user's status
 * under Usuarios, and the Panel keys for update version, link source and maintenance. Each test
 * writes its values first and only then starts the activity. Dialog buttons are pressed by their
 * label through AppTest.click.
 */
package com.elrevo.spa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.elrevo.spa.Actividades.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class PanelDialogsTest extends AppTest {

    /**
     * Signs eva in and writes her status before the start. With "ok", no status dialog is
     * expected, as the maintenance test shows, so panel dialogs can be seen on their own.
     */
    static MainActivity startWithStatus(String status) {
        node("Usuarios/" + signIn("eva@correo.com") + "/status").setValue(status);
        return start(null);
    }

    @Test public void bannedAccountGetsADialogThatCannotBeCancelledAndLeaves() {
        // Each pair is a status and the text its dialog must contain. "EX" gives a fixed message,
        // a bulleted reason is shown as it is, and "Modificador X" is expected inside the
        // malicious-software sentence.
        String[][] cases = {{"EX", "esta cuenta ha sido desactivada permanentemente"},
                {"• Uso indebido de la cuenta", "• Uso indebido de la cuenta"},
                {"Modificador X", "Se detectó un software malicioso (Modificador X) en tu equipo, "
                        + "esta cuenta ha sido desactivada permanentemente."}};
        for (String[] c : cases) {
            // The cases share one user and database, and each pass overwrites eva's status before
            // a new activity starts.
            MainActivity activity = startWithStatus(c[0]);
            assertNotNull(c[0], find(dialog().getWindow().getDecorView(), c[1]));
            // The dialog has to stay showing after a back press, which is what shows it can't be
            // cancelled.
            dialog().onBackPressed();
            assertTrue(dialog().isShowing());
            click("Salir");
            assertTrue(activity.isFinishing());
        }
    }

    @Test public void directLinkUpdateDownloadsIntoDownloadsAndCloses() {
        node("Panel/update").setValue("1.2");
        node("Panel/DirectLink").setValue("https://example.com/app-1.2.apk");
        MainActivity activity = startWithStatus("ok");
        click("Descargar Actualización");

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("https://example.com/app-1.2.apk", request.getUri().toString());
        assertTrue(request.getTitle().toString().endsWith("1.2"));
        // The file is expected at Download/<title>.apk. Since the title ends in the version,
        // update 1.2 gives a path ending in 1.2.apk.
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + request.getTitle() + ".apk"));
        // After queuing the download, the activity is expected to open the downloads list and
        // finish.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test public void otherSourceUpdateOpensTheBrowser() {
        node("Panel/update").setValue("2.0");
        // With Fuente set to "Web", the button is expected to open ExternalLink in a browser
        // instead of queuing a download.
        node("Panel/Fuente").setValue("Web");
        node("Panel/ExternalLink").setValue("https://example.com/descargas/2.0");
        MainActivity activity = startWithStatus("ok");
        click("Descargar desde el Navegador");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/descargas/2.0", browser.getDataString());
    }

    @Test public void maintenanceShowsItsDialogUnlessLive() {
        startWithStatus("ok");
        assertNull(dialog());
        node("Panel/Estado").setValue("mantenimiento");
        MainActivity activity = start(null);
        assertEquals("Mantenimiento", shadowOf(dialog()).getTitle().toString());
        click("Salir");
        assertTrue(activity.isFinishing());
    }
}
