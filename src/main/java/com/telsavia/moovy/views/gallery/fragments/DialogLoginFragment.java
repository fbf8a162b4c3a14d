/*
 * Shows the login layout and starts a Firebase e-mail and password sign-in when its button is
 * tapped.
 */
package com.telsavia.moovy.views.gallery.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telsavia.moovy.R;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Login with e-mail and password; closes once signed in.
 */
public class DialogLoginFragment extends DialogFragment {

    /**
     * Set in onCreateView; signIn reads them when the button is tapped, so they must not be used
     * before the view exists.
     */
    EditText emailText;
    EditText passwordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        emailText = (EditText) view.findViewById(R.id.emailText);
        passwordText = (EditText) view.findViewById(R.id.passwordText);
        view.findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        return view;
    }

    /**
     * Reads both fields as they are at the tap and passes them to FirebaseAuth unchanged, without
     * trimming.
     */
    private void signIn() {
        if (FirebaseAuth.getInstance().signInWithEmailAndPassword(emailText.getText().toString(),
                passwordText.getText().toString()) != null) {
            dismiss();
        }
    }
}
