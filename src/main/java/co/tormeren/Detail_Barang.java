/*
 * Shows the detail screen for one product, whose id arrives as the "id_barang" intent extra.
 * onCreate binds the views and starts the detail request, and it wires the cart and favorite
 * buttons. Each request goes through OkhttpRequester with an integer code, and onTaskCompleted
 * routes the reply by that code: 1 fills the screen, 2 confirms the cart and 3 confirms the
 * favorite. addData parses the detail JSON, fills the views and builds the image slider through
 * getSlide_Gambar. Only after that does it attach the buy, chat, shipping-cost and share handlers.
 * The chosen slide's URL is kept in a field so that the later permission callback can save that
 * image.
 */
package co.tormeren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import co.tormeren.AKUN.CHAT.ChatActivity;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.KONFIRMASI.KeranjangBelanja;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

/**
 * Serves as its own slider click and page-change listener and as the completion listener for every
 * OkhttpRequester it creates, so all network replies come back to onTaskCompleted.
 */
public class Detail_Barang extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, AsyncTaskCompleteListener {

    /**
     * Filled once per detail reply by getSlide_Gambar; its auto-cycle is stopped in onStop.
     */
    private SliderLayout mDemoSlider;
    /**
     * id_barang is read once in onCreate and then used by every request, by the chat intent and by
     * the share link. url holds the image URL of the last tapped slide, so
     * onRequestPermissionsResult can still load it after the permission dialog returns.
     */
    private String id_barang, url;
    private TextView detail_sku, detail_merek, detail_warna, detail_ukuran, detail_berat, detail_kondisi, detail_isi, detail_garansi, detail_stok, detail_tanggal, judul_detail, harga_detail, kondisi;
    private ImageView jne, tiki, pos, jnt, sicepat, cod, wahana;
    private LinearLayout linier_sku, linier_merek, linier_warna, linier_ukuran, linier_isi, linier_diskon;
    private TextView deskripsi_singkat, diskon, harga_asli;
    /**
     * Stock count taken from the data item that addData processes last; it is passed to
     * GueUtils.beliItem when Beli is tapped.
     */
    private int stok;
    private Button beli, keranjang, ajukan_pertanyaan, ongkir_barang;
    private ProgressBar progress_detail;
    /**
     * Recreated empty at the start of each addData and then filled from the "warna" and "ukuran"
     * JSON arrays; both lists go to the purchase flow.
     */
    private List<String> chipWarna, chipUkuran;
    private FloatingActionButton fab_chat;
    private ImageButton share_produk;
    /**
     * Renders the server's long description as HTML, with JavaScript turned off in onCreate.
     */
    private WebView deskripsi_panjang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_barang);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDemoSlider = findViewById(R.id.slider);
        ajukan_pertanyaan = findViewById(R.id.ajukan_pertanyaan);

        linier_diskon = findViewById(R.id.linier_diskon);
        progress_detail = findViewById(R.id.progress_detail);
        diskon = findViewById(R.id.diskon);
        share_produk = findViewById(R.id.share_produk);
        ongkir_barang = findViewById(R.id.ongkir_barang);
        harga_asli = findViewById(R.id.harga_asli);

        // The click handlers below read this field when tapped, not when they are created, so they
        // all send the same product id.
        id_barang = getIntent().getStringExtra("id_barang");

        FloatingActionButton fabFavorite = findViewById(R.id.fab);
        FloatingActionButton fabKeranjang = findViewById(R.id.fab_keranjang);

        fab_chat = findViewById(R.id.fab_chat);

        // Adds the product to the cart only when GueUtils.onStatusAkunCheck passes. The reply
        // comes back with code 2, which opens the cart-success dialog.
        fabKeranjang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {

                    HashMap<String, String> keranjang = new HashMap<>();
                    keranjang.put("url", getString(R.string.helpclient) + "transaksi/cart.php");
                    keranjang.put("r", getString(R.string.width_sign_title));
                    keranjang.put("id_barang", id_barang);
                    keranjang.put("id_user", GueUtils.id_user(Detail_Barang.this));

                    new OkhttpRequester(Detail_Barang.this, keranjang, 2, Detail_Barang.this);

                }
            }
        });

        // Unlike the cart buttons, this handler tests the stored user id against "none" itself.
        // For a signed-out user it offers Login, Daftar or Batal in a dialog that cannot be
        // cancelled by tapping outside it.
        fabFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GueUtils.id_user(Detail_Barang.this).equals("none")) {
                    HashMap<String, String> favorite = new HashMap<>();
                    favorite.put("url", getString(R.string.helpclient) + "akun/favorite.php");
                    favorite.put("r", getString(R.string.width_sign_title));
                    favorite.put("id_barang", id_barang);
                    favorite.put("id_user", GueUtils.id_user(Detail_Barang.this));

                    // Reply code 3 leads to the favorite dialog in onTaskCompleted. The progress
                    // dialog is shown right after the request starts.
                    new OkhttpRequester(Detail_Barang.this, favorite, 3, Detail_Barang.this);
                    GueUtils.showSimpleProgressDialog(Detail_Barang.this, "Tunggu sebentar", "Sedang menambahkan item ke favorit", true);
                } else {
                    new AlertDialog.Builder(Detail_Barang.this)
                            .setMessage("Silahkan login atau daftar terlebih dulu")
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Detail_Barang.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).setNeutralButton("Batal", null)
                            .setNegativeButton("Daftar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Detail_Barang.this, DaftarActivity.class);
                                    startActivity(intent);
                                }
                            }).setCancelable(false)
                            .setIcon(R.drawable.ic_info_black_24dp)
                            .show();

                }
            }
        });

        // Main detail request. Its reply, with code 1, is handed to addData and drives everything
        // else on the screen.
        HashMap<String, String> data_barang = new HashMap<String, String>();
        data_barang.put("url", getString(R.string.helpclient) + "detail_barang.php");
        data_barang.put("r", getString(R.string.width_sign_title));
        data_barang.put("id_barang", id_barang);

        new OkhttpRequester(this, data_barang, 1, this);

        detail_sku = findViewById(R.id.detail_sku);
        detail_merek = findViewById(R.id.detail_merek);
        detail_warna = findViewById(R.id.detail_warna);
        detail_ukuran = findViewById(R.id.detail_ukuran);
        detail_berat = findViewById(R.id.detail_berat);
        detail_kondisi = findViewById(R.id.detail_kondisi);
        detail_isi = findViewById(R.id.detail_isi);
        detail_garansi = findViewById(R.id.detail_garansi);
        detail_stok = findViewById(R.id.detail_stok);
        detail_tanggal = findViewById(R.id.detail_tanggal);

        jne = findViewById(R.id.jne);
        tiki = findViewById(R.id.tiki);
        pos = findViewById(R.id.pos);
        jnt = findViewById(R.id.jnt);
        sicepat = findViewById(R.id.sicepat);
        cod = findViewById(R.id.cod);
        wahana = findViewById(R.id.wahana);

        judul_detail = findViewById(R.id.judul_detail);
        harga_detail = findViewById(R.id.harga_detail);
        kondisi = findViewById(R.id.kondisi);

        deskripsi_panjang = findViewById(R.id.deskripsi_panjang);
        // The long description is server-supplied HTML and is rendered here with scripts disabled.
        deskripsi_panjang.getSettings().setJavaScriptEnabled(false);
        deskripsi_singkat = findViewById(R.id.deskripsi_singkat);

        linier_sku = findViewById(R.id.linier_sku);
        linier_merek = findViewById(R.id.linier_merek);
        linier_warna = findViewById(R.id.linier_warna);
        linier_ukuran = findViewById(R.id.linier_ukuran);
        linier_isi = findViewById(R.id.linier_isi);

        mDemoSlider.setCustomIndicator(findViewById(R.id.indikator));

        beli = findViewById(R.id.Beli_Button);
        keranjang = findViewById(R.id.Keranjang_Button);

        // Sends the same cart request as the floating cart button, with the same account check and
        // the same code 2 reply path.
        keranjang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GueUtils.onStatusAkunCheck(Detail_Barang.this)) return;
                HashMap<String, String> keranjang = new HashMap<>();
                keranjang.put("url", getString(R.string.helpclient) + "transaksi/cart.php");
                keranjang.put("r", getString(R.string.width_sign_title));
                keranjang.put("id_barang", id_barang);
                keranjang.put("id_user", GueUtils.id_user(Detail_Barang.this));

                new OkhttpRequester(Detail_Barang.this, keranjang, 2, Detail_Barang.this);
            }
        });

        // The product name is read from the title view at tap time, so it is whatever addData has
        // set by then.
        ajukan_pertanyaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
                    Intent intent = new Intent(Detail_Barang.this, ChatActivity.class);
                    intent.putExtra("id_barang", id_barang);
                    intent.putExtra("nama_barang", judul_detail.getText().toString());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The toolbar's up arrow closes this screen, and the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeOut() {
        finish();
    }

    /**
     * The progress bar is hidden for every reply code before dispatch. That includes code 8 from
     * the root report, which has no branch of its own.
     */
    @Override
    public void onTaskCompleted(String result, int result_code) {
        progress_detail.setVisibility(View.GONE);

        if (result_code == 1) {
            addData(result);
        } else if (result_code == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The cart reply is expected to hold a "cart" array whose first object carries
                // "status"; only the value "ok" counts as success.
                JSONArray array = jsonObject.getJSONArray("cart");
                JSONObject jsonObject1 = array.getJSONObject(0);
                if (jsonObject1.optString("status").equals("ok")) {
                    // No title bar and a transparent window background, so only the inflated
                    // layout is visible.
                    final Dialog settingsDialog = new Dialog(this);
                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    final View dialogViews = getLayoutInflater().inflate(R.layout.add_keranjang_dialog, null);

                    settingsDialog.setContentView(dialogViews);
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                            (android.graphics.Color.TRANSPARENT));

                    TextView nama_barang_add = dialogViews.findViewById(R.id.nama_barang_add2);
                    Button keranjang = dialogViews.findViewById(R.id.keranjang_add);
                    Button lihat_keranjang = dialogViews.findViewById(R.id.lihat_keranjang);

                    lihat_keranjang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Detail_Barang.this, KeranjangBelanja.class);
                            startActivity(intent);
                            settingsDialog.dismiss();
                        }
                    });

                    keranjang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingsDialog.dismiss();
                        }
                    });
                    nama_barang_add.setText(judul_detail.getText().toString());
                    settingsDialog.show();
                } else {
                    // Any status other than "ok" shows an error toast. A malformed reply is only
                    // logged, and the user sees nothing.
                    Toasty.error(this, "Item gagal ditambahkan", Toast.LENGTH_LONG, true).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result_code == 3) {
            // The favorite reply is not parsed. Any code 3 reply opens the confirmation dialog.
            final Dialog settingsDialog = new Dialog(this);
            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            final View dialogViews = getLayoutInflater().inflate(R.layout.add_favorite_dialog, null);

            settingsDialog.setContentView(dialogViews);
            settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                    (android.graphics.Color.TRANSPARENT));

            TextView nama_fav = dialogViews.findViewById(R.id.nama_fav);
            Button lihat_fav = dialogViews.findViewById(R.id.lihat_fav);
            Button tutup_fav = dialogViews.findViewById(R.id.tutup_fav);

            lihat_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Detail_Barang.this, FavoriteActivity.class);
                    startActivity(intent);
                    settingsDialog.dismiss();
                }
            });

            tutup_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsDialog.dismiss();
                }
            });

            nama_fav.setText(judul_detail.getText().toString() + "\nditambahkan ke favorit");
            settingsDialog.show();
        }
    }

    /**
     * Parses the detail reply, which holds the "data", "gambar" and "ekspedisi" arrays, and fills
     * the screen from it. If the first data item has status "none", the product is treated as
     * unavailable and the screen closes with a toast. Any JSONException outside the inner try
     * stops the method, and it is only logged.
     */
    private void addData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject1;
            chipWarna = new ArrayList<>();
            chipUkuran = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("data");
            JSONObject firstItem = array.getJSONObject(0);
            if (!firstItem.optString("status").equals("none")) {
                // Every element of "data" writes to the same views. With several elements, the
                // last one sets the shown values and stok.
                for (int i = 0; i < array.length(); i++) {
                    jsonObject1 = array.getJSONObject(i);

                    // finish() does not end this method. The rest of the item is still parsed and
                    // shown before the activity closes.
                    if (jsonObject1.optInt("dihapus") == 1) {
                        Toasty.warning(Detail_Barang.this, "Produk ini telah dihapus",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }

                    judul_detail.setText(jsonObject1.optString("nama_barang"));
                    harga_detail.setText(GueUtils.getAngkaHarga(jsonObject1.optString("harga_barang")));
                    kondisi.setText(jsonObject1.optString("kondisi_barang"));
                    kondisi.setVisibility(View.VISIBLE);
                    detail_kondisi.setText(jsonObject1.optString("kondisi_barang"));

                    // Here and in the checks below, both the literal text "null" and an empty
                    // string count as a missing value.
                    if (!jsonObject1.optString("deskripsi_singkat").equals("null") && !jsonObject1.optString("deskripsi_singkat").equals("")) {
                        deskripsi_singkat.setText(jsonObject1.optString("deskripsi_singkat"));
                    } else {
                        deskripsi_singkat.setVisibility(View.GONE);
                    }

                    // Zero or negative stock replaces the short description with an out-of-stock
                    // notice in red.
                    if (jsonObject1.optInt("stok_barang") <= 0) {
                        deskripsi_singkat.setText("Stok produk ini sedang kosong.");
                        deskripsi_singkat.setTextColor(Color.parseColor("#ff6054"));
                    }

                    // The description is unescaped first, so entity-encoded markup such as
                    // &lt;b&gt; becomes real tags before the WebView renders it.
                    deskripsi_panjang.loadDataWithBaseURL(null, HtmlEscape.unescapeHtml(jsonObject1.optString("deskripsi_panjang")), "text/html", "utf-8", null);

                    if (jsonObject1.optString("sku").equals("null") || jsonObject1.optString("sku").equals("")) {
                        linier_sku.setVisibility(View.GONE);
                    } else {
                        detail_sku.setText(jsonObject1.optString("sku"));
                    }

                    if (jsonObject1.optString("merek").equals("null") || jsonObject1.optString("merek").equals("")) {
                        linier_merek.setVisibility(View.GONE);
                    } else {
                        detail_merek.setText(jsonObject1.optString("merek"));
                    }

                    if (jsonObject1.optString("warna").equals("null") || jsonObject1.optString("warna").equals("")) {
                        linier_warna.setVisibility(View.GONE);
                    } else {
                        // Turns a JSON array string into a readable list, for example
                        // ["Merah","Biru"] becomes Merah, Biru.
                        detail_warna.setText(jsonObject1.optString("warna").replace("[", "")
                                .replace("]", "").replace("\"", "").replace(",", ", "));
                    }

                    if (jsonObject1.optString("ukuran").equals("null") || jsonObject1.optString("ukuran").equals("")) {
                        linier_ukuran.setVisibility(View.GONE);
                    } else {
                        detail_ukuran.setText(jsonObject1.optString("ukuran").replace("[", "")
                                .replace("]", "").replace("\"", "").replace(",", ", "));
                    }

                    detail_berat.setText(jsonObject1.optString("berat") + "gr");

                    if (jsonObject1.optString("dalam_kotak").equals("null") || jsonObject1.optString("dalam_kotak").equals("")) {
                        linier_isi.setVisibility(View.GONE);
                    } else {
                        detail_isi.setText(jsonObject1.optString("dalam_kotak"));
                    }

                    if (jsonObject1.optString("garansi").equals("null") || jsonObject1.optString("garansi").equals("")) {
                        detail_garansi.setText("Tidak ada garansi");
                    } else {
                        detail_garansi.setText(jsonObject1.optString("garansi"));
                    }

                    // The discount row appears only when an original price is present and is not
                    // "0". For example, an original price of 150000 and a price of 120000 give
                    // (30000 / 150000) × 100 = 20, shown as "20% OFF".
                    if (!jsonObject1.optString("harga_barang_asli").equals("0") && !jsonObject1.optString("harga_barang_asli").equals("null") && !jsonObject1.optString("harga_barang_asli").equals("")) {
                        linier_diskon.setVisibility(View.VISIBLE);
                        double persentase = (jsonObject1.optDouble("harga_barang_asli") - jsonObject1.optDouble("harga_barang")) / jsonObject1.optDouble("harga_barang_asli") * 100;
                        // The percentage is floored and never rounded up, so 30000 against 20000
                        // gives 33.33…, shown as 33%.
                        diskon.setText(String.valueOf(Math.round(Math.floor(persentase))) + "% OFF");
                        harga_asli.setText(GueUtils.getAngkaHarga(jsonObject1.optString("harga_barang_asli")));
                        harga_asli.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    stok = jsonObject1.optInt("stok_barang");

                    detail_stok.setText(jsonObject1.optString("stok_barang") + " produk");
                    detail_tanggal.setText(jsonObject1.optString("tanggal"));

                    getSupportActionBar().setTitle(jsonObject1.optString("nama_barang"));

                    // Receives the whole reply, not just this item, because the images live in the
                    // top-level "gambar" array.
                    getSlide_Gambar(result, jsonObject1.optString("nama_barang"));

                    // The chip lists are built only when GueUtils.cekList accepts the raw string;
                    // it is then parsed again as a JSON array.
                    if (GueUtils.cekList(jsonObject1.optString("warna"))) {
                        JSONArray jsonArray = new JSONArray(jsonObject1.optString("warna"));
                        for (int y = 0; y < jsonArray.length(); y++) {
                            chipWarna.add(jsonArray.getString(y));
                        }
                    }

                    if (GueUtils.cekList(jsonObject1.optString("ukuran"))) {
                        JSONArray jsonArray = new JSONArray(jsonObject1.optString("ukuran"));
                        for (int z = 0; z < jsonArray.length(); z++) {
                            chipUkuran.add(jsonArray.getString(z));
                        }
                    }

                    // This try has an empty catch, so a malformed "harga_grosir" quietly hides the
                    // wholesale card and also skips the root check below.
                    try {
                        if (!jsonObject1.optString("harga_grosir").equals("null") && !jsonObject1.optString("harga_grosir").equals("")) {
                            JSONArray jsonArray = new JSONArray(jsonObject1.optString("harga_grosir"));
                            if (jsonArray.length() > 0) {
                                // Each tier runs up to one below the next tier's minimum; the last tier is open-ended
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i1);
                                    // For tiers with "jumlah" values 5, 10 and 20, the output is
                                    // "5 - 9 produk", "10 - 19 produk" and then "20 > produk",
                                    // each followed by its formatted price.
                                    int limitmin = jsonObject2.optInt("jumlah");
                                    int ii = i1 + 1;
                                    if (jsonArray.length() > ii) {
                                        int yy = jsonArray.getJSONObject(i1 + 1).optInt("jumlah") - 1;
                                        String grosir = limitmin + " - " + String.valueOf(yy) + " produk = " + GueUtils.getAngkaHarga(jsonObject2.optString("harga"));
                                        stringBuilder.append(grosir).append("\n");
                                    } else {
                                        String grosir = limitmin + " > produk = " + GueUtils.getAngkaHarga(jsonObject2.optString("harga"));
                                        stringBuilder.append(grosir);
                                    }
                                }

                                CardView card_grosir = findViewById(R.id.card_grosir);
                                card_grosir.setVisibility(View.VISIBLE);

                                TextView grosir_txt = findViewById(R.id.grosir);
                                grosir_txt.setText(stringBuilder);
                            }
                        }

                        // On a rooted device, the user id is reported with code 8, the user is
                        // logged out, a toast is shown and the screen closes.
                        if (GueUtils.isRootedDevice()) {
                            HashMap<String, String> rooted = new HashMap<>();
                            rooted.put("url", getString(R.string.helpclient) + "rooted.php");
                            rooted.put("id_user", GueUtils.id_user(Detail_Barang.this));

                            new OkhttpRequester(Detail_Barang.this, rooted, 8, Detail_Barang.this);

                            GueUtils.logout(Detail_Barang.this);
                            Toasty.error(Detail_Barang.this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
                            finish();

                        }
                    } catch (JSONException e) {
                    }
                }

                // The buy, chat, shipping-cost and share handlers are attached only here. Before
                // the detail reply arrives, or when the product is unavailable, those controls do
                // nothing.
                beli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
                            // Passes the stock count and both option lists, so the purchase flow
                            // can limit the quantity and offer the colour and size choices.
                            GueUtils.beliItem(Detail_Barang.this, stok, id_barang, judul_detail.getText().toString(), chipWarna, chipUkuran);
                        }
                    }
                });

                fab_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // asks about the product as "ajukan pertanyaan" does
                        ajukan_pertanyaan.callOnClick();
                    }
                });


                // Each entry in "ekspedisi" reveals the icon whose name matches it exactly. Icons
                // for names that match no entry stay in their layout state. If this array is
                // missing, the handlers below are never attached.
                JSONArray array_info_beli = jsonObject.getJSONArray("ekspedisi");
                JSONObject info_beli;
                for (int l = 0; l < array_info_beli.length(); l++) {
                    info_beli = array_info_beli.getJSONObject(l);
                    if (info_beli.optString("nama_ekspedisi").equals("JNE")) {
                        jne.setVisibility(View.VISIBLE);
                    }

                    if (info_beli.optString("nama_ekspedisi").equals("TIKI")) {
                        tiki.setVisibility(View.VISIBLE);
                    }

                    if (info_beli.optString("nama_ekspedisi").equals("POS")) {
                        pos.setVisibility(View.VISIBLE);
                    }

                    if (info_beli.optString("nama_ekspedisi").equals("SICEPAT")) {
                        sicepat.setVisibility(View.VISIBLE);
                    }

                    if (info_beli.optString("nama_ekspedisi").equals("JNT")) {
                        jnt.setVisibility(View.VISIBLE);
                    }

                    // Matched by substring and not by equality, so any courier name containing
                    // "COD" shows the cash-on-delivery icon.
                    if (info_beli.optString("nama_ekspedisi").contains("COD")) {
                        cod.setVisibility(View.VISIBLE);
                    }

                    if (info_beli.optString("nama_ekspedisi").equals("WAHANA")) {
                        wahana.setVisibility(View.VISIBLE);
                    }
                }

                // The delivery note depends only on the first courier entry's "delivery_setting";
                // an empty array throws here.
                info_beli = array_info_beli.getJSONObject(0);
                if (!info_beli.optString("delivery_setting").equals("null")
                        && !info_beli.optString("delivery_setting").equals("")) {
                    TextView delivery_txt = findViewById(R.id.delivery_txt);
                    delivery_txt.setVisibility(View.VISIBLE);
                }

                // Each tap parses the captured reply again. The dialog gets the first image, the
                // first data item and the first courier entry, covering the weight, origin ids and
                // price it needs.
                ongkir_barang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DialogFragment dialogFragment = new DialogCekOngkir();
                            Bundle bundle = new Bundle();

                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                            JSONObject jsonObject2 = jsonObject.getJSONArray("gambar").getJSONObject(0);
                            JSONObject jsonObject3 = jsonObject.getJSONArray("ekspedisi").getJSONObject(0);

                            bundle.putString("gambar", jsonObject2.optString("url_gambar_barang"));

                            bundle.putString("nama_produk", jsonObject1.optString("nama_barang"));
                            bundle.putString("berat_produk", jsonObject1.optString("berat"));
                            bundle.putString("id_origin", jsonObject1.optString("id_origin"));
                            bundle.putString("harga_produk", jsonObject1.optString("harga_barang"));
                            bundle.putString("nomor_origin_produk", jsonObject3.optString("nomor_origin"));
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getSupportFragmentManager(), "CEK_ONGKIR");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A website setting of 0 hides the share button, 2 selects one storefront host,
                // and any other value selects the other host.
                if (GueUtils.getWebsite(Detail_Barang.this) == 0) {
                    share_produk.setVisibility(View.INVISIBLE);
                } else {
                    share_produk.setVisibility(View.VISIBLE);
                    share_produk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // The link starts with the app package name with every "com." removed.
                            stringBuilder.append("https://")
                                    .append(getPackageName().replace("com.", ""));

                            if (GueUtils.getWebsite(Detail_Barang.this) == 2) {
                                stringBuilder.append(".storefront-a.example/");
                            } else {
                                stringBuilder.append(".storefront-b.example/");
                            }

                            // For the title "Kaos Polos" and id 12, this appends
                            // produk?Kaos-Polos-12, with spaces turned into hyphens and the id
                            // added at the end.
                            stringBuilder.append("produk?")
                                    .append(judul_detail.getText().toString().replace(" ", "-"))
                                    .append("-")
                                    .append(id_barang);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Produk");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                            startActivity(Intent.createChooser(sendIntent, "Share Produk"));
                        }
                    });
                }

            } else {
                Toasty.warning(this, "Produk ini tidak tersedia", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one slide to the slider for each entry of the reply's "gambar" array.
     */
    private void getSlide_Gambar(String result, String nama_barang) {
        try {
            // Keys are the array indexes as strings, and a LinkedHashMap keeps the slides in the
            // server's order.
            LinkedHashMap<String, String> file_maps = new LinkedHashMap<>();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("gambar");
            JSONObject jsonObject2;
            for (int i = 0; i < array.length(); i++) {
                jsonObject2 = array.getJSONObject(i);
                file_maps.put(String.valueOf(i), jsonObject2.optString("url_gambar_barang"));
            }
            for (String name : file_maps.keySet()) {
                DefaultSliderView textSliderView = new DefaultSliderView(this);

                textSliderView
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                // The image URL is stored in the slide's bundle under "extra", which is where
                // onSliderClick reads it back.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", file_maps.get(name));

                mDemoSlider.addSlider(textSliderView);
            }

            // Auto-cycling starts only when there are at least two images; a single image stays
            // still.
            if (file_maps.size() > 1) {
                mDemoSlider.movePrevPosition(false);
                mDemoSlider.startAutoCycle();
            } else {
                mDemoSlider.stopAutoCycle();
            }

            mDemoSlider.addOnPageChangeListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a preview of the tapped slide, resized to fit within 800×800 pixels. Its save button
     * goes through GueUtils.cekPermission, and the actual download happens in
     * onRequestPermissionsResult.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogViews = getLayoutInflater().inflate(R.layout.image_layout, null);

        settingsDialog.setContentView(dialogViews);

        ImageView preview = dialogViews.findViewById(R.id.preview);
        Button simpan_gambar = dialogViews.findViewById(R.id.save_gambar);

        // Concatenating with "" turns the bundle value into a String; a missing value would become
        // the text "null".
        url = slider.getBundle().get("extra") + "";
        Picasso.with(Detail_Barang.this)
                .load(url)
                .resize(800, 800)
                .centerInside()
                .into(preview);
        settingsDialog.show();

        simpan_gambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the url field at tap time, which is the URL of the slide tapped last.
                GueUtils.cekPermission(Detail_Barang.this, url);
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStop() {
        // Stops slide rotation while the screen is not visible.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The image is saved only when at least two results came back and the first two are both
        // 0, the platform's granted value. It then goes to a randomly named .jpg through
        // GueUtils.getTarget. In every other case, a warning toast is shown.
        if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
            Picasso.with(Detail_Barang.this).load(url).into(GueUtils.getTarget(GueUtils.randomNumber() + ".jpg", this));
        } else {
            Toasty.warning(this, "Izin aplikasi diperlukan", Toast.LENGTH_LONG).show();
        }
    }
}
