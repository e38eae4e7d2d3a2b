/*
 * Shows the signed-in user's profile, balance, first group and saved cards, and starts screens to
 * change the group, edit the account or add a card. onCreateView binds the views, sets up the card
 * list and builds a MyAccountFragmentPresenter from user and card repositories and a
 * SessionManager. It then fills the screen from the session's current user. The presenter is
 * resumed and paused together with the fragment and calls back through
 * MyAccountFragmentContract.View. Results from the started screens arrive in onActivityResult,
 * which either sends new card data to the presenter or asks it to reload the user.
 */
package br.com.ixderex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.adapters.CardListAdapter;
import br.com.ixderex.contracts.MyAccountFragmentContract;
import br.com.ixderex.models.Card;
import br.com.ixderex.models.Group;
import br.com.ixderex.models.User;
import br.com.ixderex.presenters.MyAccountFragmentPresenter;
import br.com.ixderex.repository.CardRepository;
import br.com.ixderex.repository.CardRepositoryImpl;
import br.com.ixderex.repository.UserRepository;
import br.com.ixderex.repository.UserRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cooltechworks.creditcarddesign.CardEditActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAccountFragment extends Fragment implements MyAccountFragmentContract.View, CardListAdapter.AdapterListener{

    @BindView(R.id.userImage) ImageView userImage;
    @BindView(R.id.userName) TextView userName;
    @BindView(R.id.userEmail) TextView userEmail;
    @BindView(R.id.userBalance) TextView userBalance;
    @BindView(R.id.btChangeAccount) Button btChangeAccount;
    @BindView(R.id.btNotifications) Button btNotifications;
    @BindView(R.id.btChangeGroup) Button btChangeGroup;
    @BindView(R.id.groupImage) ImageView groupImage;
    @BindView(R.id.groupName) TextView groupName;
    @BindView(R.id.groupDeliveryTime) TextView groupDeliveryTime;
    @BindView(R.id.userCards) RecyclerView mRecyclerView;
    @BindView(R.id.emptyCardList) TextView emptyListText;
    @BindView(R.id.emptyCardListError) ImageView emptyListTextError;
    @BindView(R.id.btAddCard) Button btAddCard;
    @BindView(R.id.listLayout) LinearLayout linearLayout;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    MyAccountFragmentPresenter presenter;
    /**
     * Starts empty and is handed to the adapter; updateView later gives the adapter the user's own
     * card list.
     */
    List<Card> cardList = new ArrayList<>();
    CardListAdapter adapter;
    private Unbinder unbinder;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must stay distinct from one another.
     */
    final int GET_NEW_CARD = 2;
    final int CHANGE_GROUP = 4;
    final int CHANGE_ACCOUNT = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        unbinder = ButterKnife.bind(this, view);

        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new CardListAdapter(cardList);
        adapter.setAdapterListener(this);
        mRecyclerView.setAdapter(adapter);

        UserRepository userRepository = new UserRepositoryImpl();
        CardRepository cardRepository = new CardRepositoryImpl();
        SessionManager sessionManager = new SessionManager(getContext());
        presenter = new MyAccountFragmentPresenter(this, userRepository, cardRepository, sessionManager);

        // A second SessionManager reads the stored current user directly, so the screen is filled
        // as soon as the view exists.
        SessionManager mSessionManager = new SessionManager(getContext());
        User user = mSessionManager.getCurrentUser();
        updateView(user);

        // Runs after updateView, so when the session reports no card, the empty-state views are
        // shown even if the user object listed cards.
        if(!mSessionManager.hasCard()){
            emptyListText.setVisibility(View.VISIBLE);
            emptyListTextError.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void updateView(User user) {
        userName.setText(user.getName());
        userEmail.setText(user.getEmail());
        Picasso.with(getContext()).load(user.getAvatar_thumb()).into(userImage);
        // The balance follows a fixed label, joined with whatever getBalance returns.
        userBalance.setText("Saldo: " + user.getBalance());

        adapter.setCardList(user.getCards());
        // Tells the RecyclerView to redraw with the list just set.
        adapter.notifyDataSetChanged();

        // Only the first group is displayed; with no groups, the group views keep whatever they
        // showed before.
        if(!user.getGroups().isEmpty()){
            Group group = user.getGroups().get(0);
            Picasso.with(getContext()).load(group.getGroup_avatar()).into(groupImage);
            groupName.setText(group.getName());
            // Only the lunch delivery time is shown, followed by a fixed label.
            groupDeliveryTime.setText(group.getDelivery_time_lunch() + " (Almoço)");
        }

        // The text and the image together mark an empty card list, so they are always toggled as a
        // pair.
        if(!user.getCards().isEmpty()){
            emptyListText.setVisibility(View.GONE);
            emptyListTextError.setVisibility(View.GONE);
        }else{
            emptyListText.setVisibility(View.VISIBLE);
            emptyListTextError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btChangeGroup)
    public void onBtChangeGroupClicked(){
        Intent intent = new Intent(getContext(), ListGroupsActivity.class);
        // The result comes back to onActivityResult under CHANGE_GROUP.
        startActivityForResult(intent, CHANGE_GROUP);
    }

    @OnClick(R.id.btChangeAccount)
    public void onBtChangeAccountClicked(){
        Intent intent = new Intent(getContext(), EditAccountActivity.class);
        startActivityForResult(intent, CHANGE_ACCOUNT);
    }

    @Override
    public void onItemClickListener(View v, int position) {
        // Deletion is handed to the presenter by adapter position. The toast is shown right away,
        // without waiting for the presenter's outcome.
        presenter.onBtDeleteCardClicked(position);
        Toast.makeText(getContext(), getString(R.string.card_canceled), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Card getCardInPosition(int position) {
        // Lets the View contract map a clicked position back to its Card.
        return adapter.getCardAtPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with presenter.pause() in onPause.
        presenter.resume();
    }

    @OnClick(R.id.btAddCard)
    public void onBtAddCardClicked(){

        Intent intent = new Intent(getContext(), CardEditActivity.class);
        // The result arrives under GET_NEW_CARD, carrying the card extras that onActivityResult
        // reads.
        startActivityForResult(intent, GET_NEW_CARD);
    }

    @Override
    public void showProgressBar() {
        // bringToFront draws the bar above its sibling views while it is visible.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFailureRequest(String message) {
        // Hides the bar itself before the toast, so a failure clears the spinner without a
        // separate hideProgressBar call.
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if(reqCode == GET_NEW_CARD){
                String cardHolderName = data.getStringExtra("card_holder_name");
                String cardNumber = data.getStringExtra("card_number");
                String expiry = data.getStringExtra("card_expiry");
                String cvv = data.getStringExtra("card_cvv");
                // The extras are renamed for createCard: card_holder_name becomes card_name, and
                // card_cvv becomes card_cvc.
                HashMap<String, String > params = new HashMap<>();
                params.put("card_number", cardNumber);
                params.put("card_name", cardHolderName);
                // Expiry is read as MM/YY. For "07/29", substring(0, 2) gives "07" and
                // substring(3, 5) gives "29", skipping the character at index 2. A string shorter
                // than five characters throws StringIndexOutOfBoundsException.
                params.put("card_month", expiry.substring(0, 2));
                params.put("card_year", expiry.substring(3, 5));
                params.put("card_cvc", cvv);
                presenter.createCard(params);
            }else if(reqCode == CHANGE_GROUP){
                // The group and account screens report a change through a boolean extra. The user
                // is reloaded only when it is true, and a missing extra counts as false.
                boolean hasNewgroup = data.getBooleanExtra("hasNewgroup", false);
                if(hasNewgroup){
                    presenter.loadUser();
                }
            }else if(reqCode == CHANGE_ACCOUNT){
                boolean isUpdated = data.getBooleanExtra("isUpdated", false);
                if(isUpdated){
                    presenter.loadUser();
                }
            }
        }
    }

    @Override
    public boolean checkIsAdded() {
        // Reports isAdded() so the presenter can skip UI updates once the fragment is detached.
        return this.isAdded();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; they stay unusable until onCreateView binds again.
        unbinder.unbind();
    }
}
