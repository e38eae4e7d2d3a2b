/*
 * Serves as the launcher activity. It only inflates its layout, and the declared fragment handles
 * every action, so onCreate needs no other setup.
 */
package br.com.ixderex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.ixderex.R;

/**
 * Launcher screen. It only hosts MainFragment, declared in activity_main.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
