/*
 * Shows a two-entry settings list: the first entry opens UbahPassword, and the second asks for
 * confirmation and then sends a logout request. The logout reply arrives in onTaskCompleted with
 * code 1. On status "ok" or "failed", the local session is cleared through GueUtils.logout and
 * LoginActivity replaces the whole task.
 */
package co.tormeren;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private ListView list;
    /**
     * Order matters: onItemClick maps position 0 to the password screen and position 1 to logout,
     * so reordering these labels requires reordering the switch cases too.
     */
    private String[] list_setting = {"Password", "Logout"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = findViewById(R.id.list_setting);
        // Each row inflates setting_rows and writes the label into its rowTextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.setting_rows,R.id.rowTextView,list_setting);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0: {
                        Intent intent = new Intent(SettingsActivity.this, UbahPassword.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        // Nothing is sent until the user confirms; "Batal" just closes the dialog.
                        new AlertDialog.Builder(SettingsActivity.this)
                                .setTitle("Logout")
                                .setMessage("Apa anda yakin ingin keluar dari akun ini?")
                                .setPositiveButton("Keluar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        HashMap<String, String> head = new HashMap<>();
                                        head.put("url", getString(R.string.helpclient)+"akun/logout.php");
                                        head.put("id_user", GueUtils.id_user(SettingsActivity.this));
                                        // Request code 1 matches the only branch in
                                        // onTaskCompleted; the progress dialog is shown right
                                        // after the request starts.
                                        new OkhttpRequester(SettingsActivity.this, head, 1, SettingsActivity.this);
                                        GueUtils.showSimpleProgressDialog(SettingsActivity.this);
                                    }})
                                .setNegativeButton("Batal", null)
                                .setIcon(R.drawable.ic_settings_48px)
                                .show();
                    }
                    break;
                }
            }
        });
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
        // Reads only the first element of the "data" array; an empty array or a non-JSON reply
        // throws JSONException, which is only logged.
        if (code==1){
            try {
                JSONObject result = new JSONObject(datas);
                JSONArray objects = result.getJSONArray("data");
                JSONObject result_list = objects.getJSONObject(0);
                // "ok" and "failed" both end the local session the same way; only "ok" shows the
                // success toast. Any other status leaves the user on this screen.
                if (result_list.optString("status").equals("ok")) {
                    GueUtils.logout(SettingsActivity.this);
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the login screen cannot return to signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Toasty.success(SettingsActivity.this, "Logout Berhasil", Toast.LENGTH_LONG, true).show();
                }
                else if (result_list.optString("status").equals("failed")) {
                    GueUtils.logout(SettingsActivity.this);
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A timed-out logout does nothing, so the local session stays signed in.
     */
    @Override
    public void onTimeOut() {

    }
}
