/*
 * Starts the launcher under Robolectric and prints the test backend's URL and the launcher's text;
 * it asserts nothing, so it passes whenever setup and printing don't throw.
 */
package br.com.ixderex;

import br.com.ixderex.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start here: brings up the launcher MainActivity under Robolectric, with the backend
 * stand-in running, and prints what the first screen shows. Run by the README's start command.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        System.out.println("Backend stand-in: " + backend.url());
        System.out.println("MainActivity shows:\n" + screenText(activity.getWindow().getDecorView()));
    }
}
