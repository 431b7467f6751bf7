/*
 * Registration screen that checks the form, sends it to the server and signs the new user in.
 * Tapping the register button runs attemptLogin, which validates the fields and, if all pass,
 * shows the progress bar and calls doLogin. doLogin posts the form with account and email status
 * flags through OkhttpRequester, whose reply arrives in onTaskCompleted under request code 1. On
 * success the returned user id, token and email are saved to the "settings" preferences and
 * Dashboard replaces the task.
 */
package co.tormeren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaftarActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private EditText d_email, d_password, d_hp, d_nama;
    String token = null;
    private Button d_daftar, d_login;
    private ProgressBar progres_daftar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        d_nama = findViewById(R.id.d_nama);
        d_email = findViewById(R.id.d_email);
        d_password = findViewById(R.id.d_pass);
        d_hp = findViewById(R.id.d_hp);
        d_daftar = findViewById(R.id.d_daftar);
        d_login = findViewById(R.id.d_login);
        progres_daftar = findViewById(R.id.progres_daftar);
        d_daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        d_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaftarActivity.this, LoginActivity.class);
                // Clearing the task means Back from the login screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks run in the order password, name, phone, email, and each failure overwrites focusView,
     * so the last failing field gets focus; with a short password and an empty email, the email
     * field is focused.
     */
    private void attemptLogin() {

        d_nama.setError(null);
        d_email.setError(null);
        d_password.setError(null);
        d_hp.setError(null);

        // Store values at the time of the login attempt.

        String email = d_email.getText().toString();
        String password = d_password.getText().toString();
        String nama = d_nama.getText().toString();
        String hp = d_hp.getText().toString();

        // Every field is checked before returning, so all errors show at once.
        boolean cancel = false;
        View focusView = null;

        if (!isPasswordValid(password)) {
            d_password.setError(getString(R.string.error_invalid_password));
            focusView = d_password;
            cancel = true;
        }

        if (TextUtils.isEmpty(nama)) {
            d_nama.setError("Isi dengan nama lengkap anda");
            focusView = d_nama;
            cancel = true;
        }

        if (TextUtils.isEmpty(hp)) {
            d_hp.setError("Isi dengan nomor telepon atau whatsapp anda");
            focusView = d_hp;
            cancel = true;
        }


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            d_email.setError(getString(R.string.error_field_required));
            focusView = d_email;
            cancel = true;
        } else if (!isEmailValid(email)) {
            d_email.setError(getString(R.string.error_invalid_email));
            focusView = d_email;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus a
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.

            Animation animationProgress = new AlphaAnimation(0.0f, 1.0f);
            // Fades the progress bar in over two seconds while the request runs.
            animationProgress.setInterpolator(new DecelerateInterpolator());
            animationProgress.setDuration(2000);
            progres_daftar.setAnimation(animationProgress);
            progres_daftar.setVisibility(View.VISIBLE);
            doLogin(email, password, nama, hp);

        }
    }

    private boolean isEmailValid(String email) {
        // Only an '@' is required, so "a@" passes.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // More than four characters: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }


    private void doLogin(String email, String password, String nama, String hp) {

        HashMap<String, String> params = new HashMap<>();

        // The endpoint travels in the same map as the form fields, under the key "url".
        params.put("url", getString(R.string.helpclient) + "doreg.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("email", email);
        params.put("password", password);
        params.put("hp", hp);
        params.put("nama", nama);


        // When moderation is on, new accounts are created as "moderasi" rather than "aktif".
        if (GueUtils.getModerasi(this) == true) {
            params.put("status_akun", "moderasi");
        } else {
            params.put("status_akun", "aktif");
        }
        // When email verification is on, status_email is sent as "0", otherwise "1".
        if (GueUtils.getEmailVerifikasi(DaftarActivity.this) == true) {
            params.put("status_email", "0");
        } else {
            params.put("status_email", "1");
        }
        // Request code 1 comes back to onTaskCompleted and selects its only case.
        new OkhttpRequester(DaftarActivity.this, params, 1, DaftarActivity.this);
    }


    @Override
    public void onTimeOut() {

    }

    @Override
    public void onTaskCompleted(String response, int code) {
        JSONObject mObj = null;
        switch (code) {
            case 1:

                try {
                    // The reply must look like {"data":[{...}]}; only the first element is read.
                    mObj = new JSONObject(response);

                    JSONArray arltypeListing = mObj.getJSONArray("data");
                    JSONObject temp = arltypeListing.getJSONObject(0);

                    // A "failed" status shows an error toast, and "duplikat" marks the email field
                    // as already registered.
                    if (temp.optString("status").equals("failed")) {
                        Toasty.error(DaftarActivity.this, "Terjadi error saat mencoba mendaftar", Toast.LENGTH_LONG, true).show();
                        progres_daftar.setVisibility(View.GONE);
                    } else if (temp.optString("status").equals("duplikat")) {
                        d_email.setError("Alamat Email telah terdaftar");
                        d_email.requestFocus();
                        progres_daftar.setVisibility(View.GONE);
                    } else if (!temp.optString("id_user").equals("") && !temp.optString("token").equals("")) {
                        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
                        editor.putString("<Xy3ggAI7g8uiHrK", temp.optString("id_user"));
                        editor.putString("95FL>jRSp4u", temp.optString("token"));
                        editor.putString("h8xofn32foci48", temp.optString("email"));
                        // apply writes the preferences in the background.
                        editor.apply();

                        Intent intent = new Intent(DaftarActivity.this, Dashboard.class);
                        // The "new" extra is passed to Dashboard with the new session.
                        intent.putExtra("new", "new");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        DaftarActivity.this.finish();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed only hides the progress bar, with no message
                    // shown.
                    progres_daftar.setVisibility(View.GONE);
                    e.printStackTrace();
                }


                break;
        }

    }
}
