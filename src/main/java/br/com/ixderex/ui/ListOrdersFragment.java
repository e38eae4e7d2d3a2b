/*
 * Shows the user's orders in a vertical RecyclerView and passes user actions to a
 * ListOrdersFragmentPresenter, which calls back through the ListOrdersFragmentContract.View
 * methods. onCreateView binds the views, builds the presenter over an OrderRepositoryImpl backed
 * by a private preferences file, and wires the adapter. onActivityCreated then starts the first
 * load, so the presenter must already exist by then. Tab switches and item clicks reach the
 * presenter only as positions. The presenter's callbacks toggle the progress bar, swap the list or
 * empty text, and show toasts.
 */
package br.com.ixderex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixderex.MyApplication;
import br.com.ixderex.R;
import br.com.ixderex.adapters.OrderListAdapter;
import br.com.ixderex.contracts.ListOrdersFragmentContract;
import br.com.ixderex.models.Order;
import br.com.ixderex.presenters.ListOrdersFragmentPresenter;
import br.com.ixderex.repository.OrderRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

public class ListOrdersFragment extends Fragment implements ListOrdersFragmentContract.View, OrderListAdapter.AdapterListener {

    @BindView(R.id.ordersList) RecyclerView mRecyclerView;
    @BindView(R.id.tabLayout) TabLayout mTabLayout;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.empty_view) TextView mEmptyView;
    private OrderListAdapter mAdapter;
    private ListOrdersFragmentPresenter mPresenter;
    private Unbinder unbinder;
    /**
     * Name of the private preferences file that backs OrderRepositoryImpl.
     */
    private static final String MY_PREFS_NAME = "br.com.ixderex.orders";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_orders, container, false);
        unbinder = ButterKnife.bind(this, view);

        // tabListener is an instance field set during construction, so it is already non-null when
        // it is registered here.
        mTabLayout.addOnTabSelectedListener(tabListener);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The repository gets both a reader and an editor over the same preferences file, and the
        // presenter gets this fragment as its View.
        mPresenter = new ListOrdersFragmentPresenter(this, new OrderRepositoryImpl(sharedPreferences, preferencesEditor));

        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OrderListAdapter(getContext());
        mAdapter.setAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPresenter is set. The first load always uses the
        // "today_and_future" filter; any other load comes only through tab selection.
        mPresenter.loadOrders("today_and_future");
    }

    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Only the tab index reaches the presenter. Unselect and reselect are ignored, so
            // tapping the current tab again triggers nothing.
            mPresenter.tabSelected(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onItemClickListener(View v, int position) {
        // A click on an item is treated as a request to cancel the order at that adapter position.
        mPresenter.onBtCancelOrderClicked(position);
    }

    @Override
    public Order getOrderAtPosition(int position) {
        // Part of the View contract; position must be a current index in the adapter.
        return mAdapter.getOrder(position);
    }

    @Override
    public void notifyOrderCanceled(int position) {
        // Removes the row from the adapter only; the presenter decides when this is called.
        mAdapter.removeOrder(position);
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the list does not shift when
        // loading ends.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setOrders(List<Order> orders) {
        // The empty text is hidden before the list is filled, so the two never show together after
        // a successful load.
        mEmptyView.setVisibility(View.GONE);
        mAdapter.setOrders(orders);
    }

    @Override
    public void setEmptyList() {
        // Clears the adapter before showing the empty text, so no stale rows stay visible behind
        // it.
        mAdapter.setEmptyList();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailureRequest(String message) {
        // Uses the application context instead of the fragment's own context.
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean checkIsAdded() {
        // Reports isAdded() so the presenter can skip UI updates once the fragment is detached.
        return this.isAdded();
    }

    @Override
    public void cancelDialogSuccess() {
        Toast.makeText(MyApplication.getAppContext(), getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound view fields once the view hierarchy is destroyed; they stay
        // unusable until onCreateView binds again.
        unbinder.unbind();
    }
}
