/*
 * Only inflates its layout; it sets up no toolbar and has no result or state of its own.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.ixderex.R;

/**
 * Hosts EditAccountFragment, declared in activity_edit_account.
 */
public class EditAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
    }
}
