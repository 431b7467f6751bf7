/*
 * Shows the signed-in user's saved addresses and lets them add one. It also reacts to server
 * replies for loading, deleting and changing the main address. getData posts to the address
 * endpoint with request code 1. onTaskCompleted passes that reply to addData, which turns it into
 * list_alamat rows for Recycler_Alamat. Replies tagged 2 and 3 report a deletion or a main-address
 * change and trigger a reload. RESULT_CODER is fixed in onCreate from the "dari" extra and is the
 * request code used to open TambahAlamat, so onActivityResult either reloads the list (400) or
 * hands RESULT_OK back to the caller and closes (200).
 */
package co.tormeren.AKUN;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_alamat;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Alamat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlamatSaya extends AppCompatActivity implements AsyncTaskCompleteListener {

    private RecyclerView rv_alamat;
    private FloatingActionButton fab_add_alamat;
    private Recycler_Alamat adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar alsy;
    private LinearLayout no_data;
    /**
     * Request code for TambahAlamat. It stays 400 unless the launching intent's "dari" extra is
     * exactly "konfirmasi", which makes it 200; onActivityResult checks these two literal values.
     */
    private int RESULT_CODER = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alamat_saya);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_alamat = findViewById(R.id.rv_alamat_saya);
        fab_add_alamat = findViewById(R.id.fab_add_alamat);
        alsy = findViewById(R.id.alsy);
        no_data = findViewById(R.id.alamat_nodata);

        // A missing extra keeps the default 400. For example, "dari" = "konfirmasi" gives 200, and
        // any other string gives 400.
        if (getIntent().getStringExtra("dari")!=null){
            if (getIntent().getStringExtra("dari").equals("konfirmasi")){
                RESULT_CODER=200;
            }
            else {
                RESULT_CODER=400;
            }
        }

        fab_add_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlamatSaya.this, TambahAlamat.class);
                intent.putExtra("dari", "alamatsaya");
                // The request code chosen in onCreate decides, in onActivityResult, whether a
                // saved address reloads this list or also closes this screen.
                startActivityForResult(intent, RESULT_CODER);
            }
        });
        // First load; later reloads come from onActivityResult and from the delete and
        // main-address replies.
        getData();
    }

    /**
     * Posts the user id to akun/get_alamat.php on the base URL from R.string.helpclient; request
     * code 1 routes the reply through onTaskCompleted to addData.
     */
    private void getData(){
        HashMap<String, String> head = new HashMap<>();
        head.put("url", getString(R.string.helpclient) + "akun/get_alamat.php");
        head.put("r",getString(R.string.width_sign_title));
        head.put("id_user", GueUtils.id_user(this));
        new OkhttpRequester(this, head, 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both branches run only on API 21 and above; on older devices, returning from
        // TambahAlamat changes nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 400) {
                if (resultCode == Activity.RESULT_OK) {
                    getData();
                }
            }
            else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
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
        // Hidden for every reply code, since each reply ends a request.
        alsy.setVisibility(View.GONE);
        if (code == 1) {
            addData(datas);
        }
        else if (code == 2) {
            // Delete reply: success shows a toast and reloads. Otherwise, when
            // GueUtils.cek_duplikat holds, a dialog explains that the address is used by
            // unfinished transactions; any other failure shows nothing.
            if (GueUtils.cek_status(AlamatSaya.this, datas)){
                Toasty.success(AlamatSaya.this,"Alamat telah dihapus",Toast.LENGTH_LONG,true).show();
                getData();
            }
            else {
                if (GueUtils.cek_duplikat(AlamatSaya.this, datas)) {
                    new AlertDialog.Builder(AlamatSaya.this)
                            .setMessage("Alamat ini sedang digunakan pada transaksi anda.\n\nAlamat bisa dihapus jika seluruh transaksi anda telah berstatus 'SELESAI'.")
                            .setPositiveButton("Oke", null)
                            .show();
                }
            }
        }
        else if (code == 3) {
            if (GueUtils.cek_status(AlamatSaya.this, datas)){
                // Main-address reply: when opened from "konfirmasi", the screen returns RESULT_OK
                // to the caller and finishes instead of reloading; the toast shows in both cases.
                if ("konfirmasi".equals(getIntent().getStringExtra("dari"))){
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
                else {
                    getData();
                }
                Toasty.success(AlamatSaya.this, "Alamat utama telah diubah", Toast.LENGTH_LONG, true).show();
            }
        }
    }

    @Override
    public void onTimeOut() {
        // A timeout only reveals the empty-state layout; any list already shown stays.
        no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one list_alamat per row of the "data" array, skipping rows whose status is "none",
     * then replaces the adapter.
     */
    private void addData(String data) {
        ArrayList<list_alamat> list_alamats = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(data);
            JSONArray objects = result.getJSONArray("data");
            for (int i = 0; i < objects.length(); i++) {
                JSONObject result_list = objects.getJSONObject(i);
                // no_data is toggled per row, so its final state follows the last row. A trailing
                // "none" row shows it even after valid rows, and an empty array leaves it
                // unchanged.
                if (!result_list.optString("status").equals("none")) {
                    String alamat_pendek, alamat_lengkap, nomor_telp;
                    // For kecamatan "Cibeunying", kota "Bandung", provinsi "Jawa Barat" and
                    // kode_pos "40123", this gives "Cibeunying, Bandung, Provinsi Jawa Barat, pos
                    // 40123".
                    alamat_pendek = result_list.optString("kecamatan") + ", " +
                            result_list.optString("kota") + ", " +
                            "Provinsi " + result_list.optString("provinsi") + ", " +
                            "pos " + result_list.optString("kode_pos");
                    alamat_lengkap = result_list.optString("alamat_lengkap");
                    // Recipient name followed by the phone number in parentheses.
                    nomor_telp = result_list.optString("nama_penerima") + " (" +
                            result_list.optString("nomor_telepon") + ")";
                    list_alamats.add(new list_alamat(result_list.optInt("id_alamat"),
                            alamat_pendek, alamat_lengkap,nomor_telp,
                            result_list.optInt("default_ekspedisi")));

                    no_data.setVisibility(View.GONE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                }
            }
            // An extra row with id 0 and empty text is always appended last, so the adapter gets
            // at least one item even when every row was skipped or the array was empty.
            list_alamats.add(new list_alamat(0, "","","",0));
            // A new adapter and layout manager are set on every load, replacing the previous list
            // rather than updating it.
            adapter = new Recycler_Alamat(this, list_alamats);
            layoutManager = new LinearLayoutManager(this);
            rv_alamat.setLayoutManager(layoutManager);
            rv_alamat.setHasFixedSize(true);
            rv_alamat.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A malformed reply or a missing "data" array shows the empty state and keeps whatever
            // adapter was set before.
            no_data.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
