/*
 * Declares the pair of interfaces for the dish screen's activity. View is what the presenter
 * drives: tabs, toolbar title, navigation and access to the embedded dish fragment's view.
 * UserActionsListener receives day, title and menu events, and gets resume and pause through
 * LifeCycleContract.
 */
package br.com.ixderex.contracts;

import br.com.ixderex.models.User;

public class DishActivityContract {
    public interface View {
        DishFragmentContract.View getFragment();

        void inflateNavUserInfo(User mUser);

        void showFailureRequest(String message);

        void startMyAccountActivity();

        void startListOrderActivity();

        void changeToolbarTitle(String string);

        void toogleTitleArrow();

        void toogleTabVisibility();

        void hideTabs();

        void changeTabDate(int tabIndex);

        int getTabPosition();

        String getTitle(int tabPosition);
    }

    public interface UserActionsListener extends LifeCycleContract {

        void onDaySelected(int tabPosition, String menu);

        void onDateTitleClicked();

        void onMenuClicked(int id);

        String getMenu();

    }
}
