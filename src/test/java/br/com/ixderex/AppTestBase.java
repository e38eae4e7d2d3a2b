/*
 * Base for Robolectric tests that drive the app's screens against a backend that is started before
 * each test and stopped after it. Setup also resets library state that Robolectric leaves behind
 * between tests. Tests log in with logIn and then use waitFor, which drains the main looper and
 * sleeps in turn, so replies made on background threads and posted to the main thread are handled
 * before each check. screenText flattens what is visible into lines for string assertions.
 */
package br.com.ixderex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ixderex.models.User;
import br.com.ixderex.repository.SessionRepositoryImpl;
import br.com.ixderex.stub.BackendStub;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observer;

/**
 * Runs each test against a fresh backend stand-in on the port that the app's api.url and
 * places.url point at (set by the build), with Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        // ButterKnife re-enables clicks with a task on the main looper, which Robolectric drops
        // between tests.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null receiver. If an earlier test left it false, the
        // first click in this test would be ignored.
        enabled.setBoolean(null, true);
        // Facebook's SDK binds the advertising-id service, which Robolectric answers with null.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive on the main thread. */
    public static void waitFor(Callable<Boolean> condition) {
        // The timeout counts wall-clock time, not looper time, because replies come from real
        // threads.
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idling before the check delivers replies that are already posted, so a condition
                // that already holds returns without any sleep.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition or from the sleep are rethrown unchecked, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Clicks a view, then runs the main looper (ButterKnife re-enables clicks there). */
    public static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own session repository and stores the session as the app does. */
    protected User logIn(String email, String password) {
        // The one-element array lets the anonymous observer hand the user back, and waitFor polls
        // it until onNext has filled it.
        final User[] user = new User[1];
        new SessionRepositoryImpl().authenticate(email, password, "", new Observer<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(User u) {
                user[0] = u;
            }
        });
        waitFor(() -> user[0] != null);
        new SessionManager(RuntimeEnvironment.getApplication()).createSession(user[0], false);
        return user[0];
    }

    /** The texts a person sees on the screen, one line each. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank line, and buttons and edit fields are TextViews, so their texts
        // count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
