/*
 * Shows a dish's details screen and reports back which grid row it came from. ButterKnife binds
 * the toolbar before it becomes the action bar. Both the system back button and the toolbar's up
 * arrow end in onBackPressed, which sets the result.
 */
package br.com.ixderex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.ixderex.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Hosts DishDetailsFragment, declared in activity_dish_details, under its own toolbar. On back or
 * up it hands the intent's "position" back with RESULT_OK so the grid redraws that row.
 */
public class DishDetailsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_details);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The up arrow sends android.R.id.home to onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up goes through here too. The result is set before the activity starts finishing.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Falls back to row 0 when the caller passed no position.
        data.putExtra("position", getIntent().getIntExtra("position", 0));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
