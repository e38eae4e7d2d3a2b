/*
 * Declares the View and UserActionsListener pair for the fragment that shows dishes in a grid,
 * grouped under category headers, with tabs built from those headers. The view keeps the chosen
 * menu, date and adapter position, and exposes grid view holders so an order animation can play on
 * a single cell. DishActivityPresenter sets the menu and date and fills the grid through this
 * View.
 */
package br.com.ixderex.contracts;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import br.com.ixderex.adapters.DishGridAdapter;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;

import java.util.ArrayList;
import java.util.List;

public class DishFragmentContract {
    public interface View{

        void showDishes(List<GridItem> items);

        void scrollToHeaderPosition(String header);

        void inflateTabs(ArrayList<String> headers);

        void changeTabDate(int tabIndex);

        void showFailureRequest(String failureMessage);

        void clearAdapterItems();

        void showLoadInProgress();

        String getMenu();

        void setMenu(String menu);

        String getdate();

        void setDate(String date);

        void updateView(int adapterPosition);

        void startOrderCreatedAnimation(DishGridAdapter.ViewHolder viewHolder);

        void startOrderCanceledAnimation(DishGridAdapter.ViewHolder viewHolder);

        boolean checkIsAdded();

        void getUserPhone();

        void startDishDetailsActivity(Dish dish, int adapterPosition);

        /**
         * Returns the holder for one grid cell, so a created or canceled order animation can be
         * played on that cell alone.
         */
        DishGridAdapter.ViewHolder getViewHolder(int adapterPosition);

        int getAdapterPosition();

        void setAdapterPosition(int adapterPosition);

        Dish getDishClicked(int adapterPosition);

        void clearPicassoCache();

        void toogleTitleArrow();

        String getMenuName();
    }

    public interface UserActionsListener extends LifeCycleContract{

        void scrollToHeader(TabLayout.Tab tab);

        void loadDishes(int tabPosition, String menu);

        void onDishImageClicked(int position);

        void onBtOrderClicked(int adapterPosition);

        void onBtCancelOrderClicked(int adapterPosition);

        boolean hasOrder(String dishId, String date);

        void onDialogBtPhoneClicked(String phone);

        void onDialogCancelBtPhoneClicked();

        void onActivityResult(Intent intent);
    }
}
