/*
 * Builds an AlertDialog with two text fields and a save and a cancel button. onCreateDialog takes
 * the parent fragment as the listener, inflates the form, and wires each button to one listener
 * method. Save sends both texts as they are; cancel sends this dialog.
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
 * Asks for the lunch and snack delivery times of a group about to be created. The answer goes to
 * the parent fragment, which shows this dialog with its child fragment manager and implements
 * DeliveryTimeDialogListener.
 */
public class DeliveryTimeDialogFragment extends DialogFragment {

    /**
     * The parent fragment implements this to get the two times or the cancel.
     */
    public interface DeliveryTimeDialogListener {
        void onDialogPositiveClick(String lunchTime, String snackTime);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Set anew on each onCreateDialog, so it follows the parent after recreation.
     */
    private DeliveryTimeDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException when the parent does not implement the listener. With
        // no parent fragment, the listener is null and either button click throws.
        mListener = (DeliveryTimeDialogListener) getParentFragment();

        // The root is null because the AlertDialog hosts the view, so no parent layout params
        // apply.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delivery_time, null);
        final EditText lunchTime = view.findViewById(R.id.etLunchTime);
        final EditText snackTime = view.findViewById(R.id.etSnackTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_delivery_time_title)
                .setView(view)
                .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Both texts go out raw and unchecked; empty fields give empty strings.
                        mListener.onDialogPositiveClick(lunchTime.getText().toString(), snackTime.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the dialog itself to the listener; the AlertDialog closes on the
                        // button press either way.
                        mListener.onDialogNegativeClick(DeliveryTimeDialogFragment.this);
                    }
                });
        return builder.create();
    }
}
