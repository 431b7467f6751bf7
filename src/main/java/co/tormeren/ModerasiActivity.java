/*
 * Shows one of two panels chosen by the integer extra "tipe": 1 shows the moderation panel, whose
 * button closes the screen, and 2 shows the email-verification panel. On the verification panel,
 * the resend button posts a multipart request through OkhttpRequester with service code 1. The
 * result comes back through onTaskCompleted on the UI thread, where a success status hides the
 * button. Any other "tipe" value leaves both panels untouched.
 */
package co.tormeren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class ModerasiActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private LinearLayout linier_email, linier_moderasi;
    private Button keluar_moderasi, button_kirim_ulang;
    private TextView text_email, verif_email;
    /**
     * Read once in onCreate and only used there to choose the panel; later callbacks do not
     * consult it.
     */
    private int tipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderasi);

        linier_email = findViewById(R.id.linier_email);
        linier_moderasi = findViewById(R.id.linier_moderasi);

        // A missing extra defaults to 1, so launching without "tipe" shows the moderation panel.
        tipe = getIntent().getIntExtra("tipe", 1);
        if (tipe == 1) {
            keluar_moderasi = findViewById(R.id.keluar_moderasi);

            linier_moderasi.setVisibility(View.VISIBLE);

            keluar_moderasi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            linier_moderasi.setVisibility(View.VISIBLE);
        } else if (tipe == 2) {
            linier_email.setVisibility(View.VISIBLE);

            button_kirim_ulang = findViewById(R.id.button_kirim_ulang);
            text_email = findViewById(R.id.text_email);
            verif_email = findViewById(R.id.verif_email);

            // "none" is the stored-email default; in that case only the error toast shows and the
            // resend button gets no listener, so tapping it does nothing.
            if (GueUtils.getEmail(ModerasiActivity.this).equals("none")) {
                Toasty.error(ModerasiActivity.this, "Email tidak ditemukan, silahkan reset aplikasi " + getString(R.string.app_name), Toasty.LENGTH_LONG).show();
            } else {
                verif_email.setText(GueUtils.getEmail(ModerasiActivity.this));
                text_email.setText("Link verifikasi telah dikirim ke email anda.\nSilahkan tekan link konfirmasi pada email untuk mengaktifkan akun " + getString(R.string.toko_name) + " Anda.");

                // Parameters are rebuilt on every tap, so the current stored name, email and token
                // are sent each time.
                button_kirim_ulang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", getString(R.string.helpclient) + "send_verifikasi.php");
                        params.put("r", getString(R.string.width_sign_title));
                        params.put("resend", "resend");
                        params.put("nama_toko", getString(R.string.toko_name));
                        params.put("nama_aplikasi", getString(R.string.app_name));
                        params.put("nama", GueUtils.nama(ModerasiActivity.this));
                        params.put("email", GueUtils.getEmail(ModerasiActivity.this));
                        params.put("tfnk3qio", GueUtils.token(ModerasiActivity.this));

                        // The constructor sends the request immediately, and the "url" entry is
                        // taken out of this map before the other entries become form fields.
                        new OkhttpRequester(ModerasiActivity.this, params, 1, ModerasiActivity.this);

                        // The request is asynchronous and its callbacks are posted to the UI
                        // thread after this handler returns, so the dialog is always up before the
                        // response handling removes it.
                        GueUtils.showSimpleProgressDialog(ModerasiActivity.this);
                    }
                });
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Only service code 1 is handled, which matches the single request this screen sends.
        if (serviceCode == 1) {
            GueUtils.removeSimpleProgressDialog();

            if (GueUtils.cek_status(ModerasiActivity.this, response)) {
                Toasty.success(ModerasiActivity.this, "Email telah berhasil dikirim", Toasty.LENGTH_LONG).show();
                // Disabling and hiding the button after a confirmed send stops repeated resends
                // from this screen instance.
                button_kirim_ulang.setEnabled(false);
                button_kirim_ulang.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTimeOut() {

    }
}
