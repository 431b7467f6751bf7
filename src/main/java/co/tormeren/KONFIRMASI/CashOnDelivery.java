/*
 * Shows a placed order's number and a message chosen by its COD type, then requests the
 * transaction so the total can be filled in when the response arrives. Both the back key and the
 * page's button go to Dashboard on a fresh task, so the user can't return here.
 */
package co.tormeren.KONFIRMASI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.Dashboard;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

/** "Order placed" for orders paid by COD or saldo: the payment number and the total, then back to Dashboard. */
public class CashOnDelivery extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Empty until onTaskCompleted fills it from the server response.
     */
    private TextView total_cod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_on_delivery);
        getSupportActionBar().setTitle("Pesanan Dibuat");
        String nomor_pembayaran = getIntent().getStringExtra("nomor_pembayaran");
        // Only the exact value "manual" selects the manual-shipping message; null or any other
        // value gives the generic one.
        String tipe_cod = getIntent().getStringExtra("tipe_cod");
        ((TextView) findViewById(R.id.nomor_cod)).setText("Nomor pesanan: " + nomor_pembayaran);
        ((TextView) findViewById(R.id.keterangan_cod)).setText("manual".equals(tipe_cod)
                ? "Pesanan anda berhasil dibuat. Ongkos kirim akan kami hitung secara manual dan dibayar saat barang diterima."
                : "Pesanan anda berhasil dibuat dan segera kami proses.");
        total_cod = findViewById(R.id.total_cod);
        Button kembali_cod = findViewById(R.id.kembali_cod);
        // Routes through onBackPressed so both exits take the same path to Dashboard.
        kembali_cod.setOnClickListener(v -> onBackPressed());

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "transaksi/get_transaksi.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("nomor_pembayaran", nomor_pembayaran);
        // The only request here, so onTaskCompleted ignores the service code.
        new OkhttpRequester(this, params, 1, this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard.class);
        intent.putExtra("tujuan", "proses");
        // Clearing the task removes this screen and the checkout screens before it from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        try {
            // Only the first element of the "bayar" array is read.
            JSONObject bayar = new JSONObject(response).getJSONArray("bayar").getJSONObject(0);
            // optString yields an empty string if total_bayar is absent, which is then formatted
            // as is.
            total_cod.setText("Total: " + GueUtils.getAngkaHarga(bayar.optString("total_bayar")) + ",-");
        } catch (JSONException e) {
            // On a malformed response the total stays blank and the page stays usable.
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {
    }
}
