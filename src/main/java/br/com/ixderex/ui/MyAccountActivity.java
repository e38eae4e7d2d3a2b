/*
 * Shows the account screen by inflating a layout whose declared fragment does the work; onCreate
 * adds nothing else.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.ixderex.R;

/**
 * Hosts MyAccountFragment, declared in activity_my_account.
 */
public class MyAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
    }
}
