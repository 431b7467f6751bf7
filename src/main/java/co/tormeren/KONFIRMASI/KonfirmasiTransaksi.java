/*
 * Drives checkout confirmation for the user's cart. It loads cart items, the saved address, bank
 * accounts and balance status from detail_konfirmasi.php, then lets the user choose courier
 * shipping or local delivery, a payment method (bank transfer, balance or COD), an optional
 * voucher and a dropship sender, and posts the order to simpan_ke_transaksi.php. Server calls go
 * through OkhttpRequester with a request code that onTaskCompleted switches on: 1 rebuilds the
 * screen through addData, 2 handles the order reply, and 3 applies a voucher. For a single-origin
 * cart two AsyncTasks chain off addData: GetKotaMethod_single lists couriers, and picking one runs
 * getAllHarga, which fills the rate spinner and the parallel ongkir and send lists. Shared fields
 * such as total, jumlah_potongan, sendOnkir and deliveryClass tie these steps together, and
 * several radio changes end by calling getData so the whole screen is rebuilt.
 */
package co.tormeren.KONFIRMASI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_transkasi;
import co.tormeren.DeliveryMapActivity;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Transkasi;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives OkhttpRequester replies through AsyncTaskCompleteListener; onTimeOut is left empty, so
 * a timed-out request changes nothing on screen.
 */
public class KonfirmasiTransaksi extends AppCompatActivity implements AsyncTaskCompleteListener {
    public ProgressBar progres_pembayaran2;
    private Button tambah_alamat, pilih_alamat;
    private RecyclerView rv_transaksi;
    private CardView card_alamat, ongkir_single_linier;
    private TextView kontak_detail, alamat_lengkap, alamat_kota, total_belanja, txt_voucher, txt_tipe_cod, jumlah_saldo;
    private Button konfirmasi_cart, info_otomatis;
    private LinearLayoutManager layoutManager;
    private Spinner spinner_rekening, spinner_kota_single, harga_ongkir_single;
    private Recycler_Transkasi adapter;
    private LinearLayout linier_transfer, linier_alamat, linier_saldo;
    LinearLayout linier_delivery;
    /**
     * Courier charges sent with the order, keyed by origin id, with values shaped "charge,label"
     * such as "18000,<code> <service>". It is recreated on every addData and copied into the order
     * request only when neither manual COD nor delivery is selected.
     */
    private LinkedHashMap<String, String> sendOnkir;
    private RadioButton radio_transfer, radio_cod, radio_delivery, radio_ekspedisi;
    /**
     * Sent as konfirmasi_otomatis; it mirrors switch_konfirmasi, "1" when the switch is on and "0"
     * otherwise.
     */
    private String otomatis = "0";
    private LinearLayout linier_ekspedisi;
    /**
     * array_eks holds the courier names shown in spinner_kota_single. send is index-aligned with
     * ongkir and the rate spinner, and holds the "code service" label that goes after the comma in
     * sendOnkir.
     */
    private ArrayList<String> array_eks, send;
    private RadioGroup grup_delivery;
    /**
     * Rate values from the last getAllHarga result, indexed like the rate spinner's items. It
     * stays null until the first rates arrive, so any lookup by spinner position depends on rates
     * having loaded.
     */
    private ArrayList<Integer> ongkir;
    private HashMap<String, String> jumlah_akhir;
    /**
     * multi_origin is true when cart items come from more than one id_origin. digital_c makes
     * getAllHarga skip the network reply and offer one zero charge. promo, when false, makes the
     * voucher switch listener ignore exactly one change; code uses this when it resets the switch
     * itself.
     */
    private Boolean multi_origin = false, digital_c = false, promo = true;
    /**
     * Sum of item prices from the last addData, without shipping or voucher. The voucher minimum
     * check and every displayed total start from it.
     */
    private int total = 0;
    private String id_origin = null;
    /**
     * retest is the next courier position to try when a rate query returns no costs.
     * jumlah_potongan is the voucher discount subtracted from every displayed and paid total.
     */
    private int retest = 0, jumlah_potongan = 0;
    /**
     * Balance read from the saldo block of the last load. It is set to 0 when the status is
     * "belum" and is compared against totals before balance payment is allowed.
     */
    public int saldo_user = 0;
    /**
     * First alamat_user entry of the last load. A status of "none" means no address is saved,
     * which dataAlamat reports.
     */
    private JSONObject data_alamat;
    /**
     * Created the first time a DELIVERY courier is listed and later filled with the location and
     * charge returned by DeliveryMapActivity. It stays null when the store offers no delivery.
     */
    private DeliveryClass deliveryClass;

    /**
     * Empty until a voucher passes the checks in onTaskCompleted. Once it is non-empty,
     * kode_voucher and jumlah_potongan are added to the order request.
     */
    private String kode_voucher = "";

    /**
     * Set once the delivery controls have been wired, so later reloads skip that setup and keep
     * the existing listeners.
     */
    private Boolean delivery = false;

    private Switch switch_promo;
    public Switch switch_dropship;
    public RadioButton radio_saldo2;
    public TextView saldo_tidak_cukup;

    /**
     * Name of the last courier whose name contains "COD" in the courier list, for example "COD
     * MANUAL". It decides between the manual COD flow and the jnt rate lookup, and which COD tag
     * the next screen receives.
     */
    private String tipe_cod = "";

    /**
     * The voucher dialog and its view are kept so the voucher reply can dismiss the dialog or
     * reveal the no_voucher message inside it.
     */
    private Dialog dialogVoucher;
    private View viewVoucher;

    /**
     * Binds views, starts the first load through getData, and wires the address buttons, voucher
     * switch, auto-confirm switch and info dialog. Payment and courier listeners are attached
     * later, once the server says which options exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi_transaksi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the store is flagged closed, the activity is finished with a centred toast.
        // finish() only schedules the close, so the setup below still runs.
        if (GueUtils.getLibur(this)) {
            finish();
            Toast toast = Toast.makeText(KonfirmasiTransaksi.this, "Maaf, toko " + getString(R.string.toko_name) + " saat ini sedang tutup.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        jumlah_akhir = new HashMap<>();
        tambah_alamat = findViewById(R.id.tambah_alamat);
        txt_voucher = findViewById(R.id.txt_voucher_multi);

        switch_promo = findViewById(R.id.switch_promo_multi);

        radio_saldo2 = findViewById(R.id.radio_saldo2);
        harga_ongkir_single = findViewById(R.id.harga_ongkir_single);
        switch_dropship = findViewById(R.id.switch_dropship2);
        jumlah_saldo = findViewById(R.id.jumlah_saldo);
        radio_delivery = findViewById(R.id.radio_delivery);
        saldo_tidak_cukup = findViewById(R.id.saldo_tidak_cukup);
        linier_saldo = findViewById(R.id.linier_saldo);
        total_belanja = findViewById(R.id.total_transaksi);
        alamat_lengkap = findViewById(R.id.alamat_lengkap);
        kontak_detail = findViewById(R.id.kontak_detail);
        txt_tipe_cod = findViewById(R.id.tipe_cod);
        alamat_kota = findViewById(R.id.alamat_kota);
        radio_ekspedisi = findViewById(R.id.radio_ekspedisi);
        linier_alamat = findViewById(R.id.linearLayout132);
        pilih_alamat = findViewById(R.id.pilih_alamat);
        card_alamat = findViewById(R.id.card_alamat);
        konfirmasi_cart = findViewById(R.id.konfirmasi_belanja);

        spinner_rekening = findViewById(R.id.spinner_rekening);
        rv_transaksi = findViewById(R.id.rv_confirm);
        spinner_kota_single = findViewById(R.id.spinner_kota_single);
        linier_ekspedisi = findViewById(R.id.linier_ekspedisi);
        ongkir_single_linier = findViewById(R.id.ongkir_single_linier);
        grup_delivery = findViewById(R.id.grup_delivery);
        Switch switch_konfirmasi = findViewById(R.id.switch_konfirmasi);
        linier_transfer = findViewById(R.id.linier_transfer);
        radio_transfer = findViewById(R.id.radio_transfer);
        radio_cod = findViewById(R.id.radio_cod);
        progres_pembayaran2 = findViewById(R.id.progres_pembayaran2);
        info_otomatis = findViewById(R.id.info_otomatis);
        // Starts the initial load; the reply reaches onTaskCompleted with code 1 and is handed to
        // addData.
        getData();

        // Both address screens use request code 400, so onActivityResult reloads the whole
        // confirmation after either one returns OK.
        tambah_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(KonfirmasiTransaksi.this, TambahAlamat.class);
                i.putExtra("dari", "multi");
                startActivityForResult(i, 400);
            }
        });

        pilih_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(KonfirmasiTransaksi.this, AlamatSaya.class);
                i.putExtra("dari", "konfirmasi");
                startActivityForResult(i, 400);
            }
        });

        switch_promo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // promo is false only when code has set it just before resetting the switch. That
                // change is swallowed here and the flag is turned back on, so a reset made by code
                // does not run the unchecked branch and its reload.
                if (promo) {
                    if (isChecked) {
                        dialogVoucher = new Dialog(KonfirmasiTransaksi.this);
                        dialogVoucher.getWindow().requestFeature(
                                Window.FEATURE_NO_TITLE);
                        viewVoucher = getLayoutInflater().inflate(R.layout.dialog_voucher, null);
                        dialogVoucher.setContentView(viewVoucher);
                        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                        dialogVoucher.getWindow().setBackgroundDrawable(back);

                        Button cek_voucher = viewVoucher.findViewById(R.id.cek_voucher);
                        final EditText isi_voucher = viewVoucher.findViewById(R.id.isi_voucher);
                        // Sends the typed code to set_voucher.php with request code 3.
                        // onTaskCompleted judges the reply, and it keeps this dialog open and
                        // shows no_voucher when the code is not found.
                        cek_voucher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", getString(R.string.helpclient) + "transaksi/set_voucher.php");
                                map.put("r", getString(R.string.width_sign_title));
                                map.put("isi_voucher", isi_voucher.getText().toString());

                                new OkhttpRequester(KonfirmasiTransaksi.this, map, 3, KonfirmasiTransaksi.this);
                            }
                        });

                        // Closing the dialog without applying a code turns the switch back off.
                        // Because promo is set false first, that change runs no reload.
                        dialogVoucher.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                promo = false;
                                switch_promo.setChecked(false);
                            }
                        });

                        dialogVoucher.show();
                    } else {
                        // Turning the switch off drops the discount and reloads with code 1. The
                        // item adapter is then rebuilt with jumlah_potongan 0 and an empty
                        // kode_voucher.
                        jumlah_potongan = 0;
                        kode_voucher = "";
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", getString(R.string.helpclient) + "transaksi/detail_konfirmasi.php");
                        map.put("id_user", GueUtils.id_user(KonfirmasiTransaksi.this));
                        map.put("r", getString(R.string.width_sign_title));

                        new OkhttpRequester(KonfirmasiTransaksi.this, map, 1, KonfirmasiTransaksi.this);

                        txt_voucher.setVisibility(View.GONE);
                    }
                } else {
                    promo = true;
                }
            }
        });

        switch_konfirmasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    otomatis = "1";
                } else {
                    otomatis = "0";
                }
            }
        });

        info_otomatis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a fixed explanation layout in a borderless dialog; nothing is read back
                // from it.
                Dialog dialog = new Dialog(KonfirmasiTransaksi.this);
                dialog.getWindow().requestFeature(
                        Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_info_otomatis, null));
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(back);
                dialog.show();
            }
        });
    }

    /**
     * On every resume, a device flagged as rooted is reported to rooted.php, logged out and
     * closed. onTaskCompleted has no branch for code 8, so that reply is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GueUtils.isRootedDevice()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", getString(R.string.helpclient) + "rooted.php");
            map.put("id_user", GueUtils.id_user(this));
            new OkhttpRequester(this, map, 8, this);

            GueUtils.logout(this);

            Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Reloads the confirmation data with request code 1 and hides the confirm button until a later
     * step has a complete total. The saldo flag is sent only when balance payments are enabled,
     * and addData handles the reply.
     */
    private void getData() {
        konfirmasi_cart.setVisibility(View.INVISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.helpclient) + "transaksi/detail_konfirmasi.php");
        map.put("id_user", GueUtils.id_user(this));
        map.put("r", getString(R.string.width_sign_title));
        if (GueUtils.getStatusSaldo(this)) {
            map.put("saldo", "true");
        }

        new OkhttpRequester(this, map, 1, this);
    }

    /**
     * Request 400 comes back from the address screens and reloads everything on OK. Request 47
     * comes back from DeliveryMapActivity with the chosen point, place name, phone and charge, and
     * these are stored in deliveryClass.
     */
    @Override
    public void onActivityResult(int code, int result, Intent i) {
        if (code == 400) {
            if (result == RESULT_OK) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", getString(R.string.helpclient) + "transaksi/detail_konfirmasi.php");
                map.put("id_user", GueUtils.id_user(this));
                map.put("r", getString(R.string.width_sign_title));

                new OkhttpRequester(this, map, 1, this);
            }
        } else if (code == 47) {
            if (result == RESULT_OK) {
                deliveryClass.setLat_member(i.getDoubleExtra("lat_member", 0));
                deliveryClass.setLng_member(i.getDoubleExtra("lng_member", 0));
                deliveryClass.setNama_lokasi(i.getStringExtra("nama"));
                deliveryClass.setNo_hp_delivery(i.getStringExtra("no_hp_delivery"));
                // A missing total_harga extra falls back to 1000.
                deliveryClass.setTotal_ongkir(i.getIntExtra("total_harga", 1000));

                findViewById(R.id.linier_selsai_delivery).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.total_ongkir))
                        .setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir())));
                ((TextView) findViewById(R.id.nama_delivery)).setText(deliveryClass.getNama_lokasi());

                // The displayed total is charge plus items minus discount, for example 12000 +
                // 85000 - 5000 = 92000. cek_pakesaldo may hide the button again if balance payment
                // is selected and the balance is short.
                total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir() + total - jumlah_potongan)));
                konfirmasi_cart.setVisibility(View.VISIBLE);
                cek_pakesaldo();
            } else if (result != RESULT_CANCELED) {
                Toasty.warning(this, "Maaf, silahkan coba kembali", Toast.LENGTH_LONG).show();
                konfirmasi_cart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when balance payment is selected. It uses the delivery charge, so deliveryClass
     * must exist, and it can only hide the confirm button, never show it. A negative total is
     * clamped: 50000 + 10000 - 70000 = -10000 becomes 0, which any balance covers.
     */
    private void cek_pakesaldo() {
        if (radio_saldo2.isChecked()) {
            int totalBayar;
            int totalBayarFinal;
            totalBayar = total + deliveryClass.getTotal_ongkir() - jumlah_potongan;
            totalBayarFinal = totalBayar < 0 ? 0 : totalBayar;

            if (saldo_user < totalBayarFinal) {
                saldo_tidak_cukup.setVisibility(View.VISIBLE);
                // The balance name decides the wording: the default name "Saldo" is used on its
                // own, and any other name is prefixed with "Saldo".
                if (GueUtils.getNamaSaldo(KonfirmasiTransaksi.this).equals("Saldo")) {
                    saldo_tidak_cukup.setText(GueUtils.getNamaSaldo(KonfirmasiTransaksi.this) + " anda tidak cukup");
                } else {
                    saldo_tidak_cukup.setText("Saldo " + GueUtils.getNamaSaldo(KonfirmasiTransaksi.this) + " anda tidak cukup");
                }
                konfirmasi_cart.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The action-bar home arrow closes the screen; every item still goes on to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the screen from a detail_konfirmasi.php reply: the cart list and total, the bank
     * spinner, the address, the balance, and for a single-origin cart the courier flow and confirm
     * handler. Each reload replaces total, sendOnkir and the adapter, so jumlah_potongan and
     * kode_voucher reach the adapter only through a new call here. A JSONException stops the rest
     * of the rebuild and is only printed.
     */
    private void addData(String datas) {
        try {
            if (GueUtils.getStatusSaldo(this)) {
                radio_saldo2.setVisibility(View.VISIBLE);
            }
            // These are reset before parsing so values from an earlier load do not carry into this
            // one.
            multi_origin = false;

            ArrayList<list_transkasi> lists = new ArrayList<>();
            total = 0;
            sendOnkir = new LinkedHashMap<>();

            JSONObject hasil_array = new JSONObject(datas);

            JSONArray array = hasil_array.getJSONArray("data");
            // The server marks an empty cart with a first entry whose status is "none", and the
            // screen closes in that case.
            JSONObject objectCheck = array.getJSONObject(0);
            // 0 means "no origin seen yet". The first item sets it, and any later item with a
            // different id_origin sets multi_origin: origins 3, 3, 5 give true and 3, 3 give
            // false. id_origin, jumlah_barang and harga_barang must be numeric strings because
            // Integer.parseInt reads them.
            int id_origin_check = 0;
            if (objectCheck.optString("status").equals("none")) {
                Toasty.warning(this, "Anda tidak memiliki produk di keranjang belanja", Toast.LENGTH_LONG).show();
                finish();
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    if (id_origin_check == 0) {
                        id_origin_check = Integer.parseInt(object.optString("id_origin"));
                    } else {
                        if (id_origin_check != Integer.parseInt(object.optString("id_origin"))) {
                            multi_origin = true;
                        }
                    }

                    list_transkasi l = new list_transkasi(object.optString("id_cart"), object.optString("id_user"),
                            object.optString("id_barang"), object.optString("jumlah_barang"),
                            object.optString("tanggal"), object.optString("nama_barang"),
                            object.optString("harga_barang"), object.optString("url_gambar_barang"),
                            object.optString("id_origin"), object.optString("berat"),
                            object.optString("catatan_cart"), false, object.optString("harga_grosir"));
                    lists.add(l);

                    // For each item, the value GueUtils.hitungHargaOngkir returns for the
                    // harga_grosir string, quantity and unit price is added to total.
                    int harga_satuan = GueUtils.hitungHargaOngkir(object.optString("harga_grosir"),
                            Integer.parseInt(object.optString("jumlah_barang")),
                            Integer.parseInt(object.optString("harga_barang")), 0, null);

                    total += harga_satuan;
                }

                // Dropship is offered only when GueUtils.getDropship returns 1. Its switch only
                // shows or hides the sender fields, which the confirm handler validates.
                if (GueUtils.getDropship(this) == 1) {
                    switch_dropship.setVisibility(View.VISIBLE);
                    switch_dropship.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            LinearLayout linearLayout = findViewById(R.id.linier_dropship);
                            if (isChecked) {
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // The adapter gets jumlah_potongan and kode_voucher as they are at this moment,
                // which is why applying or removing a voucher triggers a full reload.
                adapter = new Recycler_Transkasi(this, lists, total_belanja, konfirmasi_cart,
                        multi_origin, spinner_rekening, jumlah_potongan, kode_voucher);
                layoutManager = new LinearLayoutManager(this);
                rv_transaksi.setLayoutManager(layoutManager);
                rv_transaksi.setHasFixedSize(true);
                rv_transaksi.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Bank names fill spinner_rekening, and the selected name is sent as rekening for
                // transfer payments.
                JSONArray array_rek = hasil_array.getJSONArray("rekening");
                String[] array_text_rek = new String[array_rek.length()];
                for (int i = 0; i < array_rek.length(); i++) {
                    JSONObject object_rek = array_rek.getJSONObject(i);
                    array_text_rek[i] = object_rek.optString("nama_bank");
                }

                ArrayAdapter<String> adapter_rek = new ArrayAdapter<String>(this, R.layout.spinner_rek_txt, R.id.sapi, array_text_rek);
                spinner_rekening.setAdapter(adapter_rek);

                JSONArray array_ongkir = hasil_array.getJSONArray("alamat_user");
                data_alamat = array_ongkir.getJSONObject(0);
                // With no saved address the order cannot be placed. The button and address block
                // are hidden and the add-address screen opens at once; its OK result reloads this
                // screen through request 400.
                if (data_alamat.optString("status").equals("none")) {
                    konfirmasi_cart.setVisibility(View.GONE);
                    linier_alamat.setVisibility(View.GONE);
                    Toasty.info(this, "Silahkan tambahkan alamat pengiriman anda", Toast.LENGTH_LONG, true).show();
                    progres_pembayaran2.setVisibility(View.GONE);
                    tambah_alamat.performClick();
                } else {
                    JSONArray saldoArr = hasil_array.getJSONArray("saldo");
                    JSONObject saldoObj = saldoArr.getJSONObject(0);
                    // Balance status "belum" shows a zero balance and the not-enough note.
                    // "tidak_aktif" hides balance payment and selects transfer. Any other status
                    // reads jumlah_saldo when it is present.
                    if (saldoObj.optString("status").equals("belum")) {
                        saldo_tidak_cukup.setVisibility(View.VISIBLE);
                        if (GueUtils.getNamaSaldo(KonfirmasiTransaksi.this).equals("Saldo")) {
                            radio_saldo2.setText("Gunakan saldo aplikasi " + getString(R.string.app_name));
                        } else {
                            radio_saldo2.setText("Gunakan saldo " + GueUtils.getNamaSaldo(KonfirmasiTransaksi.this));
                        }

                        saldo_user = 0;
                        jumlah_saldo.setText("Saldo anda sebesar " + GueUtils.getAngkaHarga("0"));
                    } else if (saldoObj.optString("status").equals("tidak_aktif")) {
                        radio_saldo2.setVisibility(View.GONE);
                        radio_transfer.setChecked(true);
                    } else {
                        // An empty jumlah_saldo leaves saldo_user at its previous value.
                        if (!saldoObj.optString("jumlah_saldo").equals("")) {
                            saldo_user = saldoObj.optInt("jumlah_saldo");

                            if (GueUtils.getNamaSaldo(KonfirmasiTransaksi.this).equals("Saldo")) {
                                jumlah_saldo.setText("Saldo anda sebesar "
                                        + GueUtils.getAngkaHarga(saldoObj.optString("jumlah_saldo")));
                                radio_saldo2.setText("Gunakan saldo aplikasi " + getString(R.string.app_name));
                            } else {
                                jumlah_saldo.setText("Saldo " + GueUtils.getNamaSaldo(KonfirmasiTransaksi.this) + " anda sebesar "
                                        + GueUtils.getAngkaHarga(saldoObj.optString("jumlah_saldo")));
                                radio_saldo2.setText("Gunakan saldo " + GueUtils.getNamaSaldo(KonfirmasiTransaksi.this));
                            }
                        }
                    }

                    linier_alamat.setVisibility(View.VISIBLE);
                    alamat_lengkap.setText(data_alamat.optString("alamat_lengkap"));
                    alamat_kota.setText(data_alamat.optString("kecamatan") + "," + data_alamat.optString("kota") + ","
                            + data_alamat.optString("provinsi") + "," + data_alamat.optString("kode_pos"));
                    kontak_detail.setText(data_alamat.optString("nama_penerima") + "," + data_alamat.optString("nomor_telepon"));

                    // A single-origin cart is priced here. id_origin keys the courier entry,
                    // GetKotaMethod_single lists the couriers, and the listeners below handle
                    // courier choice, rate choice and confirmation.
                    if (!multi_origin) {
                        id_origin = String.valueOf(id_origin_check);

                        ongkir_single_linier.setVisibility(View.VISIBLE);

                        new GetKotaMethod_single(spinner_kota_single).execute(getString(R.string.helpclient) + "ongkir/ekspedisi.php?id_aplikasi=" + getString(R.string.width_sign_title) + "&id_origin=" + id_origin_check);

                        // Builds the order request. The courier entry is keyed by id_origin and
                        // valued "charge,label": "0,COD MANUAL" for manual COD; the delivery
                        // charge with ",DELIVERY COD" or ",DELIVERY" for delivery; otherwise the
                        // entries gathered in sendOnkir from the rate spinner or the jnt COD
                        // lookup.
                        konfirmasi_cart.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Boolean status_pesan = true;
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", getString(R.string.helpclient) + "transaksi/simpan_ke_transaksi.php");
                                map.put("id_user", GueUtils.id_user(KonfirmasiTransaksi.this));
                                map.put("r", getString(R.string.width_sign_title));

                                if (tipe_cod.equals("COD MANUAL") && radio_cod.isChecked()) {
                                    map.put(id_origin, "0,COD MANUAL");
                                } else if (radio_delivery.isChecked() && radio_cod.isChecked()) {
                                    map.put(id_origin, String.valueOf(deliveryClass.getTotal_ongkir()) + ",DELIVERY COD");
                                } else if (radio_delivery.isChecked() && !radio_cod.isChecked()) {
                                    map.put(id_origin, String.valueOf(deliveryClass.getTotal_ongkir()) + ",DELIVERY");
                                } else {
                                    for (Map.Entry<String, String> entry : sendOnkir.entrySet()) {
                                        map.put(entry.getKey(), entry.getValue());
                                    }
                                }

                                // Dropship needs both sender fields. The first empty one gets an
                                // error and focus, and status_pesan false stops the request while
                                // the rest of the handler still runs.
                                if (switch_dropship.isChecked()) {
                                    EditText nama_pengirim = findViewById(R.id.nama_pengirim);
                                    EditText no_hp = findViewById(R.id.no_hp_dropship);

                                    if (TextUtils.isEmpty(nama_pengirim.getText().toString())) {
                                        nama_pengirim.setError("Masukkan nama pengirim");
                                        nama_pengirim.requestFocus();
                                        status_pesan = false;
                                    } else if (TextUtils.isEmpty(no_hp.getText().toString())) {
                                        no_hp.setError("Masukkan nomor telepon pengirim");
                                        no_hp.requestFocus();
                                        status_pesan = false;
                                    } else {
                                        try {
                                            JSONObject dataDrop = new JSONObject();
                                            dataDrop.put("nama_pengirim", nama_pengirim.getText().toString());
                                            dataDrop.put("nomor_pengirim", no_hp.getText().toString());

                                            map.put("data_dropship", dataDrop.toString());
                                        } catch (JSONException e) {
                                            status_pesan = false;
                                        }
                                    }
                                }

                                // Delivery coordinates, street name and phone are attached only
                                // after a location has been picked on the map.
                                if (radio_delivery.isChecked()) {
                                    if (deliveryClass.getNama_lokasi() != null && !deliveryClass.getNama_lokasi().equals("")) {
                                        try {
                                            JSONObject deliveryJo = new JSONObject();
                                            deliveryJo.put("lat_member", String.valueOf(deliveryClass.getLat_member()));
                                            deliveryJo.put("lng_member", String.valueOf(deliveryClass.getLng_member()));
                                            deliveryJo.put("lat_client", String.valueOf(deliveryClass.getLat_client()));
                                            deliveryJo.put("lng_client", String.valueOf(deliveryClass.getLng_client()));
                                            deliveryJo.put("nama_jalan", deliveryClass.getNama_lokasi());
                                            deliveryJo.put("no_delivery", deliveryClass.getNo_hp_delivery());
                                            map.put("delivery_data", deliveryJo.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                map.put("konfirmasi_otomatis", otomatis);
                                if (!kode_voucher.equals("")) {
                                    map.put("kode_voucher", kode_voucher);
                                    map.put("jumlah_potongan", String.valueOf(jumlah_potongan));
                                }

                                // Balance payment sums items plus the delivery charge or the
                                // selected rate, minus the discount, clamped at 0, and sends the
                                // order only if saldo_user covers it. For example, 85000 + 18000 -
                                // 10000 = 93000 needs a balance of at least 93000.
                                if (radio_saldo2.isChecked()) {
                                    int totalBayar;
                                    int totalBayarFinal;

                                    if (radio_delivery.isChecked()) {
                                        totalBayar = total + deliveryClass.getTotal_ongkir() - jumlah_potongan;
                                    } else {
                                        totalBayar = total + ongkir.get(harga_ongkir_single.getSelectedItemPosition()) - jumlah_potongan;
                                    }

                                    totalBayarFinal = totalBayar < 0 ? 0 : totalBayar;

                                    map.put("rekening", GueUtils.getNamaSaldo(KonfirmasiTransaksi.this));
                                    map.put("gunakan_saldo", "true");

                                    if (saldo_user >= totalBayarFinal) {
                                        if (status_pesan) {
                                            new OkhttpRequester(KonfirmasiTransaksi.this, map, 2, KonfirmasiTransaksi.this);
                                            GueUtils.showSimpleProgressDialog(KonfirmasiTransaksi.this, "Silahkan Tunggu", "Membuat Pesanan Anda", false);
                                        }
                                    } else {
                                        Toasty.warning(KonfirmasiTransaksi.this, "Saldo anda tidak cukup", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Otherwise rekening is "DELIVERY COD", "COD" or the chosen
                                    // bank name. When no bank is listed, the handler returns
                                    // before sending.
                                    if (radio_cod.isChecked()) {
                                        if (radio_delivery.isChecked()) {
                                            map.put("rekening", "DELIVERY COD");
                                        } else {
                                            map.put("rekening", "COD");
                                        }
                                    } else {
                                        if (spinner_rekening.getSelectedItem() == null) {
                                            Toasty.warning(KonfirmasiTransaksi.this, "Belum ada rekening tujuan transfer", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        map.put("rekening", spinner_rekening.getSelectedItem().toString());
                                    }

                                    if (status_pesan) {
                                        new OkhttpRequester(KonfirmasiTransaksi.this, map, 2, KonfirmasiTransaksi.this);
                                        GueUtils.showSimpleProgressDialog(KonfirmasiTransaksi.this, "Silahkan Tunggu", "Membuat Pesanan Anda", false);
                                    }
                                }
                            }
                        });

                        // Choosing a courier asks hitung_ongkir.php for its rates by the
                        // lowercased courier name, and getAllHarga fills harga_ongkir_single with
                        // the reply. Nothing is requested while no address is saved.
                        spinner_kota_single.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                if (dataAlamat()) {
                                    new getAllHarga(harga_ongkir_single, false).execute(getString(R.string.helpclient)
                                            + "ongkir/hitung_ongkir.php" + "?id_user=" + GueUtils.id_user(KonfirmasiTransaksi.this) + "&nama_kurir=" + spinner_kota_single.getSelectedItem().toString().toLowerCase());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Choosing a rate recomputes the total from the value at the same index in
                        // ongkir, for example 85000 + 18000 - 0 = 103000. It shows or hides the
                        // button after the balance check and records "18000,<send label>" in
                        // sendOnkir under id_origin for the confirm handler.
                        harga_ongkir_single.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long lg) {
                                int totalAkhir;
                                totalAkhir = total + ongkir.get(position) - jumlah_potongan;
                                konfirmasi_cart.setVisibility(View.VISIBLE);

                                if (radio_saldo2.isChecked()) {
                                    if (totalAkhir > saldo_user) {
                                        konfirmasi_cart.setVisibility(View.GONE);
                                        if (GueUtils.getNamaSaldo(KonfirmasiTransaksi.this).equals("Saldo")) {
                                            saldo_tidak_cukup.setText(GueUtils.getNamaSaldo(KonfirmasiTransaksi.this) + " anda tidak cukup");
                                        } else {
                                            saldo_tidak_cukup.setText("Saldo " + GueUtils.getNamaSaldo(KonfirmasiTransaksi.this) + " anda tidak cukup");
                                        }

                                        saldo_tidak_cukup.setVisibility(View.VISIBLE);
                                    } else {
                                        konfirmasi_cart.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    konfirmasi_cart.setVisibility(View.VISIBLE);
                                }
                                total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(totalAkhir)) + ",-");

                                sendOnkir.put(id_origin, String.valueOf(ongkir.get(position)) + "," + send.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // Multi-origin carts skip the courier flow here and COD is disabled. Only
                        // the transfer and balance handlers are wired, and this method attaches no
                        // confirm handler for them.
                        initializeTransaksiTipe(false, false);
                        radio_cod.setEnabled(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Dispatches OkhttpRequester replies by request code: 1 reloads the screen, 2 is the order
     * result, and 3 is the voucher lookup.
     */
    @Override
    public void onTaskCompleted(String response, int code) {
        if (code == 1) {
            addData(response);
        } else if (code == 2) {
            try {
                JSONObject hasil_array = new JSONObject(response);

                // The order reply holds a status object first and the payment number second. A
                // missing piece or a non-ok status shows the failure toast.
                JSONArray array = hasil_array.getJSONArray("data");
                JSONObject status_data = array.getJSONObject(0);
                JSONObject invo_data = array.getJSONObject(1);
                if (status_data.optString("status").equals("ok")) {
                    // COD and balance orders open CashOnDelivery, tagged "manual" for COD MANUAL
                    // and "jnt" otherwise; transfer orders open Transaksi_Dibuat. Each one carries
                    // the payment number, and this screen closes.
                    Intent i;
                    if (radio_cod.isChecked()) {
                        i = new Intent(KonfirmasiTransaksi.this, CashOnDelivery.class);
                        if (tipe_cod.equals("COD MANUAL")) {
                            i.putExtra("tipe_cod", "manual");
                        } else {
                            i.putExtra("tipe_cod", "jnt");
                        }
                    } else if (radio_saldo2.isChecked()) {
                        i = new Intent(KonfirmasiTransaksi.this, CashOnDelivery.class);
                        i.putExtra("tipe_cod", "jnt");
                    } else {
                        i = new Intent(KonfirmasiTransaksi.this, Transaksi_Dibuat.class);
                    }
                    i.putExtra("nomor_pembayaran", invo_data.optString("nomor_pembayaran"));
                    i.putExtra("dari", "konfirmasi");
                    startActivity(i);
                    finish();
                } else Toasty.error(KonfirmasiTransaksi.this, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Toasty.error(KonfirmasiTransaksi.this, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (code == 3) {
            try {
                JSONObject hasil_array = new JSONObject(response);

                // An empty kode_voucher in the reply means the code was not found; the dialog
                // stays open with no_voucher shown.
                JSONObject data_voucher = hasil_array.getJSONArray("voucher").getJSONObject(0);
                if (!data_voucher.optString("kode_voucher").equals("")) {
                    // The minimum is compared against total, the item sum without shipping.
                    if (total >= data_voucher.optInt("minimal_belanja")) {
                        // "diskon" is a percentage with integer division, so 10 on 155000 gives
                        // 15500. "potongan" is a fixed amount. "gratis_ongkir" takes the shipping
                        // charge. Any other tipe keeps the current jumlah_potongan.
                        switch (data_voucher.optString("tipe")) {
                            case "diskon":
                                jumlah_potongan = total * data_voucher.optInt("jumlah_potongan") / 100;
                                break;
                            case "potongan":
                                jumlah_potongan = data_voucher.optInt("jumlah_potongan");
                                break;
                            case "gratis_ongkir":
                                // For a multi-origin cart the discount is whatever
                                // adapter.getOngkirPertama returns.
                                if (multi_origin) {
                                    jumlah_potongan = adapter.getOngkirPertama();
                                } else {
                                    // For a single-origin cart the discount is the delivery charge
                                    // once a location is picked, or the selected rate when using a
                                    // courier. Delivery without a location gets an alert whose OK
                                    // turns the switch off, which runs the unchecked branch that
                                    // clears the discount.
                                    try {
                                        if (radio_delivery.isChecked() && deliveryClass.getNama_lokasi() != null) {
                                            jumlah_potongan = deliveryClass.getTotal_ongkir();
                                        } else if (radio_delivery.isChecked()) {
                                            new AlertDialog.Builder(this)
                                                    .setMessage("Silahkan tentukan lokasi pengiriman terlebih dulu untuk bisa menggunakan vouvher ini.")
                                                    .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            switch_promo.setChecked(false);
                                                            txt_voucher.setVisibility(View.GONE);
                                                        }
                                                    }).setCancelable(false).show();
                                        }

                                        if (!radio_delivery.isChecked()) {
                                            // If ongkir is still null, or the spinner has no
                                            // selection (position -1), this lookup throws and the
                                            // catch below resets the voucher state.
                                            if (ongkir.get(harga_ongkir_single.getSelectedItemPosition()) != null) {
                                                jumlah_potongan = ongkir.get(harga_ongkir_single.getSelectedItemPosition());
                                            } else {
                                                new AlertDialog.Builder(this)
                                                        .setMessage("Ongkos kirim gagal ditemukan, silahkan pilih ongkos kirim terlebih dulu")
                                                        .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                switch_promo.setChecked(false);
                                                                txt_voucher.setVisibility(View.GONE);
                                                            }
                                                        }).setCancelable(false).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure here clears the voucher. promo false makes
                                        // the switch reset skip its reload, and the dialog is
                                        // closed.
                                        promo = false;
                                        switch_promo.setChecked(false);
                                        txt_voucher.setVisibility(View.GONE);
                                        dialogVoucher.dismiss();
                                        jumlah_potongan = 0;

                                        Toasty.warning(this, "Maaf, Voucher tidak dapat digunakan.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                break;
                        }
                        // After success the code is stored and the screen is reloaded with request
                        // code 1, so the rebuilt adapter and totals include the discount.
                        kode_voucher = data_voucher.optString("kode_voucher");
                        txt_voucher.setText("Voucher berhasil diterapkan.\nAnda mendapatkan potongan\nsebesar " + GueUtils.getAngkaHarga(String.valueOf(jumlah_potongan)));
                        txt_voucher.setVisibility(View.VISIBLE);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", getString(R.string.helpclient) + "transaksi/detail_konfirmasi.php");
                        map.put("id_user", GueUtils.id_user(this));
                        map.put("r", getString(R.string.width_sign_title));

                        new OkhttpRequester(KonfirmasiTransaksi.this, map, 1, KonfirmasiTransaksi.this);

                        if (dialogVoucher != null) {
                            dialogVoucher.dismiss();
                        }
                    } else {
                        Toasty.error(this, "Minimal belanja harus senilai " +
                                GueUtils.getAngkaHarga(data_voucher.optString("minimal_belanja"))
                                + " untuk menggunakan voucher ini", Toast.LENGTH_LONG, true).show();
                        promo = false;
                        switch_promo.setChecked(false);
                        if (dialogVoucher != null) {
                            dialogVoucher.dismiss();
                        }
                    }
                } else {
                    viewVoucher.findViewById(R.id.no_voucher).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True unless the last loaded address entry has status "none"; addData must have set
     * data_alamat first.
     */
    public Boolean dataAlamat() {
        return !data_alamat.optString("status").equals("none");
    }

    /**
     * Fetches the rates for one courier and fills the given spinner. With cod_jnt true it instead
     * records the first jnt charge as the COD courier entry.
     */
    private class getAllHarga extends AsyncTask<String, String, String> {
        Spinner harga_ongkir;
        Boolean cod_jnt;

        getAllHarga(Spinner harga_ongkir, Boolean cod_jnt) {
            this.harga_ongkir = harga_ongkir;
            this.cod_jnt = cod_jnt;
        }

        /**
         * Plain GET of args[0]. The body is returned with "\n" after each line, or "" when the URL
         * is malformed or the read fails, which onPostExecute then fails to parse.
         */
        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String hasil_eksekusi_php;

            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                hasil_eksekusi_php = buffer.toString();

                return hasil_eksekusi_php;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return "";
        }

        /**
         * Runs on the main thread. ongkir, send and the label list are rebuilt together so spinner
         * position i matches ongkir.get(i) and send.get(i). Setting the adapter and selecting
         * position 0 lets the rate listener react to the first rate.
         */
        @Override
        protected void onPostExecute(String result_ongkir) {
            super.onPostExecute(result_ongkir);
            StringBuilder stringBuilder = new StringBuilder();

            ongkir = new ArrayList<Integer>();
            ArrayList<String> ongkir_text = new ArrayList<String>();
            send = new ArrayList<String>();

            // Digital products bypass the reply: there is one zero charge labelled "Tidak ada
            // biaya" and the send label "PRODUK DIGITAL".
            if (digital_c) {
                ongkir.add(0);
                send.add("PRODUK DIGITAL");
                ongkir_text.add("Tidak ada biaya");

                konfirmasi_cart.setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONObject hasil_array = new JSONObject(result_ongkir);

                    // Rates come from the first entry of rajaongkir.results. Its costs list holds
                    // one object per service, and each has a cost array whose first item carries
                    // value and etd.
                    JSONObject rajaongkrin = hasil_array.getJSONObject("rajaongkir");
                    JSONObject results_array = new JSONObject(rajaongkrin.toString()).getJSONArray("results").getJSONObject(0);
                    JSONArray costs = results_array.getJSONArray("costs");
                    if (!costs.isNull(0)) {
                        // The COD jnt path uses the first service's first cost, writes "value,COD
                        // JNT" into sendOnkir and shows the total; the spinner lists stay empty.
                        if (cod_jnt) {
                            JSONObject jntObj = costs.getJSONObject(0).getJSONArray("cost").getJSONObject(0);
                            int total_akhir = total + jntObj.optInt("value") - jumlah_potongan;
                            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_akhir)) + ",-");

                            sendOnkir.put(id_origin, jntObj.optString("value") + ",COD JNT");
                            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_akhir)) + ",-");
                            txt_tipe_cod.setText("Ekspedisi menggunakan J&T dengan ongkos kirim " + GueUtils.getAngkaHarga(jntObj.optString("value")) + ",-");
                            konfirmasi_cart.setVisibility(View.VISIBLE);
                        } else {
                            // Each service becomes a label such as "<service> (price,-) Estimasi
                            // 2-3 hari". The builder is cleared after each one so labels do not
                            // run together.
                            for (int i = 0; i < costs.length(); i++) {
                                JSONObject object_2 = costs.getJSONObject(i);
                                stringBuilder.append(object_2.optString("service"));

                                JSONArray array_3 = object_2.getJSONArray("cost");
                                JSONObject object_3 = array_3.getJSONObject(0);

                                stringBuilder.append(" (");
                                stringBuilder.append(GueUtils.getAngkaHarga(object_3.optString("value")));
                                stringBuilder.append(",-)");

                                ongkir.add(object_3.optInt("value"));

                                stringBuilder.append(" Estimasi ");
                                stringBuilder.append(object_3.optString("etd"));
                                stringBuilder.append(" hari");

                                send.add(results_array.optString("code") + " " + object_2.optString("service"));
                                ongkir_text.add(stringBuilder.toString());
                                stringBuilder.setLength(0);
                            }
                        }
                    } else {
                        // When a courier returns no services, the button is hidden, the courier
                        // spinner is asked to select position retest, and retest advances. The
                        // final error toast appears once retest reaches the number of couriers.
                        konfirmasi_cart.setVisibility(View.INVISIBLE);
                        if (retest < array_eks.size()) {
                            spinner_kota_single.setSelection(retest, true);
                            retest++;
                            Toasty.warning(KonfirmasiTransaksi.this, "Ongkos kirim tidak ditemukan", Toast.LENGTH_LONG).show();
                        } else {
                            Toasty.error(KonfirmasiTransaksi.this, "Ongkos kirim tidak ditemukan", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable reply, including the "" from a failed fetch, shows an error
                    // and hides the button and the progress bar.
                    Toasty.error(KonfirmasiTransaksi.this, "Maaf, ongkos kirim tidak ditemukan", Toast.LENGTH_LONG, true).show();
                    konfirmasi_cart.setVisibility(View.GONE);
                    progres_pembayaran2.setVisibility(View.GONE);
                }
            }

            // An empty label list leaves the rate spinner with no items, so no rate is selected
            // and the total is not updated.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(KonfirmasiTransaksi.this, android.R.layout.simple_spinner_item, ongkir_text);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            harga_ongkir.setAdapter(adapter);

            harga_ongkir.setSelected(false);
            harga_ongkir.setSelection(0, true);

            progres_pembayaran2.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the courier list for the origin and sorts each entry. Names containing "COD" set
     * tipe_cod and enable COD, "PRODUK DIGITAL" marks a digital cart, "DELIVERY" sets up local
     * delivery once, and the rest become spinner choices.
     */
    private class GetKotaMethod_single extends AsyncTask<String, String, String> {

        Spinner kota;

        GetKotaMethod_single(Spinner kota) {
            this.kota = kota;
        }

        /**
         * Uses the same GET and "" on failure as getAllHarga. An empty result makes the JSON parse
         * fail and leaves the courier spinner unset.
         */
        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String hasil_eksekusi_php;

            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                hasil_eksekusi_php = buffer.toString();

                return hasil_eksekusi_php;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Boolean jnt_enabled = false, digital = false;

            try {
                JSONObject hasil_array = new JSONObject(result);

                JSONArray array = hasil_array.getJSONArray("data");
                array_eks = new ArrayList<String>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject objdata = array.getJSONObject(i);

                    // Checked in this order, so a name containing "COD" is never offered as a
                    // normal courier; when several COD entries exist, the last one wins.
                    if (objdata.optString("nama_ekspedisi").contains("COD")) {
                        tipe_cod = objdata.optString("nama_ekspedisi");
                        jnt_enabled = true;
                    } else if (objdata.optString("nama_ekspedisi").equals("PRODUK DIGITAL")) {
                        digital = true;
                    } else if (objdata.optString("nama_ekspedisi").equals("DELIVERY")) {
                        progres_pembayaran2.setVisibility(View.GONE);
                        // Guarded by delivery so reloads, which run this again, do not rebuild the
                        // controls. deliveryClass is also created only once, so a chosen location
                        // survives reloads.
                        if (!delivery) {
                            card_alamat = findViewById(R.id.card_alamat);
                            delivery = true;

                            grup_delivery = findViewById(R.id.grup_delivery);
                            grup_delivery.setVisibility(View.VISIBLE);
                            radio_ekspedisi = findViewById(R.id.radio_ekspedisi);
                            linier_delivery = findViewById(R.id.linier_delivery);
                            linier_ekspedisi = findViewById(R.id.linier_ekspedisi);

                            // delivery_setting is a JSON string inside the entry. Its max_km,
                            // harga_km, lat, lng, min_km and harga_minimal_km go to the map
                            // screen, which returns its result with request code 47.
                            JSONObject deliverySetting = new JSONObject(objdata.optString("delivery_setting"));

                            if (deliveryClass == null) {
                                deliveryClass = new DeliveryClass(deliverySetting.optInt("max_km"),
                                        deliverySetting.optInt("harga_km"),
                                        deliverySetting.optDouble("lat"),
                                        deliverySetting.optDouble("lng"),
                                        0, deliverySetting.optInt("min_km"),
                                        deliverySetting.optInt("harga_minimal_km"));
                            }

                            final Button pilih_lokasi = findViewById(R.id.button_pilih_delivery);
                            pilih_lokasi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(KonfirmasiTransaksi.this, DeliveryMapActivity.class);
                                    i.putExtra("lat_client", deliveryClass.getLat_client());
                                    i.putExtra("lng_client", deliveryClass.getLng_client());
                                    i.putExtra("harga_km", deliveryClass.getHarga_km());
                                    i.putExtra("max_km", deliveryClass.getJarak_maksimal());
                                    i.putExtra("min_km", deliveryClass.getMin_jarak());
                                    i.putExtra("min_harga", deliveryClass.getMin_harga());
                                    startActivityForResult(i, 47);
                                }
                            });

                            // Delivery hides the address card, shows COD and the delivery panel,
                            // and shows a total only after a location is picked. Unchecking it
                            // moves payment to balance when balance payments are enabled, and to
                            // transfer otherwise.
                            radio_delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (isChecked) {
                                        card_alamat.setVisibility(View.GONE);
                                        radio_cod.setVisibility(View.VISIBLE);
                                        linier_delivery.setVisibility(View.VISIBLE);
                                        linier_ekspedisi.setVisibility(View.GONE);

                                        if (deliveryClass.getNama_lokasi() != null) {
                                            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir() + total - jumlah_potongan)));
                                            konfirmasi_cart.setVisibility(View.VISIBLE);
                                            cek_pakesaldo();
                                        } else {
                                            konfirmasi_cart.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (GueUtils.getStatusSaldo(KonfirmasiTransaksi.this)) {
                                            radio_saldo2.setChecked(true);
                                        } else {
                                            radio_transfer.setChecked(true);
                                        }
                                    }
                                }
                            });

                            // Courier shipping restores the address card, hides COD, and reloads
                            // so the courier flow runs again.
                            radio_ekspedisi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (isChecked) {
                                        card_alamat.setVisibility(View.VISIBLE);
                                        radio_cod.setVisibility(View.GONE);
                                        linier_delivery.setVisibility(View.GONE);
                                        linier_ekspedisi.setVisibility(View.VISIBLE);
                                        konfirmasi_cart.setVisibility(View.GONE);
                                        getData();
                                    }
                                }
                            });

                            radio_cod.setVisibility(View.VISIBLE);
                            progres_pembayaran2.setVisibility(View.GONE);

                            // On first setup, delivery with COD is preselected unless courier
                            // shipping is already chosen.
                            if (!radio_ekspedisi.isChecked()) {
                                radio_delivery.setChecked(true);
                                radio_cod.setChecked(true);
                            }
                        }
                    } else {
                        array_eks.add(objdata.optString("nama_ekspedisi"));
                    }
                }

                // With no normal couriers, COD becomes the only choice. A digital cart gets a
                // single "PRODUK DIGITAL" choice and sets digital_c, which getAllHarga checks when
                // that choice is selected.
                if (!digital) {
                    Boolean cod_pilih = false;
                    if (array_eks.isEmpty()) {
                        cod_pilih = true;
                    }
                    initializeTransaksiTipe(jnt_enabled, cod_pilih);
                } else {
                    array_eks.add("PRODUK DIGITAL");
                    initializeTransaksiTipe(false, false);
                    digital_c = true;
                }

                // Once the spinner selects a courier, the listener attached in addData queries
                // that courier's rates.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(KonfirmasiTransaksi.this, android.R.layout.simple_spinner_dropdown_item, array_eks);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                kota.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the payment radios once the options are known. cod adds a COD listener. setCod forces
     * COD and disables the alternatives; otherwise a default of transfer, delivery or balance is
     * chosen. It runs on every reload and replaces the earlier listeners.
     */
    private void initializeTransaksiTipe(Boolean cod, Boolean setCod) {
        if (cod) {
            radio_cod.setVisibility(View.VISIBLE);
            radio_cod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        linier_transfer.setVisibility(View.GONE);
                        konfirmasi_cart.setText("PESAN");

                        // COD JNT asks hitung_ongkir.php for the jnt rate with cod_jnt true. Other
                        // COD types charge items minus discount and leave shipping to be worked
                        // out by hand, for example 85000 - 5000 = 80000.
                        if (tipe_cod.equals("COD JNT")) {
                            new getAllHarga(harga_ongkir_single, true).execute(getString(R.string.helpclient)
                                    + "ongkir/hitung_ongkir.php" + "?id_user="
                                    + GueUtils.id_user(KonfirmasiTransaksi.this)
                                    + "&nama_kurir=jnt");
                        } else {
                            int total_akhir = total - jumlah_potongan;
                            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_akhir)) + ",-");
                            txt_tipe_cod.setText("Ongkos kirim akan kami hitung secara manual");
                            konfirmasi_cart.setVisibility(View.VISIBLE);
                        }

                        txt_tipe_cod.setVisibility(View.VISIBLE);
                        ongkir_single_linier.setVisibility(View.GONE);
                    }
                }
            });
        }

        radio_transfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    txt_tipe_cod.setVisibility(View.GONE);
                    linier_transfer.setVisibility(View.VISIBLE);
                    konfirmasi_cart.setText("BAYAR");

                    // Transfer reloads for multi-origin carts and for courier shipping, so rates
                    // and totals are rebuilt. With delivery it only needs a picked location.
                    if (multi_origin) {
                        ongkir_single_linier.setVisibility(View.GONE);
                        progres_pembayaran2.setVisibility(View.GONE);
                        getData();
                    } else {
                        if (!radio_delivery.isChecked()) {
                            getData();
                            progres_pembayaran2.setVisibility(View.VISIBLE);
                        } else {
                            if (deliveryClass.getNama_lokasi() == null) {
                                Toasty.info(KonfirmasiTransaksi.this, "Silahkan tekan tombol PILIH LOKASI DELIVERY").show();
                            } else {
                                konfirmasi_cart.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    linier_transfer.setVisibility(View.GONE);
                }
            }
        });

        // Balance payment shows the balance panel and reloads like transfer. With delivery and a
        // picked location, it reruns cek_pakesaldo instead.
        radio_saldo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    linier_saldo.setVisibility(View.VISIBLE);
                    konfirmasi_cart.setText("BAYAR");

                    if (multi_origin) {
                        ongkir_single_linier.setVisibility(View.GONE);
                        progres_pembayaran2.setVisibility(View.GONE);
                        getData();
                    } else {
                        if (!radio_delivery.isChecked()) {
                            getData();
                            progres_pembayaran2.setVisibility(View.VISIBLE);
                        } else {
                            if (deliveryClass.getNama_lokasi() == null) {
                                Toasty.info(KonfirmasiTransaksi.this, "Silahkan tekan tombol PILIH LOKASI DELIVERY").show();
                            } else {
                                cek_pakesaldo();
                            }
                        }
                    }
                } else {
                    linier_saldo.setVisibility(View.GONE);
                }
            }
        });

        // Forced COD disables courier shipping when delivery exists, and disables transfer and
        // balance otherwise. Manual COD needs no rate, so the button shows at once.
        if (setCod) {
            radio_cod.setChecked(true);
            if (delivery) {
                radio_ekspedisi.setEnabled(false);
            } else {
                radio_transfer.setEnabled(false);
                radio_saldo2.setEnabled(false);
            }
            progres_pembayaran2.setVisibility(View.GONE);

            if (tipe_cod.equals("COD MANUAL")) {
                konfirmasi_cart.setVisibility(View.VISIBLE);
            }
        } else {
            // Without balance payments, transfer is selected. Checking a radio that is already
            // checked fires no listener, so the calls below only start a reload when they change
            // the selection; the next pass finds the radio already checked and stops there.
            if (!GueUtils.getStatusSaldo(this)) {
                radio_transfer.setChecked(true);
            }

            if (radio_transfer.isChecked()) {
                radio_transfer.setChecked(true);
            } else if (radio_delivery.isChecked()) {
                radio_delivery.setChecked(true);
            } else {
                radio_saldo2.setChecked(true);
            }
        }
    }
}
