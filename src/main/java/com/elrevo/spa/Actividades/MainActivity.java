/*
 * Hosts the app's single screen: a toolbar, a navigation drawer and a content container that shows
 * a login fragment while no Firebase user is signed in. Each time the activity starts, an
 * auth-state listener reads the user's node under Usuarios and stamps a last-access time. It then
 * either shows a blocking ban dialog or runs the update check, which runs the maintenance check
 * only when the remote version matches the local one. Both checks read the Panel node once and can
 * end the activity through non-cancelable dialogs. The shared sessionStatus field stays "0" until
 * that listener finds the user's node, and until then the drawer menu only answers with a toast.
 */
package com.elrevo.spa.Actividades;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elrevo.spa.Fragmentos.LOGINFragment;
import com.elrevo.spa.R;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LOGINFragment.OnFragmentInteractionListener {

    /**
     * Created once in onCreate and reused whenever the signed-out branch swaps it into the
     * container.
     */
    LOGINFragment LOGINFragment;
    /**
     * gen_txt shows the ID extra from the launching intent; back_txt holds the marker "list",
     * which makes Back clear both instead of offering to exit.
     */
    TextView gen_txt, back_txt;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    List<String> list;
    private FirebaseDatabase database;
    /**
     * Usuarios holds one child per Firebase user id with status, fecha and buyID; Panel holds the
     * app-wide Estado, update and download settings.
     */
    private DatabaseReference Usuarios, Panel;
    /**
     * Set to "1" by the auth listener once the signed-in user's node exists; it is compared as a
     * string, so any other value counts as signed out.
     */
    private String sessionStatus;


    //----------------------------------------------------------------------------------------------
    public MainActivity(){
        // The constructor runs before onCreate, so these database references are ready when the
        // auth listener fires; the session starts as signed out.
        sessionStatus = "0";
        list = new ArrayList<>();
        database = FirebaseDatabase.getInstance();
        Usuarios = database.getReference("Usuarios");
        Panel = database.getReference("Panel");
    }
    //----------------------------------------------------------------------------------------------
    //__Auxiliary Utilities
    public void Reload_fragment(){
        return;
    }

    //----------------------------------------------------------------------------------------------
    //__Messager and Alert Generator
    private void mensaje_baneado(String reason){

        int mColor,iColor;
        CFAlertDialog.Builder alert = null;
        if (reason.equals("EX")){
            alert =  new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Cuenta Desactivada")
                    .setMessage("esta cuenta ha sido desactivada permanentemente")
                    .setTextGravity(Gravity.CENTER_HORIZONTAL)
                    .setCancelable(false);
        }else {
            if (reason.contains("\u2022")){
                alert =  new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("H-Play")
                        .setMessage(reason)
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setCancelable(false);
            }else  {
                alert =  new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Cuenta Desactivada")
                        .setMessage("Se detectó un software malicioso ("+reason+") en tu equipo, esta cuenta ha sido desactivada permanentemente.")
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setCancelable(false);
            }
        }

        mColor = Color.parseColor("#DDDDDD");
        iColor = Color.parseColor("#429ef4");
        // The only button finishes the activity, and setCancelable(false) blocks other ways of
        // dismissing the dialog, so the user cannot get past it.
        alert.addButton("Salir", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    //----------------------------------------------------------------------------------------------
    //__Check local version and Mantences from firebase
    public String getVersionName(){
        // Compared as a plain string against Panel/update, so any different value, older or newer,
        // counts as an update.
        return("1.1"); }

    private void verificación_de_mantenimiento() {
        // This is a single read: the listener is dropped after one delivery, so later changes to
        // Estado during the session are not seen. Any Estado other than exactly "live" blocks the
        // app, and a missing Estado child makes getValue() null, so toString() throws.
        Panel.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snapshot) {
                int mColor,iColor;
                String estado = snapshot.child("Estado").getValue().toString();
                if (!(estado.equals("live"))){
                    mColor = Color.parseColor("#DDDDDD");
                    iColor = Color.parseColor("#429ef4");
                    new CFAlertDialog.Builder(MainActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Mantenimiento")
                            .setMessage("Estamos Realizando algunos ajustes, intenta mas tarde")
                            .setTextGravity(Gravity.CENTER_HORIZONTAL)
                            .setCancelable(false)
                            .addButton("Salir", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }// If para comprobar mantenimiento de la aplicación
            }//método para realizar la acción cuando el objeto ha cambiado
            // Read errors are ignored, so the app stays usable when Panel cannot be read.
            @Override public void onCancelled(@NonNull DatabaseError databaseError) {
            }//método para notificar cuando se produce cualquier error
        });
        //comprueba que exista un aviso por mantenimiento de la aplicación
    }

    private void verificación_de_update() {
        // Reached only for accounts whose status is "ok". All five Panel children are read before
        // the version comparison, so a missing one throws even if the other download source's
        // field would go unused.
        Panel.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snapshot) {
                int mColor,iColor;
                String version = snapshot.child("update").getValue().toString();
                String externalLink = snapshot.child("ExternalLink").getValue().toString();
                String fuente = snapshot.child("Fuente").getValue().toString();
                String changeLog = snapshot.child("ChangeLog").getValue().toString();
                String directLink = snapshot.child("DirectLink").getValue().toString();
                // For update "1.2" the title is "H-Play Rev1.2", and the direct download is saved
                // as "H-Play Rev1.2.apk" in the public Downloads folder.
                String Title = "H-Play Rev".concat(version);

                // Maintenance is checked only when the versions match, so an outdated client sees
                // the update dialog but never the maintenance notice.
                if (!version.equals(getVersionName())){
                    // Fuente picks the source: exactly "DirectLink" downloads through the system
                    // DownloadManager, and any other value opens ExternalLink in a browser.
                    if (fuente.equals("DirectLink")){
                        mColor = Color.parseColor("#DDDDDD");
                        iColor = Color.parseColor("#429ef4");
                        new CFAlertDialog.Builder(MainActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Actualización")
                                .setMessage("Hay una versión mas reciente: "+ Title+ "\n"+changeLog)
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setCancelable(false)
                                .addButton("Descargar Actualización", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(MainActivity.this, "Descargando...", Toast.LENGTH_SHORT).show();
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(directLink));
                                        // Both network flags are OR-ed together so the download
                                        // may run over Wi-Fi or mobile data.
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                        request.setTitle(Title);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,Title+".apk");
                                        DownloadManager manager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
                                        manager.enqueue(request);
                                        // After queuing, the system downloads list is opened and
                                        // the activity finishes; the download itself continues in
                                        // the DownloadManager service.
                                        startActivityForResult(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS),0);
                                        finish();
                                    }
                                }).addButton("Salir", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();

                    } else{
                        mColor = Color.parseColor("#DDDDDD");
                        iColor = Color.parseColor("#429ef4");
                        new CFAlertDialog.Builder(MainActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Actualización")
                                .setMessage("Hay una versión mas reciente: "+ Title+ "\n"+changeLog)
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setCancelable(false)
                                .addButton("Descargar desde el Navegador", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(MainActivity.this, "Abriendo Navegador", Toast.LENGTH_SHORT).show();
                                        // Unlike the direct branch, this branch does not finish
                                        // the activity; the browser starts in a new, cleared task.
                                        Intent intent = new Intent( Intent.ACTION_VIEW,Uri.parse(externalLink));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }).addButton("Salir", mColor, iColor, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();

                    }
                }else{
                    verificación_de_mantenimiento();
                }
                //comprueba que exista una versión en firebase
            }//método para realizar la acción cuando el objeto ha cambiado
            // A read error skips both the update and the maintenance checks.
            @Override public void onCancelled(@NonNull DatabaseError databaseError) {
            }//método para notificar cuando se produce cualquier error
        });
    }

    //----------------------------------------------------------------------------------------------
    //__function interaction with the Navigation View / Header
    private void navitationView(String Status){
        View drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView EMAIL = headerView.findViewById(R.id.mail_global);
        TextView STATUS = headerView.findViewById(R.id.rango_global);
        ImageView buy_img = headerView.findViewById(R.id.buy_img);

        // Only the status "1" passes this test and loads account data; "0" or any other value
        // blanks the email and plan labels.
        if (!Status.equals("0") && Status.equals("1")){
            Usuarios.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override public void onDataChange(DataSnapshot snapshot) {
                    FirebaseUser user = mAuth.getCurrentUser();
                    // The email appears only when the user's node exists; if the node is missing,
                    // buyID is missing too, so the free-account label is shown.
                    if (snapshot.child(user.getUid()).exists())
                        EMAIL.setText(user.getEmail());
                    if (snapshot.child(user.getUid()).child("buyID").exists()){
                        // The label suffix comes from the first matching substring in this order,
                        // so buyID "DevPay" gives "(DV)" because "Dev" is tested before "Pay", and
                        // a buyID matching none gives "(OT)". Any premium value hides the buy
                        // image.
                        if (snapshot.child(user.getUid()).child("buyID").getValue().toString().contains("Youtube")){
                            STATUS.setText("Cuenta Premium (YT)"); }
                        else if (snapshot.child(user.getUid()).child("buyID").getValue().toString().contains("Dev")){
                            STATUS.setText("Cuenta Premium (DV)"); }
                        else  if (snapshot.child(user.getUid()).child("buyID").getValue().toString().contains("CC")){
                            STATUS.setText("Cuenta Premium (CC)"); }
                        else  if (snapshot.child(user.getUid()).child("buyID").getValue().toString().contains("Pay")){
                            STATUS.setText("Cuenta Premium (LT)"); }
                        else {STATUS.setText("Cuenta Premium (OT)");}
                        buy_img.setVisibility(View.INVISIBLE);
                    }else {
                        STATUS.setText("Cuenta Gratis (Limitada)");
                    }
                }
                @Override public void onCancelled(DatabaseError e) {
                }
            });
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Usuarios.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override public void onDataChange(DataSnapshot snapshot) {
                            snapshot.child(mAuth.getCurrentUser().getUid()).child("buyID").exists();
                        }
                        @Override public void onCancelled(DatabaseError e) {
                        }
                    });
                }
            });
        }else{
            EMAIL.setText("");
            STATUS.setText("");
        }// if Mostrar Premium, o limitado/gratis
        // Registers this activity again as the drawer's item listener, the same listener onCreate
        // already set.
        navigationView.setNavigationItemSelectedListener(this);
    }

    //----------------------------------------------------------------------------------------------
    //__function Utilities of the menu
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        item.getItemId();
        // Menu items carry no actions: a user not yet marked signed in only gets a toast, and the
        // drawer closes in every case. Returning true marks the item as selected.
        if (!sessionStatus.equals("1")){
            Toast.makeText(getApplicationContext(), "Debes iniciar sesión, si el problema persiste, verifica tu conexión", Toast.LENGTH_SHORT).show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes Back first; otherwise the "list" marker in back_txt decides between
        // clearing the forwarded ID and asking to exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (back_txt.getText().toString().equals("list")) {
                gen_txt.setText("");
                back_txt.setText("");
                Reload_fragment();
            }else{
                new AlertDialog.Builder(this)
                        .setMessage("Desea Salir de la Aplicación")
                        .setNegativeButton("Cancelar", null)
                        .setPositiveButton("SALIR", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                // finishAffinity closes this activity and every activity below it
                                // in the task that shares its affinity.
                                MainActivity.this.finishAffinity();
                            }
                        })
                        .show();
            }}
    }

    /**
     * Relaunches MainActivity in a fresh, cleared task so the auth listener runs again against the
     * newly created user node.
     */
    private void rebotear() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
    //----------------------------------------------------------------------------------------------
    //__function to create MainActivity
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Both text views must be looked up here because onBackPressed reads back_txt without a
        // null check.
        LOGINFragment = new LOGINFragment();
        gen_txt =  findViewById(R.id.gen_txt);
        back_txt = findViewById(R.id.back_txt);
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // The init callbacks are empty, so whether the ad SDK starts or fails has no effect on the
        // rest of startup.
        Vungle.init("YOUR_VUNGLE_APP_ID", getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // Initialization has succeeded and SDK is ready to load an ad
            }

            @Override
            public void onError(VungleException exception) {
                // Initialization error occurred
            }

            @Override public void onAutoCacheAdAvailable(String placementId) { } });

        //** Obtiene el valor "ID" enviado en el intent */
        Bundle extras = getIntent().getExtras();
        // An "ID" extra other than null or "ID 0" is shown in gen_txt and sets the "list" marker
        // that changes what Back does.
        if (extras != null){
            String fallo_de_verificación= extras.getString("ID");
            if (!(fallo_de_verificación == null) && !(fallo_de_verificación.equals("ID 0"))){
                gen_txt.setText(fallo_de_verificación);
                back_txt.setText("list");
            }}

        //__listener de autenticación de firebase
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            // Registered in onStart and removed in onStop; Firebase calls it on registration with
            // the current user, so the whole check chain runs again on every start. When signed
            // out, the login fragment replaces whatever is in CONTENEDOR.
            @Override public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null){
                    Usuarios.addListenerForSingleValueEvent(new ValueEventListener(){
                        @Override public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.child(user.getUid()).exists()){
                                // Last-access stamp in the device locale with a 12-hour clock and
                                // AM/PM marker, written on every check whatever the status.
                                SimpleDateFormat formato = new SimpleDateFormat("hh:mm a dd/MM/yyyy", Locale.getDefault());
                                String fecha = formato.format(new Date());
                                Usuarios.child(user.getUid()).child("fecha").setValue(fecha);
                                // A missing status is created as "ok", but no update check runs
                                // until the next start; a present value other than "ok" goes to
                                // the ban dialog. The header is filled and the session marked
                                // signed in whenever the node exists, even for a banned account.
                                if (snapshot.child(user.getUid()).child("status").exists()) {
                                    String status = snapshot.child(user.getUid()).child("status").getValue().toString();
                                    if (status.equals("ok")){
                                        verificación_de_update();
                                    }else{
                                        mensaje_baneado(status);
                                    }
                                }else {
                                    Usuarios.child(user.getUid()).child("status").setValue("ok");

                                }
                                navitationView("1");
                                sessionStatus= "1";
                            }
                            else{
                                // A missing node is created by writing its status, then the
                                // activity restarts so the next auth callback takes the
                                // existing-node branch.
                                Usuarios.child(user.getUid()).child("status").setValue("ok");
                                rebotear();
                            }
                        }
                        // Read errors leave sessionStatus at "0", so the drawer keeps refusing
                        // actions.
                        @Override public void onCancelled(DatabaseError e) {
                        }
                    });
                }else { getSupportFragmentManager().beginTransaction().replace(R.id.CONTENEDOR,LOGINFragment).commit(); }
            }
        };

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle must be added as a drawer listener and synced so the toolbar icon matches
        // whether the drawer is open or closed.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } });
    }


    //----------------------------------------------------------------------------------------------
    //__functions of the activitys states

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onStart() {
        // Adding the listener here and removing it in onStop keeps it attached only while the
        // activity is visible.
        mAuth.addAuthStateListener(mAuthStateListener);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mAuthStateListener!= null){
            mAuth.removeAuthStateListener(mAuthStateListener);}
        super.onStop();}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        //you can leave it empty
    }

}
