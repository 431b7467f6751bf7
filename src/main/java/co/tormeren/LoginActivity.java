/*
 * Runs the sign-in screen: validates email and password, posts them to dologin.php, and on success
 * stores the returned user id, token and email in the "settings" preferences. It then opens
 * Dashboard as a fresh task. A forgot-password dialog sends a reset request to
 * send_verifikasi.php, and onCreate also fires an info request whose message, if any, is shown in
 * a dialog. All three requests go through OkhttpRequester with this activity as listener and
 * distinct tags (1 login, 2 reset, 4 info). onTaskCompleted uses these tags to tell the responses
 * apart.
 */
package co.tormeren;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener{
    private EditText login_email;
    private EditText login_password;
    private ProgressBar progress_login;
    private Button tombol_login;
    private Button tombol_daftar;
    private TextView welcome;
    private TextView lupa_password;
	/**
	 * Holds the reset dialog. A new one is created on each tap of lupa_password and dismissed from
	 * onTaskCompleted when the reset reply arrives.
	 */
	private Dialog dialog_reset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_email = findViewById(R.id.login_email);
        login_password = findViewById(R.id.login_password);
        progress_login= findViewById(R.id.progress_login);
        tombol_login = findViewById(R.id.tombol_login);
        lupa_password = findViewById(R.id.lupa_password);
        tombol_daftar = findViewById(R.id.tombol_daftar);
        welcome = findViewById(R.id.welcome);
        welcome.setText("Selamat datang di " + getString(R.string.app_name));
        tombol_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        tombol_daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, DaftarActivity.class);
                startActivity(intent);
            }
        });
        lupa_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				dialog_reset = new Dialog(LoginActivity.this);
				// requestFeature has to run before setContentView, because the window rejects
				// feature requests once content is added.
				dialog_reset.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				View view_reset = getLayoutInflater().inflate(R.layout.dialog_reset_pass, null);
				dialog_reset.setContentView(view_reset);
				// Swaps the default dialog background for a transparent one, so only the inflated
				// layout is drawn.
				dialog_reset.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				Button reset_password_btn = view_reset.findViewById(R.id.reset_password_btn);
				final EditText email_reset = view_reset.findViewById(R.id.email_reset);
				reset_password_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The only check on the reset address is that it contains "@". Without one
						// the tap does nothing and shows no error.
						if (email_reset.getText().toString().contains("@")){
							AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
								.setMessage("Apa anda yakin email " + email_reset.getText().toString() + " telah benar?")
								.setPositiveButton("Yakin", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HashMap<String, String> params = new HashMap<>();
										params.put("url", getString(R.string.helpclient) + "send_verifikasi.php");
										params.put("email", email_reset.getText().toString());
										params.put("reset", "reset");
										params.put("nama", getString(R.string.toko_name));
										params.put("r",getString(R.string.width_sign_title));
										// Tag 2 routes the reply to the reset branch of
										// onTaskCompleted. A GueUtils progress dialog is shown
										// while the confirmation closes.
										new OkhttpRequester(LoginActivity.this, params, 2, LoginActivity.this);
										GueUtils.showSimpleProgressDialog(LoginActivity.this);
										dialog.dismiss();
									}
								}).setNegativeButton("Kembali",null);
							builder.show();
						}
					}
				});
				dialog_reset.show();
            }
        });
		HashMap<String, String> params = new HashMap<>();
		params.put("url", getString(R.string.info_client_url));
		params.put("getdata","gsdnfiuq");
		// Fired on every launch, independent of login, under tag 4. Its reply is handled by the
		// last branch of onTaskCompleted.
		new OkhttpRequester(LoginActivity.this, params, 4, LoginActivity.this);
	}

    private void attemptLogin() {
        login_email.setError(null);
        login_password.setError(null);
        String email = login_email.getText().toString();
        String password = login_password.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // An empty password skips this check, so only a non-empty password of 4 or fewer
        // characters is flagged here.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            login_password.setError(getString(R.string.error_invalid_password));
            focusView = login_password;
            cancel = true;
        }
        // Email is checked after the password, so when both fail focusView ends on the email
        // field. For example, email "abc" with password "123" sets both errors and focuses email.
        if (TextUtils.isEmpty(email)) {
            login_email.setError(getString(R.string.error_field_required));
            focusView = login_email;
            cancel = true;
        } else if (!isEmailValid(email)) {
            login_email.setError(getString(R.string.error_invalid_email));
            focusView = login_email;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Fades the progress bar in over 2000 ms with deceleration, then sends the login
            // request.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(2000);
            progress_login.setAnimation(fadeIn);
            progress_login.setVisibility(View.VISIBLE);
            doLogin(email,password);
        }
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // The length must exceed 4, so "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    private void doLogin(String username,String password){
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "dologin.php");
        params.put("email", username);
        params.put("password", password);
		params.put("r",getString(R.string.width_sign_title));
        new OkhttpRequester(LoginActivity.this, params, 1, LoginActivity.this);
    }

	@Override
	public void onTaskCompleted(String response, int request) {
		if (request == 1) {
			try {
				JSONObject jObject = new JSONObject(response);
				JSONArray jArray = jObject.getJSONArray("data");
				JSONObject jObjectI = jArray.getJSONObject(0);
				// Statuses "password" and "gagal" are reported the same way, as a wrong email or
				// password on the email field, and the progress bar is hidden.
				if (jObjectI.optString("status").equals("password") || jObjectI.optString("status").equals("gagal")) {
					login_email.setError("Email atau password salah");
					login_email.requestFocus();
					progress_login.setVisibility(View.GONE);
				} else {
					// Login counts only when both id_user and token are non-empty. Otherwise
					// nothing is stored, no screen opens and the progress bar is hidden.
					if (!jObjectI.optString("id_user").equals("") && !jObjectI.optString("token").equals("")) {
						SharedPreferences.Editor userDetails = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
						// The values go under fixed keys in the private "settings" file. apply
						// commits them in the background without blocking this thread.
						userDetails.putString("<Xy3ggAI7g8uiHrK", jObjectI.optString("id_user"));
						userDetails.putString("95FL>jRSp4u", jObjectI.optString("token"));
						userDetails.putString("h8xofn32foci48", jObjectI.optString("email"));
						userDetails.apply();
						Intent intent = new Intent(LoginActivity.this, Dashboard.class);
						intent.putExtra("new","new");
						// CLEAR_TASK together with NEW_TASK starts Dashboard in a fresh task, so
						// Back from it cannot return to this login screen. The "new" extra is
						// passed along.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else progress_login.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				progress_login.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}else if (request == 2){
			// GueUtils.cek_status decides success. Either way the reset dialog is dismissed first,
			// then a confirmation dialog or an error toast follows.
			if (GueUtils.cek_status(LoginActivity.this, response)){
				dialog_reset.dismiss();
				new AlertDialog.Builder(LoginActivity.this)
					.setTitle("Reset Password")
					.setMessage("Email Reset Password telah dikirim, silahkan cek email anda.")
					.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setIcon(R.drawable.ic_check_circle_48px).show();
			}else{
				dialog_reset.dismiss();
				Toasty.error(LoginActivity.this,"Silahkan coba kembali", Toasty.LENGTH_LONG).show();
			}
		}else if (request ==4){
			try {
				JSONObject jObject = new JSONObject(response);
				// Only a "data" value other than "none" produces a dialog, prefixed with the shop
				// name. A JSON parse failure is ignored without any message.
				if (!jObject.optString("data").equals("none")){
					new AlertDialog.Builder(LoginActivity.this).setMessage(getString(R.string.toko_name) + " " + jObject.optString("data"))
						.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				}
			}catch (JSONException e){

			}
		}
	}

	@Override
	public void onTimeOut() {

	}
}
