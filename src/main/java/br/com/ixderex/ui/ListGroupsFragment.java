/*
 * Lists groups the user can join and lets them search by where they work. Each new view builds a
 * GoogleApiClient with the Places geo-data API and hands it, together with a GroupRepositoryImpl,
 * to a ListGroupsFragmentPresenter. Search submissions, join clicks and delivery-time dialog
 * answers go to the presenter. The presenter calls back to refresh the list, show or hide a
 * blocking ProgressDialog, show toasts, and either finish with a result or open DishActivity.
 * Whether the user arrived without a group is read once from the host activity's intent and is
 * handed back to the presenter on request.
 */
package br.com.ixderex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ixderex.CustomGridLayoutManager;
import br.com.ixderex.MyApplication;
import br.com.ixderex.R;
import br.com.ixderex.adapters.GroupsListAdapter;
import br.com.ixderex.contracts.ListGroupsFragmentContract;
import br.com.ixderex.models.GroupResults;
import br.com.ixderex.presenters.ListGroupsFragmentPresenter;
import br.com.ixderex.repository.GroupRepositoryImpl;
import br.com.ixderex.ui.dialogs.DeliveryTimeDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.List;

public class ListGroupsFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, ListGroupsFragmentContract.View, GroupsListAdapter.AdapterListener, DeliveryTimeDialogFragment.DeliveryTimeDialogListener {

    private static final int DEFAULT_SPAN_COUNT = 1;

    private GoogleApiClient mGoogleApiClient;
    private GroupsListAdapter mAdapter;
    private ListGroupsFragmentPresenter presenter;
    private boolean userWithoutGroup;
    @BindView(R.id.recyclerViewList)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private SearchView.OnQueryTextListener queryTextListener;
    private SearchView searchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the search view would never be
        // set up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_groups, container, false);
        ButterKnife.bind(this, view);

        // enableAutoManage ties the client's connection to the host activity's lifecycle and
        // routes connection failures to this fragment's onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(getActivity(), this)
                .build();
        presenter = new ListGroupsFragmentPresenter(this, new GroupRepositoryImpl(), mGoogleApiClient);
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), DEFAULT_SPAN_COUNT);

        // The key must match the sender's spelling exactly; if the extra is missing, the value is
        // false.
        userWithoutGroup = getActivity().getIntent().getBooleanExtra("isUserWithouGroup", false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts empty; updateView later replaces the groups.
        mAdapter = new GroupsListAdapter(new ArrayList<GroupResults>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAdapterListener(this);
        return view;
    }

    @Override
    public void onItemClickListener(View v, int position) {
        // Any click reported by a row is treated as a join for that position; the clicked view is
        // not checked.
        presenter.onBtJoinGroupClicked(position);
    }

    @Override
    public void finishWithResult(boolean hasNewgroup) {
        Intent intent = new Intent();
        intent.putExtra("hasNewgroup", hasNewgroup);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean isUserWithoutGroup() {
        return userWithoutGroup;
    }

    @Override
    public void getDeliveryTime() {
        DeliveryTimeDialogFragment dialog = new DeliveryTimeDialogFragment();
        dialog.show(getChildFragmentManager(), "DeliveryTimeDialogFragment");
    }

    @Override
    public void startDishActivity() {
        Intent i = new Intent(getContext(), DishActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the current task, so DishActivity becomes its
        // root and Back does not return to this list.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public GroupResults getGroupAtPosition(int position) {
        return mAdapter.getGroupAtPosition(position);
    }

    @Override
    public void showProgressbar(String message) {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs; while one is visible, a new message is ignored.
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), "", message, true);
    }

    @Override
    public void showFailureRequest(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideProgressBar() {
        // Safe to call before any dialog was created; otherwise it dismisses the last one created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void updateView(List<GroupResults> groups) {
        mAdapter.setGroups(groups);
        // setGroups alone does not redraw the list, so every row is refreshed afterwards.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void showWelcomeMessage(String message) {
        // Uses the application context, so the toast does not depend on this fragment still being
        // attached.
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list_groups, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("Onde você trabalha?");
            // Reaches into the SearchView's own layout by child index: child 2 of its first child
            // is the search row, whose child 0 is the search icon and child 1 holds the text
            // field; this depends on that layout order.
            LinearLayout searchRow = (LinearLayout)((LinearLayout) searchView.getChildAt(0)).getChildAt(2);
            AppCompatImageView iconView = (AppCompatImageView) searchRow.getChildAt(0);
            iconView.setImageResource(R.drawable.ic_search_black_24px);
            LinearLayout searchEdit = (LinearLayout) searchRow.getChildAt(1);
            SearchView.SearchAutoComplete search = (SearchView.SearchAutoComplete) searchEdit.getChildAt(0);
            search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.HeaderTextColor));
            search.setTextColor(ContextCompat.getColor(getContext(), R.color.BackgroundColor));
        }
        // searchView stays null when the menu has no action_search item, and then the search setup
        // is skipped.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing is consumed without action; only a submitted query reaches the
                    // presenter.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    presenter.onQueryTextSubmit(query);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean checkIsAdded() {
        return isAdded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity; returning false for the search item leaves its handling to
        // the default behaviour; any other item re-attaches the query listener before deferring to
        // super.
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_search:
                return false;
            default:
                searchView.setOnQueryTextListener(queryTextListener);
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both chosen times are passed on to the presenter; a negative answer does nothing.
     */
    @Override
    public void onDialogPositiveClick(String lunchTime, String snackTime) {
        presenter.onConfirmDeliveryTime(lunchTime, snackTime);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }
}
