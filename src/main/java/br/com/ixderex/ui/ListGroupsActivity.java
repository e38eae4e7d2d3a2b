/*
 * Sets up the find-group screen by inflating a layout that declares the fragment, then making the
 * toolbar the action bar with an up arrow.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.ixderex.R;

/**
 * Find-group screen. Hosts ListGroupsFragment, declared in activity_list_groups; the toolbar is the
 * action bar that shows the fragment's search menu, and its up arrow is handled by the fragment.
 */
public class ListGroupsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_groups);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before, so these two lines must keep their order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
