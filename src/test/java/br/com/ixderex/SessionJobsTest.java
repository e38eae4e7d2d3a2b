/*
 * Exercises the entry screens under Robolectric against the test backend: launcher buttons, email
 * login, Facebook login, sign-up, logout and the auth headers sent. Screens are driven by setting
 * text and clicking, and outcomes are read from the next started intent, toasts, field errors, the
 * backend's recorded requests and a fresh SessionManager over the saved session. Replies are
 * awaited with waitFor on the value or intent they produce. Facebook's own sign-in can't complete
 * here, so facebookLoginSuccess reaches the shown fragment's presenter by reflection and calls its
 * success handler directly.
 */
package br.com.ixderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.UserRepositoryImpl;
import br.com.ixderex.stub.BackendStub;
import br.com.ixderex.ui.DishActivity;
import br.com.ixderex.ui.ListGroupsActivity;
import br.com.ixderex.ui.LoginActivity;
import br.com.ixderex.ui.MainActivity;
import br.com.ixderex.ui.SignUpActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observer;

/** Start, log in, Facebook log in, sign up and log out against the stand-in. */
public class SessionJobsTest extends AppTestBase {
    private static final String ANA = "ana@ixderex.com.br";

    @Test
    public void launcherShowsEntryButtonsThatOpenLoginAndSignUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // contains, not equals, so other text around the buttons doesn't matter, but all three
        // must appear in this order, one per line.
        assertTrue(screenText(activity.getWindow().getDecorView())
                .contains("Entrar\nCadastrar\nLog in with Facebook"));

        click(activity, R.id.btLogin);
        // next() takes the intent off the queue, so the second click's intent is read on its own.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.btSignUp);
        assertEquals(SignUpActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void logInWithEmailAndPasswordOpensDishes() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etEmail, ANA);
        type(activity, R.id.etPassword, "123456");
        click(activity, R.id.btLogin);

        assertEquals(DishActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        // The whole log must be this one POST, with the credentials as form fields and an empty
        // fb_id.
        assertEquals("[POST /api/v2/sessions login=" + ANA + "&password=123456&fb_id=]",
                backend.requests().toString());
        SessionManager session = session();
        assertTrue(session.isLoggedIn());
        assertEquals(ANA, session.getEmail());
        assertEquals("seed-token-ana-0001", session.getAuthenticationToken());
        assertTrue(session.hasGroup());
        assertFalse(session.hasCard());
        assertFalse(session.isFacebookLoggedIn());
        // Login also sets the analytics distinct id, here "1" for ana.
        assertEquals("1", MyApplication.getMixPanelInstance().getDistinctId());
    }

    @Test
    public void loginChecksEmailThenPasswordAndShowsTheApiRefusal() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.etEmail);
        EditText password = activity.findViewById(R.id.etPassword);

        type(activity, R.id.etEmail, "ana@");
        type(activity, R.id.etPassword, "123456");
        click(activity, R.id.btLogin);
        assertEquals("E-mail inválido", String.valueOf(email.getError()));
        // Email is checked first: its error shows while the valid password gets none.
        assertNull(password.getError());

        type(activity, R.id.etEmail, ANA);
        type(activity, R.id.etPassword, "");
        click(activity, R.id.btLogin);
        assertEquals("Informe sua senha", String.valueOf(password.getError()));

        type(activity, R.id.etPassword, "errada");
        click(activity, R.id.btLogin);
        waitFor(() -> "Email ou senha inválidos".equals(ShadowToast.getTextOfLatestToast()));
        // One request in all: the two attempts refused on the screen never reach the backend.
        assertEquals("[POST /api/v2/sessions login=" + ANA + "&password=errada&fb_id=]",
                backend.requests().toString());
        assertFalse(session().isLoggedIn());
        // A refusal starts no screen and saves no session.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookLoginOnBothScreensRoutesByTheSessionGroupFlag() throws Exception {
        // Facebook's own sign-in can't run here: each screen's callback hands on to its presenter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ana's account has a group, so this login routes to DishActivity.
        facebookLoginSuccess(main, ANA, "fb-1");
        assertEquals(DishActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        assertTrue(session().isFacebookLoggedIn());
        assertEquals("seed-token-ana-0001", session().getAuthenticationToken());

        // Logs out so the second login starts from an empty session.
        session().logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // bia has no group, so this login routes to ListGroupsActivity with isUserWithouGroup set.
        facebookLoginSuccess(login, "bia@ixderex.com.br", "fb-2");
        Intent next = waitForNext(login);
        assertEquals(ListGroupsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isUserWithouGroup", false));
        assertFalse(session().hasGroup());
        assertTrue(session().isFacebookLoggedIn());
        assertEquals("bia@ixderex.com.br", session().getEmail());
        // Index 1 follows ana's login at index 0; a Facebook login sends an empty password and the
        // fb_id.
        assertEquals("POST /api/v2/sessions login=bia@ixderex.com.br&password=&fb_id=fb-2",
                backend.requests().get(1));
    }

    @Test
    public void signUpCreatesSessionAndOpensFindGroup() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.etName, "Caio Lima");
        type(activity, R.id.etEmail, "caio@ixderex.com.br");
        type(activity, R.id.etPassword, "segredo");
        click(activity, R.id.btSignUp);

        Intent next = waitForNext(activity);
        assertEquals(ListGroupsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isUserWithouGroup", false));
        // Sign-up posts name, email and password only; its reply alone logs the user in, with no
        // sessions request.
        assertEquals("[POST /api/v2/registers name=Caio Lima&email=caio@ixderex.com.br&password=segredo]",
                backend.requests().toString());
        SessionManager session = session();
        assertTrue(session.isLoggedIn());
        assertEquals("caio@ixderex.com.br", session.getEmail());
        // The token for a new account isn't a fixed value, so only its presence is checked.
        assertFalse(session.getAuthenticationToken().isEmpty());
        assertFalse(session.hasGroup());
    }

    @Test
    public void signUpNeedsNameAndEmailAndShowsTheApiRefusal() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.etEmail, ANA);
        type(activity, R.id.etPassword, "123456");
        click(activity, R.id.btSignUp);
        type(activity, R.id.etName, "Ana");
        type(activity, R.id.etEmail, "");
        // First attempt lacks a name, second an email; neither is sent (one request in all) and
        // the progress bar stays hidden.
        click(activity, R.id.btSignUp);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        type(activity, R.id.etEmail, ANA);
        click(activity, R.id.btSignUp);
        // ana's email already exists, so the API refuses and the toast shows its message.
        waitFor(() -> "Email já está em uso".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(1, backend.requests().size());
        assertFalse(session().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutTextInTheDrawerClearsTheSession() {
        logIn(ANA, "123456");
        // Built after logIn so the drawer opens on a logged-in session.
        DishActivity activity = Robolectric.buildActivity(DishActivity.class).setup().get();
        click(activity, R.id.btLogout);
        assertFalse(session().isLoggedIn());
        assertNull(session().getAuthenticationToken());
        assertNull(session().getCurrentUser());
    }

    @Test
    public void authHeadersAreSentOnlyWhileLoggedIn() {
        // Before login the GET is sent without credentials and fails with the app's login-required
        // message.
        assertEquals("Você precisa entrar na sua conta para continuar", currentUserError());
        logIn(ANA, "123456");
        final Object[] me = new Object[1];
        new UserRepositoryImpl().getCurrentUser(observer(me));
        waitFor(() -> me[0] != null);
        assertEquals(ANA, ((User) me[0]).getEmail());
        session().logOut();
        // Fails again after logout; only its headers are checked, below.
        currentUserError();

        List<BackendStub.Recorded> got = backend.received();
        assertEquals("[GET /api/v2/me, POST /api/v2/sessions login=" + ANA
                + "&password=123456&fb_id=, GET /api/v2/me, GET /api/v2/me]", got.toString());
        for (int i = 0; i < got.size(); i++) {
            // Only the third request, the GET while logged in, carries email and token; the first
            // GET, the login POST and the GET after logout have neither.
            boolean loggedIn = i == 2;
            assertEquals(loggedIn ? ANA : null, got.get(i).email);
            assertEquals(loggedIn ? "seed-token-ana-0001" : null, got.get(i).token);
        }
    }

    /** GET api/v2/me through the app's repository; the message the app shows for its error. */
    private String currentUserError() {
        final Object[] result = new Object[1];
        new UserRepositoryImpl().getCurrentUser(observer(result));
        waitFor(() -> result[0] != null);
        // The cast holds only for an error; if the call succeeded, result[0] is a User and this
        // throws ClassCastException.
        return Util.getErrorMessageFromAPI((RetrofitException) result[0], "TEST");
    }

    private static Observer<User> observer(final Object[] result) {
        return new Observer<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors and users share one slot; onCompleted leaves it alone, so a call that
                // completes with no value keeps waitFor waiting.
                result[0] = e;
            }

            @Override
            public void onNext(User user) {
                result[0] = user;
            }
        };
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity) {
        // Consumes the intent: a second call gives the one started after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent waitForNext(Activity activity) {
        // peek doesn't consume, so the intent stays queued for next() to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    /** What the shown fragment's Facebook callback does on success: its presenter's call. */
    private static void facebookLoginSuccess(AppCompatActivity activity, String email, String fbId)
            throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // getDeclaredField looks only at the fragment's own class, so both screens' fragments in
        // R.id.fragment must declare a field named presenter themselves.
        Field field = fragment.getClass().getDeclaredField("presenter");
        field.setAccessible(true);
        Object presenter = field.get(fragment);
        // getMethod finds only public methods; an exception thrown by the handler arrives wrapped
        // in InvocationTargetException.
        presenter.getClass().getMethod("onFacebookLoginSuccess", String.class, String.class)
                .invoke(presenter, email, fbId);
    }
}
