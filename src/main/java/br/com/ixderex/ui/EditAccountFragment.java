/*
 * Lets the signed-in user edit their name and phone. onCreateView fills the form from
 * SessionManager's current user and creates an EditAccountFragmentPresenter before any bound click
 * can fire. On Save the presenter reads the fields back through getUserName and getUserPhone,
 * takes its error texts from string resources, and then drives the progress bar, failure toasts
 * and finishWithResult.
 */
package br.com.ixderex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.contracts.EditAccountFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.presenters.EditAccountFragmentPresenter;
import br.com.ixderex.repository.UserRepository;
import br.com.ixderex.repository.UserRepositoryImpl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

public class EditAccountFragment extends Fragment implements EditAccountFragmentContract.View {

    SessionManager mSessionManager;
    @BindView(R.id.userImage)
    ImageView userImage;
    @BindView(R.id.userFirstName)
    EditText userFirstName;
    @BindView(R.id.userPhone)
    EditText userPhone;
    @BindView(R.id.btChangePassword)
    TextView btChangePassword;
    @BindView(R.id.btSave)
    Button btSave;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    EditAccountFragmentPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_account, container, false);
        ButterKnife.bind(this, view);
        mSessionManager = new SessionManager(getContext());
        UserRepository userRepository = new UserRepositoryImpl();
        presenter = new EditAccountFragmentPresenter(userRepository, this, mSessionManager);
        // Requires the session to hold a current user, because the user is dereferenced straight
        // away for avatar, name and phone.
        User user = mSessionManager.getCurrentUser();
        // Picasso loads the avatar thumbnail asynchronously into userImage.
        Picasso.with(getContext()).load(user.getAvatar_thumb()).into(userImage);
        userFirstName.setText(user.getName());
        // A null phone leaves the field empty rather than setting a null text.
        if (user.getPhone() != null)
            userPhone.setText(user.getPhone());
        return view;
    }


    @Override
    public String getUserName() {
        return userFirstName.getText().toString();
    }

    @Override
    public String getUserPhone() {
        return userPhone.getText().toString();
    }

    @OnClick(R.id.btChangePassword)
    public void onBtChangePasswordClicked() {
    }

    @Override
    public String getPhoneInvalidMessage() {
        return getContext().getString(R.string.invalid_phone_number);
    }

    @Override
    public String getNameInvalidMessage() {
        return getContext().getString(R.string.invalid_name);
    }

    @OnClick(R.id.btSave)
    public void onBtSaveClicked() {
        presenter.onBtSaveClicked();
    }

    @Override
    public void showProgressBar() {
        // bringToFront makes the spinner draw above the form's sibling views.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so the form does not shift when it hides.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFailureRequest(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean checkIsAdded() {
        return isAdded();
    }

    @Override
    public void finishWithResult(boolean isUpdated) {
        Intent intent = new Intent();
        intent.putExtra("isUpdated", isUpdated);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
