/*
 * Full-screen dialog fragment for requesting a balance withdrawal. The caller passes the current
 * balance and a title as arguments, onCreate reads them into fields, and onCreateView builds a
 * form for the amount, bank name and account number. As the amount is typed, a text watcher shows
 * the balance left after the withdrawal and hides the submit button when the amount is too small
 * or exceeds the balance. Submitting validates the fields, asks for confirmation, then posts the
 * request through OkhttpRequester with this fragment as the listener. onTaskCompleted closes the
 * progress dialog, reports success or failure and dismisses the form.
 */
package co.tormeren.FRAGMENT_UTAMA.SALDO;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import es.dmoral.toasty.Toasty;

import id.costum.EditTextCurrency;

import java.util.HashMap;

/**
 * Implements AsyncTaskCompleteListener so the withdrawal request posted from the confirmation
 * alert reports back to onTaskCompleted.
 */
public class DialogWithDrawl extends DialogFragment implements AsyncTaskCompleteListener {
    private static final String TAG = "example_dialog";
    private EditTextCurrency jumlah_drawl;
    private Button btn_drawl;
    private String title;
    /**
     * Balance as received in the arguments; it is shown formatted and is parsed into intjumlah in
     * onCreate.
     */
    private String jumlah_sekarang;
    /**
     * Integer form of the balance, the upper limit the text watcher compares the typed amount
     * against.
     */
    private int intjumlah;

    private EditText nama_bank;
    private EditText nomor_rek;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_withdrawl, container, false);
        ImageButton btn_close = view.findViewById(R.id.button_close);
        TextView saldo_title = view.findViewById(R.id.saldo_title);
        TextView saldo_sekarang = view.findViewById(R.id.saldo_sekarang);
        // title and jumlah_sekarang are already set here because onCreate runs before
        // onCreateView.
        saldo_title.setText(title);
        saldo_sekarang.setText(GueUtils.getAngkaHarga(jumlah_sekarang));

        jumlah_drawl = view.findViewById(R.id.jumlah_drawl);
        nama_bank = view.findViewById(R.id.nama_bank);
        nomor_rek = view.findViewById(R.id.nomor_rek);
        btn_drawl = view.findViewById(R.id.btn_drawl);
        // The button label, messages and alert titles all append the saldo name from GueUtils, so
        // their wording follows what that helper returns for the activity.
        btn_drawl.setText("Request Penarikan " + GueUtils.getNamaSaldo(getActivity()));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_drawl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failing field, which gets the error
                // and the focus. An amount below 1000 or an empty clean value fails here. For
                // example, 500 is rejected on click even though the watcher already shows the
                // button for anything above 9.
                if (jumlah_drawl.getCleanIntValue() < 1000 || TextUtils.isEmpty(jumlah_drawl.getCleanIntValueString())) {
                    jumlah_drawl.setError("Silahkan isi nominal penarikan " + GueUtils.getNamaSaldo(getActivity()));
                    jumlah_drawl.requestFocus();
                } else if (TextUtils.isEmpty(nama_bank.getText().toString())) {
                    nama_bank.setError("Silahkan isi nama bank berserta nama penerima");
                    nama_bank.requestFocus();

                } else if (TextUtils.isEmpty(nomor_rek.getText().toString())) {
                    nomor_rek.setError("Silahkan isi nomor rekening anda");
                    nomor_rek.requestFocus();


                } else {
                    AlertDialog.Builder dialog;
                    // Nothing is sent until the user confirms. The negative button only closes
                    // this alert, and setCancelable(false) keeps back presses and outside taps
                    // from dismissing it.
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Konfirmasi Pencairan Dana " + GueUtils.getNamaSaldo(getActivity()))
                            .setMessage("Lanjutkan permintaan pencairan dana " + GueUtils.getNamaSaldo(getActivity()) + " ke rekening Anda?")

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.

                            .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Built from the three validated fields. jumlah uses the
                                    // digits-only clean value rather than the formatted text, and
                                    // the url and r entries travel in the same map as the form
                                    // fields.
                                    HashMap<String, String> postData = new HashMap<>();
                                    postData.put("url", getString(R.string.helpclient) + "akun/simpan_topup.php");
                                    postData.put("r", getString(R.string.width_sign_title));
                                    postData.put("withdraw", "withdraw");
                                    postData.put("id_user", GueUtils.id_user(getActivity()));
                                    postData.put("jumlah", jumlah_drawl.getCleanIntValueString());
                                    postData.put("nama_bank", nama_bank.getText().toString());
                                    postData.put("nomor", nomor_rek.getText().toString());
                                    // Request code 1 comes back in onTaskCompleted, which removes
                                    // the progress dialog shown on the next line, so the two calls
                                    // form a pair.
                                    new OkhttpRequester(getActivity(), postData, 1, DialogWithDrawl.this);
                                    GueUtils.showSimpleProgressDialog(getActivity());
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("Batal", null)

                            .setCancelable(false)
                            .setIcon(R.drawable.about);


                    dialog.show();

                }
            }
        });

        // Recomputes the displayed balance on every edit; only afterTextChanged does any work.
        jumlah_drawl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Amounts of 9 or less hide the submit button outright.
                if (jumlah_drawl.getCleanIntValue() > 9) {
                    // Over the balance: hide the button, flag the field and restore the full
                    // balance text so a stale remainder is not left showing.
                    if(jumlah_drawl.getCleanIntValue()>intjumlah)

                    {
                        btn_drawl.setVisibility(View.GONE);
                        jumlah_drawl.setError("Jumlah penarikan melebihi saldo anda");
                        jumlah_drawl.requestFocus();
                        saldo_sekarang.setText(GueUtils.getAngkaHarga(jumlah_sekarang));
                    }else
                    {

                        // Remaining balance after the withdrawal. For example, a balance of 50000
                        // and an amount of 20000 display 30000 and reveal the button. The result
                        // is never negative here, because larger amounts took the branch above.
                        int badal = intjumlah - jumlah_drawl.getCleanIntValue();

                        saldo_sekarang.setText(GueUtils.getAngkaHarga(String.valueOf(badal)));

                        btn_drawl.setVisibility(View.VISIBLE);
                    }

                } else {
                    btn_drawl.setVisibility(View.GONE);
                }

            }
        });

        return view;
    }

    /**
     * Creates a new instance rather than configuring this one. It packs the balance and title into
     * the arguments bundle, shows the new dialog under TAG and returns it. jumlah must be a plain
     * integer string, because onCreate parses it.
     */
    public DialogWithDrawl display(FragmentManager fragmentManager, String jumlah, String title) {
        DialogWithDrawl dialog = new DialogWithDrawl();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("jumlah", jumlah);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        jumlah_sekarang = getArguments().getString("jumlah");
        // Integer.parseInt throws NumberFormatException for null, formatted or decimal text, so
        // the caller must pass digits only.
        intjumlah = Integer.parseInt(jumlah_sekarang);
        // Full-screen theme; setStyle takes effect only when called before the dialog is created,
        // which is why it sits in onCreate.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.AppTheme_FullScreenDialog;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is used as an embedded view, so the window is
        // stretched and animated only when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }

    @Override
    public void onTaskCompleted(String response, int request_code) {
        // The progress dialog is cleared first, whatever the outcome.
        GueUtils.removeSimpleProgressDialog();
        // GueUtils.cek_status judges the response. Success shows a confirmation alert and failure
        // shows a warning toast; both branches dismiss the form.
        if(GueUtils.cek_status(getActivity(),response))
        {
            new AlertDialog.Builder(getActivity())

                    .setTitle("Permintaan penarikan dana berhasil!")
                    .setMessage("Saldo anda akan berkurang setelah kami melakukan konfirmasi transfer ke rekening Anda.")
                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.

                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {dialog.dismiss();dismiss();

                        }
                    })

                    .setIcon(R.drawable.ic_check_circle_48px).show();

            // The form is dismissed right away, while the success alert, built on the activity,
            // stays on screen until Tutup is tapped.
            dismiss();
        }
        else
        {
            Toasty.warning(getActivity(), "Gagal melakukan permintaan, silahkan coba kembali", Toasty.LENGTH_LONG).show();
            dismiss();
        }
    }

    /**
     * Empty: a timeout produces no message from this fragment.
     */
    @Override
    public void onTimeOut() {

    }
}
