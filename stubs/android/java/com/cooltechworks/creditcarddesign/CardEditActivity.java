/*
 * The fields always start empty: this stub ignores extras on the starting intent, unlike the
 * library's CardEditActivity, which can open prefilled from the same card_* extras to edit a card.
 */
package com.cooltechworks.creditcarddesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stands in for the credit-card-design library's CardEditActivity: a plain form built in code
 * (holder name, number, expiry MM/YY, CVV). "Salvar" returns RESULT_OK with the extras
 * card_holder_name, card_number, card_expiry and card_cvv. Each field's tag is its extra name and
 * the button's tag is "salvar", so tests find them with findViewWithTag.
 */
public class CardEditActivity extends Activity {

    private static final String EXTRA_CARD_HOLDER_NAME = "card_holder_name";
    private static final String EXTRA_CARD_NUMBER = "card_number";
    private static final String EXTRA_CARD_EXPIRY = "card_expiry";
    private static final String EXTRA_CARD_CVV = "card_cvv";

    private EditText holderName;
    private EditText number;
    private EditText expiry;
    private EditText cvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Novo cartão");

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);

        holderName = field(form, EXTRA_CARD_HOLDER_NAME, "Nome impresso no cartão", InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        number = field(form, EXTRA_CARD_NUMBER, "Número do cartão", InputType.TYPE_CLASS_NUMBER);
        expiry = field(form, EXTRA_CARD_EXPIRY, "Validade (MM/AA)", InputType.TYPE_CLASS_DATETIME);
        cvv = field(form, EXTRA_CARD_CVV, "CVV", InputType.TYPE_CLASS_NUMBER);

        Button save = new Button(this);
        save.setId(View.generateViewId());
        save.setTag("salvar");
        save.setText("Salvar");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_CARD_HOLDER_NAME, holderName.getText().toString());
                data.putExtra(EXTRA_CARD_NUMBER, number.getText().toString());
                data.putExtra(EXTRA_CARD_EXPIRY, expiry.getText().toString());
                data.putExtra(EXTRA_CARD_CVV, cvv.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        form.addView(save);

        setContentView(form);
    }

    private EditText field(LinearLayout form, String tag, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setId(View.generateViewId());
        edit.setTag(tag);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        form.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return edit;
    }
}
