/*
 * Shows the login form in its host activity, requires both fields to be filled, and passes the
 * e-mail and password to FirebaseAuth's e-mail sign-in. What happens after a successful sign-in
 * depends on whichever auth-state listener is registered. onAttach requires the host to implement
 * OnFragmentInteractionListener, and onDetach drops the reference.
 */
package com.elrevo.spa.Fragmentos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elrevo.spa.R;
import com.google.firebase.auth.FirebaseAuth;

public class LOGINFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, so adding it here too would give the view two parents.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        EditText email = view.findViewById(R.id.login_email);
        EditText password = view.findViewById(R.id.login_password);
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The e-mail is trimmed, but the password is taken as typed. A password of only
                // spaces therefore counts as filled, while an e-mail of only spaces counts as
                // empty.
                String correo = email.getText().toString().trim();
                String clave = password.getText().toString();
                if (correo.isEmpty() || clave.isEmpty()) {
                    Toast.makeText(getContext(), "Ingresa tu correo y tu contraseña", Toast.LENGTH_SHORT).show();
                    return;
                }
                //__el listener de autenticación de MainActivity continúa tras el inicio de sesión
                FirebaseAuth.getInstance().signInWithEmailAndPassword(correo, clave);
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
