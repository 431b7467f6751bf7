/*
 * Lets the user pick a transfer proof from the camera or the gallery, scales it, saves it as a
 * JPEG in the cache and remembers that file's path. Sending is refused until a path exists; the
 * request carries the payment number, bank and path. A successful reply returns RESULT_OK to the
 * caller and closes the screen.
 */
package co.tormeren.KONFIRMASI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import es.dmoral.toasty.Toasty;

/** Confirms a bank transfer for an order with a photo of the proof, from the camera or the gallery. */
public class KonfirmasiPembayaran extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Request codes that tell onActivityResult which source the image came from.
     */
    private static final int GALLERY = 1, CAMERA = 2;
    private ImageView foto_bukti;
    /**
     * path stays null until an image is saved, and the send button checks it.
     */
    private String nomor_pembayaran, nama_bank, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi_pembayaran);
        getSupportActionBar().setTitle("Konfirmasi Pembayaran");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nomor_pembayaran = getIntent().getStringExtra("nomor_pembayaran");
        nama_bank = getIntent().getStringExtra("nama_bank");
        ((TextView) findViewById(R.id.nomor_pembayaran_konfirmasi)).setText("Nomor pembayaran: " + nomor_pembayaran);
        ((TextView) findViewById(R.id.bank_konfirmasi)).setText("Transfer ke: " + nama_bank);
        foto_bukti = findViewById(R.id.foto_bukti);
        // Item 0 is the camera, any other the gallery.
        foto_bukti.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Pilih gambar")
                .setIcon(R.drawable.ic_camera_alt)
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    if (which == 0) {
                        // With no output URI, the camera returns only a thumbnail bitmap in the
                        // result's "data" extra.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                    } else {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                    }
                }).show());
        Button kirim_konfirmasi = findViewById(R.id.kirim_konfirmasi);
        kirim_konfirmasi.setOnClickListener(v -> {
            // Guards the send so no request goes out without a saved image.
            if (path == null) {
                Toasty.warning(this, "Silahkan pilih foto bukti transfer").show();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("url", getString(R.string.helpclient) + "transaksi/konfirmasi_pembayaran.php");
            params.put("r", getString(R.string.width_sign_title));
            params.put("nomor_pembayaran", nomor_pembayaran);
            params.put("nama_bank", nama_bank);
            // The local path of the cached JPEG, as written in onActivityResult.
            params.put("filename", path);
            new OkhttpRequester(this, params, 1, this);
            GueUtils.showSimpleProgressDialog(this, "", "Mengirim konfirmasi pembayaran", false);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps any earlier choice.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // Gallery picks are decoded from their content URI; camera results come from the
            // extras bitmap.
            Bitmap bitmap = requestCode == GALLERY
                    ? MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData())
                    : (Bitmap) data.getExtras().get("data");
            // The scaled bitmap is both saved and shown, so the preview matches what is stored.
            bitmap = InformasiUser.scaleDown(bitmap, 512, true);
            // Named by payment number, so picking again overwrites the same file.
            File file = new File(getCacheDir(), "bukti_" + nomor_pembayaran + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90; the stream is closed by try-with-resources before the path
                // is stored.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            path = file.getAbsolutePath();
            foto_bukti.setImageBitmap(bitmap);
            Toasty.success(this, "Gambar berhasil dipilih").show();
        } catch (IOException | RuntimeException e) {
            Toasty.error(this, "Gagal Memilih Gambar :(").show();
        }
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        // On a failed status the screen stays open so the user can retry.
        if (GueUtils.cek_status(this, response)) {
            Toasty.success(this, "Konfirmasi pembayaran berhasil dikirim").show();
            // Lets the calling screen see that the confirmation went through.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
