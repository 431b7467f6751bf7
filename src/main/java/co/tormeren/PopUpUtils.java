/*
 * Builds a non-cancelable popup dialog whose image is loaded from a URL by Picasso, with optional
 * left, right and image click actions. The required order is: constructor, then initialize() to
 * create the dialog and views, then the setButton/setKlikGambar calls, then showDialogPop().
 * Showing waits on the image: if showDialogPop() runs before Picasso reports success, the request
 * is remembered and onSuccess shows the dialog. Every action goes through aksiKlik, which opens a
 * screen or dialog by numeric code and always dismisses the popup. setWaktuTampil decides from
 * server JSON whether to show at all. It keeps a per-popup display counter and date in the "popup"
 * SharedPreferences file.
 */
package co.tormeren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.CHAT.SemuaChatActivity;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AKUN.ListHalamanActivity;
import co.tormeren.AKUN.PromoActivity;
import co.tormeren.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.tormeren.KONFIRMASI.KeranjangBelanja;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopUpUtils implements Callback {
    /**
     * load_img turns true only in onSuccess, and auto_fire records a show request made before
     * that. If the image fails, onError leaves both unchanged and the dialog never appears.
     */
    private Boolean load_img = false;
    private Boolean auto_fire = false;
    /**
     * Only close is read inside this class; home and jelajah are stored for callers through the
     * getters.
     */
    private Boolean home, jelajah, close;

    private Activity activity;
    private ImageView card_info_img;
    private Dialog popupDialog;
    private Button btn_kiri_pop, close_pop, btn_kanan_pop;
    private String id_popup, id_aplikasi, url_gambar;

    private String kiri, kanan, gambar;

    public PopUpUtils(Activity activity, String id_popup, String id_aplikasi, String url_gambar, Boolean home, Boolean jelajah, Boolean close) {
        this.activity = activity;
        this.id_popup = id_popup;
        this.id_aplikasi = id_aplikasi;
        this.url_gambar = url_gambar;
        this.home = home;
        this.jelajah = jelajah;
        this.close = close;
    }

    public Boolean getHome() {
        return home;
    }

    public Boolean getJelajah() {
        return jelajah;
    }

    /**
     * Must run before any setter or showDialogPop, because those use the dialog and views created
     * here.
     */
    public void initialize() {
        popupDialog = new Dialog(activity);
        popupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = activity.getLayoutInflater().inflate(R.layout.card_pop, null);
        btn_kiri_pop = inflatedView.findViewById(R.id.btn_kiri_pop);
        close_pop = inflatedView.findViewById(R.id.close_pop);
        btn_kanan_pop = inflatedView.findViewById(R.id.btn_kanan_pop);
        popupDialog.setContentView(inflatedView);
        popupDialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        card_info_img = inflatedView.findViewById(R.id.img_pop);
        // With cancel disabled, back and outside taps do nothing, so the popup closes only through
        // the close button or an action.
        popupDialog.setCancelable(false);

        // Width is fixed at 800 px and a height of 0 tells Picasso to keep the aspect ratio.
        // Passing this as the callback makes onSuccess and onError run when loading ends.
        Picasso.with(activity).load(url_gambar)
                .resize(800, 0)
                .placeholder(R.drawable.progress_image)
                .into(card_info_img, this);

        // Passing a null close flag would throw here while unboxing.
        if (!close) {
            close_pop.setVisibility(View.GONE);
        } else {
            close_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupDialog.dismiss();
                }
            });
        }
    }

    /**
     * The data string is stored in a field and read when the button is tapped, so calling the
     * setter again replaces both the listener and the data.
     */
    public void setButtonKiri(final int aksi, String kiri, String text) {
        this.kiri = kiri;
        btn_kiri_pop.setText(text);
        btn_kiri_pop.setVisibility(View.VISIBLE);
        btn_kiri_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aksiKlik(aksi, PopUpUtils.this.kiri);
            }
        });
    }

    public void setButtonKanan(final int aksi, String kanan, String text) {
        this.kanan = kanan;
        btn_kanan_pop.setText(text);
        btn_kanan_pop.setVisibility(View.VISIBLE);
        btn_kanan_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aksiKlik(aksi, PopUpUtils.this.kanan);
            }
        });
    }


    /*
     * 0 = TUTUPIN
     * 1 = KE DETAIL
     * 2 = KE LIST BARANG
     * 3 = KE WEB HALAMAN
     * 4 = PROMOSI
     * 5 = KERANJANG BELANJA
     * 6 = INFORMASI USER
     * 7 = ALAMAT
     * 8 = CHAT
     * 9 = TOPUP
     * 10 = SALDO HISTORY
     * 11 = LIST HALAMAN
     * 12 = KONTAK
     * 13 = FAVORITE
     *
     * */
    public void setKlikGambar(final int aksi, String gambar) {
        // The numeric codes listed above are the values aksiKlik accepts for aksi; the string is
        // passed as its data argument.
        this.gambar = gambar;
        card_info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aksiKlik(aksi, PopUpUtils.this.gambar);
            }
        });
    }

    /**
     * Only codes 1, 2 and 3 use data, as the id of the item, category or page. Codes 4 to 13
     * ignore it, and 0 or any unknown code only dismisses.
     */
    private void aksiKlik(int aksi, String data) {
        try {
            switch (aksi) {
                case 0:
                    popupDialog.dismiss();
                    break;
                case 1:
                    Intent detail = new Intent(activity, Detail_Barang.class);
                    detail.putExtra("id_barang", data);
                    activity.startActivity(detail);
                    break;
                case 2:
                    Intent list = new Intent(activity, KategoriActivity.class);
                    list.putExtra("id_kategori", data);
                    list.putExtra("lokasi", false);
                    activity.startActivity(list);
                    break;
                case 3:
                    Intent web_page =new Intent(activity, KostumPage.class);
                    web_page.putExtra("id_page", data);
                    activity.startActivity(web_page);
                    break;
                case 4:
                    Intent promosi = new Intent(activity, PromoActivity.class);
                    activity.startActivity(promosi);
                    break;
                case 5:
                    // Not being logged in is detected by the "none" user-id default. The login
                    // screen opens instead of the cart.
                    if (GueUtils.id_user(activity).equals("none")) {
                        Intent login = new Intent(activity, LoginActivity.class);
                        activity.startActivity(login);
                        Toasty.info(activity, "Silahkan login terlebih dulu", Toasty.LENGTH_LONG).show();
                    } else {
                        Intent keranjang_belanja = new Intent(activity, KeranjangBelanja.class);
                        activity.startActivity(keranjang_belanja);
                    }
                    break;
                case 6:
                    Intent informasi_user = new Intent(activity, InformasiUser.class);
                    activity.startActivity(informasi_user);
                    break;
                case 7:
                    Intent alamat = new Intent(activity, AlamatSaya.class);
                    activity.startActivity(alamat);
                    break;
                case 8:
                    Intent semua_chat = new Intent(activity, SemuaChatActivity.class);
                    activity.startActivity(semua_chat);
                    break;
                case 9:
                    // Both dialogs need a FragmentManager taken by casting the host to Dashboard.
                    // If the host is another Activity, the cast throws and the catch below
                    // swallows it, so only the dismiss happens.
                    if (GueUtils.getStatusTopup(activity)) {
                        DialogKonfirmasiTopup dialog = new DialogKonfirmasiTopup();
                        dialog.display(((Dashboard) activity).getSupportFragmentManager(), "Topup " + GueUtils.getNamaSaldo(activity));
                    } else {
                        DialogTopup dialogTopup = new DialogTopup();
                        dialogTopup.display(((Dashboard) activity).getSupportFragmentManager(), GueUtils.getTotalSaldo(activity), "Topup " + GueUtils.getNamaSaldo(activity));
                    }
                    break;
                case 10:
                    Intent history_topup = new Intent(activity, SaldoHistoryActivity.class);
                    activity.startActivity(history_topup);
                    break;
                case 11:
                    Intent list_halaman = new Intent(activity, ListHalamanActivity.class);
                    activity.startActivity(list_halaman);
                    break;
                case 12:
                    Intent kontak_page = new Intent(activity, KontakActivity.class);
                    activity.startActivity(kontak_page);
                    break;
                case 13:
                    Intent favorite = new Intent(activity, FavoriteActivity.class);
                    activity.startActivity(favorite);
                    break;
                default:
                    popupDialog.dismiss();
                    break;
            }
        } catch (Exception e) {

        } finally {
            // Runs after every branch, including after an exception, so any action also closes the
            // popup; a second dismiss on cases 0 and default has no further effect.
            popupDialog.dismiss();
        }
    }

    /**
     * If the image is not loaded yet this only sets auto_fire, and onSuccess later calls back into
     * this method with load_img true.
     */
    public void showDialogPop() {
        try {
            if (load_img) {
                popupDialog.show();
            } else {
                auto_fire = true;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onSuccess() {
        try {
            load_img = true;
            // Buttons whose setter was never called get no listener and are hidden, so only the
            // configured actions show. A setter called after this point makes its button visible
            // again.
            if (!btn_kiri_pop.hasOnClickListeners()) btn_kiri_pop.setVisibility(View.GONE);
            if (!btn_kanan_pop.hasOnClickListeners()) btn_kanan_pop.setVisibility(View.GONE);
            if (auto_fire) showDialogPop();
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onError() {

    }

    /**
     * Returns true when the popup should be shown now, and moves the persisted counter as a side
     * effect. "selalu" always shows. "sekali" shows only while counter pop_<id> is 0, so once per
     * popup for the app's stored data. "kostum" shows on dates listed in "data" up to
     * "jumlah_tampil_sehari" times each date. Any other type, an unlisted date, or bad "data" JSON
     * returns false.
     */
    public Boolean setWaktuTampil(JSONObject jo, String tanggal) {
        String tipe_tampil = jo.optString("tipe_tampil");
        if (tipe_tampil.equals("selalu")) {
            return true;
        } else if (tipe_tampil.equals("sekali")) {
            // "sekali" and "kostum" share the same pop_<id> counter, so a popup that changes type
            // keeps its count.
            if (getWaktu(activity) == 0) {
                setWaktu(activity, 1);
                return true;
            } else {
                return false;
            }
        } else if (tipe_tampil.equals("kostum")) {
            try {
                JSONArray jsonArray = new JSONArray(jo.optString("data"));
                // A new date, or the first call when the stored default "0" is compared, saves the
                // date and zeroes the counter, which makes the limit per day.
                if (!tanggal.equals(getTanggalSekarang(activity))) {
                    setTanggalSekarang(activity, tanggal);
                    resetWaktu(activity);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optString(i).equals(tanggal)) {
                        // Example with a limit of 2 on a listed date: counts 0 and 1 give true and
                        // raise the count to 1 and 2, then 2 > 2 fails and returns false until the
                        // date changes. A missing limit reads as 0, so nothing shows.
                        if (jo.optInt("jumlah_tampil_sehari") > getWaktu(activity)) {
                            setWaktu(activity, 1);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * The counter is keyed by popup id, so each popup is counted separately; an unseen id reads 0.
     */
    private int getWaktu(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("popup", Context.MODE_PRIVATE);
        return preferences.getInt("pop_" + id_popup, 0);
    }

    /**
     * Adds newId to the stored value rather than replacing it, so setWaktu(context, 1) is an
     * increment. apply() writes in the background but updates the in-memory preferences at once,
     * so the next read sees the new count.
     */
    private void setWaktu(Context context, int newId) {
        SharedPreferences preferences = context.getSharedPreferences("popup", Context.MODE_PRIVATE);
        int ambil = preferences.getInt("pop_" + id_popup, 0);

        SharedPreferences.Editor sp = preferences.edit();
        sp.putInt("pop_" + id_popup, ambil + newId);
        sp.apply();
    }

    private void setTanggalSekarang(Context context, String tanggal) {
        SharedPreferences preferences = context.getSharedPreferences("popup", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = preferences.edit();
        sp.putString("tgl_sekarang" + id_popup, tanggal);
        sp.apply();
    }

    /**
     * "0" is returned when no date has been saved for this popup.
     */
    private String getTanggalSekarang(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("popup", Context.MODE_PRIVATE);
        return preferences.getString("tgl_sekarang" + id_popup, "0");
    }

    private void resetWaktu(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("popup", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = preferences.edit();
        sp.putInt("pop_" + id_popup, 0);
        sp.apply();
    }
}
