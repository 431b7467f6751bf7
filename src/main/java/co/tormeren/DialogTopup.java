/*
 * Collects a top-up amount in a full-screen dialog. Preset chips fill the amount field with fixed
 * values. The submit button saves the amount under "jumlah_topup" in the "settings" preferences,
 * sets "topup_hold" to true and opens DialogKonfirmasiTopup, which reads those two values back. In
 * unique-amount mode, a value from GueUtils.generateAngka(100, 300) is added to the amount before
 * it is stored.
 */
package co.tormeren;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;

import id.costum.EditTextCurrency;

public class DialogTopup extends DialogFragment {
    private static final String TAG = "example_dialog";
    /**
     * jumlah_sekarang is the current balance text passed in as "jumlah"; title labels both the
     * header and the submit button.
     */
    private String jumlah_sekarang, title;
    private Button btn_lakukan_topup;
    private EditTextCurrency jumlah_topup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view_ = inflater.inflate(R.layout.dialog_topup, container, false);
        ImageButton close = view_.findViewById(R.id.button_close);
        TextView saldo_tittle = view_.findViewById(R.id.saldo_title);
        TextView saldo_sekarang = view_.findViewById(R.id.saldo_sekarang);

        saldo_tittle.setText(title);
        saldo_sekarang.setText(GueUtils.getAngkaHarga(jumlah_sekarang));

        jumlah_topup = view_.findViewById(R.id.jumlah_topup);

        btn_lakukan_topup = view_.findViewById(R.id.btn_lakukan_topup);
        btn_lakukan_topup.setText(title);

        Chip a20 = view_.findViewById(R.id.a20);
        Chip a50 = view_.findViewById(R.id.a50);
        Chip a100 = view_.findViewById(R.id.a100);
        Chip a150 = view_.findViewById(R.id.a150);
        Chip a200 = view_.findViewById(R.id.a200);
        Chip a250 = view_.findViewById(R.id.a250);

        // Each chip replaces the field's text with its fixed amount as a plain digit string.
        a20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("20000");
            }
        });

        a50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("50000");
            }
        });

        a100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("100000");
            }
        });

        a150.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("150000");
            }
        });

        a200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("200000");
            }
        });

        a250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumlah_topup.setText("250000");
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_lakukan_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                if (GueUtils.getSaldoUnik(getActivity())) {
                    // Example: an entry of 50000 with generateAngka returning 123 stores "50123",
                    // and that figure is what the confirmation dialog shows and submits.
                    editor.putString("jumlah_topup", String.valueOf(jumlah_topup.getCleanIntValue() + GueUtils.generateAngka(100, 300)));
                } else {
                    // Without unique-amount mode, the cleaned integer value is stored unchanged.
                    editor.putString("jumlah_topup", jumlah_topup.getCleanIntValueString());
                }
                // The hold flag marks a pending top-up until the confirmation is saved or
                // abandoned.
                editor.putBoolean("topup_hold", true);
                editor.apply();

                // This dialog is dismissed before the confirmation dialog is shown with the same
                // title, so only one of them is visible.
                dismiss();
                new DialogKonfirmasiTopup().display(getActivity().getSupportFragmentManager(), title);
            }
        });

        return view_;
    }


    /**
     * n is the current balance and t is the title; they are stored under "jumlah" and "title" for
     * onCreate to read.
     */
    public DialogTopup display(FragmentManager fragmentManager, String n, String t) {
        DialogTopup dialog = new DialogTopup();
        Bundle args = new Bundle();
        args.putString("title", t);
        args.putString("jumlah", n);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        jumlah_sekarang = getArguments().getString("jumlah");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sizing happens in onStart because the dialog window exists only once the dialog has
            // been created.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }
}
