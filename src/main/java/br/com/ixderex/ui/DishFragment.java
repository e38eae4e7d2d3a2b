/*
 * Shows a two-column grid of dishes for one menu, with section tabs above it. It relays grid
 * clicks, tab selections, dialog answers and detail-screen results to a DishFragmentPresenter. The
 * view and an empty DishGridAdapter are built in onCreateView, but the presenter is only created
 * in onActivityCreated, which then starts the first load. The presenter calls back through the
 * DishFragmentContract.View methods to fill tabs and items, toggle the progress bar, animate order
 * changes and read or write the menu and stored position fields. The menu name survives recreation
 * through the saved-instance bundle.
 */
package br.com.ixderex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ixderex.CustomGridLayoutManager;
import br.com.ixderex.MyApplication;
import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.adapters.DishGridAdapter;
import br.com.ixderex.contracts.DishFragmentContract;
import br.com.ixderex.models.Dish;
import br.com.ixderex.models.GridItem;
import br.com.ixderex.presenters.DishFragmentPresenter;
import br.com.ixderex.repository.DishRepositoryImpl;
import br.com.ixderex.repository.OrderRepositoryImpl;
import br.com.ixderex.ui.dialogs.UserPhoneDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.util.ArrayList;
import java.util.List;

public class DishFragment extends Fragment implements DishFragmentContract.View,
        DishGridAdapter.AdapterListener, UserPhoneDialogFragment.UserPhoneDialogListener {
    /**
     * The same span count goes to the layout manager and to the adapter, so both work with the
     * same number of columns.
     */
    public static final int DEFAULT_SPAN_COUNT = 2;
    private static final String MENU = "menu";
    /**
     * Name of the private SharedPreferences file whose reader and editor are handed to
     * OrderRepositoryImpl in onActivityCreated.
     */
    private static final String MY_PREFS_NAME = "br.com.ixderex.orders";
    public static final int OK = 1;
    /**
     * Request code used when starting DishDetailsActivity; onActivityResult does not compare
     * against it.
     */
    public static final int POSITION_CODE = 100;

    private DishGridAdapter adapter;
    private String menu;
    /**
     * Grid position stored by setAdapterPosition and returned by getAdapterPosition; the presenter
     * reads and writes it through the contract.
     */
    private int position;
    private String phone;
    /**
     * Only tab selection is acted on; unselect and reselect do nothing, so tapping the already
     * selected tab does not scroll again.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The presenter is assigned in onActivityCreated, so this relies on no tab being
            // selected before then.
            mDishFragmentPresenter.scrollToHeader(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    private Unbinder unbinder;
    private DishFragmentPresenter mDishFragmentPresenter;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.recyclerViewList)
    RecyclerView mRecyclerView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        mTabLayout.setOnTabSelectedListener(tabListener);
        // Gives this list its own view pool rather than sharing one with other RecyclerViews.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), DEFAULT_SPAN_COUNT);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list and is filled later by showDishes; it also
        // receives the layout manager and span count.
        adapter = new DishGridAdapter(getContext(), new ArrayList<GridItem>(), gridLayoutManager, DEFAULT_SPAN_COUNT);
        mRecyclerView.setAdapter(adapter);
        adapter.setAdapterListener(this);
        return view;
    }

    @Override
    public void onItemClickListener(View v, int position) {
        // Dispatches on the id of the child view that was tapped inside a grid cell; clicks from
        // any other id are ignored.
        switch (v.getId()) {
            case R.id.dish_image:
                mDishFragmentPresenter.onDishImageClicked(position);
                break;
            case R.id.bt_order:
                mDishFragmentPresenter.onBtOrderClicked(position);
                break;
            case R.id.bt_cancel_order:
                mDishFragmentPresenter.onBtCancelOrderClicked(position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasOrder(String dishId, String date) {
        return mDishFragmentPresenter.hasOrder(dishId, date);
    }

    @Override
    public int getOrderQuantity(String dishId, String date) {
        return mDishFragmentPresenter.getOrderQuantity(dishId, date);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reader and the editor come from the same private preferences file, so the order
        // repository reads what it writes.
        SharedPreferences prefs = this.getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        SessionManager sessionManager = new SessionManager(getContext());
        mDishFragmentPresenter = new DishFragmentPresenter(this, new DishRepositoryImpl(), new OrderRepositoryImpl(prefs, editor), sessionManager);

        // Restores the menu written by onSaveInstanceState; a fresh start falls back to "lunch".
        if (savedInstanceState != null) {
            menu = savedInstanceState.getString(MENU);
        }
        else
            menu = "lunch";

        mDishFragmentPresenter.loadDishes(0, menu);
    }

    @Override
    public Dish getDishClicked(int position) {
        // The position is an adapter position, and the lookup is left to the adapter.
        return adapter.getDishAtPosition(position);
    }

    /**
     * Requires the host activity to be a DishActivity; with any other host the cast throws
     * ClassCastException (the same holds for toogleTitleArrow).
     */
    @Override
    public void changeTabDate(int tabPosition) {
        ((DishActivity) getActivity()).changeTabDate(tabPosition);
    }

    @Override
    public void toogleTitleArrow() {
        ((DishActivity) getActivity()).toogleTitleArrow();
    }

    @Override
    public void showDishes(List<GridItem> items) {
        // Hides the spinner before the new items replace the adapter's list.
        mProgressBar.setVisibility(View.GONE);
        adapter.setItems(items);
    }

    @Override
    public void startDishDetailsActivity(Dish dish, int position) {
        // The detail screen gets the dish, the adapter's current date, the menu and the grid
        // position; its RESULT_OK data comes back through onActivityResult to the presenter.
        Intent intent = new Intent(getActivity(), DishDetailsActivity.class);
        intent.putExtra("dish", dish);
        intent.putExtra("date", adapter.getDate());
        intent.putExtra("menu", menu);
        intent.putExtra("position", position);
        startActivityForResult(intent, POSITION_CODE);
    }

    @Override
    public void clearAdapterItems() {
        adapter.clearItems();
    }

    @Override
    public void showLoadInProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailureRequest(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void inflateTabs(ArrayList<String> tabs) {
        // Clears existing tabs first, so repeated calls replace the tab set instead of appending;
        // each string becomes one tab, in list order.
        mTabLayout.removeAllTabs();
        for (String tab: tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
    }

    @Override
    public void scrollToHeaderPosition(String header) {
        // The adapter maps the header text to its row position, and the list scrolls there with
        // animation.
        mRecyclerView.smoothScrollToPosition(adapter.getHeaderItemPosition(header));
    }

    @Override
    public void setDate(String date) {
        adapter.setDate(date);
    }

    @Override
    public String getdate() {
        return adapter.getDate();
    }

    @Override
    public void updateView(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public int getAdapterPosition() {
        return position;
    }

    @Override
    public DishGridAdapter.ViewHolder getViewHolder(int position) {
        // RecyclerView returns null when no holder is currently bound at that position, for
        // example when it is off screen.
        return (DishGridAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Override
    public void startOrderCreatedAnimation(DishGridAdapter.ViewHolder holder) {
        // Sets the icon before starting the overlay animation, and sets the caption afterwards
        // from a string resource.
        holder.imageOverlay.setIcon(R.drawable.ic_order_check);
        holder.imageOverlay.startAnimation();
        holder.imageOverlay.setDescriptionText(getString(R.string.order_confirmed));
    }

    @Override
    public void startOrderCanceledAnimation(DishGridAdapter.ViewHolder holder) {
        holder.imageOverlay.setIcon(R.drawable.ic_order_canceled);
        holder.imageOverlay.startAnimation();
        holder.imageOverlay.setDescriptionText(getString(R.string.order_canceled));
    }

    @Override
    public void setMenu(String menu) {
        this.menu = menu;
    }

    @Override
    public String getMenu() {
        return menu;
    }

    @Override
    public String getMenuName() {
        // Any menu value other than "lunch" yields "Snack"; menu must be non-null here.
        return getMenu().equals("lunch") ? "Almoço" : "Snack";
    }

    @Override
    public void clearPicassoCache() {
        PicassoTools.clearCache(Picasso.with(getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
        mDishFragmentPresenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDishFragmentPresenter.resume();
    }

    @Override
    public void onDestroy() {
        // Flushes the instance from MyApplication.getMixPanelInstance() before the fragment's own
        // teardown.
        MyApplication.getMixPanelInstance().flush();
        super.onDestroy();
    }

    @Override
    public boolean checkIsAdded() {
        // Exposes isAdded so the presenter can tell whether the fragment is still attached.
        return  isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is forwarded, whatever the request code; canceled or other results are
        // dropped.
        switch (resultCode) {
            case Activity.RESULT_OK:
                mDishFragmentPresenter.onActivityResult(data);
                break;
        }
    }

    @Override
    public void setAdapterPosition(int position) {
        this.position = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The menu is written under the same key that onActivityCreated reads back.
        outState.putString(MENU, menu);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are cleared, so contract methods that touch views
        // must not run after this point.
        unbinder.unbind();
    }

    @Override
    public void getUserPhone() {
        // Create an instance of the dialog fragment and show it
        UserPhoneDialogFragment dialog = new UserPhoneDialogFragment();
        // The tag identifies the dialog in the child fragment manager; the user's answer returns
        // through onDialogPositiveClick or onDialogNegativeClick.
        dialog.show(getChildFragmentManager(), "UserPhoneDialogFragment");
    }

    @Override
    public void onDialogPositiveClick(String phone) {
        mDishFragmentPresenter.onDialogBtPhoneClicked(phone);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        mDishFragmentPresenter.onDialogCancelBtPhoneClicked();
    }
}
