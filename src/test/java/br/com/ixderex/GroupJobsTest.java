/*
 * Robolectric tests for ListGroupsActivity, which searches groups and places and then joins a
 * group or creates one from a place. A search is submitted through the options menu's SearchView,
 * and the list then mixes groups from the API with place predictions. Joining a group sends a
 * PATCH and then either finishes with a result whose hasNewgroup flag is true or, when opened for
 * a user without a group, starts DishActivity. Joining a prediction first asks for delivery times,
 * then fetches the place details and posts a new group with the place's address. The last tests
 * check the list merge and the address JSON directly.
 */
package br.com.ixderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ixderex.models.GooglePlaceResponse;
import br.com.ixderex.models.GroupResults;
import br.com.ixderex.models.User;
import br.com.ixderex.repository.GroupRepositoryImpl;
import br.com.ixderex.repository.UserRepositoryImpl;
import br.com.ixderex.ui.DishActivity;
import br.com.ixderex.ui.ListGroupsActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observer;
import rx.functions.Action1;

/** Finding and joining a group, and creating a group from a place, on the find-group screen. */
public class GroupJobsTest extends AppTestBase {

    /** The find-group screen, as the account screen (false) or sign-up (true) opens it. */
    static ListGroupsActivity open(boolean userWithoutGroup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListGroupsActivity.class);
        // The extra is set only for the sign-up path. Without it, a join finishes with a result;
        // with it, DishActivity is started instead.
        if (userWithoutGroup) {
            intent.putExtra("isUserWithouGroup", true);
        }
        return Robolectric.buildActivity(ListGroupsActivity.class, intent).setup().get();
    }

    /** Submits the query in the menu's SearchView and waits for the rows. */
    static RecyclerView search(Activity activity, String query) {
        SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing true submits the query, as pressing search would.
        searchView.setQuery(query, true);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring with zero specs, which means unspecified, and laying out at 1000 by 4000 binds
        // the rows, so view holders exist for the positions read later.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static String row(RecyclerView list, int position) {
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.groupName)).getText() + " | "
                + ((TextView) item.findViewById(R.id.groupLocation)).getText();
    }

    static void join(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btJoinGroup).performClick();
    }

    static boolean hasNewgroup(Activity activity) {
        // If the result intent lacks the extra, the flag reads false.
        return shadowOf(activity).getResultIntent().getBooleanExtra("hasNewgroup", false);
    }

    @Test
    public void searchShowsGroupsThenPredictionsAndJoinClosesWithNewGroup() {
        logIn("ana@ixderex.com.br", "123456");
        ListGroupsActivity activity = open(false);
        RecyclerView list = search(activity, "São Paulo");

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Faria Lima Plaza | Avenida Brigadeiro Faria Lima, 3477 - Itaim Bibi, São Paulo", row(list, 0));
        assertEquals("Hub Pinheiros | Rua dos Pinheiros, 870 - Pinheiros, São Paulo", row(list, 2));
        assertEquals("Torre Vila Olímpia | Rua Funchal, 418 - Vila Olímpia, São Paulo", row(list, 3));
        assertEquals("Centro Empresarial Berrini | Avenida Engenheiro Luís Carlos Berrini, 1140 - Cidade Monções,"
                + " São Paulo", row(list, 5));
        assertTrue(backend.requests().contains("GET /api/v2/groups?q=São Paulo"));

        // Row 2 is the group with id 3, so joining it sends a PATCH to groups/3.
        join(list, 2);
        waitFor(activity::isFinishing);
        assertTrue(backend.requests().contains("PATCH /api/v2/groups/3"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(hasNewgroup(activity));
    }

    @Test
    public void userWithoutGroupJoinsAndGoesOnToDishes() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A freshly registered user has no group, so the screen is opened the way sign-up opens
        // it.
        session.createSession(register("Bruno Lima", "bruno@ixderex.com.br"), false);
        assertFalse(session.hasGroup());
        ListGroupsActivity activity = open(true);

        join(search(activity, "Pinheiros"), 0);
        // The next activity starts only after the join reply, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session.hasGroup());
        assertTrue(backend.requests().contains("PATCH /api/v2/groups/3"));
    }

    @Test
    public void refusedJoinShowsTheApiMessage() {
        logIn("ana@ixderex.com.br", "123456");
        ListGroupsActivity activity = open(false);
        RecyclerView list = search(activity, "Pinheiros");
        // Logging out after the list has loaded sends the join without a session, and the API
        // refuses it.
        new SessionManager(RuntimeEnvironment.getApplication()).logOut();

        join(list, 0);
        waitFor(activity::isFinishing);
        assertEquals("Você precisa entrar na sua conta para continuar", ShadowToast.getTextOfLatestToast());
        // The screen still finishes, but it reports no new group.
        assertFalse(hasNewgroup(activity));
    }

    @Test
    public void predictionAsksDeliveryTimesAndCreatesTheGroup() {
        logIn("ana@ixderex.com.br", "123456");
        ListGroupsActivity activity = open(false);
        // Row 0 for this query is a place prediction, so joining it opens the delivery-time dialog
        // instead of sending a PATCH.
        RecyclerView list = search(activity, "Funchal");
        assertEquals("Torre Vila Olímpia | Rua Funchal, 418 - Vila Olímpia, São Paulo", row(list, 0));

        // Cancelling the dialog changes nothing.
        join(list, 0);
        int before = backend.requests().size();
        deliveryTimeDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the looper once lets any request the cancel might start get posted. The request
        // count must stay the same and the screen must stay open.
        waitFor(() -> true);
        assertEquals(before, backend.requests().size());
        assertFalse(activity.isFinishing());

        join(list, 0);
        AlertDialog dialog = deliveryTimeDialog(activity);
        ((EditText) dialog.findViewById(R.id.etLunchTime)).setText("12:15");
        ((EditText) dialog.findViewById(R.id.etSnackTime)).setText("16:45");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        assertEquals("Bem vindo ao grupo Torre Vila Olímpia", ShadowToast.getTextOfLatestToast());
        assertTrue(hasNewgroup(activity));
        List<String> requests = backend.requests();
        // Creating a group takes two requests in this order: the place details by place id, then
        // the POST of the group.
        assertTrue(requests.get(requests.size() - 2).startsWith("GET /maps/api/place/details/json?placeid=ChIJstub-funchal-418"));
        String body = requests.get(requests.size() - 1);
        assertTrue(body, body.startsWith("POST /api/v2/groups {"));
        assertTrue(body, body.contains("\"name\":\"Torre Vila Olímpia\""));
        assertTrue(body, body.contains("\"lunch_delivery\":\"12:15\"") && body.contains("\"snack_delivery\":\"16:45\""));
        assertTrue(body, body.contains("\"place_id\":\"ChIJstub-funchal-418\""));
        // The address goes under addresses_attributes keyed "0" and is built from the place
        // details' components.
        assertTrue(body, body.contains("\"addresses_attributes\":{\"0\":{\"street\":\"Rua Funchal\",\"street_number\":\"418\","
                + "\"neighborhood\":\"Vila Olímpia\",\"city\":\"São Paulo\",\"postal_code\":\"04551-060\"}}"));
    }

    @Test
    public void mergeListsGroupsFirstAndDropsPredictionsOfPlacesWithAGroup() {
        logIn("ana@ixderex.com.br", "123456");
        // The client is built but never connected.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Places.GEO_DATA_API).build();
        final List<GroupResults> results = new ArrayList<>();
        // onNext receives a whole list, which is added to results in one step.
        new GroupRepositoryImpl().getGroupsResults(observer(results::addAll), client, "Faria Lima");
        waitFor(() -> !results.isEmpty());
        // Faria Lima Plaza is both a group and a place: only the group is listed.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isPrediction());
        assertEquals("1", results.get(0).getId());
    }

    @Test
    public void addressToJsonShape() {
        Gson gson = new Gson();
        // A place with no address_components gives an empty JSON object.
        assertEquals("{}", gson.fromJson("{\"result\":{\"name\":\"X\"}}", GooglePlaceResponse.class)
                .getResult().addressToJson().toString());
        String place = "{\"result\":{\"address_components\":["
                + "{\"long_name\":\"Rua Funchal\",\"short_name\":\"R. Funchal\",\"types\":[\"route\"]},"
                + "{\"long_name\":\"São Paulo\",\"short_name\":\"SP\",\"types\":[\"locality\",\"political\"]}]}}";
        // Missing components become empty strings, and long_name is used rather than short_name. A
        // route fills street and a locality fills city.
        assertEquals("{\"0\":{\"street\":\"Rua Funchal\",\"street_number\":\"\",\"neighborhood\":\"\","
                        + "\"city\":\"São Paulo\",\"postal_code\":\"\"}}",
                gson.fromJson(place, GooglePlaceResponse.class).getResult().addressToJson().toString());
    }

    static AlertDialog deliveryTimeDialog(Activity activity) {
        // Running the looper once commits the dialog fragment so that it can be found.
        waitFor(() -> true);
        android.support.v4.app.Fragment fragment = ((ListGroupsActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        // The dialog fragment sits in the child fragment manager of the screen's fragment, under
        // its tag.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("DeliveryTimeDialogFragment");
        return (AlertDialog) dialog.getDialog();
    }

    /** Signs a new person up through the app's own repository, as the sign-up screen does. */
    static User register(String name, String email) {
        final User[] user = new User[1];
        // The reply is captured through observer, so any error turns into an AssertionError
        // instead of being dropped.
        new UserRepositoryImpl().register(observer(u -> user[0] = u), name, email, "segredo");
        waitFor(() -> user[0] != null);
        return user[0];
    }

    static <T> Observer<T> observer(final Action1<T> onNext) {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(T t) {
                // Each delivered value goes straight to the given action, and completion is
                // ignored.
                onNext.call(t);
            }
        };
    }
}
