/*
 * Shows one order, chosen by the "nomor_pembayaran" intent extra. It loads the order's rows from
 * the server and turns them into an item list, price totals, status badges, a step progress bar,
 * and either a delivery panel or a shipping-address panel. Every network call goes through
 * OkhttpRequester with this activity as the listener. onTaskCompleted branches on the request
 * code: 1 loads the details, 2 follows an automatic payment confirmation, 3 follows a receipt
 * confirmation and reloads, and 4 follows a cancellation. addData keeps the last transaction row
 * in dataobj for later click handlers, and sets showmenu so the cancel menu item appears only for
 * pending payments.
 */
package co.tormeren.RIWAYAT_TRANSAKSI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_detail;
import co.tormeren.Dashboard;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KonfirmasiPembayaran;
import co.tormeren.KONFIRMASI.Transaksi_Dibuat;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Detail;

import com.kofigyan.stateprogressbar.StateProgressBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new request type needs its own request code and a matching branch in onTaskCompleted, because
 * every reply arrives through that one callback.
 */
public class DetailPesanan extends AppCompatActivity implements AsyncTaskCompleteListener {
    private RecyclerView rvView;
    private StateProgressBar stateProgressBar;
    private LinearLayoutManager layoutManager;
    private LinearLayout belum_bayar, sudah_bayar;
    /**
     * Six step labels given to the progress bar for orders that are not COD; the two status
     * switches in addData pick which step is current.
     */
    String[] biayaEkspedisi = {"Dikonfirmasi", "Lunas", "Diproses", "Dikirim", "Diterima", "Selesai"};
    /**
     * Five step labels for COD orders, where "Lunas" comes after "Dikirim". This is why the COD
     * branch of addData reaches state FOUR only when payment is LUNAS and the order is sent.
     */
    String[] biayaCOD = {"Dikonfirmasi", "Diproses", "Dikirim", "Lunas", "Selesai"};
    private Button detail_bayar, detail_konfirmasi, btn_konfirmasi;
    private TextView detail_total_belanja, detail_total_ongkir, detail_total_pembayaran, detail_status_bayar, detail_status_pengiriman;
    private TextView lokasi_kirim, alamat, nama_pemesan, no_hp, voucher_detail_pesanan;
    private ProgressBar dt;
    private String nomor_pembayaran;
    /**
     * ongkir and belanja are running totals filled by addData. Both are reset at the start of each
     * load, so the reload after request 3 does not add to the earlier figures.
     */
    private int ongkir = 0, belanja = 0, pembayaran = 0;
    /**
     * Set to true when the payment status is PENDING; onCreateOptionsMenu reads it to decide
     * whether to inflate the cancel-order menu.
     */
    private Boolean showmenu = false;
    /**
     * While addData loops, holds the cart number of the previous transaction row, so the loop can
     * tell when the rows move on to a new cart.
     */
    private String cek = "";
    public LinearLayout linier_voucher, linier_detail_pengiriman, linier_detail_delivery;
    /**
     * After addData's loop this holds the last row of the "transaksi" array. Order-level fields
     * are read from it, as is the item name in the receipt dialog, including inside click handlers
     * that run later.
     */
    private JSONObject dataobj = null;
    /**
     * The receipt-confirmation dialog is kept as a field because the request-3 branch of
     * onTaskCompleted dismisses it once the server answers.
     */
    private Dialog settingsDialog;


    /**
     * Binds the views, reads the order number from the launching intent, then starts the first
     * load. The views must be bound before getdata, because addData writes into them when the
     * reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pesanan);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvView = findViewById(R.id.rv_detail);
        belum_bayar = findViewById(R.id.belum_bayar);
        sudah_bayar = findViewById(R.id.sudah_bayar);
        detail_bayar = findViewById(R.id.detail_bayar);
        linier_voucher = findViewById(R.id.linier_voucher);
        detail_konfirmasi = findViewById(R.id.detail_konfirmasi);
        btn_konfirmasi = findViewById(R.id.btn_konfirmasi);
        detail_total_belanja = findViewById(R.id.detail_total_belanja);
        detail_status_bayar = findViewById(R.id.detail_status_bayar);
        detail_status_pengiriman = findViewById(R.id.detail_status_kirim);
        linier_detail_delivery = findViewById(R.id.linier_detail_delivery);
        linier_detail_pengiriman = findViewById(R.id.linier_detail_pengiriman);
        voucher_detail_pesanan = findViewById(R.id.voucher_detail_pesanan);
        detail_total_ongkir = findViewById(R.id.detail_total_ongkir);
        detail_total_pembayaran = findViewById(R.id.detail_total_pembayaran);
        // Requests 1 to 4 all send this value as "nomor_pembayaran", so every action on this
        // screen targets the order it was opened for.
        nomor_pembayaran = getIntent().getStringExtra("nomor_pembayaran");
        lokasi_kirim = findViewById(R.id.lokasi_kirim);
        alamat = findViewById(R.id.alamat);
        nama_pemesan = findViewById(R.id.nama_pemesan);
        no_hp = findViewById(R.id.no_hp);
        getdata();
    }


    /**
     * Requests the order's details with request code 1; the reply arrives in onTaskCompleted and
     * goes to addData. Called from onCreate and again after a receipt confirmation so the statuses
     * refresh.
     */
    private void getdata() {
        HashMap<String, String> mapx = new HashMap<>();
        mapx.put("url", getString(R.string.helpclient) + "riwayat_transaksi/get_detail.php");
        mapx.put("nomor_pembayaran", nomor_pembayaran);
        mapx.put("r", getString(R.string.width_sign_title));
        new OkhttpRequester(this, mapx, 1, this);
    }


    /**
     * Runs for each reply to a request this activity started; the branch is chosen by the request
     * code that was passed to OkhttpRequester.
     */
    @Override
    public void onTaskCompleted(String response, int request_code) {
        // The loading indicator is hidden on every reply, whatever its request code.
        dt = findViewById(R.id.dt);
        dt.setVisibility(View.GONE);
        if (request_code == 1) {
            addData(response);
        } else if (request_code == 2) {
            // This notice is shown without reading the reply. Closing it, by the button or any
            // other way, runs the dismiss listener that restarts at the Dashboard.
            new AlertDialog.Builder(this)
                    .setTitle("Konfirmasi Pembayaran")
                    .setMessage("Terimakasih, kami akan memeriksa pembayaran anda")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Intent intent = new Intent(DetailPesanan.this, Dashboard.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole task with
                            // Dashboard, so Back will not return to this order screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("tujuan", "proses");
                            DetailPesanan.this.startActivity(intent);
                        }
                    })
                    .setIcon(R.drawable.ic_check_circle_48px)
                    .show();
        } else if (request_code == 3) {
            // The button is hidden, the details are reloaded with request 1, and the dialog opened
            // by the confirm button is closed. settingsDialog is already set here, since only a
            // button inside that dialog sends request 3.
            btn_konfirmasi.setVisibility(View.GONE);
            getdata();
            settingsDialog.dismiss();
        } else if (request_code == 4) {
            // GueUtils.cek_status decides from the reply whether the cancellation succeeded; on
            // failure the user stays on this screen with an error toast.
            if (!GueUtils.cek_status(DetailPesanan.this, response)) {
                Toasty.error(DetailPesanan.this, "Pesanan gagal dibatalkan", Toast.LENGTH_LONG).show();
                return;
            }
            Toasty.success(DetailPesanan.this, "Pesanan anda telah dibatalkan", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(DetailPesanan.this, Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("tujuan", "proses");
            DetailPesanan.this.startActivity(intent);
        }
    }

    @Override
    public void onTimeOut() {

    }


    /**
     * Parses the request-1 reply, which holds a "transaksi" array of item rows and an "alamat"
     * array. If the first row's status is "none", a non-cancelable dialog closes the screen.
     * Otherwise the rows become list_detail items, the totals and status views are computed, and
     * order-level fields come from the last row. Any JSONException is caught at the bottom and
     * leaves the screen partly filled. That includes an empty "transaksi" array, which fails at
     * index 0.
     */
    private void addData(String result) {
        final ArrayList<list_detail> list = new ArrayList<>();
        // totals are rebuilt on every load
        ongkir = 0;
        belanja = 0;
        cek = "";
        try {
            stateProgressBar = findViewById(R.id.state_transaksi);
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("transaksi");
            // Only the first row's status is checked; "none" there stands for a transaction that
            // was not found or was deleted.
            if (array.getJSONObject(0).optString("status").equals("none")) {
                new AlertDialog.Builder(this)
                        .setMessage("Transaksi ini tidak ditemukan atau telah dihapus.")
                        .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DetailPesanan.this.finish();
                            }
                        }).setCancelable(false)
                        .show();
            } else {
                for (int x = 0; x < array.length(); x++) {
                    dataobj = array.getJSONObject(x);
                    list.add(new list_detail(
                            dataobj.optString("nomor_keranjang"), dataobj.optString("nomor_pembayaran"), dataobj.optInt("ongkos_kirim"), dataobj.optString("ekspedisi"),
                            dataobj.optString("nama_barang"), dataobj.optString("jumlah_barang"), dataobj.optInt("harga_barang"), dataobj.optString("url_gambar_barang"),
                            dataobj.optString("id_barang"), dataobj.optString("catatan"), dataobj.optString("nama_pengirim"), dataobj.optString("provinsi"),
                            dataobj.optString("kota"), dataobj.optString("kode_pos"), dataobj.optString("no_hp"), dataobj.optString("nomor_resi"),
                            dataobj.optString("status_pengiriman"), dataobj.optInt("dihapus"), dataobj.optString("delivery_data")));
                    // shipping cost is counted once per cart
                    if (cek.equals("")) {
                        // Shipping is added each time a row's cart number differs from the row
                        // before it. Example: rows in carts A, A, B with ongkos_kirim 10000,
                        // 10000, 15000 give ongkir 25000.
                        cek = dataobj.optString("nomor_keranjang");
                        ongkir = ongkir + dataobj.optInt("ongkos_kirim");
                    } else {
                        if (!cek.equals(dataobj.optString("nomor_keranjang"))) {
                            if (!cek.equals(dataobj.optString("nomor_keranjang"))) {
                                cek = dataobj.optString("nomor_keranjang");
                                ongkir = ongkir + dataobj.optInt("ongkos_kirim");
                            }
                        }
                    }
                    // Each row's harga_barang is added as given, whatever its jumlah_barang.
                    belanja = belanja + dataobj.optInt("harga_barang");
                }


                // dataobj is the last row here. Its "data_dropship" field holds a JSON string, and
                // the panel is shown only when that string is neither empty nor the text "null",
                // which optString returns for a JSON null.
                if (!dataobj.optString("data_dropship").equals("") && !dataobj.optString("data_dropship").equals("null")) {
                    JSONObject dropship = new JSONObject(dataobj.optString("data_dropship"));
                    LinearLayout linier_dropship = findViewById(R.id.linier_dropship);
                    linier_dropship.setVisibility(View.VISIBLE);
                    TextView txt_nama = findViewById(R.id.txt_nama_dropship);
                    TextView txt_hp = findViewById(R.id.txt_hp_dropship);
                    txt_nama.setText(dropship.optString("nama_pengirim"));
                    txt_hp.setText(dropship.optString("nomor_pengirim"));
                }


                // Captured as final so the manual-confirmation click handler below can pass it to
                // KonfirmasiPembayaran.
                final String namaBank = dataobj.optString("nama_bank");
                // The last row's "otomatis" is added and its "potongan" subtracted. Example:
                // belanja 100000, ongkir 25000, otomatis 123, potongan 5000 gives total 120123.
                int total = ongkir + belanja + (dataobj.optInt("otomatis") - dataobj.optInt("potongan"));

                detail_total_belanja.setText("" + GueUtils.getAngkaHarga(String.valueOf(belanja)));
                detail_total_ongkir.setText("" + GueUtils.getAngkaHarga(String.valueOf(ongkir)));
                detail_total_pembayaran.setText("" + GueUtils.getAngkaHarga(String.valueOf(total)));


                // The voucher row is shown only for a positive potongan; the figure is the raw
                // field formatted by GueUtils.getAngkaHarga, with a leading minus.
                if (dataobj.optInt("potongan") > 0) {
                    linier_voucher.setVisibility(View.VISIBLE);
                    voucher_detail_pesanan.setText("-" + GueUtils.getAngkaHarga(dataobj.optString("potongan")));
                }

                getSupportActionBar().setTitle("Detail Pesanan #" + dataobj.optString("nomor_pembayaran"));

                // Upper-cased so the comparisons below match whatever letter case the server uses.
                String status_bayar2 = dataobj.optString("status_bayar").toUpperCase();
                String status_pengiriman = dataobj.optString("status_pengiriman").toUpperCase();

                detail_status_bayar.setText(status_bayar2);
                detail_status_pengiriman.setText(status_pengiriman);

                // These three courier names select the COD flow, where each step depends on
                // payment and shipping status together. Every other ekspedisi goes to the non-COD
                // flow, which uses two separate switches.
                if (dataobj.optString("ekspedisi").equals("COD MANUAL") || dataobj.optString("ekspedisi").equals("COD JNT") || dataobj.optString("ekspedisi").equals("DELIVERY COD")) {
                    stateProgressBar.setStateDescriptionData(biayaCOD);

                    detail_status_pengiriman.setVisibility(View.VISIBLE);
                    detail_status_bayar.setVisibility(View.VISIBLE);

                    // Each branch needs both statuses to match. A combination not listed here
                    // leaves the progress bar's current state and the badges as the layout defines
                    // them.
                    if (status_bayar2.equals("DI KONFIRMASI") && status_pengiriman.equals("BELUM DIPROSES")) {
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                        stateProgressBar.setForegroundColor(Color.parseColor("#4285F4"));
                        stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#4285F4"));
                        detail_status_bayar.setBackgroundResource(R.drawable.proses_text_background);
                        detail_status_pengiriman.setBackgroundResource(R.drawable.pending_text_background);
                    } else if (status_bayar2.equals("DI KONFIRMASI") && status_pengiriman.equals("DIPROSES")) {
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                        stateProgressBar.setForegroundColor(Color.parseColor("#4285F4"));
                        stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#4285F4"));
                        detail_status_bayar.setBackgroundResource(R.drawable.proses_text_background);
                        detail_status_pengiriman.setBackgroundResource(R.drawable.proses_text_background);
                    } else if (status_bayar2.equals("DI KONFIRMASI") && status_pengiriman.equals("DIKIRIM")) {
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                        stateProgressBar.setForegroundColor(Color.parseColor("#2e7d32"));
                        stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#2e7d32"));
                        detail_status_bayar.setBackgroundResource(R.drawable.proses_text_background);
                        detail_status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);
                    } else if (status_bayar2.equals("LUNAS") && status_pengiriman.equals("DIKIRIM")) {
                        // Paid and shipped is the one COD state that offers the receipt button.
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
                        stateProgressBar.setForegroundColor(Color.parseColor("#2e7d32"));
                        stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#2e7d32"));
                        detail_status_bayar.setBackgroundResource(R.drawable.diterima_text_background);
                        detail_status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);
                        btn_konfirmasi.setVisibility(View.VISIBLE);
                        btn_konfirmasi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new dialog is built on each click and stored in
                                // settingsDialog, so the request-3 reply can dismiss it.
                                settingsDialog = new Dialog(DetailPesanan.this);
                                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.dialog_konfirmasi_terima_barang, null);
                                settingsDialog.setContentView(dialoglayout);
                                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                Button Konfirmasi = dialoglayout.findViewById(R.id.konfirmasi_btn);
                                TextView nama_barang = dialoglayout.findViewById(R.id.nama_barang_add3);
                                Button tutup = dialoglayout.findViewById(R.id.tutup_btn);
                                // The name shown is that of the last row in dataobj, followed by a
                                // fixed suffix for the other items.
                                nama_barang.setText(dataobj.optString("nama_barang") + " dan barang lainnya");

                                Konfirmasi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("url", getString(R.string.helpclient) + "riwayat_transaksi/konfirmasi_terima.php");
                                        map.put("r", getString(R.string.width_sign_title));
                                        map.put("id_user", GueUtils.id_user(DetailPesanan.this));
                                        map.put("nomor_pembayaran", nomor_pembayaran);
                                        // The COD receipt request adds "metode" = "selesai" to the
                                        // user id and order number; the non-COD request further
                                        // down sends those fields without it. Both use request
                                        // code 3.
                                        map.put("metode", "selesai");
                                        new OkhttpRequester(DetailPesanan.this, map, 3, DetailPesanan.this);
                                    }
                                });

                                tutup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        settingsDialog.dismiss();
                                    }
                                });

                                settingsDialog.show();

                            }
                        });
                    } else if (status_bayar2.equals("LUNAS") && status_pengiriman.equals("SELESAI")) {
                        // Fully finished COD order: the bar is set to its fifth state and then
                        // marked as all completed.
                        stateProgressBar.setForegroundColor(Color.parseColor("#2e7d32"));
                        stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#2e7d32"));
                        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE);
                        stateProgressBar.setAllStatesCompleted(true);
                        detail_status_bayar.setBackgroundResource(R.drawable.selesai_text_background);
                        detail_status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);
                    }
                } else {
                    // In the non-COD flow, payment status first picks the colour and a provisional
                    // step, then the shipping switch below overrides the step. Example: LUNAS with
                    // DIKIRIM sets step TWO in teal, then moves to step FOUR and shows the receipt
                    // button.
                    stateProgressBar.setStateDescriptionData(biayaEkspedisi);
                    // Stays -1 for an unlisted payment status. The second switch then matches no
                    // case, and only the shipping switch changes the view.
                    int imageCurrent = -1;
                    switch (status_bayar2) {
                        case "PENDING":
                            imageCurrent = 0;
                            // showmenu must be set before invalidateOptionsMenu, because the
                            // rebuild calls onCreateOptionsMenu, which reads the flag and adds the
                            // cancel item.
                            showmenu = true;
                            invalidateOptionsMenu();
                            break;
                        case "DI KONFIRMASI":
                            imageCurrent = 1;
                            break;
                        case "LUNAS":
                            imageCurrent = 2;
                            break;
                    }

                    switch (imageCurrent) {
                        case 0:
                            belum_bayar.setVisibility(View.VISIBLE);
                            // Pending payment: opens Transaksi_Dibuat for this order, marked as
                            // coming from "detail". This case sets no progress-bar step.
                            detail_bayar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DetailPesanan.this, Transaksi_Dibuat.class);
                                    intent.putExtra("nomor_pembayaran", nomor_pembayaran);
                                    intent.putExtra("dari", "detail");
                                    DetailPesanan.this.startActivity(intent);
                                }
                            });
                            stateProgressBar.setForegroundColor(Color.parseColor("#FF8800"));
                            stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#FF8800"));
                            detail_status_bayar.setBackgroundResource(R.drawable.pending_text_background);
                            detail_status_pengiriman.setBackgroundResource(R.drawable.pending_text_background);
                            // Any "otomatis" text other than exactly "0" selects the automatic
                            // confirmation dialog; "0" selects the manual confirmation screen.
                            if (!dataobj.optString("otomatis").equals("0")) {
                                detail_konfirmasi.setText("Konfirmasi Otomatis");
                                detail_konfirmasi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each click builds a fresh dialog. Its button sends
                                        // request 2 with "otomatis" = "ya" and closes the dialog
                                        // at once, without waiting for the reply.
                                        final Dialog otomatisDialog = new Dialog(DetailPesanan.this);
                                        otomatisDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialoglayout = inflater.inflate(R.layout.dialog_otomatis, null);
                                        otomatisDialog.setContentView(dialoglayout);
                                        otomatisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        Button klik = dialoglayout.findViewById(R.id.konfir_klik);
                                        klik.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                HashMap<String, String> mapx = new HashMap<>();
                                                mapx.put("url", getString(R.string.helpclient) + "transaksi/get_transaksi.php");
                                                mapx.put("r", getString(R.string.width_sign_title));
                                                mapx.put("nomor_pembayaran", nomor_pembayaran);
                                                mapx.put("otomatis", "ya");
                                                new OkhttpRequester(DetailPesanan.this, mapx, 2, DetailPesanan.this);
                                                otomatisDialog.dismiss();
                                            }
                                        });
                                        otomatisDialog.show();
                                    }
                                });
                            } else {
                                // Manual confirmation passes the order number and the bank name
                                // read from the last row to KonfirmasiPembayaran.
                                detail_konfirmasi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(DetailPesanan.this, KonfirmasiPembayaran.class);
                                        intent.putExtra("nomor_pembayaran", nomor_pembayaran);
                                        intent.putExtra("nama_bank", namaBank);
                                        DetailPesanan.this.startActivity(intent);
                                    }
                                });
                            }
                            break;
                        // Confirmed payment: blue, step ONE; the shipping badge colour comes from
                        // the switch below.
                        case 1:
                            stateProgressBar.setForegroundColor(Color.parseColor("#4285F4"));
                            stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#4285F4"));
                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
                            detail_status_bayar.setBackgroundResource(R.drawable.proses_text_background);
                            break;
                        // Paid: teal, step TWO, which the shipping switch moves forward once the
                        // order is being processed.
                        case 2:
                            stateProgressBar.setForegroundColor(Color.parseColor("#00796b"));
                            stateProgressBar.setCurrentStateDescriptionColor(Color.parseColor("#00796b"));
                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
                            detail_status_bayar.setBackgroundResource(R.drawable.dikirim_text_background);
                            break;
                    }


                    // Overrides the step set above for every listed status after BELUM DIPROSES;
                    // unlisted statuses leave the step unchanged.
                    switch (status_pengiriman) {
                        case "BELUM DIPROSES":
                            detail_status_pengiriman.setBackgroundResource(R.drawable.pending_text_background);
                            break;
                        case "DIPROSES":
                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
                            detail_status_pengiriman.setBackgroundResource(R.drawable.proses_text_background);
                            break;
                        // Sent orders show the receipt button; confirming it sends request 3,
                        // whose reply reloads this screen.
                        case "DIKIRIM":
                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
                            detail_status_pengiriman.setBackgroundResource(R.drawable.dikirim_text_background);
                            btn_konfirmasi.setVisibility(View.VISIBLE);
                            btn_konfirmasi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    settingsDialog = new Dialog(DetailPesanan.this);
                                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View dialoglayout = inflater.inflate(R.layout.dialog_konfirmasi_terima_barang, null);
                                    settingsDialog.setContentView(dialoglayout);
                                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    Button Konfirmasi = dialoglayout.findViewById(R.id.konfirmasi_btn);
                                    TextView nama_barang = dialoglayout.findViewById(R.id.nama_barang_add3);
                                    Button tutup = dialoglayout.findViewById(R.id.tutup_btn);
                                    nama_barang.setText(dataobj.optString("nama_barang") + " dan barang lainnya");

                                    Konfirmasi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("url", getString(R.string.helpclient) + "riwayat_transaksi/konfirmasi_terima.php");
                                            map.put("r", getString(R.string.width_sign_title));
                                            map.put("id_user", GueUtils.id_user(DetailPesanan.this));
                                            map.put("nomor_pembayaran", nomor_pembayaran);
                                            new OkhttpRequester(DetailPesanan.this, map, 3, DetailPesanan.this);
                                        }
                                    });

                                    tutup.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            settingsDialog.dismiss();
                                        }
                                    });

                                    settingsDialog.show();

                                }
                            });
                            break;
                        case "DITERIMA":
                            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE);
                            detail_status_pengiriman.setBackgroundResource(R.drawable.diterima_text_background);
                            break;
                        // Finished: all steps are marked completed without changing the current
                        // step number.
                        case "SELESAI":
                            detail_status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);
                            stateProgressBar.setAllStatesCompleted(true);
                            break;
                    }

                }

                // A new list, adapter and layout manager are set on each load, so a reload after
                // request 3 replaces the items instead of adding to them.
                Recycler_Detail adapterOne = new Recycler_Detail(DetailPesanan.this, list);
                layoutManager = new LinearLayoutManager(this);
                rvView.setLayoutManager(layoutManager);
                rvView.setAdapter(adapterOne);


                // Read from the last row. The delivery panel needs a DELIVERY courier and a
                // delivery_data string that is neither empty nor "null"; in every other case the
                // shipping address from the "alamat" array is shown.
                if (dataobj.optString("ekspedisi").contains("DELIVERY") && !dataobj.optString("delivery_data").equals("") && !dataobj.optString("delivery_data").equals("null")) {
                    try {
                        // A delivery_data string that fails to parse is caught here, so the
                        // address branch below does not run.
                        final JSONObject js = new JSONObject(dataobj.optString("delivery_data"));
                        linier_detail_delivery.setVisibility(View.VISIBLE);
                        linier_detail_pengiriman.setVisibility(View.GONE);
                        TextView nama_jalan = findViewById(R.id.lokasi_delivery_txt);
                        TextView no_delivery = findViewById(R.id.no_delivery);
                        nama_jalan.setText(js.optString("nama_jalan"));
                        no_delivery.setText("Nomor Telepon : " + js.optString("no_delivery"));

                        Button lihat_maps = findViewById(R.id.btn_maps);
                        lihat_maps.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds a directions URL from delivery_data, with the client
                                // coordinates as origin and the member coordinates as destination,
                                // and hands it to whatever app can view it.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + js.optString("lat_client") + "," + js.optString("lng_client") + "+" +
                                                "&destination=" + js.optString("lat_member") + "," + js.optString("lng_member")));
                                DetailPesanan.this.startActivity(intent);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the first entry of "alamat" is used; a missing array throws
                    // JSONException, which the outer handler catches.
                    JSONObject alamat_data = jsonObject.getJSONArray("alamat").getJSONObject(0);
                    if (!alamat_data.optString("status").equals("none")) {
                        lokasi_kirim.setText("Kecamatan " + alamat_data.optString("kecamatan") + ", " + alamat_data.optString("kota") + ", Provinsi " + alamat_data.optString("provinsi") + " (Kode Pos " + alamat_data.optString("kode_pos") + ")");
                        alamat.setText(alamat_data.optString("alamat_lengkap"));
                        nama_pemesan.setText(alamat_data.optString("nama_penerima"));
                        no_hp.setText(alamat_data.optString("nomor_telepon"));
                    } else {
                        // A status of "none" means the saved address no longer exists; the other
                        // address views keep their layout text.
                        lokasi_kirim.setText("Alamat ini telah dihapus");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The Up arrow finishes the screen. The cancel-order item, present only while showmenu is
     * true, asks for confirmation before anything is sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.hapus_transaksi) {
            new AlertDialog.Builder(this)
                    .setTitle("Hapus Pesanan")
                    .setMessage("Apa anda yakin ingin membatalkan Pesanan ini?")
                    .setPositiveButton("Batalkan Pesanan", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("url", getString(R.string.helpclient) + "riwayat_transaksi/hapus_transaksi.php");
                            map.put("nomor_pembayaran", nomor_pembayaran);
                            map.put("r", getString(R.string.width_sign_title));
                            // Request 4's reply is checked with GueUtils.cek_status in
                            // onTaskCompleted, which either restarts at Dashboard or shows an
                            // error toast.
                            new OkhttpRequester(DetailPesanan.this, map, 4, DetailPesanan.this);
                            GueUtils.showSimpleProgressDialog(DetailPesanan.this, "", "Menghapus Pesanan", false);
                        }
                    })
                    .setNegativeButton("Batal", null)
                    .show();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs when the menu is first built and again after invalidateOptionsMenu in addData. The
     * cancel menu is inflated only when showmenu is true, so orders that are not pending get no
     * cancel option.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showmenu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_hapus_transaksi, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


}
