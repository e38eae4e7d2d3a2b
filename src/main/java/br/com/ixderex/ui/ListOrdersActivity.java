/*
 * Shows the orders screen; setContentView inflates the layout whose declared fragment does the
 * work, so onCreate needs nothing more.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.ixderex.R;

/**
 * Hosts ListOrdersFragment, declared in activity_list_orders.
 */
public class ListOrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_orders);
    }
}
