/*
 * Builds the account screen in onCreate. It reads the stored login from GueUtils and either fills
 * in the name, email and photo or shows the login and register buttons. It then wires each menu
 * row through open() and requests akun/kostumpage.php with service 1. The reply arrives in
 * onTaskCompleted, which turns each page whose status is not "none" into an item_row and shows the
 * rows in a three-column grid. rv_halaman_user is the only state kept between these two steps. The
 * static helpers hasPermissions and scaleDown use no activity state.
 */
package co.tormeren.AKUN;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.tormeren.AKUN.CHAT.SemuaChatActivity;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.CustomGridViewAdapter;
import co.tormeren.DATA_OBJEK.item_row;
import co.tormeren.DaftarActivity;
import co.tormeren.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.tormeren.GueUtils;
import co.tormeren.KontakActivity;
import co.tormeren.LoginActivity;
import co.tormeren.NOTIFIKASI.NotifikasiActivity;
import co.tormeren.OkhttpRequester;
import co.tormeren.PeraturanActivity;
import co.tormeren.R;
import co.tormeren.SettingsActivity;

/** The account screen: who is logged in, the entries of the account, and the shop's pages. */
public class InformasiUser extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Kept as a field because onCreate finds it and onTaskCompleted fills it later, when the
     * server answers.
     */
    private RecyclerView rv_halaman_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informasi_user);
        getSupportActionBar().setTitle("Akun");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView nama_user = findViewById(R.id.nama_user);
        TextView email_user = findViewById(R.id.email_user);
        ImageView foto_user = findViewById(R.id.foto_user);
        LinearLayout linier_login = findViewById(R.id.linier_login);
        rv_halaman_user = findViewById(R.id.rv_halaman_user);

        // GueUtils.id_user gives "none" when nobody is logged in. The same flag decides further
        // down whether the settings row is shown.
        boolean login = !GueUtils.id_user(this).equals("none");
        if (login) {
            nama_user.setText(GueUtils.nama(this));
            email_user.setText(GueUtils.getEmail(this));
            String foto = GueUtils.foto(this);
            // A photo value of "none", "" or "null" leaves the layout's own picture in place, so
            // Picasso is only asked to load a real value. The placeholder shows while it loads.
            if (!foto.equals("none") && !foto.equals("") && !foto.equals("null")) {
                Picasso.with(this).load(foto).placeholder(R.drawable.user_default).into(foto_user);
            }
        } else {
            nama_user.setText("Anda belum login");
            email_user.setVisibility(View.GONE);
            linier_login.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
            findViewById(R.id.btn_daftar).setOnClickListener(v -> startActivity(new Intent(this, DaftarActivity.class)));
        }

        // Rows with needLogin true open their screen only when GueUtils.onStatusAkunCheck agrees,
        // and the rest open for anyone. Every row stays clickable, and visibility is set
        // separately below.
        open(R.id.menu_favorit, FavoriteActivity.class, true);
        open(R.id.menu_alamat, AlamatSaya.class, true);
        open(R.id.menu_chat, SemuaChatActivity.class, true);
        open(R.id.menu_saldo, SaldoHistoryActivity.class, true);
        open(R.id.menu_notifikasi, NotifikasiActivity.class, true);
        open(R.id.menu_promo, PromoActivity.class, false);
        open(R.id.menu_halaman, ListHalamanActivity.class, false);
        open(R.id.menu_kontak, KontakActivity.class, false);
        open(R.id.menu_peraturan, PeraturanActivity.class, false);
        open(R.id.menu_pengaturan, SettingsActivity.class, true);
        // The saldo row follows the shop setting stored by GueUtils, not the login. The settings
        // row is hidden when logged out.
        findViewById(R.id.menu_saldo).setVisibility(GueUtils.getStatusSaldo(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_pengaturan).setVisibility(login ? View.VISIBLE : View.GONE);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "akun/kostumpage.php");
        params.put("r", getString(R.string.width_sign_title));
        // This is the only request made here, so onTaskCompleted does not look at the service
        // code.
        new OkhttpRequester(this, params, 1, this);
    }

    /**
     * The login check runs on each click rather than once, so a login made elsewhere takes effect
     * without rebuilding this screen.
     */
    private void open(int id, final Class<?> screen, final boolean needLogin) {
        findViewById(id).setOnClickListener(v -> {
            if (!needLogin || GueUtils.onStatusAkunCheck(this)) {
                startActivity(new Intent(this, screen));
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        // A fresh list is built on each reply, so a second reply replaces the grid instead of
        // adding to it.
        ArrayList<item_row> rows = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject page = data.getJSONObject(i);
                // Pages marked "none" are left out. A missing status reads as "" from optString,
                // so that page is kept.
                if (!page.optString("status").equals("none")) {
                    rows.add(new item_row(page.optString("icon_page"), page.optString("nama_page"), page.optString("id_page"),
                            page.optString("tipe"), page.optString("isi_page"), page.optString("isi_lainnya")));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the rows parsed before the error are kept and the grid is still
            // set, possibly empty.
            e.printStackTrace();
        }
        // Three columns, so for example seven pages fill two full rows and leave one tile in a
        // third.
        rv_halaman_user.setLayoutManager(new GridLayoutManager(this, 3));
        rv_halaman_user.setAdapter(new CustomGridViewAdapter(this, rows));
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the caller. Dashboard starts it with
        // request 889 and checks the login when it comes back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null array skips the check and yields true, and so does an empty
        // array. The first permission that is not granted ends the loop with false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The picture scaled so that its longer side is at most maxImageSize (never enlarged). */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller of the two ratios keeps both sides within the limit. For example, 2000x1000
        // with maxImageSize 500 gives min(0.25, 0.5) = 0.25, so the result is 500x250.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        // A ratio of 1 or more means the picture already fits, so the same Bitmap object is
        // returned. For example, 400x300 with limit 500 gives 1.25.
        if (ratio >= 1) {
            return realImage;
        }
        // Math.round picks the nearest whole size. filter is passed straight to createScaledBitmap
        // to choose whether to smooth.
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }
}
