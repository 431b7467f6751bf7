/*
 * Shows page entries as cards with a title and an optional icon, and turns a tap on a card into
 * navigation inside the app. onBindViewHolder fills each card from the list_halaman at that
 * position and attaches a click listener that reads the entry's type. For url or text entries, the
 * listener compares the page content with fixed paths on a host built from the app's package name
 * to pick a screen. Anything unmatched, or any exception thrown while routing, opens KostumPage.
 * The cart, favorite, account, transaction and address paths are gated by
 * GueUtils.onStatusAkunCheck.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AKUN.PromoActivity;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.DATA_OBJEK.list_halaman;
import co.tormeren.Dashboard;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.KategoriActivity;
import co.tormeren.KontakActivity;
import co.tormeren.KostumPage;
import co.tormeren.PeraturanActivity;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Recycler_Halaman extends RecyclerView.Adapter<Recycler_Halaman.ViewHolder> {
    /**
     * Read both when binding and again inside the click listener, which looks up the entry at the
     * bound position at the moment of the tap.
     */
    private ArrayList<list_halaman> rvData;
    /**
     * Used to start every target screen, to give Picasso its context, and as the Dashboard whose
     * fragment is switched.
     */
    private Activity activity;
    /**
     * Supplies the package name for the host prefix and is passed to GueUtils.getWebsite to pick
     * the routing mode.
     */
    private Context context;

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public Recycler_Halaman(Activity activity, ArrayList<list_halaman> rvData, Context context) {
        this.rvData = rvData;
        this.activity = activity;
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_halaman, parent, false);
        // Returns the plain subclass. The view lookups happen in the ViewHolder constructor.
        return new DataViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (!rvData.get(position).getIcon_page().equals("null")) {
            // Width 0 with height 150 makes Picasso scale the width to keep the aspect ratio.
            // centerInside keeps the whole icon visible.
            Picasso.with(activity).load(rvData.get(position).getIcon_page()).centerInside().resize(0, 150).into(holder.halaman_img);
        }
        holder.halaman_txt.setText(rvData.get(position).getNama_page());
        holder.hal_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only url, text, produk and kategori react to a tap. Any other type leaves the
                // tap without effect.
                String tipe = rvData.get(position).getTipe();

                // Routing for url and text sits inside a try block, so a failure anywhere in it
                // falls through to the KostumPage fallback in the catch.
                if (tipe.equals("url") || tipe.equals("text")) {
                    try {
                        Intent intent;

                        // The returned mode picks the routing. 0 opens the page by id directly, 1
                        // and every other value match URLs against a host prefix, and the two
                        // differ only in the fixed host suffix.
                        int web = GueUtils.getWebsite(context);

                        switch (web) {
                            case 0:
                                // In mode 0 the page content is never inspected. The page is shown
                                // by its id with tipe_req set to kostum.
                                intent = new Intent(activity, KostumPage.class);
                                intent.putExtra("id_page", rvData.get(position).getId_page());
                                intent.putExtra("tipe_req", "kostum");
                                activity.startActivity(intent);
                                break;

                            case 1:
                                String testLokasiHari = "https://" + context.getPackageName() + ".bukaolshop.site/";

                                testLokasiHari = testLokasiHari.replace("com.", "");

                                String kunjungPage = rvData.get(position).getIsi_page();
                                // The parsed form is only needed for the query parameter in the
                                // category-search branch.
                                Uri uri = Uri.parse(kunjungPage);

                                // Exact equals checks and prefix checks are tried in order, and
                                // the first hit wins. The bare kategori path switches the
                                // Dashboard to fragment 1, and the cast throws into the catch if
                                // the activity is not a Dashboard.
                                if (kunjungPage.equals(testLokasiHari + "kategori")) {

                                    ((Dashboard) activity).changeFragment(1);

                                } else if (kunjungPage.startsWith(testLokasiHari + "cari?kategori=")) {

                                    // For a prefix followed by cari?kategori=12 this yields 12. It
                                    // is null or empty when the value is missing.
                                    String urlKategori = uri.getQueryParameter("kategori");

                                    // Only a non-empty, all-digit value counts as a category id.
                                    // 12 opens KategoriActivity, while abc or an empty value opens
                                    // the page itself.
                                    if (!TextUtils.isEmpty(urlKategori) && TextUtils.isDigitsOnly(urlKategori)) {
                                        intent = new Intent(activity, KategoriActivity.class);

                                        intent.putExtra("id_kategori", urlKategori);
                                        activity.startActivity(intent);
                                    }

                                    else {
                                        intent = new Intent(activity, KostumPage.class);
                                        intent.putExtra("id_page", rvData.get(position).getId_page());
                                        intent.putExtra("tipe_req", "kostum");
                                        activity.startActivity(intent);
                                    }

                                } else if (kunjungPage.startsWith(testLokasiHari + "produk?")) {

                                    // Takes the text after the last hyphen, so
                                    // produk?sepatu-merah-123 gives 123. With no hyphen,
                                    // lastIndexOf is -1 and the whole URL is kept.
                                    String IdHome = kunjungPage.substring(kunjungPage.lastIndexOf("-") + 1);

                                    intent = new Intent(activity, Detail_Barang.class);
                                    intent.putExtra("id_barang", IdHome.trim());
                                    activity.startActivity(intent);

                                } else if (kunjungPage.equals(testLokasiHari + "pages?peraturan") || kunjungPage.equals(testLokasiHari + "user?page=peraturan")) {
                                    intent = new Intent(activity, PeraturanActivity.class);
                                    activity.startActivity(intent);
                                } else if (kunjungPage.equals(testLokasiHari + "pages?voucher")) {
                                    intent = new Intent(activity, PromoActivity.class);
                                    activity.startActivity(intent);
                                } else if (kunjungPage.equals(testLokasiHari + "cart")) {
                                    // The cart opens only when the account check returns true.
                                    // Otherwise nothing is started here.
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, KeranjangBelanja.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user?page=favorit")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, FavoriteActivity.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, InformasiUser.class);
                                        // The host activity receives this screen's result through
                                        // onActivityResult under request code 889.
                                        activity.startActivityForResult(intent, 889);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user?page=transaksi")) {
                                    // Opens the transaction view by switching the Dashboard to
                                    // fragment 2 instead of starting an activity, and only after
                                    // the account check passes.
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        ((Dashboard) activity).changeFragment(2);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user?page=alamat")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, AlamatSaya.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user?page=alamat&add_alamat")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, TambahAlamat.class);
                                        // The dari extra tells TambahAlamat it was opened on
                                        // behalf of the address list. Its result comes back to the
                                        // host under request code 401.
                                        intent.putExtra("dari", "alamatsaya");
                                        activity.startActivityForResult(intent, 401);
                                    }
                                } else if (kunjungPage.equals(testLokasiHari + "user?page=kontak") || kunjungPage.equals(testLokasiHari + "pages?kontak")) {
                                    // The two contact paths are the last recognised form, and no
                                    // account check is needed for them.
                                    intent = new Intent(activity, KontakActivity.class);
                                    activity.startActivity(intent);
                                } else {

                                    // Any URL on a different host, or any path not listed above,
                                    // opens the page by its id.
                                    intent = new Intent(activity, KostumPage.class);
                                    intent.putExtra("id_page", rvData.get(position).getId_page());
                                    intent.putExtra("tipe_req", "kostum");
                                    activity.startActivity(intent);
                                }
                                break;

                            default:
                                // Same routing as mode 1 with a different fixed host suffix. Every
                                // getWebsite value other than 0 or 1 lands here.
                                String testLokasi = "https://" + context.getPackageName() + ".tokowebku.com/";
                                testLokasi = testLokasi.replace("com.", "");

                                String KunjungHal = rvData.get(position).getIsi_page();
                                Uri uris = Uri.parse(KunjungHal);

                                if (KunjungHal.equals(testLokasi + "kategori")) {

                                    //laman all kategori
                                    ((Dashboard) activity).changeFragment(1);

                                } else if (KunjungHal.startsWith(testLokasi + "cari?kategori=")) {

                                    // Parsing and the digit rule match mode 1, so 12 opens the
                                    // category and anything else opens the page.
                                    String urlKat = uris.getQueryParameter("kategori");
                                    Intent intent_kat;

                                    if (!TextUtils.isEmpty(urlKat) && TextUtils.isDigitsOnly(urlKat)) {
                                        intent_kat = new Intent(activity, KategoriActivity.class);
                                        intent_kat.putExtra("id_kategori", urlKat);
                                        activity.startActivity(intent_kat);
                                    } else {
                                        intent_kat = new Intent(activity, KostumPage.class);
                                        intent_kat.putExtra("id_page", rvData.get(position).getId_page());
                                        intent_kat.putExtra("tipe_req", "kostum");
                                        activity.startActivity(intent_kat);
                                    }

                                } else if (KunjungHal.startsWith(testLokasi + "produk?")) {

                                    // Same hyphen rule as in mode 1: the id is whatever follows
                                    // the last hyphen, trimmed.
                                    String IdHome = KunjungHal.substring(KunjungHal.lastIndexOf("-") + 1);

                                    intent = new Intent(activity, Detail_Barang.class);
                                    intent.putExtra("id_barang", IdHome.trim());
                                    activity.startActivity(intent);

                                } else if (KunjungHal.equals(testLokasi + "pages?peraturan") || KunjungHal.equals(testLokasi + "user?page=peraturan")) {
                                    intent = new Intent(activity, PeraturanActivity.class);
                                    activity.startActivity(intent);
                                } else if (KunjungHal.equals(testLokasi + "pages?voucher")) {
                                    intent = new Intent(activity, PromoActivity.class);
                                    activity.startActivity(intent);
                                } else if (KunjungHal.equals(testLokasi + "cart")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, KeranjangBelanja.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user?page=favorit")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, FavoriteActivity.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, InformasiUser.class);
                                        activity.startActivityForResult(intent, 889);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user?page=transaksi")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        ((Dashboard) activity).changeFragment(2);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user?page=alamat")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, AlamatSaya.class);
                                        activity.startActivity(intent);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user?page=alamat&add_alamat")) {
                                    if (GueUtils.onStatusAkunCheck(activity)) {
                                        intent = new Intent(activity, TambahAlamat.class);
                                        intent.putExtra("dari", "alamatsaya");
                                        activity.startActivityForResult(intent, 401);
                                    }
                                } else if (KunjungHal.equals(testLokasi + "user?page=kontak") || KunjungHal.equals(testLokasi + "pages?kontak")) {
                                    intent = new Intent(activity, KontakActivity.class);
                                    activity.startActivity(intent);
                                } else {

                                    intent = new Intent(activity, KostumPage.class);
                                    intent.putExtra("id_page", rvData.get(position).getId_page());
                                    intent.putExtra("tipe_req", "kostum");
                                    activity.startActivity(intent);
                                }
                                break;
                        }


                    } catch (Exception e) {

                        // Reached on any exception during routing, for example a failed Dashboard
                        // cast or a null page content. The page is then shown by id as in mode 0.
                        Intent intent = new Intent(activity, KostumPage.class);
                        intent.putExtra("id_page", rvData.get(position).getId_page());
                        intent.putExtra("tipe_req", "kostum");
                        activity.startActivity(intent);
                    }


                } else if (tipe.equals("produk")) {
                    // For produk entries the product id comes from isi_lainnya rather than from a
                    // URL, so no host matching takes place.
                    Intent intent = new Intent(activity, Detail_Barang.class);
                    intent.putExtra("id_barang", rvData.get(position).getIsi_lainnya());
                    intent.putExtra("tipe_req", "kostum");
                    activity.startActivity(intent);
                } else if (tipe.equals("kategori")) {
                    // For kategori entries isi_lainnya holds the category id, which is passed on
                    // unchecked.
                    Intent intent = new Intent(activity, KategoriActivity.class);
                    intent.putExtra("id_kategori", rvData.get(position).getIsi_lainnya());
                    intent.putExtra("tipe_req", "kostum");
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {

        // An item's id is its current position, so an id follows the slot in the list rather than
        // the entry in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so a holder is only reused for the same position.
        // onCreateViewHolder ignores the type and inflates the same layout every time.
        return position;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    /**
     * Concrete holder returned by onCreateViewHolder. It adds nothing to ViewHolder.
     */
    class DataViewHolder extends ViewHolder {

        DataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card, title and icon once per holder, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView hal_cardview;
        TextView halaman_txt;
        ImageView halaman_img;

        ViewHolder(View itemView) {
            super(itemView);
            hal_cardview = itemView.findViewById(R.id.hal_cardview);
            halaman_txt = itemView.findViewById(R.id.halaman_txt);
            halaman_img = itemView.findViewById(R.id.halaman_img);
        }
    }
}
