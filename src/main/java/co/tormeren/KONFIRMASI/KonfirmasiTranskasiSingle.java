/*
 * Runs the checkout screen for buying one product. It loads the product, price, address, balance
 * and bank accounts from the server, lets the buyer pick a courier service or local delivery, a
 * payment method and a voucher, and then posts the order. OkhttpRequester calls report back to
 * onTaskCompleted, keyed by service number: 1 loads the detail, 2 submits the order and 3 checks a
 * voucher. Two AsyncTask inner classes fetch the courier list and the shipping costs. Each detail
 * load runs addData, which rebuilds prices and listeners and, when an address exists, starts the
 * courier-list fetch; that fetch calls initializeTransaksiTipe, whose payment radio listeners can
 * call getData again. Totals come from shared fields (the goods subtotal, the discount, the
 * parallel shipping lists and the delivery object), so each path must fill them before the submit
 * button reads them.
 */
package co.tormeren.KONFIRMASI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ImageView;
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

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DeliveryMapActivity;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener, so every OkhttpRequester call made here reports back
 * through onTaskCompleted or onTimeOut. The int given as the third OkhttpRequester argument picks
 * the branch taken in onTaskCompleted.
 */
public class KonfirmasiTranskasiSingle extends AppCompatActivity implements AsyncTaskCompleteListener {
    private TextView judul_barang, alamat_kota,berat_total,alamat_lengkap,harga_keranjang,qty,total_transaksi,txt_tipe_cod,txt_voucher,kontak_detail,catatan,jumlah_saldo,saldo_tidak_cukup,harga_produk;
    /**
     * id_barang and jumlah_item come from the launching intent and are sent as strings.
     * jumlah_item goes through Integer.parseInt wherever quantity, weight or price is computed, so
     * it must hold a decimal integer. id_origin is filled by addData from the product data and is
     * sent both with the courier-list request and with the order.
     */
    private String id_barang,id_origin,jumlah_item;
    private ImageView gambar_keranjang;
    private Spinner harga_ongkir_single,spinner_kota_single,spinner_rekening;
    private RadioButton radio_transfer, radio_cod,radio_delivery,radio_ekspedisi,radio_saldo;
    private Button konfirmasi_belanja,pilih_alamat_single,kurang,tambah,tambah_alamat,info_otomatis;
    private Switch switch_konfirmasi,switch_promo,switch_dropship;
    private CardView card_alamat,ongkir_single_linier;
    private Dialog dialogVoucher;
    private View viewVoucher;
    private LinearLayout linier_transfer,linier_saldo,linier_alamat;
    private RadioGroup grup_delivery;
    /**
     * Holds the single key "kiriman", whose value has the form "cost,courier service". It is sent
     * with the order in the fallback shipping case. addData recreates it empty each time, and it
     * is refilled either by the shipping spinner listener or by the COD JNT cost lookup in
     * getAllHarga.
     */
    private LinkedHashMap<String, String> sendOnkir;
    /**
     * Maps each spinner position to the id_rekening of the bank account loaded in addData. The
     * order request itself sends the spinner's bank name as "rekening".
     */
    private LinkedHashMap<Integer, String> mapRekening;
    /**
     * send and ongkir are parallel lists rebuilt by getAllHarga: position i in both matches
     * position i of the shipping spinner. ongkir holds the cost as a decimal string, and send
     * holds the courier code plus the service name. array_eks holds the courier names shown in the
     * courier spinner and is rebuilt by GetKotaMethod_single.
     */
    private ArrayList<String> send,ongkir,array_eks;
    private ProgressBar progres_pembayaran;
    /**
     * Goods subtotal, computed as quantity times the unit price (wholesale or regular), with no
     * shipping and no discount. addData resets it to 0 and recomputes it on every detail load.
     * Every total on this screen starts from it.
     */
    private int hitung_harga = 0;
    /**
     * Sent as konfirmasi_otomatis with the order, "1" when switch_konfirmasi is on and "0"
     * otherwise. addData re-reads the switch so the value survives reloads.
     */
    private String otomatis = "0";
    /**
     * promo is a one-shot guard for switch_promo: code sets it false right before unchecking the
     * switch, so the listener skips its clear-and-reload branch and only sets it back to true.
     * delivery records that the delivery UI has already been wired, so repeated courier-list loads
     * do not wire it again. digital_c switches getAllHarga to a single zero-cost option.
     */
    private Boolean promo = true,delivery = false,digital_c = false;
    /**
     * jumlah_potongan is the voucher discount in currency units and is subtracted in every total.
     * saldo_user is the balance from the last detail load, and is 0 when the status is "belum".
     */
    private int jumlah_potongan = 0,saldo_user = 0;
    /**
     * Empty means no voucher is applied. The order sends kode_voucher and jumlah_potongan only
     * when this is non-empty.
     */
    private String kode_voucher = "";
    /**
     * Takes the last courier name containing "COD" from the courier list. It is compared against
     * "COD MANUAL" and "COD JNT" to choose between manual shipping and a looked-up COD cost.
     */
    private String tipe_cod = "";
    private LinearLayout linier_delivery,linier_ekspedisi;
    /**
     * Stays null until the courier list contains a DELIVERY entry. From then on it keeps the
     * delivery settings and the chosen location across reloads.
     */
    private DeliveryClass deliveryClass;
    /**
     * Index into the courier spinner used when a courier returns no costs; see getAllHarga.
     */
    private int retest = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi_transkasi_single);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When getLibur reports the shop closed, the screen closes with a centered toast. finish()
        // only schedules the close, so the rest of onCreate still runs.
        if (GueUtils.getLibur(KonfirmasiTranskasiSingle.this)){
            finish();
            Toast toast = Toast.makeText(this,"Maaf, toko "+getString(R.string.toko_name)+" saat ini sedang tutup.",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Both extras are needed by getData and by the shipping URLs. A missing jumlah_item later
        // makes Integer.parseInt throw.
        id_barang = getIntent().getStringExtra("id_barang");
        jumlah_item = getIntent().getStringExtra("jumlah_item");
        alamat_kota = findViewById(R.id.alamat_kota);
        pilih_alamat_single = findViewById(R.id.pilih_alamat_single);
        qty = findViewById(R.id.detail_jumlah);
        spinner_rekening = findViewById(R.id.spinner_rekening) ;
        linier_transfer = findViewById(R.id.linier_transfer);
        ongkir_single_linier = findViewById(R.id.ongkir_single_linier);
        txt_voucher = findViewById(R.id.txt_voucher);
        radio_transfer = findViewById(R.id.radio_transfer);
        radio_cod = findViewById(R.id.radio_cod);
        switch_dropship = findViewById(R.id.switch_dropship);
        radio_delivery = findViewById(R.id.radio_delivery);
        saldo_tidak_cukup = findViewById(R.id.saldo_tidak_cukup);
        jumlah_saldo = findViewById(R.id.jumlah_saldo);
        radio_saldo = findViewById(R.id.radio_saldo);
        linier_alamat = findViewById(R.id.linearLayout132);
        harga_produk = findViewById(R.id.harga_produk);
        grup_delivery = findViewById(R.id.grup_delivery);
        linier_saldo = findViewById(R.id.linier_saldo);
        total_transaksi = findViewById(R.id.total_transaksi);
        txt_tipe_cod = findViewById(R.id.tipe_cod);
        gambar_keranjang = findViewById(R.id.chat_gambar);
        berat_total= findViewById(R.id.detail_harga_barang);
        progres_pembayaran = findViewById(R.id.progres_pembayaran);
        alamat_lengkap = findViewById(R.id.alamat_lengkap);
        judul_barang= findViewById(R.id.judul_chat);
        switch_promo = findViewById(R.id.switch_promo);
        switch_konfirmasi = findViewById(R.id.switch_konfirmasi);
        harga_keranjang= findViewById(R.id.harga_barang_fav);

        tambah = findViewById(R.id.tambah);
        konfirmasi_belanja = findViewById(R.id.konfirmasi_belanja);
        tambah_alamat = findViewById(R.id.tambah_alamat);
        catatan = findViewById(R.id.catatan_txt2);
        kontak_detail = findViewById(R.id.kontak_detail);
        kurang = findViewById(R.id.kurang);
        harga_ongkir_single = findViewById(R.id.harga_ongkir_single);
        spinner_kota_single = findViewById(R.id.spinner_kota_single);
        // Loads the checkout data only for a logged-in user (an id other than "none"). Otherwise
        // nothing is fetched and the screen keeps its layout defaults.
        if (!GueUtils.id_user(KonfirmasiTranskasiSingle.this).equals("none")){
            getData();
        }
        info_otomatis = findViewById(R.id.info_otomatis);

        // Opens TambahAlamat with request code 400. A RESULT_OK return makes onActivityResult call
        // getData, so the new address shows. addData also triggers this button with performClick
        // when the user has no address.
        tambah_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentku = new Intent(KonfirmasiTranskasiSingle.this, TambahAlamat.class);
                intentku.putExtra("dari", "single");
                intentku.putExtra("id_barang",id_barang);
                intentku.putExtra("jumlah_item",jumlah_item);
                startActivityForResult(intentku, 400);
            }
        });
        // Shares request code 400 with the add-address button, so picking another address reloads
        // the whole checkout through getData.
        pilih_alamat_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentku = new Intent(KonfirmasiTranskasiSingle.this, AlamatSaya.class);
                intentku.putExtra("dari", "konfirmasi");
                startActivityForResult(intentku, 400);
            }
        });
        // requestFeature must run before setContentView on the dialog, because Android rejects
        // window features once content has been set.
        info_otomatis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(KonfirmasiTranskasiSingle.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_info_otomatis,null));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On a rooted device, the user id is put into the map before logout, so the report
        // (service 8) still carries it. onTaskCompleted has no branch for 8, so its response is
        // ignored, and the activity finishes.
        if (GueUtils.isRootedDevice()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", getString(R.string.helpclient)+"rooted.php");
            map.put("id_user", GueUtils.id_user(this));
            new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 8, KonfirmasiTranskasiSingle.this);
            GueUtils.logout(this);
            Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
                // Results are handled only on Lollipop and later; on older versions both request
                // codes are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 400 comes back from TambahAlamat or AlamatSaya. A confirmed choice reloads
                    // everything, which also reruns the courier and shipping lookups for the new
                    // address.
                    if (requestCode == 400) {
                        if (resultCode == Activity.RESULT_OK) {
                            getData();
                        }
                    } else if (requestCode == 47) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Request 47 comes back from DeliveryMapActivity. Missing coordinates
                            // default to 0, and a missing fee defaults to 1000.
                            deliveryClass.setLat_member(data.getDoubleExtra("lat_member",0));
                            deliveryClass.setLng_member(data.getDoubleExtra("lng_member",0));
                            deliveryClass.setNama_lokasi(data.getStringExtra("nama"));
                            deliveryClass.setNo_hp_delivery(data.getStringExtra("no_hp_delivery"));
                            deliveryClass.setTotal_ongkir(data.getIntExtra("total_harga",1000));

                            findViewById(R.id.linier_selsai_delivery).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.total_ongkir)).setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir())));
                            ((TextView) findViewById(R.id.nama_delivery)).setText(deliveryClass.getNama_lokasi());
                            // This total is not clamped at zero. For example, a fee of 12000 plus
                            // a subtotal of 100000 minus a discount of 5000 gives 107000.
                            total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir() + hitung_harga - jumlah_potongan)));
                            konfirmasi_belanja.setVisibility(View.VISIBLE);

                        } else if (resultCode != Activity.RESULT_CANCELED) {
                            Toasty.warning(this, "Maaf, silahkan coba kembali", Toast.LENGTH_LONG).show();
                            konfirmasi_belanja.setVisibility(View.GONE);
                        }
                    }
                }
    }
    /**
     * Hides the submit button until addData and the shipping lookups decide whether it may be
     * shown, then requests the detail as service 1.
     */
    private void getData(){
        konfirmasi_belanja.setVisibility(View.INVISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.helpclient)+"transaksi/detail_konfirmasi_single.php");
        map.put("id_user", GueUtils.id_user(KonfirmasiTranskasiSingle.this));
        map.put("r",getString(R.string.width_sign_title));
        map.put("id_barang",id_barang);
        // Sends saldo=true only when the balance feature is on, so the server can include balance
        // data.
        if (GueUtils.getStatusSaldo(KonfirmasiTranskasiSingle.this)){
            map.put("saldo","true");
        }
        new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 1, KonfirmasiTranskasiSingle.this);
    }
    @Override
    public void onTaskCompleted(String response, int service) {
        // Handles the order response: data[0] carries the status and data[1] the nomor_pembayaran
        // passed on to the next screen.
        if (service==2) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                JSONObject jsonPesan = jsonArray1.getJSONObject(0);
                JSONObject jsonKonfir = jsonArray1.getJSONObject(1);
                if (jsonPesan.optString("status").equals("ok")) {
                    Intent intent;
                    // COD orders go to CashOnDelivery. tipe_cod is "manual" only for COD MANUAL;
                    // any other COD name is sent as "jnt".
                    if (radio_cod.isChecked()){
                        intent = new Intent(KonfirmasiTranskasiSingle.this,CashOnDelivery.class);
                        if(tipe_cod.equals("COD MANUAL")){
                            intent.putExtra("tipe_cod","manual");
                        }else {
                            intent.putExtra("tipe_cod","jnt");
                        }
                    }else if (radio_saldo.isChecked()){
                        intent = new Intent(KonfirmasiTranskasiSingle.this,CashOnDelivery.class);
                        intent.putExtra("tipe_cod","jnt");
                    }else {
                        intent = new Intent(KonfirmasiTranskasiSingle.this, Transaksi_Dibuat.class);
                    }
                    intent.putExtra("nomor_pembayaran", jsonKonfir.optString("nomor_pembayaran"));
                    intent.putExtra("dari", "konfirmasi");
                    startActivity(intent);
                    // Finishing here removes the checkout from the back stack, so the buyer cannot
                    // return to it and submit the same order again.
                    finish();
                } else Toasty.error(KonfirmasiTranskasiSingle.this, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                // A malformed response, or one without a second data entry, lands here with the
                // same message as a non-ok status.
                Toasty.error(KonfirmasiTranskasiSingle.this, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }else if (service == 1){
            addData(response);
        }else if (service == 3){
            try{
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray1 = jsonObject.getJSONArray("voucher");
                JSONObject jsonVoucher = jsonArray1.getJSONObject(0);
                // An empty kode_voucher means the server found no such voucher. The else branch
                // shows the no_voucher text inside the dialog.
                if (!jsonVoucher.optString("kode_voucher").equals("")){
                    txt_voucher.setVisibility(View.VISIBLE);
                    // minimal_belanja is compared with the goods subtotal only, without shipping.
                    if (hitung_harga>=jsonVoucher.optInt("minimal_belanja")){
                        try {
                            switch (jsonVoucher.optString("tipe")){
                                case "diskon":
                                    // "diskon" is a percentage of the subtotal with integer
                                    // division. For example, a subtotal of 150000 with a value of
                                    // 10 gives 150000 * 10 / 100 = 15000.
                                    jumlah_potongan = hitung_harga * jsonVoucher.optInt("jumlah_potongan") / 100;
                                    break;
                                case "potongan":
                                    // "potongan" is a fixed amount taken as given. The clamp below
                                    // caps it at the subtotal.
                                    jumlah_potongan = jsonVoucher.optInt("jumlah_potongan");
                                    break;
                                case "gratis_ongkir":
                                    // "gratis_ongkir" with local delivery discounts the delivery
                                    // fee, but only once a location has set it.
                                    if (radio_delivery.isChecked() && deliveryClass.getNama_lokasi()!=null) {
                                        jumlah_potongan = deliveryClass.getTotal_ongkir();

                                    } else if (radio_delivery.isChecked()) {
                                        // With no location yet, pressing OKE unchecks
                                        // switch_promo. Since promo is still true, the switch
                                        // listener clears the voucher and reloads.
                                        new AlertDialog.Builder(KonfirmasiTranskasiSingle.this)
                                                .setMessage("Silahkan tentukan lokasi pengiriman terlebih dulu untuk bisa menggunakan vouvher ini.")
                                                .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        switch_promo.setChecked(false);
                                                        txt_voucher.setVisibility(View.GONE);
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    }
                                    // For courier shipping, the discount equals the cost of the
                                    // service selected in the shipping spinner, read from the
                                    // parallel ongkir list.
                                    if (!radio_delivery.isChecked()) {
                                        if (ongkir.get(harga_ongkir_single.getSelectedItemPosition()) != null) {
                                            jumlah_potongan = Integer.parseInt(ongkir.get(harga_ongkir_single.getSelectedItemPosition()));
                                        } else {
                                            new AlertDialog.Builder(KonfirmasiTranskasiSingle.this)
                                                    .setMessage("Ongkos kirim gagal ditemukan, silahkan pilih ongkos kirim terlebih dulu")
                                                    .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            switch_promo.setChecked(false);
                                                            txt_voucher.setVisibility(View.GONE);
                                                        }
                                                    })
                                                    .setCancelable(false)
                                                    .show();
                                        }
                                    }
                                    break;
                            }
                        }catch (Exception e){
                            promo = false;
                            switch_promo.setChecked(false);
                            txt_voucher.setVisibility(View.GONE);
                            dialogVoucher.dismiss();
                            jumlah_potongan = 0;
                            Toasty.warning(KonfirmasiTranskasiSingle.this,"Maaf, Voucher tidak dapat digunakan.",Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The discount never exceeds the goods subtotal. For example, a 50000
                        // discount on a 30000 subtotal becomes 30000.
                        if(jumlah_potongan > hitung_harga)
                            jumlah_potongan = hitung_harga;

                        kode_voucher = jsonVoucher.optString("kode_voucher");
                        txt_voucher.setText("Voucher berhasil diterapkan.\nAnda mendapatkan potongan\nsebesar "+ GueUtils.getAngkaHarga(String.valueOf(jumlah_potongan)));
                        // Reloads the detail as service 1 so that addData rebuilds totals and
                        // listeners with the new jumlah_potongan.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", getString(R.string.helpclient)+"transaksi/detail_konfirmasi_single.php");
                        map.put("id_user", GueUtils.id_user(KonfirmasiTranskasiSingle.this));
                        map.put("r",getString(R.string.width_sign_title));
                        map.put("id_barang",id_barang);
                        new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 1, KonfirmasiTranskasiSingle.this);
                        if (dialogVoucher!=null) {
                            dialogVoucher.dismiss();
                        }
                    }else {
                        Toasty.error(KonfirmasiTranskasiSingle.this,"Minimal belanja harus senilai "+ GueUtils.getAngkaHarga(jsonVoucher.optString("minimal_belanja"))+" untuk menggunakan voucher ini",Toast.LENGTH_LONG,true).show();
                        promo = false;
                        switch_promo.setChecked(false);
                        if (dialogVoucher!=null) {
                            dialogVoucher.dismiss();
                        }
                    }
                }else {
                    // viewVoucher is the view inflated when the voucher dialog opened, so this
                    // message shows inside that dialog.
                    TextView no_voucher = viewVoucher.findViewById(R.id.no_voucher);
                    no_voucher.setVisibility(View.VISIBLE);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Applies a service 1 response: bank accounts, product, price, weight, balance and address. It
     * then wires the shipping, submit, voucher and dropship listeners. Every reload replaces those
     * listeners and the maps, so state held only in the old maps is lost.
     */
    private void addData(String response){
        try {
            if (GueUtils.getStatusSaldo(KonfirmasiTranskasiSingle.this)){
                radio_saldo.setVisibility(View.VISIBLE);
            }
            // Resets the subtotal so a failed price parse never keeps a stale value. The discount
            // itself is kept in jumlah_potongan.
            hitung_harga = 0;
            otomatis = switch_konfirmasi.isChecked() ? "1" : "0";
             sendOnkir = new LinkedHashMap<>();
             mapRekening = new LinkedHashMap<>();

            JSONObject jsonObject = new JSONObject(response);
            // The note comes from the launching intent, not from the server. An empty note hides
            // its view.
            String cttn = getIntent().getStringExtra("catatan_tambahan");
            if (cttn.equals("")){
                catatan.setVisibility(View.GONE);
            }else {
                catatan.setText(getIntent().getStringExtra("catatan_tambahan"));
            }
            // Fills the bank spinner only when rekening[0] does not have status "none". Positions
            // in the spinner and keys in mapRekening share the same index u.
            JSONArray jsonArray = jsonObject.getJSONArray("rekening");
            JSONObject jsonObjectrek = jsonArray.getJSONObject(0);
            if(!jsonObjectrek.optString("status").equals("none")){
                String[] arrayrek = new String[jsonArray.length()];

                for(int u=0; u<jsonArray.length(); u++){
                    JSONObject jsonObjectlagi = jsonArray.getJSONObject(u);
                    arrayrek[u]= jsonObjectlagi.optString("nama_bank");
                    mapRekening.put(u,jsonObjectlagi.optString("id_rekening"));
                }
                ArrayAdapter<String> adapterku = new ArrayAdapter<String>(KonfirmasiTranskasiSingle.this,R.layout.spinner_rek_txt,R.id.sapi,arrayrek);
                spinner_rekening.setAdapter(adapterku);
            }

            JSONArray jsonArray1 = jsonObject.getJSONArray("data");
            JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
            judul_barang.setText(jsonObject2.optString("nama_barang"));

            // Out of stock, or a quantity above stock, closes the screen with a warning. finish()
            // is asynchronous, so the remaining setup still runs.
            if(jsonObject2.optInt("stok_barang")<=0){
                Toasty.warning(KonfirmasiTranskasiSingle.this,"Maaf, Stok produk ini sedang kosong",Toast.LENGTH_LONG).show();
                finish();
            }else if(Integer.parseInt(jumlah_item)>jsonObject2.optInt("stok_barang")){
                Toasty.warning(KonfirmasiTranskasiSingle.this,"Maaf, Jumlah pesanan anda melebihi stok",Toast.LENGTH_LONG).show();
                finish();
            }

            // Total weight in grams is quantity times the per-item "berat". For example, 3 items
            // at 250 give 750 gr.
            int sama_dgn_berat = Integer.parseInt(jumlah_item) * Integer.parseInt(jsonObject2.optString("berat"));
            getSupportActionBar().setTitle("Beli " + jsonObject2.optString("nama_barang"));

           try{
               int harga=0;
               // harga_grosir is a JSON array string of tiers with fields jumlah and harga. The
               // loop keeps the last tier in array order whose jumlah is at most the quantity.
               // With tiers 5→9000 and 10→8000, 12 items get 8000, 7 items get 9000, and 3 items
               // get 0, which falls back to harga_barang.
               JSONArray arrgrosir = new JSONArray(jsonObject2.optString("harga_grosir"));
               for(int i=0;i<arrgrosir.length();i++){
                   JSONObject jsonObject1 = arrgrosir.getJSONObject(i);
                   if (Integer.parseInt(jumlah_item)>=jsonObject1.optInt("jumlah")){
                       harga = jsonObject1.optInt("harga");
                   }
               }
               if(harga>0){
                   harga_produk.setText(GueUtils.getAngkaHarga(String.valueOf(harga)));
                   hitung_harga = Integer.parseInt(jumlah_item) * harga;
               }else {
                   harga_produk.setText(GueUtils.getAngkaHarga(jsonObject2.optString("harga_barang")));
                   hitung_harga = Integer.parseInt(jumlah_item) * jsonObject2.optInt("harga_barang");
               }
           }catch (Exception e){
               harga_produk.setText(GueUtils.getAngkaHarga(jsonObject2.optString("harga_barang")));
               hitung_harga = Integer.parseInt(jumlah_item) * jsonObject2.optInt("harga_barang");
           }

            berat_total.setText(String.valueOf(sama_dgn_berat) + " gr");

            // The image is skipped when the URL is empty or the literal text "null".
            if (!jsonObject2.optString("url_gambar_barang").equals("") && !jsonObject2.optString("url_gambar_barang").equals("null")) {
                Picasso.with(KonfirmasiTranskasiSingle.this).load(jsonObject2.optString("url_gambar_barang")).placeholder(R.drawable.progress_image).fit().into(gambar_keranjang);
            }
            id_origin = jsonObject2.optString("id_origin");
            qty.setText(jumlah_item);
            harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(hitung_harga)));

            JSONArray jsonArray2 = jsonObject.getJSONArray("alamat_user");
            JSONObject jsonObject3 = jsonArray2.getJSONObject(0);
            JSONArray jsonSaldo = jsonObject.getJSONArray("saldo");
            JSONObject jsonGetSaldo = jsonSaldo.getJSONObject(0);

            // Balance status "belum" shows a zero balance with the not-enough note. "tidak_aktif"
            // hides the balance option. Otherwise jumlah_saldo becomes saldo_user. When
            // getNamaSaldo returns "Saldo", the labels use the app name instead.
            if (jsonGetSaldo.optString("status").equals("belum")){
                saldo_tidak_cukup.setVisibility(View.VISIBLE);
                if(GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this).equals("Saldo")){
                    radio_saldo.setText("Gunakan saldo aplikasi "+ getString(R.string.app_name));
                }else {
                    radio_saldo.setText("Gunakan saldo " + GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this));
                }
                saldo_user = 0;
                jumlah_saldo.setText("Saldo anda sebesar " + GueUtils.getAngkaHarga("0"));
            }else if (jsonGetSaldo.optString("status").equals("tidak_aktif")){
                radio_saldo.setVisibility(View.GONE);
            }
            else if(!jsonGetSaldo.optString("jumlah_saldo").equals("")){
                saldo_user = jsonGetSaldo.optInt("jumlah_saldo");
                if(GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this).equals("Saldo")){
                    jumlah_saldo.setText("Saldo anda sebesar " + GueUtils.getAngkaHarga(jsonGetSaldo.optString("jumlah_saldo")));
                    radio_saldo.setText("Gunakan saldo aplikasi "+ getString(R.string.app_name));
                }else {
                    jumlah_saldo.setText("Saldo " + GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this) + " anda sebesar " + GueUtils.getAngkaHarga(jsonGetSaldo.optString("jumlah_saldo")));
                    radio_saldo.setText("Gunakan saldo " + GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this));
                }
            }

            // With no address, checkout cannot continue: the address block, the submit button and
            // the progress bar are hidden, and the add-address screen opens. Its RESULT_OK reloads
            // this screen.
            if (jsonObject3.optString("status").equals("none")){
                linier_alamat.setVisibility(View.GONE);
                konfirmasi_belanja.setVisibility(View.GONE);
                Toasty.info(KonfirmasiTranskasiSingle.this, "Silahkan tambahkan alamat pengiriman anda", Toast.LENGTH_LONG,true).show();
                progres_pembayaran.setVisibility(View.GONE);
                tambah_alamat.performClick();
            }else {
                linier_alamat.setVisibility(View.VISIBLE);
                alamat_lengkap.setText(jsonObject3.optString("alamat_lengkap"));
                alamat_kota.setText(jsonObject3.optString("kecamatan") + "," + jsonObject3.optString("kota") + ","+jsonObject3.optString("provinsi")+","+ jsonObject3.optString("kode_pos"));
                kontak_detail.setText(jsonObject3.optString("nama_penerima") + "," + jsonObject3.optString("nomor_telepon"));

                // Starts the courier list for the product's origin. onPostExecute runs on the main
                // thread only after addData returns, so the listener below is in place before the
                // courier spinner gets its adapter.
                new KonfirmasiTranskasiSingle.GetKotaMethod_single(spinner_kota_single).execute(getString(R.string.helpclient)+"ongkir/ekspedisi.php?id_aplikasi="+getString(R.string.width_sign_title)+"&id_origin="+id_origin);
                // Each courier selection requests that courier's services (the non-COD path),
                // using the spinner text lowercased as nama_kurir.
                spinner_kota_single.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        new getAllHarga(harga_ongkir_single,false).execute(getString(R.string.helpclient)+"ongkir/hitung_ongkir_single.php?id_barang=" + id_barang  + "&jumlah="+ jumlah_item +"&nama_kurir=" + spinner_kota_single.getSelectedItem().toString().toLowerCase()+"&id="+ GueUtils.id_user(KonfirmasiTranskasiSingle.this));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Keeps the displayed total in step with the subtotal and discount just reloaded
                // when delivery is active with a chosen location.
                if (radio_delivery.isChecked() && deliveryClass.getNama_lokasi()!=null){
                    total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir() + hitung_harga - jumlah_potongan)));
                }
                harga_ongkir_single.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Total = subtotal + shipping - discount, floored at 0. For example,
                        // 100000 + 20000 - 30000 = 90000; with a 130000 discount the result is 0.
                        int hitung_total = hitung_harga + Integer.parseInt(ongkir.get(i)) - jumlah_potongan;
                        if (hitung_total<0){
                            hitung_total=0;
                        }
                        // When paying by balance, the submit button stays hidden while the total
                        // exceeds saldo_user. The message wording depends on the balance name.
                        if (radio_saldo.isChecked() && hitung_total>saldo_user){
                            konfirmasi_belanja.setVisibility(View.GONE);
                            if(GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this).equals("Saldo")){
                                saldo_tidak_cukup.setText(GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this) + " anda tidak cukup");
                            }else {
                                saldo_tidak_cukup.setText("Saldo " + GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this) + " anda tidak cukup");
                            }
                            saldo_tidak_cukup.setVisibility(View.VISIBLE);
                        }else {
                            konfirmasi_belanja.setVisibility(View.VISIBLE);
                        }
                        total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(hitung_total))+",-");
                        // Records the chosen service as "cost,code service" for the order's
                        // fallback kiriman.
                        sendOnkir.put("kiriman", ongkir.get(i) + "," + send.get(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            // Builds and sends the order as service 2. total_harga is the goods subtotal only;
            // shipping travels in kiriman and the discount in jumlah_potongan.
            konfirmasi_belanja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean masuk = true;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", getString(R.string.helpclient)+"transaksi/simpan_ke_transaksi_single.php");
                    map.put("id_user", GueUtils.id_user(KonfirmasiTranskasiSingle.this));
                    map.put("r", getString(R.string.width_sign_title));

                    // Coordinates and location details are sent only for local delivery with a
                    // non-empty location name.
                    if (radio_delivery.isChecked() && deliveryClass.getNama_lokasi()!=null && !deliveryClass.getNama_lokasi().isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("lat_member",String.valueOf(deliveryClass.getLat_member()));
                            jsonObject.put("lng_member",String.valueOf(deliveryClass.getLng_member()));
                            jsonObject.put("lat_client",String.valueOf(deliveryClass.getLat_client()));
                            jsonObject.put("lng_client",String.valueOf(deliveryClass.getLng_client()));
                            jsonObject.put("nama_jalan",deliveryClass.getNama_lokasi());
                            jsonObject.put("no_delivery",deliveryClass.getNo_hp_delivery());
                            map.put("delivery_data", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    map.put("konfirmasi_otomatis", otomatis);
                    map.put("total_harga", String.valueOf(hitung_harga));
                    map.put("id_barang", id_barang);
                    map.put("jumlah_barang", jumlah_item);
                    map.put("id_origin", id_origin);
                    map.put("catatan", catatan.getText().toString());
                    if(!kode_voucher.equals("")){
                        map.put("kode_voucher",kode_voucher);
                        map.put("jumlah_potongan",String.valueOf(jumlah_potongan));
                    }
                    // kiriman is chosen in this order: COD MANUAL with COD checked sends a zero
                    // fee; then local delivery with or without COD sends the delivery fee;
                    // otherwise the courier value stored in sendOnkir is used.
                    if (tipe_cod.equals("COD MANUAL") && radio_cod.isChecked()){
                        map.put("kiriman","0,COD MANUAL");
                    }else if (radio_delivery.isChecked() && radio_cod.isChecked() ){
                        map.put("kiriman", deliveryClass.getTotal_ongkir() + ","+"DELIVERY COD");
                    }else if (radio_delivery.isChecked() && !radio_cod.isChecked() ){
                        map.put("kiriman", deliveryClass.getTotal_ongkir() + ","+"DELIVERY");
                    }else {
                        map.put("kiriman", sendOnkir.get("kiriman"));
                    }
                    // With dropship on, both the sender name and the phone number are required.
                    // masuk stays false when either is empty, which blocks sending in both payment
                    // branches below.
                    if(switch_dropship.isChecked()) {
                        EditText nama_pengirim = findViewById(R.id.nama_pengirim);
                        EditText no_hp_dropship = findViewById(R.id.no_hp_dropship);

                        if (TextUtils.isEmpty(nama_pengirim.getText().toString())) {
                            nama_pengirim.setError("Masukkan nama pengirim");
                            nama_pengirim.requestFocus();
                            masuk = false;
                        } else if (TextUtils.isEmpty(no_hp_dropship.getText().toString())) {
                            no_hp_dropship.setError("Masukkan nomor telepon pengirim");
                            no_hp_dropship.requestFocus();
                            masuk = false;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("nama_pengirim", nama_pengirim.getText().toString());
                                jsonObject.put("nomor_pengirim", no_hp_dropship.getText().toString());
                                map.put("data_dropship", jsonObject.toString());
                                masuk = true;
                            } catch (JSONException e) {
                                masuk = false;
                            }
                        }
                    }
                    // Balance payment recomputes the amount needed the same way as the displayed
                    // total and floors it at 0. The order is refused with a toast when saldo_user
                    // is smaller.
                    if(radio_saldo.isChecked()){
                        int hasilsaldo;
                        if(radio_delivery.isChecked()){
                            hasilsaldo = hitung_harga + deliveryClass.getTotal_ongkir() - jumlah_potongan;
                        }else {
                            // Reads the cost of the selected shipping service from the parallel
                            // ongkir list, so the list must match the spinner's current adapter.
                            hasilsaldo = hitung_harga + Integer.parseInt(ongkir.get(harga_ongkir_single.getSelectedItemPosition())) - jumlah_potongan;
                        }
                        if (hasilsaldo<0){
                            hasilsaldo=0;
                        }
                        map.put("rekening", GueUtils.getNamaSaldo(KonfirmasiTranskasiSingle.this));
                        map.put("gunakan_saldo", "true");
                        if(saldo_user<hasilsaldo){
                            Toasty.warning(KonfirmasiTranskasiSingle.this,"Saldo anda tidak cukup",Toast.LENGTH_LONG).show();
                        }else {
                            if (masuk) {
                                new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 2, KonfirmasiTranskasiSingle.this);
                                GueUtils.showSimpleProgressDialog(KonfirmasiTranskasiSingle.this, "Silahkan Tunggu", "Membuat Pesanan Anda", false);
                            }
                        }
                    }else {
                        // COD sends a fixed rekening label, "DELIVERY COD" or "COD". Transfer
                        // sends the selected bank name and requires that a bank account exists.
                        if (radio_cod.isChecked()){
                            if (radio_delivery.isChecked()){
                                map.put("rekening", "DELIVERY COD");
                            }else {
                                map.put("rekening", "COD");
                            }
                        }else {
                            if (spinner_rekening.getSelectedItem() == null) {
                                Toasty.warning(KonfirmasiTranskasiSingle.this, "Belum ada rekening tujuan transfer", Toast.LENGTH_LONG).show();
                                return;
                            }
                            map.put("rekening", spinner_rekening.getSelectedItem().toString());
                        }
                        if(masuk){
                            new OkhttpRequester(KonfirmasiTranskasiSingle.this, map,2, KonfirmasiTranskasiSingle.this);
                            GueUtils.showSimpleProgressDialog(KonfirmasiTranskasiSingle.this,"Silahkan Tunggu","Membuat Pesanan Anda",false);
                        }
                    }

                }
            });

            // Only updates otomatis; the value is read again when the order is built.
            switch_konfirmasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        otomatis = "1";
                    }else{
                        otomatis = "0";
                    }
                }
            });

            // When promo is true, checking opens the voucher dialog and unchecking clears the
            // voucher and reloads. When promo is false, the change was made by code, so the guard
            // is only reset.
            switch_promo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (promo){
                        if (b){
                            // A new dialog and view are built on each check. viewVoucher is kept
                            // so the service 3 response can show no_voucher inside it.
                            dialogVoucher = new Dialog(KonfirmasiTranskasiSingle.this);
                            dialogVoucher.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            viewVoucher = getLayoutInflater().inflate(R.layout.dialog_voucher, null);
                            dialogVoucher.setContentView(viewVoucher);
                            dialogVoucher.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            Button cek_voucher = viewVoucher.findViewById(R.id.cek_voucher);
                            final EditText isi_voucher = viewVoucher.findViewById(R.id.isi_voucher);
                            cek_voucher.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("url", getString(R.string.helpclient)+"transaksi/set_voucher.php");
                                    map.put("r", getString(R.string.width_sign_title));
                                    map.put("isi_voucher", isi_voucher.getText().toString());
                                    new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 3, KonfirmasiTranskasiSingle.this);
                                }
                            });
                            // Cancelling the dialog unchecks the switch without the reload branch,
                            // because promo is set false first.
                            dialogVoucher.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                   promo = false;
                                   switch_promo.setChecked(false);
                                }
                            });
                            dialogVoucher.show();
                        }else {
                            // Clears the discount and code, then reloads the detail so addData and
                            // the shipping listener recompute totals without the discount.
                            jumlah_potongan = 0;
                            kode_voucher = "";
                            txt_voucher.setVisibility(View.GONE);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", getString(R.string.helpclient)+"transaksi/detail_konfirmasi_single.php");
                                map.put("id_user", GueUtils.id_user(KonfirmasiTranskasiSingle.this));
                                map.put("r",getString(R.string.width_sign_title));
                                map.put("id_barang",id_barang);
                                new OkhttpRequester(KonfirmasiTranskasiSingle.this, map, 1, KonfirmasiTranskasiSingle.this);
                                GueUtils.showSimpleProgressDialog(KonfirmasiTranskasiSingle.this,"","Membatalkan penggunaan voucher",false);
                        }
                    }else {
                        promo = true;
                    }
                }
            });
            // Dropship is offered only when getDropship returns 1. The switch only toggles the
            // sender fields that the submit handler validates.
            if (GueUtils.getDropship(KonfirmasiTranskasiSingle.this) == 1) {
                switch_dropship.setVisibility(View.VISIBLE);
                switch_dropship.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        LinearLayout linier_dropship = findViewById(R.id.linier_dropship);
                        if (b) {
                            linier_dropship.setVisibility(View.VISIBLE);
                        } else {
                            linier_dropship.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the courier list for the origin and sorts its entries into COD, digital, local
     * delivery and regular couriers. It then fills the courier spinner and sets up the payment
     * options.
     */
    private class GetKotaMethod_single extends AsyncTask<String, String, String> {
        Spinner kota;
        GetKotaMethod_single(Spinner kota) {
            this.kota = kota;
        }
        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder buffer = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Expects a "data" array of objects with nama_ekspedisi. An unreadable body shows
                // "Silahkan coba kembali" and leaves the spinner empty.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                array_eks = new ArrayList<>();
                Boolean cod=false,noeks=false,digitale=false;
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Any name containing "COD" is a COD option. It is kept out of the courier
                    // spinner, and the last such name becomes tipe_cod.
                    if(jsonObject1.optString("nama_ekspedisi").contains("COD")){
                        tipe_cod = jsonObject1.optString("nama_ekspedisi");
                        cod = true;
                    }else {
                        // "PRODUK DIGITAL" switches the screen to the single zero-cost shipping
                        // option after the loop.
                        if(jsonObject1.optString("nama_ekspedisi").equals("PRODUK DIGITAL")){
                            digitale = true;
                        }else if(jsonObject1.optString("nama_ekspedisi").equals("DELIVERY")){
                            progres_pembayaran.setVisibility(View.GONE);
                            if (!delivery) {
                                card_alamat = findViewById(R.id.card_alamat);

                                delivery = true;
                                grup_delivery = findViewById(R.id.grup_delivery);
                                grup_delivery.setVisibility(View.VISIBLE);
                                radio_ekspedisi = findViewById(R.id.radio_ekspedisi);

                                linier_delivery = findViewById(R.id.linier_delivery);
                                linier_ekspedisi = findViewById(R.id.linier_ekspedisi);

                                // Choosing courier shipping hides the delivery panel and reloads
                                // everything, so the courier and shipping lookups run again.
                                radio_ekspedisi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (b) {
                                            linier_delivery.setVisibility(View.GONE);
                                            linier_ekspedisi.setVisibility(View.VISIBLE);
                                            progres_pembayaran.setVisibility(View.VISIBLE);
                                            konfirmasi_belanja.setVisibility(View.GONE);
                                            getData();
                                        }
                                    }
                                });
                                JSONObject jsondelivery = new JSONObject(jsonObject1.optString("delivery_setting"));
                                // delivery_setting is a JSON string nested in the entry. The
                                // object is built only once, so a location chosen earlier is kept
                                // across reloads.
                                if (deliveryClass == null)
                                    deliveryClass = new DeliveryClass(jsondelivery.optInt("max_km"), jsondelivery.optInt("harga_km"), jsondelivery.optDouble("lat"), jsondelivery.optDouble("lng"), 0, jsondelivery.optInt("min_km"), jsondelivery.optInt("harga_minimal_km"));

                                Button button_pilih_delivery = findViewById(R.id.button_pilih_delivery);
                                // Opens the map with the delivery settings as request 47.
                                // onActivityResult stores the result in deliveryClass.
                                button_pilih_delivery.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(KonfirmasiTranskasiSingle.this, DeliveryMapActivity.class);
                                        intent.putExtra("lat_client", deliveryClass.getLat_client());
                                        intent.putExtra("lng_client", deliveryClass.getLng_client());
                                        intent.putExtra("harga_km", deliveryClass.getHarga_km());
                                        intent.putExtra("max_km", deliveryClass.getJarak_maksimal());
                                        intent.putExtra("min_km", deliveryClass.getMin_jarak());
                                        intent.putExtra("min_harga", deliveryClass.getMin_harga());
                                        startActivityForResult(intent, 47);
                                    }
                                });

                                // Selecting delivery swaps the address card for the delivery panel
                                // and shows the total only once a location exists. Deselecting it
                                // hides COD and falls back to balance or transfer, depending on
                                // whether the balance feature is on.
                                radio_delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (b) {
                                            linier_delivery.setVisibility(View.VISIBLE);
                                            card_alamat.setVisibility(View.GONE);
                                            linier_ekspedisi.setVisibility(View.GONE);
                                            if(deliveryClass.getNama_lokasi()!=null) {
                                                total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(deliveryClass.getTotal_ongkir() + hitung_harga - jumlah_potongan)));
                                                konfirmasi_belanja.setVisibility(View.VISIBLE);
                                            }else {
                                                konfirmasi_belanja.setVisibility(View.GONE);
                                            }
                                            radio_cod.setVisibility(View.VISIBLE);

                                        } else {
                                            card_alamat.setVisibility(View.VISIBLE);
                                            radio_cod.setVisibility(View.GONE);
                                            if (GueUtils.getStatusSaldo(KonfirmasiTranskasiSingle.this)) {
                                                radio_saldo.setChecked(true);
                                            } else {
                                                radio_transfer.setChecked(true);
                                            }
                                        }
                                    }
                                });
                                // Unless courier shipping was already chosen, delivery with COD
                                // becomes the default.
                                if (!radio_ekspedisi.isChecked()) {
                                    radio_delivery.setChecked(true);
                                    radio_cod.setChecked(true);
                                }
                                radio_cod.setVisibility(View.VISIBLE);
                                progres_pembayaran.setVisibility(View.GONE);
                                // This listener is replaced by the one in initializeTransaksiTipe
                                // whenever the list also has a COD entry, because
                                // setOnCheckedChangeListener keeps only the latest listener.
                                radio_cod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (b) {
                                            if (deliveryClass.getNama_lokasi() == null) {
                                                Toasty.info(KonfirmasiTranskasiSingle.this, "Silahkan tekan tombol PILIH LOKASI DELIVERY").show();
                                            }
                                            konfirmasi_belanja.setText("PESAN");
                                        }
                                    }
                                });
                            }
                        }else {
                            array_eks.add(jsonObject1.optString("nama_ekspedisi"));
                        }
                    }
                }
                // Without digital products, an empty courier list means COD only (noeks). Setting
                // the adapter lets the courier spinner's selection trigger the shipping lookup.
                if(!digitale) {
                    if (array_eks.isEmpty())
                        noeks = true;
                    else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(KonfirmasiTranskasiSingle.this, android.R.layout.simple_spinner_dropdown_item, array_eks);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        kota.setAdapter(adapter);
                    }
                    initializeTransaksiTipe(cod, noeks);
                }else {
                    array_eks.add("PRODUK DIGITAL");
                    initializeTransaksiTipe(false,false);
                    digital_c=true;
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(KonfirmasiTranskasiSingle.this, android.R.layout.simple_spinner_dropdown_item, array_eks);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    kota.setAdapter(adapter);
                }
            } catch (JSONException e) {
            Toasty.warning(KonfirmasiTranskasiSingle.this,"Silahkan coba kembali",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Wires the payment radios and picks the starting payment choice. setChecked on a radio that
     * is already checked fires no listener, which is what stops the chain getData → addData →
     * courier list → this method from repeating after the first reload.
     */
    private void initializeTransaksiTipe(Boolean cod,Boolean noeks){
        if (cod) {
            radio_cod.setVisibility(View.VISIBLE);
            radio_cod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        konfirmasi_belanja.setText("PESAN");
                        // COD JNT looks up the jnt cost via getAllHarga with cod_jnt true. Any
                        // other COD name, such as COD MANUAL, shows the subtotal minus the
                        // discount, floored at 0, and leaves shipping to be counted manually.
                        if (tipe_cod.equals("COD JNT")){
                            new KonfirmasiTranskasiSingle.getAllHarga(harga_ongkir_single,true).execute(getString(R.string.helpclient)+"ongkir/hitung_ongkir_single.php?id_barang=" + id_barang  + "&jumlah="+ jumlah_item +"&nama_kurir=jnt&id="+GueUtils.id_user(KonfirmasiTranskasiSingle.this));
                        }else {
                            int total = hitung_harga-jumlah_potongan;
                            if(total<0){
                                total=0;
                            }
                            total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(total))+",-");
                            txt_tipe_cod.setText("Ongkos kirim akan kami hitung secara manual");
                            konfirmasi_belanja.setVisibility(View.VISIBLE);
                        }
                        txt_tipe_cod.setVisibility(View.VISIBLE);
                        ongkir_single_linier.setVisibility(View.GONE);
                    }else {
                        txt_tipe_cod.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Checking transfer shows the bank panel and the shipping panel. Without local delivery it
        // reloads everything to restore courier shipping; with delivery it only asks for a
        // location if none is set.
        radio_transfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    linier_transfer.setVisibility(View.VISIBLE);
                    konfirmasi_belanja.setText("BAYAR");
                    ongkir_single_linier.setVisibility(View.VISIBLE);
                    if(!radio_delivery.isChecked()) {
                            getData();
                            progres_pembayaran.setVisibility(View.VISIBLE);
                    }else if (deliveryClass.getNama_lokasi() == null && radio_delivery.isChecked()){
                        Toasty.info(KonfirmasiTranskasiSingle.this,"Silahkan tekan tombol PILIH LOKASI DELIVERY").show();
                    }
                }else {
                    linier_transfer.setVisibility(View.GONE);
                }
            }
        });
        // Same as the transfer listener, but shows the balance panel and reloads without showing
        // the progress bar.
        radio_saldo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    linier_saldo.setVisibility(View.VISIBLE);
                    ongkir_single_linier.setVisibility(View.VISIBLE);
                    konfirmasi_belanja.setText("BAYAR");
                    if(!radio_delivery.isChecked()) {
                        getData();
                    }else if (deliveryClass.getNama_lokasi() == null && radio_delivery.isChecked()){
                        Toasty.info(KonfirmasiTranskasiSingle.this,"Silahkan tekan tombol PILIH LOKASI DELIVERY").show();
                    }
                }else {
                    linier_saldo.setVisibility(View.GONE);
                }
            }
        });
        // COD-only case: COD is forced. With local delivery, courier shipping is disabled;
        // otherwise transfer and balance are. Only COD MANUAL shows the submit button here,
        // because COD JNT shows it once its cost arrives.
        if(noeks){
            radio_cod.setChecked(true);
            if(delivery){
                radio_ekspedisi.setEnabled(false);
            }else {
                radio_transfer.setEnabled(false);
                radio_saldo.setEnabled(false);
            }
            progres_pembayaran.setVisibility(View.GONE);
            if(tipe_cod.equals("COD MANUAL"))
                konfirmasi_belanja.setVisibility(View.VISIBLE);
        }else {
            // Without the balance feature, transfer is the default. With it, transfer stays if
            // already checked, delivery stays if checked, and balance is chosen otherwise.
            if(!GueUtils.getStatusSaldo(KonfirmasiTranskasiSingle.this))
                radio_transfer.setChecked(true);
            if (radio_transfer.isChecked()){
                radio_transfer.setChecked(true);
            }else if (radio_delivery.isChecked()){
                radio_delivery.setChecked(true);
            }else {
                radio_saldo.setChecked(true);
            }
        }
    }
    /**
     * Fetches shipping costs for one courier. With cod_jnt set, it prices a COD JNT order instead
     * of filling the shipping spinner.
     */
    private class getAllHarga extends AsyncTask<String, String, String> {
        Spinner harga_ongkir;
        Boolean cod_jnt;
        getAllHarga(Spinner harga_ongkir,Boolean cod_jnt) {
            this.harga_ongkir = harga_ongkir;
            this.cod_jnt = cod_jnt;
        }
        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder buffer = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<String> stringArrayList = new ArrayList<>();
            // send and ongkir are replaced before parsing, so a failed lookup leaves them empty
            // instead of holding the previous courier's costs.
            send = new ArrayList<>();
            ongkir = new ArrayList<>();
            if (!digital_c) {
                try {
                    JSONObject jsondari = new JSONObject(result);

                    // Reads rajaongkir.results[0].costs. Each cost entry has a service name and a
                    // cost array whose first item gives value and etd.
                    JSONObject obygetraja = jsondari.getJSONObject("rajaongkir");
                    JSONObject jsonhasildariraja = new JSONObject(obygetraja.toString());
                    JSONArray jsonArray = jsonhasildariraja.getJSONArray("results");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray listcost = jsonObject.getJSONArray("costs");

                    // isNull(0) is true both for an empty costs array and for a null first item,
                    // so both mean no costs were found.
                    if (!listcost.isNull(0)) {

                        // COD JNT uses the first service's value. Total = subtotal + cost -
                        // discount, floored at 0. For example, 80000 + 15000 - 0 = 95000.
                        if (cod_jnt){
                            JSONObject jsonObsr = listcost.getJSONObject(0);
                            JSONArray listkurirnya = jsonObsr.getJSONArray("cost");
                            JSONObject jsonBiay = listkurirnya.getJSONObject(0);

                            int total = hitung_harga + jsonBiay.optInt("value") - jumlah_potongan;
                            if(total<0){
                                total=0;
                            }
                            sendOnkir.put("kiriman",jsonBiay.optString("value")+",COD JNT");
                            total_transaksi.setText(GueUtils.getAngkaHarga(String.valueOf(total))+",-");
                            txt_tipe_cod.setText("Ekspedisi menggunakan J&T dengan ongkos kirim "+GueUtils.getAngkaHarga(jsonBiay.optString("value"))+",-");
                            konfirmasi_belanja.setVisibility(View.VISIBLE);
                        }else{
                            // Builds one label per service, such as "service (price,-) Estimasi
                            // etd hari". Adding to ongkir and send in the same step keeps both
                            // lists aligned with the label positions.
                            for (int i = 0; i < listcost.length(); i++) {

                                JSONObject jsonObjectmasuk = listcost.getJSONObject(i);

                                stringBuilder.append(jsonObjectmasuk.optString("service"));

                                JSONArray jsonArrayhasil = jsonObjectmasuk.getJSONArray("cost");
                                JSONObject jsonObjecthasil = jsonArrayhasil.getJSONObject(0);

                                stringBuilder.append(" (");
                                stringBuilder.append(GueUtils.getAngkaHarga(jsonObjecthasil.optString("value")));
                                stringBuilder.append(",-)");
                                ongkir.add(jsonObjecthasil.optString("value"));
                                stringBuilder.append(" Estimasi ");
                                stringBuilder.append(jsonObjecthasil.optString("etd"));
                                stringBuilder.append(" hari");
                                send.add(jsonObject.optString("code") + " " + jsonObjectmasuk.optString("service"));


                                stringArrayList.add(stringBuilder.toString());
                                stringBuilder.setLength(0);
                            }
                        }
                    } else {
                        // retest is only ever incremented, so the automatic retries are capped at
                        // array_eks.size() for the activity's lifetime. After that, an error toast
                        // replaces the warning.
                        if (!cod_jnt){
                            konfirmasi_belanja.setVisibility(View.INVISIBLE);
                            // no cost for this courier: move on to the next one in the list
                            if (retest<array_eks.size()){
                                spinner_kota_single.setSelection(retest,true);
                                retest++;
                                Toasty.warning(KonfirmasiTranskasiSingle.this, "Ongkos kirim tidak ditemukan",Toast.LENGTH_LONG).show();
                            }else {
                                Toasty.error(KonfirmasiTranskasiSingle.this, "Ongkos kirim tidak ditemukan",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            radio_transfer.setChecked(true);
                        }
                    }
                    // For normal shipping the spinner always gets the new list. Selecting position
                    // 0 lets the shipping listener compute the total and kiriman for the first
                    // service.
                    if(!cod_jnt) {
                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(KonfirmasiTranskasiSingle.this, android.R.layout.simple_spinner_item, stringArrayList);
                        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        harga_ongkir.setAdapter(stringArrayAdapter);
                        harga_ongkir.setSelected(false);
                        harga_ongkir.setSelection(0, true);
                    }
                    progres_pembayaran.setVisibility(View.GONE);
                } catch (JSONException e) {
                    Toasty.error(KonfirmasiTranskasiSingle.this, "Maaf, ongkos kirim tidak ditemukan",Toast.LENGTH_LONG,true).show();
                    konfirmasi_belanja.setVisibility(View.GONE);
                    progres_pembayaran.setVisibility(View.GONE);
                }
            }else {
                ongkir.add("0");
                send.add("PRODUK DIGITAL");
                stringArrayList.add("Tidak ada biaya");
                konfirmasi_belanja.setVisibility(View.VISIBLE);
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(KonfirmasiTranskasiSingle.this, android.R.layout.simple_spinner_item, stringArrayList);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                harga_ongkir.setAdapter(stringArrayAdapter);
                harga_ongkir.setSelected(false);
                harga_ongkir.setSelection(0, true);
                progres_pembayaran.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onTimeOut() {

    }
}
