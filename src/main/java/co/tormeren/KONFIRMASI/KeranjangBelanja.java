/*
 * Loads the user's cart with aksi "get" on every resume, drops rows whose status is "none", and
 * hands the rest to a new Recycler_Keranjang along with the total label it keeps up to date.
 * Checkout first sends the adapter's counts and notes as JSON with aksi "update"; only an "ok"
 * reply opens KonfirmasiTransaksi. A delete reply reloads the whole list, so the screen always
 * reflects the server's cart.
 */
package co.tormeren.KONFIRMASI;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_keranjang;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Keranjang;
import es.dmoral.toasty.Toasty;

/**
 * The cart: its rows in Recycler_Keranjang with their total. Service 1 is Recycler_Keranjang's
 * delete, 2 the list, 3 the update of counts and notes sent before the whole-cart checkout.
 */
public class KeranjangBelanja extends AppCompatActivity implements AsyncTaskCompleteListener {

    private RecyclerView rv_keranjang;
    private TextView total_belanja;
    private Button checkout_keranjang;
    private ProgressBar progress_keranjang;
    private LinearLayout keranjang_nodata;
    /**
     * Replaced on every list load, so counts and notes edited before a reload are not kept.
     */
    private Recycler_Keranjang adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keranjang_belanja);
        getSupportActionBar().setTitle("Keranjang Belanja");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv_keranjang = findViewById(R.id.rv_keranjang);
        total_belanja = findViewById(R.id.total_belanja);
        checkout_keranjang = findViewById(R.id.checkout_keranjang);
        progress_keranjang = findViewById(R.id.progress_keranjang);
        keranjang_nodata = findViewById(R.id.keranjang_nodata);

        checkout_keranjang.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", getString(R.string.helpclient) + "transaksi/cart.php");
            params.put("r", getString(R.string.width_sign_title));
            params.put("id_user", GueUtils.id_user(this));
            params.put("aksi", "update");
            // Both maps come from the current adapter, so checkout sends the values as currently
            // edited in the rows.
            params.put("jumlah", new JSONObject(adapter.getJumlah_akhir()).toString());
            params.put("catatan", new JSONObject(adapter.getCatatanHash()).toString());
            // The spinner is shown after the request is started; its dismissal is not done here.
            new OkhttpRequester(this, params, 3, this);
            GueUtils.showSimpleProgressDialog(this, "", "Silahkan Tunggu", false);
        });
    }

    /**
     * Reloading on resume also refreshes the cart after returning from the confirmation screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        progress_keranjang.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "transaksi/cart.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("id_user", GueUtils.id_user(this));
        params.put("aksi", "get");
        new OkhttpRequester(this, params, 2, this);
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        // Reached through Recycler_Keranjang's delete; the list is reloaded whether or not the
        // delete succeeded.
        if (service == 1) {
            if (GueUtils.cek_status(this, response)) {
                Toasty.success(this, "Item berhasil dihapus dari keranjang").show();
            }
            getData();
        } else if (service == 2) {
            progress_keranjang.setVisibility(View.GONE);
            addData(response);
        } else if (service == 3) {
            try {
                // Only status "ok" in the first "cart" element moves on; any other status leaves
                // the user on the cart silently.
                if (new JSONObject(response).getJSONArray("cart").getJSONObject(0).optString("status").equals("ok")) {
                    startActivity(new Intent(this, KonfirmasiTransaksi.class));
                }
            } catch (JSONException e) {
                // A malformed reply only warns, so the user can press checkout again.
                Toasty.warning(this, "Silahkan coba kembali").show();
            }
        }
    }

    private void addData(String response) {
        ArrayList<list_keranjang> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                // Rows marked "none" are skipped, so a cart of only such rows shows the empty
                // view.
                if (o.optString("status").equals("none")) {
                    continue;
                }
                list.add(new list_keranjang(o.optString("id_cart"), o.optString("id_user"), o.optString("id_barang"),
                        o.optString("jumlah_barang"), o.optString("tanggal"), o.optString("nama_barang"),
                        o.optInt("stok_barang"), o.optString("harga_barang"), o.optString("url_gambar_barang"),
                        o.optString("catatan"), names(o.optString("warna")), names(o.optString("ukuran")),
                        o.optString("harga_grosir")));
            }
        } catch (JSONException e) {
            // Rows parsed before the error are kept and shown.
            e.printStackTrace();
        }
        boolean empty = list.isEmpty();
        keranjang_nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        checkout_keranjang.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Starts at zero; the adapter is given this TextView to update the total from its rows.
        total_belanja.setText(GueUtils.getAngkaHarga("0") + ",-");
        adapter = new Recycler_Keranjang(this, list, total_belanja);
        rv_keranjang.setLayoutManager(new LinearLayoutManager(this));
        rv_keranjang.setAdapter(adapter);
    }

    /** The names of a JSON-array string of colours or sizes. */
    private static List<String> names(String json) {
        List<String> names = new ArrayList<>();
        // Only strings that pass cekList are parsed; anything else yields an empty list.
        if (GueUtils.cekList(json)) {
            try {
                // A malformed array yields the names read before the error, or none.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }
            } catch (JSONException ignored) {
            }
        }
        return names;
    }

    @Override
    public void onTimeOut() {
        // A timeout only hides the spinner; the previous list, if any, stays.
        progress_keranjang.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
