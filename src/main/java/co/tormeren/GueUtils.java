/*
 * Static helpers shared by the app's screens. Most methods read or write one key in the private
 * "settings" (or "popup") SharedPreferences file and return a fixed default such as "none", false
 * or 0 when the key is absent, so a value written by a setter here is seen by every later getter
 * that uses the same file and key. One static progress dialog is shown and removed through a
 * paired show/remove call. One static Picasso target is held while a downloaded picture is written
 * to the Downloads folder. Other helpers parse server JSON replies, format prices and dates, build
 * the purchase dialog, route notification taps to screens and compute tiered shipping cost, while
 * login state hinges on the stored user id that onStatusAkunCheck checks and logout resets.
 */
package co.tormeren;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import co.tormeren.AKUN.InformasiUser;
import co.tormeren.DATA_OBJEK.RepeatListener;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.tormeren.NOTIFIKASI.NotifikasiActivity;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class GueUtils {

    /**
     * The one progress dialog shared by every caller, where null means none is held.
     * showSimpleProgressDialog creates it and removeSimpleProgressDialog dismisses and clears it,
     * so at most one is held at a time across all screens.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * A dialog is created only when none is held, so repeated calls while one is up reuse it
     * instead of stacking dialogs. Cancelling, which is only possible when isCancelable is true,
     * clears the field so the next call builds a fresh one. Every exception thrown while showing
     * is printed and swallowed, so a failed show never stops the caller.
     */
    public static void showSimpleProgressDialog(Context context, String title,String msg, boolean isCancelable) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, title, msg);
                mProgressDialog.setCancelable(isCancelable);
                mProgressDialog.setOnCancelListener(dialog -> mProgressDialog = null);
            }

            // ProgressDialog.show already displays a newly created dialog, so this branch only
            // acts on a held dialog that was hidden without being cleared, and it shows that
            // dialog again.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mProgressDialog = null;
                    }
                });
            }

        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** The page that the fragment manager restored for this pager position (after a rotation), else the new one. */
    public static Fragment restoredPage(FragmentManager fragmentManager, ViewPager viewPager, int position, Fragment fresh) {
        // The tag follows the "android:switcher:<pager id>:<position>" form that
        // FragmentPagerAdapter gives the pages it adds. For example, pager id 7 at position 1
        // looks up "android:switcher:7:1", and when no fragment has that tag the fresh page passed
        // in is returned.
        Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return restored != null ? restored : fresh;
    }

    /**
     * This shows a non-cancelable dialog with a fixed Indonesian title and message. The user
     * cannot close it, so every call needs a matching removeSimpleProgressDialog.
     */
    public static void showSimpleProgressDialog(Context context) {
        showSimpleProgressDialog(context, "Tunggu sebentar","Loading...",false);
    }


    /**
     * The shared dialog is dismissed and cleared only when it is showing, so a held but hidden
     * dialog stays in the field and a later show call reuses it. Calling this with nothing held
     * does nothing.
     */
    public static void removeSimpleProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, "null" and "" count as zero, every non-digit is then dropped, and the digits are
     * grouped with German separators (dots). For example, "12500.00" strips to "1250000" and
     * becomes "Rp1.250.000", because the decimal point is removed rather than read, and "-500"
     * becomes "Rp500". Text with no digits at all, such as "abc", or more digits than fit in an
     * int makes parseInt throw NumberFormatException.
     */
    public static String getAngkaHarga(String harga){
        if (harga == null || harga.equals("null")||harga.equals("")){
            harga = "0";
        }
        String angkaBersih = harga.replaceAll("[^0-9]", "");
        NumberFormat formatAngka = NumberFormat.getNumberInstance(Locale.GERMAN);
        return "Rp"+formatAngka.format(Integer.parseInt(angkaBersih));
    }

    /**
     * The stored id is returned only when it is all digits. The default "none", an empty string,
     * or a value with any other character all come back as "none", which onStatusAkunCheck treats
     * as not logged in.
     */
    public static String id_user(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        String id_user = preferences.getString("<Xy3ggAI7g8uiHrK","none");

        if (id_user.equals("")){
            return "none";
        } else {
            if (id_user.matches("[0-9]+")){
                return id_user;
            } else {
                return "none";
            }
        }
    }

    public static void setLatitude(Context context, double latitude) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        // SharedPreferences has no double type, so the raw 64-bit pattern is stored as a long.
        // getLatLng reverses it with longBitsToDouble, so the value round-trips exactly.
        sEditor.putLong("latitude", Double.doubleToRawLongBits(latitude));
        sEditor.apply();
    }

    public static void setLongitude(Context context, double longitude) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putLong("longitude", Double.doubleToRawLongBits(longitude));
        sEditor.apply();
    }

    /**
     * Latitude and longitude are read separately and each falls back to its own fixed default. If
     * only one setter has run, the result mixes one stored coordinate with one default coordinate.
     */
    public static LatLng getLatLng(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        double lat = Double.longBitsToDouble(sharedPref.getLong("latitude", Double.doubleToRawLongBits(-6.21462)));
        double lng = Double.longBitsToDouble(sharedPref.getLong("longitude", Double.doubleToRawLongBits(106.84513)));

        return new LatLng(lat, lng);
    }

    /**
     * The Boolean is unboxed when passed to putBoolean, so passing null throws
     * NullPointerException here and in every other Boolean setter in this class.
     */
    public static void setGpsStatus(Context context, Boolean status) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("gps_member", status);
        sEditor.apply();
    }

    public static Boolean getGpsStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        // This flag defaults to true, unlike the other boolean flags read here, which default to
        // false.
        return sharedPref.getBoolean("gps_member", true);
    }


    public static String token(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        // The getter returns "none" when nothing is stored, and logout writes "none" back, so a
        // logged-out user and one who never logged in read the same.
        return preferences.getString("95FL>jRSp4u","none");
    }

    public static String foto(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        return preferences.getString("uylfb67t8gvuig76b7","none");
    }

    public static String nama(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        return preferences.getString("c8742hrc4ifbcy4i3","none");
    }

    /**
     * Writing "none" to the id, token and photo keys makes id_user, token and foto report a
     * logged-out user. The name and email keys are left as they are, so nama and getEmail keep
     * returning their last values. The OneSignal external user id is then removed and push
     * subscription turned off.
     */
    public static void logout(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("<Xy3ggAI7g8uiHrK","none");
        editor.putString("95FL>jRSp4u","none");
        editor.putString("uylfb67t8gvuig76b7","none");
        editor.apply();

        OneSignal.removeExternalUserId();
        OneSignal.setSubscription(false);
    }

    /**
     * The method expects a reply shaped {"data":[{"status":...}]} and returns true only when the
     * first element's status is "ok". A missing "data" key, an empty array or text that is not
     * JSON throws JSONException, which is printed and yields false. A missing status reads as ""
     * through optString and also yields false.
     */
    public static boolean cek_status(Activity activity, String response) {
        try {
            JSONObject obj = new JSONObject(response);

            JSONArray sdata = obj.getJSONArray("data");

            JSONObject data = sdata.getJSONObject(0);
            String status = data.optString("status");

            if (status.equals("ok")){
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The reply has the same shape as for cek_status, but this returns true only for the status
     * "duplikat". Because of that, the two checks never both return true for the same reply, and
     * any JSONException is printed and yields false.
     */
    public static boolean cek_duplikat(Activity activity, String response) {
        try {
            JSONObject obj = new JSONObject(response);

            JSONArray data_cek = obj.getJSONArray("data");

            JSONObject data = data_cek.getJSONObject(0);
            String status = data.optString("status");
            if (status.equals("duplikat")){
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getEmail(Context context){
        SharedPreferences preferences = context.getSharedPreferences("settings",MODE_PRIVATE);
        return preferences.getString("h8xofn32foci48","none");
    }

    /**
     * Each flag setter writes one boolean under its own key. apply() queues the disk write, but
     * the new value is visible to the matching getter straight away.
     */
    public static void setModerasi(Context context, Boolean dataSetting){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("moderasi", dataSetting);
        sEditor.apply();
    }

    public static void setWajibLogin(Context context, Boolean dataSetting){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("login", dataSetting);
        sEditor.apply();
    }

    public static Boolean getModerasi(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("moderasi", false);
    }

    public static Boolean getWajibLogin(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("login", false);
    }

    public static void setModerasiLihat(Context context, Boolean dataSetting){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("moderasi_lihat", dataSetting);
        sEditor.apply();
    }

    public static Boolean getModerasiLihat(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("moderasi_lihat", false);
    }


    public static void setEmailVerifikasi(Context context, Boolean dataSetting){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("verif_email_member", dataSetting);
        sEditor.apply();
    }

    public static Boolean getEmailVerifikasi(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("verif_email_member", false);
    }

    /**
     * This private flag is read only by onStatusAkunCheck. It defaults to false, so an account
     * counts as inactive until setStatusAkun(true) has run.
     */
    private static Boolean getStatusAkun(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("status_akun", false);
    }

    public static void setStatusAkun(Context context, Boolean status){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("status_akun", status);
        sEditor.apply();
    }

    /**
     * The premium flag is stored under the "pencarian_data" key, which is the same key
     * getStatusPremium reads.
     */
    public static void setStatusPremium(Context context, Boolean status){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("pencarian_data", status);
        sEditor.apply();
    }

    public static int getWebsite(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getInt("website", 0);
    }

    public static Boolean getShowLokasi(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);

        int lokasi =  sharedPref.getInt("show_lokasi", 0);

        // Only the stored value 1 means show. The default 0 and every other number mean hide.
        if (lokasi==1){
            return true;
        } else {
            return false;
        }
    }

    public static Boolean getShowProduk(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);

        int produk =  sharedPref.getInt("show_produk", 0);

        // The rule here is the inverse of getShowLokasi: only 2 hides products. The default 0 and
        // every other value show them, so products are shown before setAllInteger has ever run.
        if (produk==2){
            return false;
        } else {
            return true;
        }
    }

    public static Boolean getStatusPremium(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("pencarian_data", false);
    }

    /**
     * All four integers go through one editor and one apply, so they are saved together. The
     * parameter order (show_produk, webs, show_lokasi, dropship) differs from the order the keys
     * are written, so callers must pass values by the declared position.
     */
    public static void setAllInteger(Context context, int show_produk, int webs, int show_lokasi, int dropship){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putInt("dropship", dropship);
        sEditor.putInt("show_produk", show_produk);
        sEditor.putInt("show_lokasi", show_lokasi);
        sEditor.putInt("website", webs);
        sEditor.apply();
    }

    public static int getDropship(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getInt("dropship", 0);
    }

    public static void setLibur(Context context, Boolean status){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("libur", status);
        sEditor.apply();
    }

    public static Boolean getLibur(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("libur", false);
    }

    public static String getTampilanCache(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        // The cache and version strings read "none" until their setter has stored something, which
        // callers can compare against to detect an empty cache.
        return sharedPref.getString("tampilan_cache", "none");
    }

    public static void setTampilanCache(Context context, String status){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("tampilan_cache", status);
        sEditor.apply();
    }

    public static String getJelajahCache(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getString("jelajah_cache", "none");
    }

    public static void setJelajahCache(Context context, String status){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("jelajah_cache", status);
        sEditor.apply();
    }

    public static String getPopUpCache(Context context){
        // The popup cache and popup version live in a separate "popup" preferences file, so
        // reading or clearing "settings" never touches them.
        SharedPreferences sharedPref = context.getSharedPreferences("popup", MODE_PRIVATE);
        return sharedPref.getString("POPUP_cache", "none");
    }

    public static void setPopUpCache(Context context, String status){
        SharedPreferences sharedPref = context.getSharedPreferences("popup", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("POPUP_cache", status);
        sEditor.apply();
    }

    public static String getVersiTampilan(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getString("versi_tampilan", "none");
    }

    public static void setVersiTampilan(Context context, String versi){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("versi_tampilan", versi);
        sEditor.apply();
    }

    public static String getVersiPopup(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("popup", MODE_PRIVATE);
        return sharedPref.getString("versi_popup", "none");
    }

    public static void setVersiPopup(Context context, String versi){
        SharedPreferences sharedPref = context.getSharedPreferences("popup", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("versi_popup", versi);
        sEditor.apply();
    }

    /**
     * This gate runs before actions that need an active account. With no valid user id it offers
     * login, register or cancel and returns false. With an id but status_akun false, it shows a
     * non-cancelable notice offering the contact screen and returns false. Only a logged-in,
     * active account returns true, and because the dialogs do not block, the false result comes
     * back at once while the dialog is still open.
     */
    public static Boolean onStatusAkunCheck(Activity activity){
        if (id_user(activity).equals("none")){
            new AlertDialog.Builder(activity)
                    .setMessage("Silahkan login atau daftar terlebih dulu")
                    .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    })
                    .setNeutralButton("Batal", null)
                    .setNegativeButton("Daftar",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(activity, DaftarActivity.class);
                            activity.startActivity(intent);
                        }
                    })
                    .setIcon(R.drawable.ic_info_black_24dp)
                    .show();
            return false;

        } else {
            if (GueUtils.getStatusAkun(activity)){
                return true;

            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("Saat ini akun anda belum aktif, silahkan kontak admin untuk mengaktifkan akun")
                        .setPositiveButton("Kontak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(activity, KontakActivity.class);
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Tutup",null)
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_info_black_24dp)
                        .show();

                return false;
            }
        }
    }

    /**
     * "null" and "" are mapped to "0" and any other text is returned unchanged, even if it is not
     * a number. A null argument throws NullPointerException at the first equals call.
     */
    public static String getJumlah(String jumlah){
        if (jumlah.equals("null")){
            jumlah = "0";
        } else if (jumlah.equals("")){
            jumlah = "0";
        }

        return jumlah;
    }

    public static void openNotification(Activity activity, String jenis, String id, String judul, String isi) {
        Intent i = null;

        // The notification type picks the target screen, and id is passed under the extra key that
        // screen reads. "none" and any unknown type open nothing, while a null type makes the
        // string switch throw NullPointerException.
        switch (jenis) {
            case "barang":
                i = new Intent(activity, Detail_Barang.class);
                i.putExtra("id_barang", id);
                break;

            case "kategori":
                i = new Intent(activity, KategoriActivity.class);
                i.putExtra("id_kategori", id);
                break;

            case "kostum":
                i = new Intent(activity, KostumPage.class);
                i.putExtra("id_page", id);
                break;

            case "transaksi":
                i = new Intent(activity, DetailPesanan.class);
                i.putExtra("nomor_pembayaran", id);
                break;

            case "url":
                // This case reuses the page screen from "kostum" with the same id extra, adding a
                // boolean "url" extra set to true.
                i = new Intent(activity, KostumPage.class);
                i.putExtra("id_page", id);
                i.putExtra("url", true);
                break;

            case "text":
                i = new Intent(activity, NotifikasiActivity.class);
                i.putExtra("judul",judul);
                i.putExtra("isi",isi);
                i.putExtra("tujuan",id);
                activity.startActivity(i);
                // already started here, nothing left to open below
                i = null;
                break;

            case "kontak":
                // The contact screen gets no extras, so id, judul and isi are ignored for this
                // type.
                i = new Intent(activity, KontakActivity.class);
                break;

            case "none":
            default:
                i = null;
        }

        if (i!=null){
            activity.startActivity(i);
        }
    }

    /**
     * The method builds and shows a purchase dialog with a quantity stepper held between 1 and
     * stok, optional single-choice colour and size chips, and a note field. The beli button sends
     * the product id, the quantity text and a composed note to KonfirmasiTranskasiSingle, then
     * dismisses the dialog.
     */
    public static void beliItem(Activity activity, int stok, String id_barang, String namaBarang, List<String> list_warna, List<String> list_ukuran){
        Dialog settingsDialog = new Dialog(activity);

        // requestFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException because content was already added.
        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View one;
        one= activity.getLayoutInflater().inflate(R.layout.add_transaksi_dialog, null);

        settingsDialog.setContentView(one);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) one.findViewById(R.id.nama_barang_add)).setText(namaBarang);
        Button beli = one.findViewById(R.id.beli);
        Button kurang3 = one.findViewById(R.id.kurang3);
        final EditText catatan_tambahan = one.findViewById(R.id.catatan_tambahan_single);
        EditText jumlah = one.findViewById(R.id.jumlah3);
        Button tambah = one.findViewById(R.id.tambah3);

        LinearLayout linier_warna = one.findViewById(R.id.linier_warna);
        final ChipGroup chip_grup_warna = one.findViewById(R.id.chip_grup_warna);

        // With single selection, getCheckedChipId returns at most one id, or View.NO_ID when
        // nothing is chosen. findViewById then returns null, and that null is what the beli
        // handler checks.
        chip_grup_warna.setSingleSelection(true);

        if (list_warna!=null&&!list_warna.isEmpty()){
            for (int i = 0;i<list_warna.size();i++){
                String item = list_warna.get(i);
                // Inflating with the group as parent but attachToRoot false gives the chip the
                // group's layout params. addView then attaches it exactly once.
                Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.chip_layout, chip_grup_warna, false);

                chip.setText(item);
                chip_grup_warna.addView(chip);
            }

            linier_warna.setVisibility(View.VISIBLE);
            chip_grup_warna.setVisibility(View.VISIBLE);

        } else {
            // When no colours are given, the whole colour row is hidden, so getCheckedChipId stays
            // at NO_ID and the note carries no colour line.
            linier_warna.setVisibility(View.GONE);
        }

        LinearLayout linier_ukuran = one.findViewById(R.id.linier_ukuran);
        final ChipGroup chip_grup_ukuran = one.findViewById(R.id.chip_grup_ukuran);

        chip_grup_ukuran.setSingleSelection(true);

        if (list_ukuran!=null&&!list_ukuran.isEmpty()){
            for (int i = 0;i<list_ukuran.size();i++){
                String item = list_ukuran.get(i);
                Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.chip_layout, chip_grup_ukuran, false);

                chip.setText(item);

                chip_grup_ukuran.addView(chip);
            }

            linier_ukuran.setVisibility(View.VISIBLE);

        } else {
            linier_ukuran.setVisibility(View.GONE);
        }

        kurang3.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement only runs when the field holds a number above 1, so this button
                // never takes the quantity below 1 and leaves an empty field unchanged.
                if (!jumlah.getText().toString().isEmpty() && Integer.parseInt(jumlah.getText().toString())>1){
                    int total3 = Integer.parseInt(jumlah.getText().toString()) - 1;
                    jumlah.setText(String.valueOf(total3));
                }
            }
        }));

        View.OnClickListener beli_button;
        beli.setOnClickListener(beli_button = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KonfirmasiTranskasiSingle.class);
                intent.putExtra("id_barang",id_barang);
                // The quantity is sent as the field's raw text and is not range-checked here.
                intent.putExtra("jumlah_item",jumlah.getText().toString());

                Chip warna = chip_grup_warna.findViewById(chip_grup_warna.getCheckedChipId());
                Chip ukuran = chip_grup_ukuran.findViewById(chip_grup_ukuran.getCheckedChipId());

                // An empty note is replaced by "-" in the field itself before the note is
                // composed, so its last part is never blank. For example, colour "Merah", size
                // "XL" and an empty note give "Warna dipilih: Merah.\nUkuran dipilih: XL.\nCatatan
                // Tambahan: -".
                if (catatan_tambahan.getText().toString().equals("")){
                    catatan_tambahan.setText("-");
                }

                if (warna!=null&&ukuran!=null){
                    intent.putExtra("catatan_tambahan","Warna dipilih: "+warna.getText().toString()+".\nUkuran dipilih: "+ukuran.getText().toString()+".\nCatatan Tambahan: "+catatan_tambahan.getText().toString());

                } else if (warna!=null){
                    intent.putExtra("catatan_tambahan","Warna dipilih: "+warna.getText().toString()+".\nCatatan Tambahan: "+catatan_tambahan.getText().toString());

                } else if (ukuran!=null){
                    intent.putExtra("catatan_tambahan","Ukuran dipilih: "+ukuran.getText().toString()+".\nCatatan Tambahan: "+catatan_tambahan.getText().toString());
                } else {
                    intent.putExtra("catatan_tambahan",catatan_tambahan.getText().toString());
                }

                activity.startActivity(intent);

                settingsDialog.dismiss();
            }
        });

        tambah.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so the first tap gives 1.
                int total = (jumlah.getText().toString().isEmpty() ? 0 : Integer.parseInt(jumlah.getText().toString())) + 1;

                // If the increment would go above stok, a warning is shown and the field is left
                // unchanged. For example, with stok 3 and the field at "3", total becomes 4, so
                // the warning appears. With stok 0, every tap warns.
                if (total>stok){
                    Toasty.warning(activity, "Jumlah pesanan anda melebih stok produk",Toast.LENGTH_SHORT).show();
                } else {
                    jumlah.setText(String.valueOf(total));
                }
            }
        }));
        settingsDialog.show();
    }

    /**
     * When InformasiUser.hasPermissions reports either storage permission missing, both are
     * requested with request code 1 and nothing is downloaded on that call. Only a call made once
     * the permissions are granted reaches Picasso, which loads url into a target that saves the
     * picture under a random file name.
     */
    public static void cekPermission(Activity activity, String url){
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (!InformasiUser.hasPermissions(activity, PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);

        } else {
            Picasso.with(activity)
                    .load(url)
                    .into(getTarget(randomNumber()+".jpg",activity));

        }
    }

    /**
     * The result is a number from 0 to 89999 as text, for example "4821", which makes a file
     * "4821.jpg". If two saves draw the same number, createNewFile leaves the existing file in
     * place and FileOutputStream then overwrites it.
     */
    public static String randomNumber() {
        Random r = new Random();
        return String.valueOf(r.nextInt(90000));
    }

    /** Picasso holds a target only weakly: the last one handed out is kept here until its picture is saved. */
    private static Target saving;

    /**
     * The url argument is used only as the file name appended to the public Downloads path. The
     * returned target is also stored in saving, which replaces any earlier one.
     */
    public static Target getTarget(final String url, Activity activity) {
        return saving = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Compressing and writing run on a new thread so the disk I/O stays off the main
                // thread. The broadcast and toast are then posted back to the UI thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + url;
                        final File file = new File(path);
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // JPEG quality is 80 on the 0 to 100 scale, whatever format the source
                            // picture had.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Uri uri = Uri.fromFile(file);
                                    // The media scanner broadcast asks the system to index the new
                                    // file so it appears in gallery apps.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    activity.sendBroadcast(intent);
                                    Toasty.success(activity,"Gambar berhasil disimpan ke folder Downloads", Toast.LENGTH_LONG).show();
                                }
                            });

                        } catch (IOException e) {}
                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) { }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}

        };
    }

    /**
     * Only the first and last characters are checked: "[]" and "[x]" pass, while "[x" and "" fail.
     * Contents are not parsed, and a null argument throws NullPointerException.
     */
    public static boolean cekList(String list){
        return list.startsWith("[") && list.endsWith("]");
    }

    /**
     * The method returns true at most once per calendar day. The first call ever stores today and
     * returns false. Later calls return true only when today's formatted day string differs from
     * the stored one, and then store the new string.
     */
    public static boolean loadJelajah(Context context){
        // The pattern's month abbreviation follows the default locale, so a locale change between
        // calls changes the string and counts as a new day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        Calendar c = Calendar.getInstance();
        java.util.Date date = c.getTime();

        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences = sharedPref.edit();

        String tanggal_lama = sharedPref.getString("date_jelajah","none");

        if(tanggal_lama.equals("none")){
            sharedPreferences.putString("date_jelajah",dateFormat.format(date));
            sharedPreferences.apply();
        }

        String tanggal_baru = dateFormat.format(date);
        // read again: on first run the date was just stored above
        if (!tanggal_baru.equals(sharedPref.getString("date_jelajah","none"))){
            sharedPreferences.putString("date_jelajah",tanggal_baru);
            sharedPreferences.apply();
            return true;
        }

        return false;
    }

    public static String getJelajah(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        // The stored list reads "none" when absent, and cekList can check whether the value has
        // the bracketed JSON array form.
        return sharedPref.getString("list_jelajah","none");
    }

    public static int dpToPx(float dp, Context context){
        return dpToPx(dp, context.getResources());
    }

    private static int dpToPx(float dp, Resources resources) {
        // applyDimension multiplies dp by the display density, and the cast truncates toward zero.
        // For example, 16 dp at density 2.75 gives 44.0, so 44, and 1.5 dp at density 1.5 gives
        // 2.25, so 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Input is parsed with Locale.US, so any month or day names in inputDate must be English. On a
     * ParseException the method returns "" rather than null.
     */
    public static String parseDateTime(String inputDate, String inputPattern, String outputPattern){
        final SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        Date date;
        String str = "";
        try {
            date = inputFormat.parse(inputDate);
            str = new SimpleDateFormat(outputPattern, new Locale("US")).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * The input is "yyyy-MM-dd" text, and the result is the day followed by an Indonesian month
     * abbreviation, for example day 05 of month 08 gives "05 Ags".
     */
    public static String tanggaldikit(String tanggal) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(tanggal);
            // After parsing, both formats are repurposed: newSdf now yields the "MM" month for the
            // switch, and sdf yields the "dd" day for the result.
            newSdf.applyPattern("MM");
            sdf.applyPattern("dd");

        } catch (ParseException e) {
            // If parsing fails, date stays null, and the format call in the switch then throws
            // NullPointerException.
            e.printStackTrace();
        }

        String bulan = null;

        // "MM" always gives "01" to "12", so every month matches a case and bulan is never left
        // null for a parsed date.
        switch (newSdf.format(date)) {
            case "01":
                bulan = "Jan";
                break;

            case "02":
                bulan = "Feb";
                break;

            case "03":
                bulan = "Mar";
                break;

            case "04":
                bulan = "Apr";
                break;

            case "05":
                bulan = "Mei";
                break;

            case "06":
                bulan = "Jun";
                break;

            case "07":
                bulan = "Jul";
                break;

            case "08":
                bulan = "Ags";
                break;

            case "09":
                bulan = "Sep";
                break;

            case "10":
                bulan = "Okt";
                break;

            case "11":
                bulan = "Nov";
                break;

            case "12":
                bulan = "Des";
                break;
        }

        return sdf.format(date) + " " + bulan;
    }

    /**
     * The enabled flag and the amount are written in one apply. The amount is stored as the text
     * given, which getSaldo returns with "0" as its default.
     */
    public static void setSaldo(Context context, Boolean saldo, String jumlah) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("saldo", saldo);
        sEditor.putString("jumlah_saldo", jumlah);
        sEditor.apply();
    }

    public static Boolean getStatusSaldo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("saldo", false);
    }

    public static Boolean getStatusTopup(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("topup_hold", false);
    }

    public static String getSaldo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getString("jumlah_saldo", "0");
    }

    public static int generateAngka(int min, int max) {
        // Both ends are inclusive. For min 10 and max 20, a random value in [0,1) times 11 falls
        // in [0,11), truncates to 0 to 10, and adding 10 gives 10 to 20.
        return min + (int)(Math.random() * (max - min + 1));
    }

    public static void setNamaSaldo(Context context, String nama) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("nama_saldo", nama);
        sEditor.apply();
    }

    public static String getNamaSaldo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getString("nama_saldo", "Saldo");
    }

    public static void setSaldoUnik(Context context, Boolean saldoUnik) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putBoolean("saldo_unik", saldoUnik);
        sEditor.apply();
    }

    public static Boolean getSaldoUnik(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getBoolean("saldo_unik", false);
    }

    public static void setTotalSaldo(Context context, String total) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPref.edit();

        sEditor.putString("total_saldo", total);
        sEditor.apply();
    }

    public static String getTotalSaldo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPref.getString("total_saldo", "0");
    }

    /**
     * ongkir_bertingkat is a JSON array of tiers, each with a "jumlah" threshold and a "harga"
     * unit price. Every tier is scanned, and the price of the last tier in array order whose
     * threshold jumlah reaches is kept. The total is jumlah times that price plus ongkirAras. When
     * text is not null, it shows the unit price used.
     */
    public static int hitungHargaOngkir(String ongkir_bertingkat, int jumlah, int harga_awal, int ongkirAras, TextView text){
        int harga_akhir = 0;

        try {
            JSONArray jsonArray = new JSONArray(ongkir_bertingkat);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                int jumlah_item = obj.optInt("jumlah");

                // The last matching tier wins, so tiers must be listed in ascending threshold
                // order for the largest reached tier to apply. For example, with tiers {1:10000}
                // and {5:9000}, jumlah 6 and ongkirAras 2000, the price 9000 is picked, giving
                // 6*9000+2000 = 56000 and showing "Rp9.000".
                if (jumlah >= jumlah_item){
                    harga_akhir = obj.optInt("harga");
                }
            }

            // A matched tier priced 0, no matched tier, and an empty array all fall back to
            // harga_awal. The multiplication is plain int arithmetic and wraps silently on
            // overflow.
            if (harga_akhir>0){
                if (text!=null){
                    text.setText(getAngkaHarga(String.valueOf(harga_akhir)));

                }

                return (jumlah*harga_akhir) + ongkirAras;

            } else {
                if (text!=null){
                    text.setText(getAngkaHarga(String.valueOf(harga_awal)));

                }

                return (jumlah * harga_awal) + ongkirAras;
            }

        } catch (JSONException e) {
            if (text!=null){
                text.setText(getAngkaHarga(String.valueOf(harga_awal)));

            }

            return (jumlah * harga_awal) + ongkirAras;
        }
    }

    /**
     * The device counts as rooted when a file named "su" exists in any of the listed directories.
     * Only its presence is checked, not whether it runs, and any exception while checking, such as
     * a SecurityException from exists, counts as not rooted.
     */
    public static boolean isRootedDevice() {
        try {
            String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            for (String path : paths) {
                if (new File(path + "su").exists()) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
