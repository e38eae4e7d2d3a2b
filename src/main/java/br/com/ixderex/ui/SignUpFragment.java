/*
 * Acts as the view for SignUpFragmentPresenter. onCreateView finds the form views with plain
 * findViewById, builds the presenter and routes the button click through the contract's
 * onBtSignUpClicked. The presenter reads name, email and password through the getters, switches
 * the progress bar and either reports a failure or opens the group list. The progress bar's
 * visibility is also reset by showFailureRequest.
 */
package br.com.ixderex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ixderex.R;
import br.com.ixderex.SessionManager;
import br.com.ixderex.contracts.SignUpFragmentContract;
import br.com.ixderex.models.User;
import br.com.ixderex.presenters.SignUpFragmentPresenter;
import br.com.ixderex.repository.UserRepositoryImpl;

/**
 * Sign-up form (name, email, password). The presenter registers the user and leads to the
 * find-group screen.
 */
public class SignUpFragment extends Fragment implements SignUpFragmentContract.View {

    /**
     * Package-visible, assigned only in onCreateView, and null before it runs.
     */
    EditText name;
    EditText email;
    EditText password;
    Button btSignUp;
    ProgressBar progressBar;

    private SignUpFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        // findViewById returns null for an id missing from the layout, so such a mismatch shows up
        // later as a NullPointerException rather than here.
        name = view.findViewById(R.id.etName);
        email = view.findViewById(R.id.etEmail);
        password = view.findViewById(R.id.etPassword);
        btSignUp = view.findViewById(R.id.btSignUp);
        progressBar = view.findViewById(R.id.progressBar);

        // The argument order differs from the other presenters: repository first, then this view,
        // then the session manager.
        presenter = new SignUpFragmentPresenter(new UserRepositoryImpl(), this, new SessionManager(getContext()));
        btSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the contract method rather than straight to the presenter, so both
                // paths run the same code.
                onBtSignUpClicked();
            }
        });
        return view;
    }

    @Override
    public String getEmail() {
        // Raw field text; blank fields give empty strings, never null.
        return email.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public String getName() {
        return name.getText().toString();
    }

    /**
     * Not called by the presenter: after sign-up it goes straight to the find-group screen.
     */
    @Override
    public void updateView(User user) {
    }

    @Override
    public boolean checkIsAdded() {
        return isAdded();
    }

    @Override
    public void startFindGroupActivity() {
        Intent intent = new Intent(getContext(), ListGroupsActivity.class);
        intent.putExtra("isUserWithouGroup", true);
        startActivity(intent);
    }

    @Override
    public void showFailureRequest(String failureMessage) {
        // Also hides the progress bar, as the presenter does not hide it on failure.
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getContext(), failureMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBtSignUpClicked() {
        presenter.onBtSignUpClicked();
    }

    @Override
    public void showProgressBar() {
        // VISIBLE and INVISIBLE both keep the bar's space in the layout, so showing it does not
        // shift the form.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with pause in onPause.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }
}
