/*
 * Drives the order-confirmation list. Each cart row shows its price, and every drawn price is
 * added into total_harga, from which the voucher amount is taken once. With multi_origin set, rows
 * are sorted by id_origin so that equal origins sit together, and only the first row of each
 * origin group offers shipping. For that row, GetKotaMethod loads the courier list, a courier
 * choice starts JsonTask to load costs, and picking a cost swaps the row's amount in total_harga
 * and records it in sendOnkir under that origin. The confirm button appears once as many cost
 * lookups have finished as origin groups were counted, and its click posts the order as request 1.
 * onTaskCompleted handles that reply and also request 2, the removal of a row that has no usable
 * courier; the activity is cast to KonfirmasiTransaksi throughout.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_transkasi;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.CashOnDelivery;
import co.tormeren.KONFIRMASI.KonfirmasiTransaksi;
import co.tormeren.KONFIRMASI.Transaksi_Dibuat;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own AsyncTaskCompleteListener: OkhttpRequester reports back to
 * onTaskCompleted with the request code that was passed when the request was started.
 */
public class Recycler_Transkasi extends RecyclerView.Adapter<Recycler_Transkasi.ViewHolder> implements AsyncTaskCompleteListener {

    /**
     * This is the only holder type created; it adds nothing to ViewHolder, whose constructor looks
     * up the row views.
     */
    class DataViewHolder extends ViewHolder {
        DataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * When false, no shipping is chosen in this adapter and the confirm button gets no click
     * listener from it.
     */
    private Boolean multi_origin;
    private Spinner spinner_rekening;
    /**
     * Running order total: it starts at 0, loses the voucher amount once, then gains each row's
     * drawn amount. Later it is compared with the user's balance.
     */
    private int total_harga = 0;
    /**
     * Sent as konfirmasi_otomatis; the switch listener keeps it at "1" while the switch is checked
     * and "0" otherwise.
     */
    private String otomatis = "0";
    private LinkedHashMap<String, String> catatanHash;
    /**
     * Holds one entry per origin group, mapping id_origin to "cost,courier-code service". A later
     * pick for the same origin replaces the earlier one. On submit, each entry becomes its own
     * form field.
     */
    private LinkedHashMap<String, String> sendOnkir;
    /**
     * Maps id_cart to quantity, filled in as rows are drawn.
     */
    private HashMap<String, String> jumlah_akhir;
    private Context context;
    private Activity activity;
    private ArrayList<list_transkasi> rvData;
    private Button konfirmasi_cart;
    /**
     * Set when any cost lookup fails. Nothing in this adapter clears it, so later lookups do not
     * re-show the confirm button.
     */
    private Boolean error_ongkir = false;
    /**
     * Number of origin groups, counted only on each row's first draw.
     */
    private int cek_origin = 0;
    /**
     * Number of finished cost lookups, compared with cek_origin to decide when the confirm button
     * appears.
     */
    private int cek_origin_banding = 0;
    private Boolean terpotong = false;
    private int jumlah_potongan;
    private String kode_voucher;
    /**
     * Highest shipping cost picked so far; picking a cheaper service later does not lower it.
     * getOngkirPertama returns it, or 0 before any pick.
     */
    private int ongkir_pertama = 0;
    /**
     * Holds the id_origin of the row before the one being drawn, or 0 for the first row, and is
     * then overwritten with the current row's origin.
     */
    private int cek = 0;
    /** Rows already drawn once: a row drawn again is not counted twice in total_harga and cek_origin. */
    private final HashSet<Integer> dihitung = new HashSet<>();
    private TextView total_belanja;


    /**
     * Request 1 is the order submission: the reply's data array carries the status at index 0 and
     * nomor_pembayaran at index 1. Request 2 is the cart deletion started from GetKotaMethod's
     * dialog; the screen closes when GueUtils.cek_status accepts that reply.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArr = jsonObject.getJSONArray("data");
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                JSONObject jsonObjPembayaran = jsonArr.getJSONObject(1);

                if (jsonObj.optString("status").equals("ok")) {
                    KonfirmasiTransaksi big = (KonfirmasiTransaksi) activity;

                    // The balance option leads to CashOnDelivery with a fixed tipe_cod; any other
                    // payment leads to Transaksi_Dibuat. Both receive the same payment number.
                    if (big.radio_saldo2.isChecked()) {
                        Intent intent = new Intent(activity, CashOnDelivery.class);
                        intent.putExtra("tipe_cod", "jnt");
                        intent.putExtra("nomor_pembayaran", jsonObjPembayaran.optString("nomor_pembayaran"));
                        intent.putExtra("dari", "konfirmasi");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, Transaksi_Dibuat.class);
                        intent.putExtra("nomor_pembayaran", jsonObjPembayaran.optString("nomor_pembayaran"));
                        intent.putExtra("dari", "konfirmasi");
                        activity.startActivity(intent);
                    }
                } else Toasty.error(activity, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                // Also reached when data has fewer than two entries, because getJSONObject throws
                // for a missing index.
                Toasty.error(activity, "Pesanan gagal dibuat, silahkan coba kembali", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            GueUtils.removeSimpleProgressDialog();
            if (GueUtils.cek_status(activity, response)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * kode_voucher must not be null, since the confirm click calls equals on it. jumlah_potongan
     * is taken off the total and, with a non-empty voucher code, sent with the order.
     */
    public Recycler_Transkasi(Activity activity, ArrayList<list_transkasi> rvData, TextView total_belanja, Button konfirmasi_cart, Boolean multi_origin, Spinner spinner_rekening, int jumlah_potongan, String kode_voucher) {
        this.rvData = rvData;
        this.activity = activity;
        this.total_belanja = total_belanja;
        this.konfirmasi_cart = konfirmasi_cart;
        this.multi_origin = multi_origin;
        this.spinner_rekening = spinner_rekening;
        this.jumlah_potongan = jumlah_potongan;
        this.kode_voucher = kode_voucher;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The maps are created on the first call only, so later holder creations keep what was
        // already collected. jumlah_akhir and catatanHash are created alongside sendOnkir.
        if (sendOnkir == null) {
            jumlah_akhir = new HashMap<>();
            sendOnkir = new LinkedHashMap<>();
            catatanHash = new LinkedHashMap<>();
        }
        Switch konfirmasi = activity.findViewById(R.id.switch_konfirmasi);
        // Sorts the caller's list in place by id_origin compared as strings, so "10" comes before
        // "9". Equal ids still end up next to each other, which the grouping in onBindViewHolder
        // relies on. The sort is stable, so repeating it on each call leaves the order unchanged.
        Collections.sort(rvData, new Comparator<list_transkasi>() {
            @Override
            public int compare(list_transkasi noteInfo, list_transkasi t1) {
                return noteInfo.getId_origin().compareTo(t1.getId_origin());
            }
        });

        //kurangi potongan voucher sekali saja
        if (!terpotong) {
            // This method runs once per view type, and getItemViewType makes that once per row,
            // which is why the flag is needed. Example: a 5000 voucher makes the total start at
            // -5000 before any row adds its price.
            total_harga = total_harga - jumlah_potongan;
            terpotong = true;
        }

        //tombol konfirmasi cart
        if (multi_origin) {
            // Set again on every holder creation. Each listener set is identical, so the one set
            // last is the one used.
            konfirmasi_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Form fields for the order; each sendOnkir entry is added below under its own
                    // id_origin key.
                    HashMap<String, String> hashArr = new HashMap<>();
                    hashArr.put("url", activity.getString(R.string.helpclient) + "transaksi/simpan_ke_transaksi.php");
                    hashArr.put("id_user", GueUtils.id_user(activity));
                    hashArr.put("r", activity.getString(R.string.width_sign_title));

                    for (Map.Entry m : sendOnkir.entrySet()) {
                        hashArr.put((String) m.getKey(), (String) m.getValue());
                    }

                    hashArr.put("konfirmasi_otomatis", otomatis);
                    if (!kode_voucher.equals("")) {
                        hashArr.put("kode_voucher", kode_voucher);
                        hashArr.put("jumlah_potongan", String.valueOf(jumlah_potongan));
                    }

                    // Only the first empty dropship field is flagged. The request is sent only
                    // while sempurna stays true.
                    boolean sempurna = true;
                    //check data dropship
                    if (((KonfirmasiTransaksi) activity).switch_dropship.isChecked()) {
                        EditText nama_peng = activity.findViewById(R.id.nama_pengirim);
                        EditText hp_peng = activity.findViewById(R.id.no_hp_dropship);
                        if (TextUtils.isEmpty(nama_peng.getText().toString())) {
                            nama_peng.setError("Masukkan nama pengirim");
                            nama_peng.requestFocus();
                            sempurna = false;
                        } else if (TextUtils.isEmpty(hp_peng.getText().toString())) {
                            hp_peng.setError("Masukkan nomor telepon pengirim");
                            hp_peng.requestFocus();
                            sempurna = false;
                        } else {
                            try {
                                JSONObject dropObj = new JSONObject();
                                dropObj.put("nama_pengirim", nama_peng.getText().toString());
                                dropObj.put("nomor_pengirim", hp_peng.getText().toString());
                                hashArr.put("data_dropship", dropObj.toString());
                                sempurna = true;
                            } catch (JSONException w) {
                                sempurna = false;
                            }
                        }
                    }

                    if (((KonfirmasiTransaksi) activity).radio_saldo2.isChecked()) {
                        // The check is strictly greater, so a balance equal to the total is
                        // refused. total_harga here already includes the chosen shipping and the
                        // voucher deduction.
                        if (((KonfirmasiTransaksi) activity).saldo_user > total_harga) {
                            hashArr.put("rekening", GueUtils.getNamaSaldo(activity));
                            hashArr.put("gunakan_saldo", "true");
                            if (sempurna) {
                                new OkhttpRequester(activity, hashArr, 1, Recycler_Transkasi.this);
                                GueUtils.showSimpleProgressDialog(activity, "Silahkan Tunggu", "Membuat Pesanan Anda", false);
                            }
                        } else {
                            Toasty.warning(activity, "Saldo anda tidak cukup", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Other payment methods send the text of the account spinner's selected
                        // item.
                        hashArr.put("rekening", spinner_rekening.getSelectedItem().toString());
                        if (sempurna) {
                            new OkhttpRequester(activity, hashArr, 1, Recycler_Transkasi.this);
                            GueUtils.showSimpleProgressDialog(activity, "Silahkan Tunggu", "Membuat Pesanan Anda", false);
                        }
                    }
                }
            });

            // Keeps otomatis in step with the switch so that the next submit sends the current
            // choice.
            konfirmasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        otomatis = "1";
                    } else {
                        otomatis = "0";
                    }
                }
            });
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_konfirmasi, parent, false);
        return new DataViewHolder(view);
    }

    /**
     * kode and harga are created fresh on each draw. They are shared by this row's JsonTask, which
     * refills them, and by its cost spinner listener, which reads index i from them, so spinner
     * position i maps to harga[i] and kode[i].
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final ArrayList kode = new ArrayList();
        final ArrayList harga = new ArrayList();

        // Row amount with zero shipping, computed from the row's wholesale pricing, quantity and
        // unit price; GueUtils also receives the unit-price view.
        int hjsatuan = GueUtils.hitungHargaOngkir(rvData.get(position).getHargaGrosir(), Integer.parseInt(rvData.get(position).getJumlah_barang()), Integer.parseInt(rvData.get(position).getHarga_barang()), 0, holder.harga_produk_satuan);
        // False when this position has been drawn before.
        boolean baru = dihitung.add(position);
        // drawn again, the amount the row shows is taken out before its price goes back in
        if (!baru) total_harga = total_harga - Integer.parseInt(holder.harga_keranjang.getText().toString().replaceAll("[^0-9]", ""));
        // Example: a row first drawn at 20000 adds 20000. Drawn again, the digits of its shown
        // amount (20000) come out and 20000 goes back in, leaving the total unchanged.
        total_harga = total_harga + hjsatuan;
        holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(hjsatuan)));

        // The literal text "null" means the row has no note.
        if (rvData.get(position).getCatatan().equals("null")) {
            holder.catatan.setVisibility(View.GONE);
        } else {
            holder.catatan.setText(rvData.get(position).getCatatan());
        }

        //cek jumlah origin
        if (multi_origin) {
            // Example with sorted origins 3, 3, 7: row 0 gets cek 0 and starts a group; row 1 sees
            // 3, equal to its own 3, and hides shipping; row 2 sees 3, not 7, and starts a second
            // group, so cek_origin ends at 2. A previous origin of 0 also starts a group.
            cek = position == 0 ? 0 : Integer.parseInt(rvData.get(position - 1).getId_origin());
            if (cek == 0) {
                // Counted only on the first draw, so redraws do not raise the number the confirm
                // button waits for.
                if (baru) cek_origin++;
                cek = Integer.parseInt(rvData.get(position).getId_origin());

                // Loads the courier names for this origin into the row's courier spinner.
                new GetKotaMethod(holder.pilih_eksepdisi, rvData.get(position).getNama_barang(), rvData.get(position).getId_cart(), rvData.get(position).getId_origin(), position).execute(activity.getString(R.string.helpclient) + "ongkir/ekspedisi.php?id_aplikasi=" + activity.getString(R.string.width_sign_title) + "&id_origin=" + cek);

                holder.pilih_eksepdisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Costs are fetched only when the activity's dataAlamat() returns true.
                        // The row's digital flag, set by GetKotaMethod, makes JsonTask skip
                        // parsing and offer one free entry instead.
                        if (((KonfirmasiTransaksi) activity).dataAlamat()) {
                            new JsonTask(holder.harga_ongkir, harga, kode, rvData.get(position).getDigital())
                                    .execute(activity.getString(R.string.helpclient) + "ongkir/hitung_ongkir.php?id_origin=" + rvData.get(position).getId_origin() + "&nama_kurir=" + holder.pilih_eksepdisi.getSelectedItem().toString().toLowerCase() + "&id_user=" + GueUtils.id_user(activity));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } else if (cek == Integer.parseInt(rvData.get(position).getId_origin())) {
                // Later rows of a group get no shipping choice of their own; their price still
                // counts, and the group's shipping is picked on its first row.
                holder.cvOngkir.setVisibility(View.GONE);
                holder.harga_ongkir.setVisibility(View.GONE);
                //hilangkan harga ongkir
                holder.harga_keranjang.setText(GueUtils.getAngkaHarga(holder.harga_keranjang.getText().toString().replaceAll("[^0-9]", "")));
            } else if (cek != Integer.parseInt(rvData.get(position).getId_origin())) {
                // A new origin group begins here, taking the same steps as the first row.
                if (baru) cek_origin++;
                cek = Integer.parseInt(rvData.get(position).getId_origin());
                new GetKotaMethod(holder.pilih_eksepdisi, rvData.get(position).getNama_barang(), rvData.get(position).getId_cart(), rvData.get(position).getId_origin(), position).execute(activity.getString(R.string.helpclient) + "ongkir/ekspedisi.php?id_aplikasi=" + activity.getString(R.string.width_sign_title) + "&id_origin=" + cek);

                holder.pilih_eksepdisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (((KonfirmasiTransaksi) activity).dataAlamat()) {
                            new JsonTask(holder.harga_ongkir, harga, kode, rvData.get(position).getDigital())
                                    .execute(activity.getString(R.string.helpclient) + "ongkir/hitung_ongkir.php?id_origin=" + rvData.get(position).getId_origin() + "&nama_kurir=" + holder.pilih_eksepdisi.getSelectedItem().toString().toLowerCase() + "&id_user=" + GueUtils.id_user(activity));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            //pilih harga ongkir
            holder.harga_ongkir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Applies the picked service: the row's shown amount leaves total_harga and
                    // the amount including harga[i] enters it. Changing the service therefore
                    // replaces the old cost instead of adding to it.
                    int hargaTotal = GueUtils.hitungHargaOngkir(rvData.get(position).getHargaGrosir(), Integer.parseInt(rvData.get(position).getJumlah_barang()), Integer.parseInt(rvData.get(position).getHarga_barang()), (int) harga.get(i), holder.harga_produk_satuan);

                    //set lagi total belanja(diganti)
                    total_harga = total_harga - Integer.parseInt(holder.harga_keranjang.getText().toString().replaceAll("[^0-9]", ""));
                    total_harga = total_harga + hargaTotal;
                    total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)) + ",-");

                    holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(hargaTotal)));
                    holder.harga_keranjang.setBackgroundResource(R.drawable.tambah_disabled);
                    holder.subtotal_text.setText("Subtotal + ongkir:");

                    //hitung ongkir combain
                    sendOnkir.put(rvData.get(position).getId_origin(), harga.get(i) + "," + kode.get(i));
                    // Shown on each pick, then hidden again below if paying by balance and the
                    // balance cannot cover the new total.
                    konfirmasi_cart.setVisibility(View.VISIBLE);

                    KonfirmasiTransaksi big = (KonfirmasiTransaksi) activity;
                    if (big.radio_saldo2.isChecked()) {
                        if (total_harga > big.saldo_user) {
                            konfirmasi_cart.setVisibility(View.GONE);
                            // Avoids repeating the word when the balance's name is already
                            // "Saldo".
                            if (GueUtils.getNamaSaldo(activity).equals("Saldo")) {
                                big.saldo_tidak_cukup.setText(GueUtils.getNamaSaldo(activity) + " anda tidak cukup");
                            } else {
                                big.saldo_tidak_cukup.setText("Saldo " + GueUtils.getNamaSaldo(activity) + " anda tidak cukup");
                            }
                            big.saldo_tidak_cukup.setVisibility(View.VISIBLE);
                        }
                    }
                    if ((int) harga.get(i) > ongkir_pertama) {
                        ongkir_pertama = (int) harga.get(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            //hilangkan biaya pengiriman
            holder.cvOngkir.setVisibility(View.GONE);
            // Without multi_origin, the total is shown after every draw, so it ends at the sum of
            // the rows drawn so far.
            holder.harga_ongkir.setVisibility(View.GONE);
            holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(hjsatuan)));
            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)) + ",-");
        }

        // Both empty text and the literal "null" mean the row has no image.
        if (!rvData.get(position).getUrl_gambar_barang().equals("") && !rvData.get(position).getUrl_gambar_barang().equals("null")) {
            Picasso.with(activity)
                    .load(rvData.get(position).getUrl_gambar_barang())
                    .placeholder(R.drawable.progress_image)
                    .fit()
                    .into(holder.gambar_barang);
        }
        holder.nama_barang.setText(rvData.get(position).getNama_barang());
        holder.berat_total.setText(rvData.get(position).getBerat() + " gr");
        holder.qty.setText(rvData.get(position).getJumlah_barang());

        //klik gambar barang
        holder.gambar_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String activity_name = activity.getClass().getSimpleName();
                Intent intent = new Intent(activity, Detail_Barang.class);
                // Opens the product page for this row's id_barang.
                intent.putExtra("id_barang", rvData.get(position).getId_barang());
                activity.startActivity(intent);
            }
        });

        jumlah_akhir.put(rvData.get(position).getId_cart(), rvData.get(position).getJumlah_barang());
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    public int getOngkirPertama() {
        return this.ongkir_pertama;
    }

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder for the same
     * row. This keeps each holder's shown amount tied to its row for the redraw arithmetic, and
     * makes onCreateViewHolder run once per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Looks up the row's views in cardview_konfirmasi once, so each draw reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cvOngkir;
        CardView cvMain;
        TextView nama_barang, qty, harga_keranjang, berat_total, catatan, harga_produk_satuan, subtotal_text;
        ImageView gambar_barang;
        Button hapus;
        Spinner pilih_eksepdisi, harga_ongkir;

        ViewHolder(View v) {
            super(v);
            nama_barang = v.findViewById(R.id.judul_chat);
            harga_keranjang = v.findViewById(R.id.harga_barang_fav);
            berat_total = v.findViewById(R.id.detail_harga_barang);
            qty = v.findViewById(R.id.detail_jumlah);
            cvOngkir = v.findViewById(R.id.cardview_ongkir);
            harga_produk_satuan = v.findViewById(R.id.harga_produk_satuan);
            harga_ongkir = v.findViewById(R.id.harga_ongkir);
            pilih_eksepdisi = v.findViewById(R.id.pilih_ekspedisi);
            catatan = v.findViewById(R.id.catatan_txt);
            gambar_barang = v.findViewById(R.id.chat_gambar);
            cvMain = v.findViewById(R.id.cardview_keranjang);
            hapus = v.findViewById(R.id.fav_keranjang);
            subtotal_text = v.findViewById(R.id.textView5);
        }
    }

    /**
     * Fetches the courier list of one origin and fills that row's courier spinner. nama and
     * id_cart are used by the removal dialog, and pos marks the row as digital.
     */
    private class GetKotaMethod extends AsyncTask<String, String, String> {
        Spinner kota;
        String nama, id_cart, id_origin;
        int pos;

        GetKotaMethod(Spinner kota, String nama, String id_cart, String id_origin, int pos) {
            this.kota = kota;
            this.nama = nama;
            this.id_cart = id_cart;
            this.id_origin = id_origin;
            this.pos = pos; //digunakan untuk produk digital
        }

        /**
         * Plain GET of the given URL, read line by line. Any failure returns "", which the JSON
         * parse in onPostExecute then rejects, leaving the spinner without entries.
         */
        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder buffer = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line+"\n");
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException n) {
                n.printStackTrace();
            }finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArr = jsonObject.getJSONArray("data");
                ArrayList kurir = new ArrayList();
                Boolean digital = false;
                // Names containing COD and the exact name DELIVERY are left out. PRODUK DIGITAL is
                // kept and flags the origin as digital.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    if(!jsonObj.optString("nama_ekspedisi").contains("COD")) {
                        switch (jsonObj.optString("nama_ekspedisi")) {
                            case "PRODUK DIGITAL":
                                digital = true;
                                kurir.add("PRODUK DIGITAL");
                                break;
                            case "DELIVERY":
                                //DELIVERY tidak ditambahkan ke daftar kurir
                                break;
                            default:
                                kurir.add(jsonObj.optString("nama_ekspedisi"));
                                break;
                        }
                    }
                }

                // With no usable courier and no digital entry, the row cannot be ordered here. The
                // dialog is not cancelable, and OK asks the server to delete the cart row as
                // request 2, after which onTaskCompleted closes the screen.
                if (!digital) {
                    if (kurir.isEmpty()) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Perhatian!")
                                .setMessage("Produk '" + nama + "' hanya mendukung pengiriman COD atau Delivery.\nPemesanan produk ini tidak dapat digabungkan di keranjang yang sama.\nProduk ini akan dihapus dari keranjang Anda.")
                                .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        //menghapus data dari cart
                                        HashMap<String, String> hashArr = new HashMap<>();
                                        hashArr.put("url", activity.getString(R.string.helpclient) + "transaksi/delete_cart.php");
                                        hashArr.put("id_user", GueUtils.id_user(activity));
                                        hashArr.put("id_cart", id_cart);
                                        hashArr.put("hapus", "hapus");

                                        new OkhttpRequester(activity, hashArr, 2, Recycler_Transkasi.this);
                                        GueUtils.showSimpleProgressDialog(activity);
                                    }
                                }).setIcon(R.drawable.ic_info_black_24dp)
                                .setCancelable(false)
                                .show();
                    } else {
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, kurir);

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // attaching data adapter to spinner
                        kota.setAdapter(dataAdapter);
                    }
                }else{
                    // Marks the row before the adapter is set, so a courier selection made on this
                    // spinner reads the flag as true.
                    rvData.get(pos).setDigital(true);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, kurir);

                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // attaching data adapter to spinner
                    kota.setAdapter(dataAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the shipping services for one origin and courier and fills the row's cost spinner;
     * ongkir and send are that row's harga and kode lists.
     */
    private class JsonTask extends AsyncTask<String, String, String> {
        Spinner harga_ongkir;
        ArrayList ongkir, send;
        Boolean digital_a;

        JsonTask(Spinner harga_ongkir, ArrayList ongkir, ArrayList send, Boolean digital_a) {
            this.harga_ongkir = harga_ongkir;
            this.ongkir = ongkir;
            this.send = send;
            this.digital_a = digital_a;
        }

        /**
         * Same GET-and-read as GetKotaMethod. On failure it returns "", which ends in the
         * JSONException branch below.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream stream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder buffer = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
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

            StringBuilder perjalanan = new StringBuilder();
            ArrayList total = new ArrayList();

            // Cleared first so that index i of the new spinner matches index i of both lists.
            ongkir.clear();
            send.clear();
            if (!digital_a) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObj = jsonObject.getJSONObject("rajaongkir");
                    JSONArray jsonArr = new JSONObject(jsonObj.toString()).getJSONArray("results");

                    // Each result is one courier code, and each of its costs is one service,
                    // giving one spinner line, one price and one code. Only cost[0] of a service
                    // is used.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jObject = jsonArr.getJSONObject(i);
                        JSONArray costArray = jObject.getJSONArray("costs");

                        // isNull(0) is also true for an empty costs array, so a courier with no
                        // services is treated as not found.
                        if (!costArray.isNull(0)) {
                            for (int x = 0; x < costArray.length(); x++) {
                                JSONObject week = costArray.getJSONObject(x);
                                perjalanan.append(week.optString("service"));

                                JSONArray value = week.getJSONArray("cost");
                                JSONObject valueObject = value.getJSONObject(0);
                                perjalanan.append(" (").append(GueUtils.getAngkaHarga(valueObject.optString("value"))).append(",-)")
                                        .append(" Estimasi ")
                                        .append(valueObject.optString("etd")).append(" hari");

                                // value is parsed as an int; a non-numeric value throws
                                // NumberFormatException, which is not a JSONException.
                                ongkir.add(Integer.parseInt(valueObject.optString("value")));
                                send.add(jObject.optString("code") + " " + week.optString("service"));

                                total.add(perjalanan.toString());
                                // The builder is reused across services, so it is reset after each
                                // line.
                                perjalanan.setLength(0);
                            }
                        } else {
                            konfirmasi_cart.setVisibility(View.INVISIBLE);
                            error_ongkir = true;
                            Toasty.error(activity, "Maaf, ongkos kirim tidak ditemukan DD", Toast.LENGTH_LONG, true).show();
                            ((KonfirmasiTransaksi) activity).progres_pembayaran2.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    error_ongkir = true;
                    Toasty.error(activity, "Maaf, ongkos kirim tidak dS", Toast.LENGTH_LONG, true).show();
                    konfirmasi_cart.setVisibility(View.INVISIBLE);
                    ((KonfirmasiTransaksi) activity).progres_pembayaran2.setVisibility(View.GONE);
                }
            } else {
                // Digital rows ignore the response and get one free entry, so picking it adds no
                // shipping.
                ongkir.add(0);
                send.add("PRODUK DIGITAL");
                total.add("Tidak ada biaya");
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, total);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            harga_ongkir.setAdapter(dataAdapter);
            harga_ongkir.setSelected(false);
            // Position 0 becomes the selection; the cost listener set in onBindViewHolder is what
            // updates the totals on a selection.
            harga_ongkir.setSelection(0, true);

            // Counts every finished lookup, including repeats after a courier change. Example:
            // with two origin groups, the button appears after the second lookup if none failed.
            cek_origin_banding++;
            if (cek_origin_banding >= cek_origin && error_ongkir == false) {
                konfirmasi_cart.setVisibility(View.VISIBLE);
            }
        }
    }
}
