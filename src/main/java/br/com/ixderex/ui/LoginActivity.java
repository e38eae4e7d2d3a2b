/*
 * Hosts the login screen: it inflates the layout, binds the toolbar field through ButterKnife and
 * then makes that toolbar the action bar.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.ixderex.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Hosts LoginFragment, declared in activity_login, under its own toolbar.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the toolbar is looked up among the views that call
        // inflates.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
