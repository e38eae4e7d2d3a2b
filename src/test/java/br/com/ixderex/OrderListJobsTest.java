/*
 * Drives ListOrdersActivity under Robolectric against the test backend, opened from the intent
 * that DishActivity's drawer produces, after placing orders through the app's own repositories.
 * Tests seed upcoming orders with order(), a POST through OrderRepositoryImpl, and past ones with
 * postPastOrder(), a direct HTTP post. Rows are read by forcing a layout of the RecyclerView and
 * comparing their whole text. Besides the screen, tests check the backend's recorded request lines
 * and the per-dish, per-day counts kept in the SharedPreferences file br.com.ixderex.orders.
 * orders() builds a new repository over that file on each call, so counts written by one call are
 * seen by the next. One test holds new-thread scheduler work in a list, so it decides the order in
 * which the two tabs' requests reply.
 */
package br.com.ixderex;

import static br.com.ixderex.DishJobsTest.call;
import static br.com.ixderex.DishJobsTest.date;
import static br.com.ixderex.DishJobsTest.firstWeekday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.ixderex.adapters.OrderListAdapter;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.Order;
import br.com.ixderex.repository.DishRepositoryImpl;
import br.com.ixderex.repository.OrderRepositoryImpl;
import br.com.ixderex.ui.DishActivity;
import br.com.ixderex.ui.ListOrdersActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Listing and cancelling orders from DishActivity's drawer item ordersList, with orders placed
 * through the app.
 */
public class OrderListJobsTest extends AppTestBase {
    private static final String ADDRESS = "Avenida Brigadeiro Faria Lima, 3477 - Itaim Bibi, São Paulo";

    @Test
    public void j11ListMyOrders() throws IOException {
        logIn("ana@ixderex.com.br", "123456");
        String day = date(firstWeekday(0));
        List<Dish> dishes = dishes(day);
        // Two orders of the first dish and one of the third; the count checks below expect their
        // ids to be "10" and "12", so the day's dish list must come back in that order.
        order(dishes.get(0), day);
        order(dishes.get(0), day);
        order(dishes.get(2), day);
        LocalDate past = LocalDate.now().minusDays(3);
        // Dish "20", three days back: only the past tab shows it, so the upcoming list below
        // counts 3, not 4.
        postPastOrder("20", past.toString());

        ListOrdersActivity activity = openOrders();
        RecyclerView list = activity.findViewById(R.id.ordersList);
        // Three rows for three orders: the two orders of the same dish stay separate rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(backend.requests().contains("GET /api/v2/orders?q=today_and_future"));
        // Row text runs name, price, restaurant, menu kind with the dd/MM/yyyy date, address, then
        // the "Cancelar" button text, which the past row below lacks.
        assertEquals("Frango grelhado com legumes\nR$ 18,90\nSabor da Terra\nlunch " + apiDate(LocalDate.parse(day))
                + "\n" + ADDRESS + "\nCancelar\n", screenText(row(list, 0)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dishImage).getVisibility());
        // Upcoming orders reconcile the local counts.
        assertEquals(2, orders().getOrderQuantity("10", day));
        assertEquals(1, orders().getOrderQuantity("12", day));

        // The past tab clears the list, then loads the older orders, which can't be cancelled.
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Checked at once, with no wait: selecting the tab empties the adapter before the older
        // orders arrive.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(backend.requests().contains("GET /api/v2/orders?q=older"));
        assertEquals("Pão de queijo (6 un.)\nR$ 7,50\nSabor da Terra\nsnack " + apiDate(past) + "\n" + ADDRESS + "\n",
                screenText(row(list, 0)));
        // The past load leaves upcoming counts alone, so dish 10 still counts 2.
        assertEquals(2, orders().getOrderQuantity("10", day));

        tabs.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Going back refetches rather than reusing the first load, so the identical GET is logged
        // twice.
        assertEquals(2, backend.requests().stream().filter("GET /api/v2/orders?q=today_and_future"::equals).count());
    }

    @Test
    public void j12CancelFromTheList() {
        logIn("ana@ixderex.com.br", "123456");
        String day = date(firstWeekday(0));
        List<Dish> dishes = dishes(day);
        order(dishes.get(0), day);
        order(dishes.get(0), day);
        ListOrdersActivity activity = openOrders();
        RecyclerView list = activity.findViewById(R.id.ordersList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, orders().getOrderQuantity("10", day));
        // Taken before the click, while row 0 still holds this order, to build the expected DELETE
        // path.
        String id = ((OrderListAdapter) list.getAdapter()).getOrder(0).getId();

        row(list, 0).findViewById(R.id.btCancel).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(backend.requests().contains("DELETE /api/v2/orders/" + id + "?mobile=true"));
        assertEquals("Pedido cancelado com sucesso", ShadowToast.getTextOfLatestToast());
        // Cancelling lowers the local count by one: 2 - 1 = 1.
        assertEquals(1, orders().getOrderQuantity("10", day));
        // Waited on, like the row count, because the event may be recorded after the other checks
        // pass.
        waitFor(() -> DishJobsTest.mixpanelEvents().contains("\"event\":\"Canceled an Order\""));
    }

    @Test
    public void aLateReplyForTheTabLeftDoesNotFillTheTabShown() throws IOException {
        logIn("ana@ixderex.com.br", "123456");
        String day = date(firstWeekday(0));
        order(dishes(day).get(0), day);
        order(dishes(day).get(2), day);
        postPastOrder("20", LocalDate.now().minusDays(3).toString());
        // Built before the hook is installed, so only work started from here on is held back.
        Intent intent = ordersIntent();
        // The requests wait here until the test runs them, so the upcoming list replies last.
        List<Runnable> requests = new ArrayList<>();
        // Every Schedulers.newThread() task is queued into requests instead of running: index 0 is
        // the upcoming load from setup, index 1 the past load from the tab select.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.from(requests::add));
        try {
            ListOrdersActivity activity = Robolectric.buildActivity(ListOrdersActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.ordersList);
            ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
            assertEquals(2, requests.size());
            // Past reply first: the list fills with the one older order.
            requests.get(1).run();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            // Then the upcoming reply, now late; idling the main looper delivers its result, which
            // must be dropped because the past tab is shown.
            requests.get(0).run();
            assertTrue(backend.requests().contains("GET /api/v2/orders?q=today_and_future"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
            // The only row is still dish 20, the past order.
            assertEquals("20", ((OrderListAdapter) list.getAdapter()).getOrder(0).getDish().getId());
        } finally {
            // Reset in finally, so a failing assert doesn't leave later tests with newThread tasks
            // that never run.
            RxJavaHooks.setOnNewThreadScheduler(null);
        }
    }

    @Test
    public void updateOrdersInMemoryReconcilesTheLocalCounts() {
        OrderRepositoryImpl repository = orders();
        // A dish parsed from JSON with only an id, enough to key the counts.
        Dish stale = new Gson().fromJson("{\"id\":\"12\"}", Dish.class);
        for (int i = 0; i < 5; i++) {
            // Five local orders of dish 12 and one of dish 99 on the same day, set up before
            // reconciling.
            repository.createOrderInMemory(stale, "2026-12-16");
        }
        repository.createOrderInMemory(new Gson().fromJson("{\"id\":\"99\"}", Dish.class), "2026-12-16");
        // Server orders carry dd/MM/yyyy while counts are keyed yyyy-MM-dd, so the checks below
        // only match if updateOrdersInMemory turns 16/12/2026 into 2026-12-16.
        String order = "{\"date\":\"16/12/2026\",\"dish\":{\"id\":\"%s\"}}";
        List<Order> orders = Arrays.asList(new Gson().fromJson("[" + String.format(order, "10") + ","
                + String.format(order, "10") + "," + String.format(order, "10") + "," + String.format(order, "12") + "]",
                Order[].class));
        // Counts follow the server list: 10 goes from 0 to 3, 12 drops from 5 to 1, and 99, absent
        // from the list, keeps its 1.
        repository.updateOrdersInMemory(orders);
        assertEquals(3, repository.getOrderQuantity("10", "2026-12-16"));
        assertEquals(1, repository.getOrderQuantity("12", "2026-12-16"));
        assertEquals(1, repository.getOrderQuantity("99", "2026-12-16"));

        // An empty list clears every count, 99 included, though the non-empty list without 99 left
        // it at 1.
        repository.updateOrdersInMemory(new ArrayList<>());
        assertEquals(0, repository.getOrderQuantity("10", "2026-12-16") + repository.getOrderQuantity("12", "2026-12-16")
                + repository.getOrderQuantity("99", "2026-12-16"));
    }

    @Test
    public void noOrdersShowEmptyViewAndClearCountsOnlyForUpcoming() {
        logIn("ana@ixderex.com.br", "123456");
        String day = date(firstWeekday(0));
        Dish dish = dishes(day).get(0);
        // A local count of 1 with no server order behind it.
        orders().createOrderInMemory(dish, day);

        ListOrdersActivity activity = openOrders();
        View empty = activity.findViewById(R.id.empty_view);
        View progress = activity.findViewById(R.id.progressBar);
        // The load has finished with nothing: empty view shown and the progress bar no longer
        // visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && progress.getVisibility() != View.VISIBLE);
        // An empty upcoming reply clears the local count: 1 becomes 0.
        assertEquals(0, orders().getOrderQuantity(dish.getId(), day));

        // An order made from the grid (POST, then the local count), with no past orders.
        order(dish, day);
        orders().createOrderInMemory(dish, day);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> backend.requests().contains("GET /api/v2/orders?q=older") && progress.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty past reply leaves the count of 1 made just before; only the upcoming load
        // clears counts.
        assertEquals(1, orders().getOrderQuantity(dish.getId(), day));
    }

    // ---- helpers

    private static ListOrdersActivity openOrders() {
        // Each call starts a fresh DishActivity just to take the intent its drawer sends.
        return Robolectric.buildActivity(ListOrdersActivity.class, ordersIntent()).setup().get();
    }

    /** DishActivity as opened after login, then the intent of its drawer item ordersList. */
    private static Intent ordersIntent() {
        DishActivity dishes = DishJobsTest.startDishes().get();
        ((NavigationView) dishes.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.ordersList, 0);
        Intent intent = shadowOf(dishes).getNextStartedActivity();
        assertEquals(ListOrdersActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The app's order repository over its local counts file. */
    private static OrderRepositoryImpl orders() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("br.com.ixderex.orders", Context.MODE_PRIVATE);
        // A new repository over the same preferences file, so it sees counts written through
        // earlier instances.
        return new OrderRepositoryImpl(prefs, prefs.edit());
    }

    private static List<Dish> dishes(String day) {
        // Lunch dishes for the day through the app's repository, made synchronous by
        // DishJobsTest.call.
        return call(o -> new DishRepositoryImpl().getDishes(day, "lunch", o, false));
    }

    private static Order order(Dish dish, String day) {
        return call(o -> orders().createOrder(o, dish, "lunch", day, true));
    }

    /** The app can't order in the past: this one goes straight to the stand-in as the user. */
    private void postPastOrder(String dishId, String day) throws IOException {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Authenticates with the email and token saved by logIn; menu_kind snack gives the past
        // row its "snack" label.
        Request request = new Request.Builder().url(backend.url() + "api/v2/orders")
                .header("X-User-Email", session.getEmail()).header("X-User-Token", session.getAuthenticationToken())
                .post(new FormBody.Builder().add("dish_id", dishId).add("restaurant_id", "2").add("menu_kind", "snack")
                        .add("date", day).add("mobile", "true").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A refused post fails here instead of later as a missing row.
            assertEquals(200, response.code());
        }
    }

    private static String apiDate(LocalDate day) {
        // The form the rows show: 2026-12-16 gives 16/12/2026.
        return day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric creates no holders until the list is measured and laid out; without this,
        // findViewHolderForAdapterPosition gives null and itemView throws. 1000x4000 px is tall
        // enough for the few rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
