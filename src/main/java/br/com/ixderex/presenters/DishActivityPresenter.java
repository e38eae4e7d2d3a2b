/*
 * Presents the dish screen. Each day tab or menu choice reloads that day's dishes from
 * DishRepository, groups them under category headers and hands them to the embedded dish fragment,
 * with the headers as tabs; the toolbar title follows each choice. The pending request is held in
 * subscription, which pause cancels. headers is shared state, rewritten by prepareList and read in
 * the success callback.
 */
package br.com.ixderex.presenters;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.Util;
import br.com.ixderex.api.RetrofitException;
import br.com.ixderex.contracts.DishActivityContract;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;
import br.com.ixderex.models.HeaderItem;
import br.com.ixderex.repository.DishRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class DishActivityPresenter implements DishActivityContract.UserActionsListener {
    private final String TAG = "DishActivityPresenter";
    private DishActivityContract.View view;
    private final DishRepository dishRepository;
    private Subscription subscription;
    private ArrayList<String> headers;
    private SessionManager mSessionManager;

    public DishActivityPresenter(DishActivityContract.View view, DishRepository dishRepository, SessionManager mSessionManager) {
        this.view = view;
        this.dishRepository = dishRepository;
        this.mSessionManager = mSessionManager;
        this.view.inflateNavUserInfo(mSessionManager.getCurrentUser());
    }

    /**
     * The fragment gets the menu and date, is cleared and shows loading before the request, so the
     * previous day's dishes do not linger. The same tabPostionToDate value is used for both the
     * fragment and the request.
     */
    public void loadDishes(final int tabPosition, String menu) {
        view.getFragment().setMenu(menu);
        view.getFragment().setDate(Util.tabPostionToDate(tabPosition));
        view.getFragment().clearAdapterItems();
        view.getFragment().showLoadInProgress();
        Observer<List<Dish>> observer = new Observer<List<Dish>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RetrofitException httpException = (RetrofitException) e;
                String error = Util.getErrorMessageFromAPI(httpException, "LOAD_DISHES_EXCEPTION");
                // No dishes for this day: move on to the next tab
                if (httpException.getKind() == RetrofitException.Kind.HTTP && httpException.getResponse().code() == 404) {
                    if (view != null) {
                        // For example, a 404 on tab 2 calls changeTabDate(3) and flips the title
                        // arrow.
                        view.changeTabDate(tabPosition + 1);
                        view.toogleTitleArrow();
                    }
                } else {
                    if (view != null)
                        view.showFailureRequest(error);
                }
            }

            @Override
            public void onNext(List<Dish> mDishes) {
                // The image cache is cleared before the new grid binds. The tabs are built from
                // headers, which prepareList has just refilled for this list.
                if (view != null) {
                    view.getFragment().clearPicassoCache();
                    view.getFragment().showDishes(prepareList(mDishes));
                    view.getFragment().inflateTabs(headers);
                }
            }
        };
        // Only the latest load's subscription is kept, and that is the one pause cancels.
        subscription = dishRepository.getDishes(Util.tabPostionToDate(tabPosition), menu, observer, false);
    }

    @Override
    public void onDateTitleClicked() {
        view.toogleTitleArrow();
        view.toogleTabVisibility();
    }

    @Override
    public void onDaySelected(int tabPosition, String menu) {
        // loadDishes runs first so the fragment already holds the new menu when getMenuName is
        // read. The title joins menu name and tab title, so name M and tab T give "M de T".
        this.loadDishes(tabPosition, menu);
        view.changeToolbarTitle(this.getMenuName() + " de " + view.getTitle(tabPosition));
        view.toogleTitleArrow();
        view.hideTabs();
    }

    @Override
    public String getMenu() {
        return view.getFragment().getMenu();
    }

    public String getMenuName() {
        return view.getFragment().getMenuName();
    }

    @Override
    public void onMenuClicked(int itemId) {
        // Menu item ids not listed here do nothing. Lunch and snack reload the current tab with
        // the fixed keys "lunch" or "snack" and then rebuild the title as onDaySelected does.
        // Logout only calls the session manager.
        switch (itemId) {
            case R.id.ordersList:
                view.startListOrderActivity();
                break;
            case R.id.btLogout:
                mSessionManager.logOut();
                break;
            case R.id.account:
                view.startMyAccountActivity();
                break;
            case R.id.lunch:
                this.loadDishes(view.getTabPosition(), "lunch");
                view.changeToolbarTitle(this.getMenuName() + " de " + view.getTitle(view.getTabPosition()));
                break;
            case R.id.snack:
                this.loadDishes(view.getTabPosition(), "snack");
                view.changeToolbarTitle(this.getMenuName() + " de " + view.getTitle(view.getTabPosition()));
                break;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        // Stops the pending dish request so its callbacks no longer reach the view; resume does
        // not restart it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Keeps input order and inserts a HeaderItem before the first dish of each new category. For
     * example, categories A, A, B, A give [Header A, dish, dish, Header B, dish, dish], with no
     * re-sorting. Empty input gives empty items and headers.
     */
    public List<GridItem> prepareList(List<Dish> dishes) {
        List<GridItem> items = new ArrayList<>();
        headers = new ArrayList<>();
        for (Dish dish : dishes) {
            if (!headers.contains(dish.getCategory())){
                items.add(new HeaderItem(dish.getCategory()));
                headers.add(dish.getCategory());
            }

            items.add(dish);
        }
        return items;
    }
}
