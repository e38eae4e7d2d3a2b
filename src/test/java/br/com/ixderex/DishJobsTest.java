/*
 * Robolectric tests for the dish screens: DishActivity as opened after login, with its day tabs,
 * category tabs, drawer menus and grid, and ordering and cancelling both from grid rows and from
 * DishDetailsActivity. Other tests check the presenter, the grid adapter and Util's date and
 * permission helpers directly. Each screen test logs in first, opens the activity through
 * startDishes, acts on views, and asserts both the widgets and the request log from
 * backend.requests(), whose entries read "METHOD path" followed by the query or body. Looper time
 * is advanced with idleFor so the order overlay's timed change runs. The helpers at the bottom
 * reach grid rows by laying the grid out large enough to bind every position.
 */
package br.com.ixderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixderex.adapters.DishGridAdapter;
import br.com.ixderex.models.Card;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;
import br.com.ixderex.models.HeaderItem;
import br.com.ixderex.models.User;
import br.com.ixderex.presenters.DishFragmentPresenter;
import br.com.ixderex.repository.CardRepositoryImpl;
import br.com.ixderex.repository.UserRepositoryImpl;
import br.com.ixderex.ui.DishActivity;
import br.com.ixderex.ui.DishDetailsActivity;
import br.com.ixderex.ui.DishFragment;

import com.google.gson.Gson;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observer;

/**
 * Browsing dishes, ordering, cancelling and dish details from DishActivity as opened after
 * login, against the backend stand-in.
 */
public class DishJobsTest extends AppTestBase {

    @Test
    public void j7BrowseByDayAndMenu() {
        logIn("ana@ixderex.com.br", "123456");
        DishActivity activity = startDishes().get();
        // The screen opens on the first weekday tab from today on, so if today is a Saturday, day
        // is 2.
        int day = firstWeekday(0);
        TabLayout days = activity.findViewById(R.id.days_tab_layout);
        TextView title = activity.findViewById(R.id.date_title);
        assertEquals(Util.getNextDays().toString(), tabTexts(days));
        assertEquals(day, days.getSelectedTabPosition());
        // The dish request carries the ISO date of the selected tab and the lunch menu.
        assertTrue(backend.requests().contains("GET /api/v2/dishes?date=" + date(day) + "&menu_id=lunch"));
        assertEquals("Almoço de " + Util.getNextDays().get(day), title.getText().toString());
        assertEquals("[Pratos, Saladas, Massas]", tabTexts(activity.findViewById(R.id.tab_layout)));

        // A category tab scrolls the grid to its header.
        RecyclerView grid = activity.findViewById(R.id.recyclerViewList);
        LinearLayoutManager rows = (LinearLayoutManager) grid.getLayoutManager();
        // Before the scroll, row 5 is off screen. Row 5 is the Massas header, which follows
        // Pratos, two dishes, Saladas and one dish.
        assertTrue(rows.findLastVisibleItemPosition() < 5);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Scrolling to the header is animated, so a second of looper time runs before the
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rows.findFirstVisibleItemPosition() <= 5 && rows.findLastVisibleItemPosition() >= 5);
        assertEquals("[Pratos, Frango grelhado com legumes, Picanha com arroz e feijão, Saladas, Salada Caesar, "
                + "Massas, Lasanha à bolonhesa, Espaguete ao pesto]", gridTexts(activity));

        // Picking another day reloads it and hides the day tabs.
        int next = firstWeekday(day + 1);
        days.getTabAt(next).select();
        // Selecting a day loads it asynchronously, so the test waits for its request to show in
        // the log.
        waitFor(() -> backend.requests().contains("GET /api/v2/dishes?date=" + date(next) + "&menu_id=lunch"));
        assertEquals("Almoço de " + Util.getNextDays().get(next), title.getText().toString());
        assertEquals(View.GONE, days.getVisibility());

        // The date title toggles the day tabs and the arrow.
        title.performClick();
        assertEquals(View.VISIBLE, days.getVisibility());
        assertArrow(activity, R.drawable.ic_up_arrow);
        title.performClick();
        assertEquals(View.GONE, days.getVisibility());
        assertArrow(activity, R.drawable.ic_down_arrow);

        // The drawer switches the menu of the same day.
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer item keeps the selected day, so only menu_id changes in the next request.
        drawer.getMenu().performIdentifierAction(R.id.snack, 0);
        assertEquals("Snack de " + Util.getNextDays().get(next), title.getText().toString());
        // Snack has two headers and two dishes, which makes 4 rows; lunch has three headers and
        // five dishes, which makes 8.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertTrue(backend.requests().contains("GET /api/v2/dishes?date=" + date(next) + "&menu_id=snack"));
        assertEquals("[Salgados, Pão de queijo (6 un.), Doces, Bolo de cenoura com chocolate]", gridTexts(activity));
        drawer.getMenu().performIdentifierAction(R.id.lunch, 0);
        assertEquals("Almoço de " + Util.getNextDays().get(next), title.getText().toString());
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void j8OrderFromTheGrid() {
        logIn("ana@ixderex.com.br", "123456");
        DishActivity activity = startDishes().get();
        String day = date(firstWeekday(0));
        DishFragment fragment = fragment(activity);

        // Row 1 is the first dish, id 10. With no card on the session, the order is refused with a
        // toast and no dialog opens.
        row(activity, 1).findViewById(R.id.bt_order).performClick();
        assertEquals("Para fazer pedidos você precisa cadastrar um cartão.", ShadowToast.getTextOfLatestToast());
        // The card is added without a phone, so the next order must ask for one.
        addCard(null);

        row(activity, 1).findViewById(R.id.bt_order).performClick();
        answerPhoneDialog("11987654321");
        waitFor(() -> fragment.getOrderQuantity("10", day) == 1);
        List<String> requests = backend.requests();
        int put = requests.indexOf("PUT /api/v2/users/1 phone=11987654321");
        // put > 0 holds because login and dish requests came first. The phone must be saved before
        // the order is posted.
        assertTrue(put > 0 && requests.indexOf("POST /api/v2/orders dish_id=10&restaurant_id=2&menu_kind=lunch&date="
                + day + "&mobile=true") > put);
        assertTrue(new SessionManager(activity).hasPhone());
        // Right after ordering, the overlay shows the confirmation. After 4.2 s of looper time it
        // shows the quantity and the order's day title instead.
        assertEquals("Pedido confirmado", overlayText(row(activity, 1), "description"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        View row = row(activity, 1);
        assertEquals("1", overlayText(row, "quantity"));
        assertEquals(Util.getTitleForDate(day), overlayText(row, "orderDate"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_cancel_order).getVisibility());
        // Mixpanel stores events from its own thread, so the test polls its database for the order
        // event.
        waitFor(() -> mixpanelEvents().contains("\"event\":\"Order\""));

        // With a phone on the session the next order goes straight to POST orders.
        row.findViewById(R.id.bt_order).performClick();
        waitFor(() -> fragment.getOrderQuantity("10", day) == 2);
        // Only the first order's phone dialog was ever shown, and only one PUT went out.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, backend.requests().stream().filter(r -> r.startsWith("PUT")).count());
    }

    @Test
    public void j9CancelFromTheGrid() {
        logIn("ana@ixderex.com.br", "123456");
        // The phone is saved along with the card, so the order is posted at once with no dialog.
        addCard("11987654321");
        DishActivity activity = startDishes().get();
        String day = date(firstWeekday(0));
        DishFragment fragment = fragment(activity);
        row(activity, 1).findViewById(R.id.bt_order).performClick();
        waitFor(() -> fragment.getOrderQuantity("10", day) == 1);
        // Letting the confirmation pass makes the row show its quantity and cancel button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));

        row(activity, 1).findViewById(R.id.bt_cancel_order).performClick();
        waitFor(() -> fragment.getOrderQuantity("10", day) == 0);
        // The cancel is a DELETE on the menu's dish for that date, not on an order id.
        assertTrue(backend.requests().contains("DELETE /api/v2/menus/lunch/dishes/10?date=" + day + "&mobile=true"));
        assertEquals("Pedido cancelado", overlayText(row(activity, 1), "description"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        // After the cancel message has shown for 4.2 s and the quantity is 0, both the overlay and
        // the cancel button are hidden.
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.content_overlay).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.bt_cancel_order).getVisibility());
    }

    @Test
    public void j10DishDetails() {
        logIn("ana@ixderex.com.br", "123456");
        addCard(null);
        ActivityController<DishActivity> dishes = startDishes();
        String day = date(firstWeekday(0));
        // Row 4 is Salada Caesar, id 12, because the headers at positions 0 and 3 push the dishes
        // down.
        row(dishes.get(), 4).findViewById(R.id.dish_image).performClick();
        Intent intent = shadowOf(dishes.get()).getNextStartedActivity();
        assertEquals(DishDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", ((Dish) intent.getParcelableExtra("dish")).getId());
        assertEquals(day, intent.getStringExtra("date"));
        assertEquals("lunch", intent.getStringExtra("menu"));
        assertEquals(4, intent.getIntExtra("position", -1));

        // The details screen is built from the same intent that the grid tried to start.
        DishDetailsActivity details = Robolectric.buildActivity(DishDetailsActivity.class, intent).setup().get();
        View screen = details.findViewById(android.R.id.content);
        assertTrue(screenText(screen).contains("Salada Caesar\nR$ 16,50\nAlface romana, frango, croutons e parmesão.\n"));
        screen.findViewById(R.id.btOrder).performClick();
        answerPhoneDialog("11987654321");
        // An order placed on the details screen shows up in DishActivity's fragment count.
        waitFor(() -> fragment(dishes.get()).getOrderQuantity("12", day) == 1);
        assertTrue(backend.requests().contains("PUT /api/v2/users/1 phone=11987654321"));
        assertTrue(backend.requests().contains("POST /api/v2/orders dish_id=12&restaurant_id=2&menu_kind=lunch&date="
                + day + "&mobile=true"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertEquals("1", overlayText(screen, "quantity"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btCancel).getVisibility());

        screen.findViewById(R.id.btCancel).performClick();
        waitFor(() -> fragment(dishes.get()).getOrderQuantity("12", day) == 0);
        assertTrue(backend.requests().contains("DELETE /api/v2/menus/lunch/dishes/12?date=" + day + "&mobile=true"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btCancel).getVisibility());
        // Ordering again after the cancel leaves the quantity at 1 for the return trip below.
        screen.findViewById(R.id.btOrder).performClick();
        waitFor(() -> fragment(dishes.get()).getOrderQuantity("12", day) == 1);

        // Back hands the position back and the grid redraws that row.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(4, result.getIntExtra("position", -1));
        // Calling pause, receiveResult and resume replays DishActivity coming back to the front
        // with the details result.
        dishes.pause();
        shadowOf(dishes.get()).receiveResult(intent, Activity.RESULT_OK, result);
        dishes.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", overlayText(row(dishes.get(), 4), "quantity"));
        assertEquals(View.VISIBLE, row(dishes.get(), 4).findViewById(R.id.bt_cancel_order).getVisibility());
    }

    @Test
    public void prepareListHeadsEachCategoryOnceInArrivalOrder() {
        // prepareList needs none of the presenter's four collaborators, so they are all null.
        DishFragmentPresenter presenter = new DishFragmentPresenter(null, null, null, null);
        List<Dish> dishes = Arrays.asList(new Gson().fromJson("[{\"name\":\"a1\",\"category\":\"A\"},"
                + "{\"name\":\"b1\",\"category\":\"B\"},{\"name\":\"a2\",\"category\":\"A\"}]", Dish[].class));
        List<String> items = new ArrayList<>();
        for (GridItem item : presenter.prepareList(dishes)) {
            items.add(item.getItemType() + item.getTitle());
        }
        // A header of type 0 is added the first time a category appears. a2 follows b1 with no
        // second A header, so dishes keep their arrival order rather than being grouped by
        // category. An empty list yields no items.
        assertEquals("[0A, 1a1, 0B, 1b1, 1a2]", items.toString());
        assertTrue(presenter.prepareList(new ArrayList<>()).isEmpty());
    }

    /** A dish of a type the grid names nowhere: it gets the dish layout, like every type but 0. */
    static class OtherDish extends Dish {
        @Override
        public int getItemType() {
            // Any type other than 0 exercises the adapter's default branch.
            return 2;
        }
    }

    @Test
    public void gridBindsEveryTypeButHeadersAsADish() {
        logIn("ana@ixderex.com.br", "123456");
        DishActivity activity = startDishes().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewList);
        ((DishGridAdapter) grid.getAdapter()).setItems(new ArrayList<>(Arrays.asList(new HeaderItem("Pratos"),
                new Gson().fromJson("{\"id\":\"10\",\"name\":\"Quibe\"}", OtherDish.class))));
        // setItems replaced the loaded rows, so the grid holds exactly one header and the type-2
        // dish.
        assertEquals("[Pratos, Quibe]", gridTexts(activity));
    }

    @Test
    public void dayWithoutDishesMovesToNextTabOtherErrorsShowTheirMessage() {
        logIn("ana@ixderex.com.br", "123456");
        DishActivity activity = startDishes().get();
        TabLayout days = activity.findViewById(R.id.days_tab_layout);
        int saturday = 0;
        // saturday counts the days from today to the next Saturday, from 0 to 6.
        while (LocalDate.now().plusDays(saturday).getDayOfWeek() != DayOfWeek.SATURDAY) {
            saturday++;
        }
        // landing is the first weekday after that Saturday, capped at the last tab. On a Thursday,
        // saturday is 2 and landing is 4.
        int landing = Math.min(firstWeekday(saturday), days.getTabCount() - 1);
        // Recording the log size limits the wait below to requests made after this selection.
        int sent = backend.requests().size();
        days.getTabAt(saturday).select();
        waitFor(() -> days.getSelectedTabPosition() == landing && backend.requests().subList(sent, backend.requests().size())
                .contains("GET /api/v2/dishes?date=" + date(landing) + "&menu_id=lunch"));
        // The first request after the click is still for the Saturday, and the screen then moves
        // on to landing by itself.
        assertEquals("GET /api/v2/dishes?date=" + date(saturday) + "&menu_id=lunch", backend.requests().get(sent));
        assertEquals("Almoço de " + Util.getNextDays().get(landing),
                ((TextView) activity.findViewById(R.id.date_title)).getText().toString());

        // An expired session gets the API's 401 message.
        new SessionManager(activity).createSession(new Gson().fromJson(
                "{\"email\":\"ana@ixderex.com.br\",\"authentication_token\":\"expirado\"}", User.class), false);
        // The modulo wraps to tab 0 when landing is the last tab, so a different day is loaded
        // with the rejected token.
        days.getTabAt((landing + 1) % days.getTabCount()).select();
        waitFor(() -> "Você precisa entrar na sua conta para continuar".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userCanOrderOnlyWithGroupAndCard() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The four users cover no card and no group, a card only, a group only, and both. Empty
        // objects suffice because only whether the lists have entries is tested.
        String[] users = {"{\"cards\":[],\"groups\":[]}", "{\"cards\":[{}],\"groups\":[]}",
                "{\"cards\":[],\"groups\":[{}]}", "{\"cards\":[{}],\"groups\":[{}]}"};
        String[] errors = {"Para fazer pedidos você precisa entrar em um grupo e cadastrar um cartão.",
                "Para fazer pedidos você precisa entrar em um grupo.",
                "Para fazer pedidos você precisa cadastrar um cartão.", ""};
        for (int i = 0; i < users.length; i++) {
            session.createSession(new Gson().fromJson(users[i], User.class), false);
            // Only the user with both a card and a group can order, and only that user gets an
            // empty error text.
            assertEquals(i == 3, Util.userCanOrder(session));
            assertEquals(errors[i], Util.getUserErrors(session));
        }
    }

    @Test
    public void dayAndDateFormats() {
        // A title is the weekday abbreviation followed by day/month. convertToRepositoryFormat
        // turns day/month/year into ISO year-month-day, and convertToAPIFormat does the reverse.
        assertEquals("qua 16/12", Util.getTitleForDate("2026-12-16"));
        assertEquals("2026-12-16", Util.convertToRepositoryFormat("16/12/2026"));
        assertEquals("16/12/2026", Util.convertToAPIFormat("2026-12-16"));
        // For each of the seven tabs, tab i maps to today plus i days, in both the date and the
        // title.
        for (int i = 0; i < 7; i++) {
            assertEquals(date(i), Util.tabPostionToDate(i));
            assertEquals(Util.getTitleForDate(date(i)), Util.getNextDays().get(i));
        }
    }

    // ---- helpers

    /** DishActivity as the app opens it after login for a user with a group, once its grid is filled. */
    static ActivityController<DishActivity> startDishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DishActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setup() runs create, start and resume and makes the activity visible.
        ActivityController<DishActivity> controller = Robolectric.buildActivity(DishActivity.class, intent).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerViewList);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The controller is returned rather than the activity so that j10 can pause and resume it
        // around a result.
        return controller;
    }

    /** Index of the first tab from `from` on that falls on a weekday (dishes exist Mon–Fri). */
    static int firstWeekday(int from) {
        int i = from;
        // getValue numbers Monday 1 through Sunday 7, so values above 5 are weekend days. From a
        // Saturday, the loop steps twice to reach Monday.
        while (LocalDate.now().plusDays(i).getDayOfWeek().getValue() > 5) {
            i++;
        }
        return i;
    }

    static String date(int tab) {
        // Tab 0 is today, and the string uses the ISO form that the requests carry.
        return LocalDate.now().plusDays(tab).toString();
    }

    private static DishFragment fragment(DishActivity activity) {
        return (DishFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The grid's row at position, laid out tall enough to hold every row. */
    private static View row(DishActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerViewList);
        // Laying the grid out at 1000 by 8000 pixels binds every row. Without it, off-screen
        // positions have no view holder and the lookup returns null. Redoing it on each call also
        // picks up rows rebound since the last call.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 8000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void answerPhoneDialog(String phone) {
        // The phone dialog opens only after the order click is handled, so the test polls until
        // Robolectric has recorded a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPhone)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String gridTexts(DishActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.recyclerViewList)).getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            // Header rows are TextViews themselves, while dish rows hold the name in dish_name.
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.dish_name))).getText().toString());
        }
        return texts.toString();
    }

    private static String tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(tabs.getTabAt(i).getText().toString());
        }
        return texts.toString();
    }

    /** A text of the ImageOverlay inside view (tags quantity, description, orderDate). */
    private static String overlayText(View view, String tag) {
        return ((TextView) view.findViewById(R.id.content_overlay).findViewWithTag(tag)).getText().toString();
    }

    private static void assertArrow(DishActivity activity, int drawable) {
        ImageView arrow = activity.findViewById(R.id.arrow);
        // The shadow reports which resource the arrow's drawable was loaded from.
        assertEquals(drawable, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /** Runs one of the app's repository calls and returns what it delivers. */
    @SuppressWarnings("unchecked")
    static <T> T call(Function<Observer<T>, ?> request) {
        // box holds either the delivered value or the error wrapped as an AssertionError. A
        // failure therefore surfaces on the test thread after waitFor, not on the thread that
        // delivered it.
        Object[] box = new Object[1];
        request.apply(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                box[0] = new AssertionError(e);
            }

            @Override
            public void onNext(T t) {
                box[0] = t;
            }
        });
        // A null value from onNext looks the same as no reply and ends in the 15-second timeout.
        waitFor(() -> box[0] != null);
        if (box[0] instanceof AssertionError) {
            throw (AssertionError) box[0];
        }
        return (T) box[0];
    }

    /**
     * Adds a card (and the phone, if given) through the app's repositories, then refreshes the
     * session from GET me as the account screen does.
     */
    static void addCard(String phone) {
        HashMap<String, String> card = new HashMap<>();
        card.put("card_number", "4111111111111111");
        card.put("card_name", "ANA SOUZA");
        card.put("card_month", "12");
        card.put("card_year", "30");
        card.put("card_cvc", "123");
        // The explicit type argument fixes T, which the lambda alone cannot infer.
        DishJobsTest.<Card>call(o -> new CardRepositoryImpl().createCard(o, card));
        if (phone != null) {
            HashMap<String, String> user = new HashMap<>();
            user.put("phone", phone);
            DishJobsTest.<ResponseBody>call(o -> new UserRepositoryImpl().updateUser(o, "1", user));
        }
        User user = call(o -> new UserRepositoryImpl().getCurrentUser(o));
        // Reading the user back and updating the session lets checks that read the session, such
        // as Util.userCanOrder, see the new card.
        new SessionManager(RuntimeEnvironment.getApplication()).updateSession(user);
    }

    /** The data of the events Mixpanel queued in its local database. */
    static String mixpanelEvents() {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
        // Before Mixpanel has stored anything, the file is absent and the result is empty.
        if (!db.exists()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT data FROM events", null)) {
            // Each stored event's data column becomes one line.
            while (c.moveToNext()) {
                text.append(c.getString(0)).append('\n');
            }
        } catch (SQLiteException e) {
            // Mixpanel's worker thread has not created its tables yet.
        }
        return text.toString();
    }
}
