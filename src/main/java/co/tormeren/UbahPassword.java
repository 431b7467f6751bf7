/*
 * Lets the signed-in user change their password and, through a dialog, ask for a password reset
 * email. cekData validates the three fields and posts the old and new passwords to akun/set.php
 * with request code 1. The reset dialog posts the entered email to send_verifikasi.php with
 * request code 2. onTaskCompleted tells the replies apart by that code: code 1 reports success or
 * a wrong old password, and code 2 closes the reset dialog and reports whether the email was sent.
 * The welcomep dialog is shared between the click handler that creates it and the code 2 reply
 * that dismisses it.
 */
package co.tormeren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UbahPassword extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Created anew on each tap of lupa_password; the code 2 reply dismisses the most recent one.
     */
    Dialog welcomep;
    private EditText pass_lama, pass_baru, konfirm_baru;
    private Button ubah_btn;
    private TextView lupa_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubah_password);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pass_lama = findViewById(R.id.pass_lama);
        pass_baru = findViewById(R.id.pass_baru);
        konfirm_baru = findViewById(R.id.konfirm_baru);
        ubah_btn = findViewById(R.id.ubah_btn);
        lupa_password = findViewById(R.id.lupa_password);
        // The label text is built from the app name resource.
        lupa_password.setText("Lupa password? Reset password "+getString(R.string.app_name));
        lupa_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomep = new Dialog(UbahPassword.this);
                // requestFeature must run before setContentView on the next lines, or the dialog
                // window rejects it at runtime.
                welcomep.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getLayoutInflater();
                View welcomeView = inflater.inflate(R.layout.dialog_reset_pass, null);
                welcomep.setContentView(welcomeView);
                // Transparent window background, so only the inflated layout's own background is
                // visible.
                welcomep.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Button reset_password_btn = welcomeView.findViewById(R.id.reset_password_btn);
                EditText email_reset = welcomeView.findViewById(R.id.email_reset);
                reset_password_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only check on the email is that it contains "@"; without one, the
                        // tap does nothing and no message is shown.
                        if (email_reset.getText().toString().contains("@")) {
                            new AlertDialog.Builder(UbahPassword.this)
                                    .setMessage("Apa anda yakin email " + email_reset.getText().toString() + " telah benar?")
                                    .setPositiveButton("Yakin", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            HashMap<String, String> head = new HashMap<>();
                                            head.put("url", getString(R.string.helpclient) + "send_verifikasi.php");
                                            head.put("email", email_reset.getText().toString());
                                            head.put("reset","reset");
                                            head.put("nama",getString(R.string.toko_name));
                                            head.put("r",getString(R.string.width_sign_title));
                                            // Request code 2 routes the reply to the reset branch
                                            // of onTaskCompleted.
                                            new OkhttpRequester(UbahPassword.this, head, 2, UbahPassword.this);
                                            GueUtils.showSimpleProgressDialog(UbahPassword.this);
                                            // Only the confirmation dialog closes here; the reset
                                            // dialog stays open until the reply arrives.
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("Kembali", null)
                                    .show();
                        }
                    }
                });
                welcomep.show();
            }
        });

        ubah_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cekData();
            }
        });
    }

    /**
     * Validates locally and sends the request only when every check passes.
     */
    private void cekData() {

        String old_pass=pass_lama.getText().toString(),new_pass=pass_baru.getText().toString(),new_pass_confirm=konfirm_baru.getText().toString();
        View focusView = null;
        Boolean cancel = false;

        // reset errors
        pass_lama.setError(null);
        pass_baru.setError(null);
        konfirm_baru.setError(null);

        // Checks run in order and each failure overwrites focusView, so focus lands on the last
        // failing field. For example, an empty old password plus a mismatched confirmation focuses
        // konfirm_baru.
        if (TextUtils.isEmpty(old_pass)) {
            pass_lama.setError("Isi dengan password lama anda");
            focusView = pass_lama;
            cancel = true;
        }

        if (TextUtils.isEmpty(new_pass)) {
            pass_baru.setError("Isi dengan password baru anda");
            focusView = pass_baru;
            cancel = true;
        }
        if (TextUtils.isEmpty(new_pass_confirm)) {
            konfirm_baru.setError("Isi dengan password baru anda");
            focusView = konfirm_baru;
            cancel = true;
        }

        // Two empty new fields are equal and raise no mismatch. A mismatch replaces any
        // empty-field error on konfirm_baru with this message.
        if (!new_pass.equals(new_pass_confirm)){
            konfirm_baru.setError("Password baru anda tidak sama");
            focusView = konfirm_baru;
            cancel = true;
        }

        if (cancel) {
            // focusView is never null here, since every branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            GueUtils.showSimpleProgressDialog(this,"Tunggu sebentar","Memeriksa password",true);

            HashMap<String, String> head = new HashMap<>();
            head.put("url", getString(R.string.helpclient)+"akun/set.php");
            head.put("id_user", GueUtils.id_user(this));
            head.put("r",getString(R.string.width_sign_title));
            // The session token from GueUtils.token, the old password and the new password are
            // sent under these three fixed keys.
            head.put("efn82eow8rijwx333fno", GueUtils.token(this));
            head.put("j30sp3bf03ofhqi02md", old_pass);
            head.put("q0m9fcfp9mjfcjemwpx", new_pass);
            new OkhttpRequester(this, head, 1, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String datas, int code) {
        if (code==1){
            try {
                JSONObject result = new JSONObject(datas);
                JSONArray objects = result.getJSONArray("data");
                JSONObject result_list = objects.getJSONObject(0);
                // Only the first element of "data" is read; an empty array or an unparsable reply
                // is only logged.
                if (result_list.optString("status").equals("ok")) {

                    AlertDialog alertDialog = new AlertDialog.Builder(UbahPassword.this).create();
                    alertDialog.setTitle("Status Password");
                    alertDialog.setMessage("Password berhasil diubah!");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the success dialog also closes this screen.
                                    finish();
                                }
                            });
                    alertDialog.show();
                }
                else if (result_list.optString("status").equals("password_salah")){
                    pass_lama.setError("Password lama anda salah");
                    pass_lama.requestFocus();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (code==2){
            // Both outcomes dismiss the reset dialog first. Success then shows a confirmation
            // dialog, and failure an error toast asking the user to try again.
            if (GueUtils.cek_status(UbahPassword.this, datas)){
                welcomep.dismiss();
                new AlertDialog.Builder(UbahPassword.this)
                        .setTitle("Reset Password")
                        .setMessage("Email Reset Password telah dikirim, silahkan cek email anda.")
                        .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_check_circle_48px)
                        .show();
            }
            else {
                welcomep.dismiss();
                Toasty.error(UbahPassword.this,"Silahkan coba kembali",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A timeout shows nothing and leaves any open dialog as it is.
     */
    @Override
    public void onTimeOut() {

    }
}
