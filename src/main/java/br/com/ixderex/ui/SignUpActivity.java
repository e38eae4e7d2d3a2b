/*
 * Inflates the sign-up layout, and the fragment declared in it handles the form; no other setup
 * happens.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.ixderex.R;

/**
 * Hosts SignUpFragment, declared in activity_sign_up.
 */
public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }
}
