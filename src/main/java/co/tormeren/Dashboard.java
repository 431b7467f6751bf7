/*
 * Runs the main screen. onCreate creates the notification channel on Android 8 and later, makes
 * the three tab fragments once, wires the buttons, shows tab 0 and requests setting.php as service
 * 1. changeFragment adds each tab the first time it is shown and afterwards only shows and hides
 * it, recording the tab in current. The settings reply is stored through GueUtils, refreshes the
 * home tab, may open ModerasiActivity or LoginActivity, and fills popUps, where each pop-up waits
 * for its tab.
 */
package co.tormeren;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import co.tormeren.AKUN.InformasiUser;
import co.tormeren.FRAGMENT_UTAMA.HomeFragmentNew;
import co.tormeren.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.tormeren.FRAGMENT_UTAMA.TransaksiFragment;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.NOTIFIKASI.NotifikasiActivity;
import es.dmoral.toasty.Toasty;

/**
 * The launcher: hosts the home (0), jelajah (1) and transactions (2) tabs, asks the shop's
 * settings, stores them, routes an account under moderation or a required login, and shows the
 * shop's pop-ups.
 */
public class Dashboard extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Indexes match the tab numbers of changeFragment. Each fragment is created once per activity
     * and reused.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * Makes JelajahFragmentNew load its content only on the first visit to tab 1.
     */
    private boolean jelajahLoaded;
    /**
     * -1 means no tab yet, so the first changeFragment(0) is not skipped by the same-tab check.
     */
    private int current = -1;
    private AutoCompleteTextView cari;
    /**
     * Pop-ups waiting for their tab to appear; each is removed once shown.
     */
    private final List<PopUpUtils> popUps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        cari = findViewById(R.id.cari);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel of the app's own notifications, such as Transaksi_Dibuat's new order.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.CHANNEL_ID_NOTIF), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        fragments[0] = new HomeFragmentNew();
        fragments[1] = new JelajahFragmentNew();
        fragments[2] = new TransaksiFragment();

        Button nav_home = findViewById(R.id.nav_home);
        Button nav_jelajah = findViewById(R.id.nav_jelajah);
        Button nav_transaksi = findViewById(R.id.nav_transaksi);
        Button btn_akun = findViewById(R.id.btn_akun);
        Button btn_keranjang = findViewById(R.id.btn_keranjang);
        Button btn_notif = findViewById(R.id.btn_notif);
        nav_home.setOnClickListener(v -> changeFragment(0));
        nav_jelajah.setOnClickListener(v -> changeFragment(1));
        nav_transaksi.setOnClickListener(v -> changeFragment(2));
        // Request code 889 lets onActivityResult rebuild this screen if the user logged out on the
        // account screen.
        btn_akun.setOnClickListener(v -> startActivityForResult(new Intent(this, InformasiUser.class), 889));
        btn_keranjang.setOnClickListener(v -> {
            // Cart and notifications open only when GueUtils.onStatusAkunCheck allows it.
            if (GueUtils.onStatusAkunCheck(this)) {
                startActivity(new Intent(this, KeranjangBelanja.class));
            }
        });
        btn_notif.setOnClickListener(v -> {
            if (GueUtils.onStatusAkunCheck(this)) {
                startActivity(new Intent(this, NotifikasiActivity.class));
            }
        });

        // Home is always added first, so the settings reply can refresh it even when the intent
        // switches to tab 2.
        changeFragment(0);
        String tujuan = getIntent().getStringExtra("tujuan");
        // Only "tagihan" and "proses" switch to the transactions tab; any other value stays on
        // home.
        if (tujuan != null && (tujuan.equals("tagihan") || tujuan.equals("proses"))) {
            // After the first layout, so that TransaksiFragment's pages exist when its list arrives.
            getWindow().getDecorView().post(() -> changeFragment(2));
        }

        // Any non-null "new" extra shows the welcome toast.
        if (getIntent().getStringExtra("new") != null) {
            Toasty.success(this, "Selamat datang di " + getString(R.string.toko_name), Toasty.LENGTH_LONG).show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "setting.php");
        // Service 1 marks the settings reply; onTaskCompleted ignores any other code.
        new OkhttpRequester(this, params, 1, this);
    }

    /** Shows tab 0 (home), 1 (jelajah) or 2 (transactions). */
    public void changeFragment(int position) {
        // Tapping the tab already shown does nothing, not even the pop-up check.
        if (position == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first showing and is shown or hidden after that, so its
        // views and state survive tab switches.
        for (int i = 0; i < fragments.length; i++) {
            if (i == position && !fragments[i].isAdded()) {
                transaction.add(R.id.frame_dashboard, fragments[i]);
            } else if (i == position) {
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the change at once, so isAdded and the fragment's views are ready
        // before getdataTampilan runs below.
        transaction.commitNow();
        current = position;
        // The search box is shown only on the home tab.
        cari.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 1 && !jelajahLoaded) {
            jelajahLoaded = true;
            ((JelajahFragmentNew) fragments[1]).getdataTampilan();
        }
        // Pop-ups that were waiting for this tab appear now.
        showPopUps();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. The dashboard is rebuilt only when no one is logged in
        // after the account screen returns.
        if (requestCode == 889 && GueUtils.id_user(this).equals("none")) {
            recreate();
        }
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        if (service != 1) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // Only the first object of "data" is read. An empty or missing array throws, and
            // everything after it is skipped.
            JSONObject data = object.getJSONArray("data").getJSONObject(0);
            // Stored as true only for "aktif". The raw status_akun is read again below for the
            // moderation check.
            GueUtils.setStatusAkun(this, data.optString("status_akun").equals("aktif"));
            GueUtils.setAllInteger(this, data.optInt("show_produk"), data.optInt("website"),
                    data.optInt("show_lokasi"), data.optInt("dropship"));
            GueUtils.setLibur(this, data.optInt("libur") == 1);
            GueUtils.setSaldo(this, data.optInt("saldo") == 1, data.optString("jumlah_saldo"));
            GueUtils.setNamaSaldo(this, data.optString("nama_saldo", "Saldo"));
            GueUtils.setSaldoUnik(this, data.optInt("saldo_unik") == 1);
            GueUtils.setTotalSaldo(this, data.optString("total_saldo"));
            GueUtils.setModerasi(this, data.optInt("moderasi") == 1);
            GueUtils.setEmailVerifikasi(this, data.optInt("verif_email") == 1);
            GueUtils.setWajibLogin(this, data.optInt("wajib_login") == 1);
            GueUtils.setModerasiLihat(this, data.optInt("moderasi_lihat") == 1);
            GueUtils.setVersiTampilan(this, data.optString("versi_tampilan"));
            GueUtils.setVersiPopup(this, data.optString("versi_popup"));
            JSONArray popup = object.optJSONArray("popup");
            // When there is no "popup" array, the cache gets the string "none".
            GueUtils.setPopUpCache(this, popup == null ? "none" : popup.toString());
            if (!GueUtils.id_user(this).equals("none")) {
                SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
                editor.putString("c8742hrc4ifbcy4i3", data.optString("nama"));
                editor.putString("uylfb67t8gvuig76b7", data.optString("foto"));
                editor.apply();
            }

            // Refreshes the home content with the settings just stored, but only if the fragment
            // is attached.
            if (fragments[0].isAdded()) {
                ((HomeFragmentNew) fragments[0]).getdataTampilan();
            }

            if (!GueUtils.id_user(this).equals("none")) {
                // The moderation check comes before the email check, so a user who is both under
                // moderation and unverified sees tipe 1 only. A logged-out user is sent to
                // LoginActivity only when login is required.
                if (GueUtils.getModerasi(this) && data.optString("status_akun").equals("moderasi")) {
                    startActivity(new Intent(this, ModerasiActivity.class).putExtra("tipe", 1));
                } else if (GueUtils.getEmailVerifikasi(this) && data.optString("status_email").equals("0")) {
                    startActivity(new Intent(this, ModerasiActivity.class).putExtra("tipe", 2));
                }
            } else if (GueUtils.getWajibLogin(this)) {
                startActivity(new Intent(this, LoginActivity.class));
            }

            // Pop-ups are built last, after any moderation or login screen has been started.
            if (popup != null) {
                addPopUps(popup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addPopUps(JSONArray popup) {
        // Today's date as yyyy-MM-dd, formatted with Locale.US so the digits are plain ASCII, is
        // what setWaktuTampil checks against.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (int i = 0; i < popup.length(); i++) {
            JSONObject jo = popup.optJSONObject(i);
            PopUpUtils popUp = new PopUpUtils(this, jo.optString("id_popup"), getString(R.string.width_sign_title),
                    jo.optString("url_gambar"), jo.optInt("home") == 1, jo.optInt("jelajah") == 1, jo.optInt("close") == 1);
            // A pop-up that setWaktuTampil rejects is dropped before initialize and never reaches
            // popUps.
            if (!popUp.setWaktuTampil(jo, today)) {
                continue;
            }
            popUp.initialize();
            // Each side button is set only when its text is non-empty. The picture click is always
            // set.
            if (!jo.optString("text_kiri").isEmpty()) {
                popUp.setButtonKiri(jo.optInt("aksi_kiri"), jo.optString("kiri"), jo.optString("text_kiri"));
            }
            if (!jo.optString("text_kanan").isEmpty()) {
                popUp.setButtonKanan(jo.optInt("aksi_kanan"), jo.optString("kanan"), jo.optString("text_kanan"));
            }
            popUp.setKlikGambar(jo.optInt("aksi_gambar"), jo.optString("gambar"));
            popUps.add(popUp);
        }
        // Shows at once the new pop-ups meant for the tab now on screen; the others wait for
        // changeFragment.
        showPopUps();
    }

    /** Shows, once each, the pop-ups that belong on the tab now shown. */
    private void showPopUps() {
        // Runs from the end so that removing index i does not shift the entries not yet visited.
        // Tab 2 shows no pop-ups. A pop-up marked for both home and jelajah shows once, on
        // whichever of the two appears first.
        for (int i = popUps.size() - 1; i >= 0; i--) {
            PopUpUtils popUp = popUps.get(i);
            if ((current == 0 && popUp.getHome()) || (current == 1 && popUp.getJelajah())) {
                popUp.showDialogPop();
                popUps.remove(i);
            }
        }
    }

    @Override
    public void onTimeOut() {
        // The settings request is not repeated after this message.
        Toasty.warning(this, "Koneksi bermasalah, silahkan coba kembali", Toasty.LENGTH_LONG).show();
    }
}
