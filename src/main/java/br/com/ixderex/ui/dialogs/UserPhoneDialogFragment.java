/*
 * Shows an AlertDialog with one phone field. onCreateDialog looks up the parent fragment as the
 * listener and inflates the form, then save hands the raw phone text to the listener and cancel
 * hands over this dialog.
 */
package br.com.ixderex.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import br.com.ixderex.R;

/**
 * Asks for the user's phone before a first order. The answer goes to the parent fragment, which
 * shows this dialog with its child fragment manager and implements UserPhoneDialogListener.
 */
public class UserPhoneDialogFragment extends DialogFragment {

    /**
     * Implemented by the parent fragment to receive the phone or the cancel.
     */
    public interface UserPhoneDialogListener {
        void onDialogPositiveClick(String phone);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    private UserPhoneDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws ClassCastException if the parent does not implement the listener. Without a
        // parent fragment, the listener is null and a click fails.
        mListener = (UserPhoneDialogListener) getParentFragment();

        // A null root because the dialog, not a parent view, holds the form.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_phone, null);
        final EditText phone = view.findViewById(R.id.etPhone);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_phone_title)
                .setView(view)
                .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No format check here; an empty field sends an empty string.
                        mListener.onDialogPositiveClick(phone.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog passes itself; the AlertDialog already closes when the button
                        // is pressed.
                        mListener.onDialogNegativeClick(UserPhoneDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
