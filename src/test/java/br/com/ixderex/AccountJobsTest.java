/*
 * Robolectric tests that drive the account screen against a backend object which records each
 * request as a string such as GET /api/v2/me. Each test logs in, builds the screens it needs, then
 * checks the views, the recorded requests and the stored session. Helpers open the account screen,
 * read texts and lay out the card list so its rows exist. userLoads counts fetches of the current
 * user, so a count of 2 proves exactly one reload after the first load. Activity results are
 * handed back with receiveResult to check which results cause a reload.
 */
package br.com.ixderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ixderex.models.Card;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.CardRepositoryImpl;
import br.com.ixderex.ui.DishActivity;
import br.com.ixderex.ui.EditAccountActivity;
import br.com.ixderex.ui.ListGroupsActivity;
import br.com.ixderex.ui.MyAccountActivity;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The account screen, its cards, the account editor and the change of group. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Built on the application context, so it reads the same stored session that the screens
     * update.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** The account screen as DishActivity's drawer item opens it, once the loaded user shows. */
    private MyAccountActivity openAccount() {
        // setup runs create, start and resume; the wait then ends once the progress bar leaves
        // VISIBLE.
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView cards(Activity activity) {
        // A RecyclerView creates row holders only after measure and layout. The fixed 1000 by 2000
        // box leaves room for the rows the tests read, so findViewHolderForAdapterPosition finds
        // them.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.userCards);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String cardRow(Activity activity, int position) {
        // Relies on cards having laid the list out; a position with no row would fail here with a
        // NullPointerException.
        return ((TextView) cards(activity).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.cardInfo)).getText().toString();
    }

    private int userLoads() {
        // Counts exact matches only, so a request line with anything after the path is not
        // counted.
        return (int) backend.requests().stream().filter("GET /api/v2/me"::equals).count();
    }

    /** Adds a card through the app's own repository; returns its id. */
    private String addCard(String number) {
        // The card values go through the app's repository as form fields, with month and year as
        // two-digit strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("card_number", number);
        params.put("card_name", "ANA SOUZA");
        params.put("card_month", "08");
        params.put("card_year", "29");
        params.put("card_cvc", "123");
        // The one-slot array lets the lambda hand the id out; the wait ends once the create
        // callback has run.
        final String[] id = new String[1];
        new CardRepositoryImpl().createCard(GroupJobsTest.<Card>observer(card -> id[0] = card.getId()), params);
        waitFor(() -> id[0] != null);
        return id[0];
    }

    @Test
    public void drawerAccountShowsSessionUserThenLoadedUser() {
        logIn("ana@ixderex.com.br", "123456");
        addCard("4111111111111111");
        final boolean[] deleted = new boolean[1];
        // Creates a second card and then deletes it, so before the screen loads the user has one
        // visible card and one deleted card.
        new CardRepositoryImpl().deleteCard(GroupJobsTest.<ResponseBody>observer(body -> deleted[0] = true), addCard("5555555555554444"));
        waitFor(() -> deleted[0]);

        DishActivity dishes = Robolectric.buildActivity(DishActivity.class).setup().get();
        ((NavigationView) dishes.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.account, 0);
        Intent intent = shadowOf(dishes).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), intent.getComponent().getClassName());

        MyAccountActivity activity;
        // The stand-in answers one request at a time: holding it keeps GET me waiting while the
        // screen shows the session's user, which has no card yet.
        synchronized (backend) {
            activity = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
            assertEquals("Ana Souza", text(activity, R.id.userName));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyCardList).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyCardListError).getVisibility());
        }
        // Once the block is left the user fetch can go through, and the list filling shows that it
        // has arrived.
        waitFor(() -> cards(activity).getAdapter().getItemCount() > 0);
        assertEquals("ana@ixderex.com.br", text(activity, R.id.userEmail));
        // The balance shows a comma as the decimal separator and two decimal places.
        assertEquals("Saldo: R$ 0,00", text(activity, R.id.userBalance));
        assertEquals("Faria Lima Plaza", text(activity, R.id.groupName));
        assertEquals("12:00 (Almoço)", text(activity, R.id.groupDeliveryTime));
        // The deleted (invisible) card is left out.
        assertEquals(1, cards(activity).getAdapter().getItemCount());
        assertEquals("xxxx 1111 (visa) ", cardRow(activity, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyCardList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyCardListError).getVisibility());
        // The load also rewrites the session user, which now carries only the visible card.
        assertTrue(session.hasCard());
        assertEquals(1, session.getCurrentUser().getCards().size());
    }

    @Test
    public void addCardPostsTheEditorsResultAndListsTheCard() {
        logIn("ana@ixderex.com.br", "123456");
        MyAccountActivity activity = openAccount();
        // Add-card opens the card library's editor, whose form fields are found by tag rather than
        // by id.
        click(activity, R.id.btAddCard);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEditActivity.class.getName(), started.getComponent().getClassName());

        CardEditActivity editor = Robolectric.buildActivity(CardEditActivity.class, started).setup().get();
        View form = editor.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("card_holder_name")).setText("ANA SOUZA");
        ((EditText) form.findViewWithTag("card_number")).setText("4242424242424242");
        ((EditText) form.findViewWithTag("card_expiry")).setText("08/29");
        ((EditText) form.findViewWithTag("card_cvv")).setText("123");
        form.findViewWithTag("salvar").performClick();
        assertTrue(editor.isFinishing());

        // Robolectric does not deliver activity results by itself, so the editor's code and intent
        // are handed to the account screen here.
        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> cards(activity).getAdapter().getItemCount() == 1);
        assertEquals("xxxx 4242 (visa) ", cardRow(activity, 0));
        // The POST must carry every form value, with the expiry split into month 08 and year 29.
        String post = backend.requests().stream().filter(r -> r.startsWith("POST /api/v2/cards")).findFirst().get();
        for (String field : new String[]{"card_number=4242424242424242", "card_name=ANA SOUZA", "card_month=08",
                "card_year=29", "card_cvc=123"}) {
            assertTrue(post, post.contains(field));
        }
        // One load when the screen opens and one after the card result, giving 2.
        assertEquals(2, userLoads());
    }

    @Test
    public void deleteCardRemovesItAndReloads() {
        logIn("ana@ixderex.com.br", "123456");
        String id = addCard("5555555555554444");
        MyAccountActivity activity = openAccount();
        assertEquals("xxxx 4444 (mastercard) ", cardRow(activity, 0));

        // Tapping the row's delete button shows the toast at once; the reload and the empty list
        // follow asynchronously.
        cards(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btDelete).performClick();
        assertEquals("Cartão removido", ShadowToast.getTextOfLatestToast());
        waitFor(() -> userLoads() == 2 && cards(activity).getAdapter().getItemCount() == 0);
        // The DELETE path ends with the id that the create returned.
        assertTrue(backend.requests().contains("DELETE /api/v2/cards/" + id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyCardList).getVisibility());
    }

    @Test
    public void editAccountSavesNameAndPhoneAndTheAccountReloads() {
        logIn("ana@ixderex.com.br", "123456");
        MyAccountActivity activity = openAccount();
        click(activity, R.id.btChangeAccount);
        Intent started = shadowOf(activity).getNextStartedActivity();
        EditAccountActivity editor = Robolectric.buildActivity(EditAccountActivity.class, started).setup().get();
        assertEquals("Ana Souza", text(editor, R.id.userFirstName));
        // The phone field is empty because the logged-in user has no phone yet.
        assertEquals("", text(editor, R.id.userPhone));

        // The change-password button does nothing.
        click(editor, R.id.btChangePassword);
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.userFirstName)).setText("Ana Lima");
        ((EditText) editor.findViewById(R.id.userPhone)).setText("(11) 98765-4321");
        click(editor, R.id.btSave);
        waitFor(editor::isFinishing);
        // The save request is the last one recorded: the method and path first, then the form
        // fields.
        String put = backend.requests().get(backend.requests().size() - 1);
        assertTrue(put, put.startsWith("PUT /api/v2/users/1 ") && put.contains("name=Ana Lima")
                && put.contains("phone=(11) 98765-4321"));
        // A true isUpdated in the result is what leads the account screen to reload.
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("isUpdated", false));
        assertEquals("Ana Lima", session.getCurrentUser().getName());
        assertTrue(session.hasPhone());

        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> text(activity, R.id.userName).equals("Ana Lima"));
        assertEquals(2, userLoads());
    }

    @Test
    public void editAccountChecksNameAndPhoneAndShowsARefusal() {
        logIn("ana@ixderex.com.br", "123456");
        EditAccountActivity editor = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.userFirstName);
        EditText phone = (EditText) editor.findViewById(R.id.userPhone);

        // First an empty name, then a malformed phone; both are refused before any request, so no
        // PUT is ever sent.
        name.setText("");
        click(editor, R.id.btSave);
        assertEquals("Informe seu nome", ShadowToast.getTextOfLatestToast());
        name.setText("Ana");
        phone.setText("98-76");
        click(editor, R.id.btSave);
        assertEquals("Telefone inválido", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests().stream().anyMatch(r -> r.startsWith("PUT")));

        // A session whose token the backend no longer accepts: the save is refused.
        Gson gson = new Gson();
        // Round-trips the user through JSON to swap only the token, then stores the result as the
        // session user.
        session.updateSession(gson.fromJson(gson.toJson(session.getCurrentUser())
                .replace("seed-token-ana-0001", "expirado"), User.class));
        phone.setText("11 4321-8765");
        click(editor, R.id.btSave);
        // A refused save still finishes the editor, with isUpdated false and the session name
        // unchanged.
        waitFor(editor::isFinishing);
        assertEquals("Você precisa entrar na sua conta para continuar", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("isUpdated", true));
        assertEquals("Ana Souza", session.getCurrentUser().getName());
    }

    @Test
    public void changeGroupReloadsTheAccountWithTheNewGroup() {
        logIn("ana@ixderex.com.br", "123456");
        MyAccountActivity activity = openAccount();
        click(activity, R.id.btChangeGroup);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ListGroupsActivity groups = Robolectric.buildActivity(ListGroupsActivity.class, started).setup().get();
        // Searches the groups for the text and joins the first result; the group screen then
        // finishes with its result.
        GroupJobsTest.join(GroupJobsTest.search(groups, "Pinheiros"), 0);
        waitFor(groups::isFinishing);

        shadowOf(activity).receiveResult(started, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        waitFor(() -> text(activity, R.id.groupName).equals("Hub Pinheiros"));
        assertEquals("11:30 (Almoço)", text(activity, R.id.groupDeliveryTime));
        // Exactly one reload follows the group result, making 2 loads in all.
        assertEquals(2, userLoads());
    }

    @Test
    public void accountReloadsOnlyOnATrueResult() {
        logIn("ana@ixderex.com.br", "123456");
        MyAccountActivity activity = openAccount();
        click(activity, R.id.btChangeGroup);
        Intent group = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.btChangeAccount);
        Intent account = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.btAddCard);
        Intent card = shadowOf(activity).getNextStartedActivity();

        // Both extras are false and the card editor is cancelled, so none of the three results may
        // start a reload.
        shadowOf(activity).receiveResult(group, Activity.RESULT_OK, new Intent().putExtra("hasNewgroup", false));
        shadowOf(activity).receiveResult(account, Activity.RESULT_OK, new Intent().putExtra("isUpdated", false));
        shadowOf(activity).receiveResult(card, Activity.RESULT_CANCELED, null);
        // A reload would show the progress bar at once.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // Only the fetch made when the screen opened is counted.
        assertEquals(1, userLoads());
    }
}
