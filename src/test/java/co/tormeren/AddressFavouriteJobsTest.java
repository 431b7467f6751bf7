/*
 * Robolectric tests of the address book and the favourites list, run as a user started with
 * Shop.login. Addresses are added through the TambahAlamat form by addAddress. Results are checked
 * both in the screens' lists and in Shop.server()'s addresses, favorites and carts, filtered by
 * user id.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;

/** Jobs of addresses and favourites. */
@RunWith(RobolectricTestRunner.class)
public class AddressFavouriteJobsTest {

    /**
     * The server's address records whose id_user equals the given user, in stored order.
     */
    static List<JSONObject> addressesOf(String user) {
        return Shop.server().addresses.stream().filter(a -> a.optString("id_user").equals(user)).collect(Collectors.toList());
    }

    /** Adds an address through TambahAlamat as a user would; the first district of the chosen province. */
    static void addAddress(TambahAlamat tambah, int province, String name) {
        Spinner provinsi = tambah.findViewById(R.id.provinsi_alamat);
        Spinner kecamatan = tambah.findViewById(R.id.kecamatan_alamat);
        // Selecting a province fills the city spinner and then the district spinner. The wait ends
        // only when the chosen district's text begins with the chosen city's text, so a district
        // list left over from the previous province is not taken.
        provinsi.setSelection(province);
        Shop.until(() -> kecamatan.getAdapter() != null && kecamatan.getAdapter().getCount() > 0
                && ((Spinner) tambah.findViewById(R.id.kota_alamat)).getSelectedItem() != null
                && kecamatan.getSelectedItem().toString().startsWith(((Spinner) tambah.findViewById(R.id.kota_alamat)).getSelectedItem().toString()));
        ((TextView) tambah.findViewById(R.id.nama_penerima)).setText(name);
        ((TextView) tambah.findViewById(R.id.nomor_telepon)).setText("0812000111");
        ((TextView) tambah.findViewById(R.id.kode_pos)).setText("40111");
        ((TextView) tambah.findViewById(R.id.alamat_lengkap)).setText("Jl. Asia Afrika 8");
        // The form finishes itself once the address is saved, which is what the wait below
        // detects.
        tambah.findViewById(R.id.simpan_alamat).performClick();
        Shop.until(tambah::isFinishing);
    }

    @Test
    public void addingAnAddressRefusesMissingFieldsAndReturnsItToTheList() {
        String user = Shop.login("alamat@contoh.id", "rahasia1");
        AlamatSaya list = Robolectric.buildActivity(AlamatSaya.class).setup().get();
        list.findViewById(R.id.fab_add_alamat).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        TambahAlamat tambah = Robolectric.buildActivity(TambahAlamat.class, add).setup().get();
        // Submitting the empty form puts the required error on the recipient name and saves
        // nothing.
        tambah.findViewById(R.id.simpan_alamat).performClick();
        assertEquals(tambah.getString(R.string.error_field_required), ((TextView) tambah.findViewById(R.id.nama_penerima)).getError().toString());
        assertTrue(addressesOf(user).isEmpty());

        // Province index 1 is stored as Jawa Barat, with its first city Bandung and
        // nomor_destinasi 2201.
        addAddress(tambah, 1, "Siti");
        assertEquals(Activity.RESULT_OK, shadowOf(tambah).getResultCode());
        JSONObject saved = addressesOf(user).get(0);
        assertEquals("Jawa Barat", saved.optString("provinsi"));
        assertEquals("Bandung", saved.optString("kota"));
        assertEquals("2201", saved.optString("nomor_destinasi"));

        // Passing RESULT_OK back to the list makes it show the new street.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.rv_alamat_saya);
        Shop.until(() -> rows.getAdapter() != null && Shop.texts(rows).contains("Jl. Asia Afrika 8"));

        // opened from a checkout, backing out of the form leaves the list open and tells the checkout nothing
        AlamatSaya fromCheckout = Robolectric.buildActivity(AlamatSaya.class, new Intent().putExtra("dari", "konfirmasi")).setup().get();
        fromCheckout.findViewById(R.id.fab_add_alamat).performClick();
        shadowOf(fromCheckout).receiveResult(shadowOf(fromCheckout).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(fromCheckout.isFinishing());
    }

    @Test
    public void addressesListMakesOneMainAndDeletesOne() {
        String user = Shop.login("dua@contoh.id", "rahasia1");
        // Rumah is added first, from province 0, and Kantor second, from province 2.
        addAddress(Robolectric.buildActivity(TambahAlamat.class).setup().get(), 0, "Rumah");
        addAddress(Robolectric.buildActivity(TambahAlamat.class).setup().get(), 2, "Kantor");
        AlamatSaya list = Robolectric.buildActivity(AlamatSaya.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_alamat_saya);
        // The list ends with an empty row of its own.
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Row 1 may lie off screen; scrolling to it makes its view holder exist before it is read.
        rows.scrollToPosition(1);
        Shop.until(() -> rows.findViewHolderForAdapterPosition(1) != null);

        // Row 0 is expected to be the current main address and to hide its make-main button.
        assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alamat_utama).isShown());
        // Making Kantor the main address sets its default_ekspedisi to 1 on the server.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alamat_utama).performClick();
        Shop.until(() -> addressesOf(user).stream().anyMatch(a -> a.optString("nama_penerima").equals("Kantor") && a.optInt("default_ekspedisi") == 1));

        // The list is rebuilt after the change, so each check scrolls again until Rumah, no longer
        // the main address, is drawn at row 1.
        Shop.until(() -> {
            rows.scrollToPosition(1);
            return rows.findViewHolderForAdapterPosition(1) != null && Shop.texts(rows.findViewHolderForAdapterPosition(1).itemView).contains("Rumah");
        });
        // Deleting asks for confirmation. Afterwards one address is left on the server, and the
        // list holds it plus the trailing row, two items.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hapus_alamat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> addressesOf(user).size() == 1);
        Shop.until(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void favouritesListRemoveAddToCartAndBuy() {
        String user = Shop.login("favorit@contoh.id", "rahasia1");
        for (String id : new String[]{"3", "4"}) {
            Detail_Barang page = Robolectric.buildActivity(Detail_Barang.class, new Intent().putExtra("id_barang", id)).setup().get();
            // Each product page is awaited until its title is loaded, and only then does the fab
            // add the product to the favourites.
            Shop.until(() -> !((TextView) page.findViewById(R.id.judul_detail)).getText().toString().isEmpty());
            page.findViewById(R.id.fab).performClick();
            Shop.until(() -> Shop.server().favorites.stream().anyMatch(f -> f.optString("id_barang").equals(id)));
        }
        FavoriteActivity favorit = Robolectric.buildActivity(FavoriteActivity.class).setup().visible().get();
        RecyclerView rows = favorit.findViewById(R.id.rv_fav);
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertTrue(Shop.texts(rows).contains("Celana Jeans"));

        // Removing row 0 leaves one favourite; the remaining row is product 4, as the cart and
        // checkout checks below show.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hapus_fav).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> Shop.server().favorites.stream().filter(f -> f.optString("id_user").equals(user)).count() == 1);

        Shop.until(() -> rows.findViewHolderForAdapterPosition(0) != null && rows.getAdapter().getItemCount() == 1);
        // In this list fav_keranjang adds the product to the cart, and a dialog with a
        // lihat_keranjang view follows.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_keranjang).performClick();
        Shop.until(() -> Shop.server().carts.stream().anyMatch(c -> c.optString("id_user").equals(user) && c.optString("id_barang").equals("4")));
        Shop.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lihat_keranjang) != null);

        // lihat_diskusi opens the buy dialog, whose beli button starts KonfirmasiTranskasiSingle
        // for product 4.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lihat_diskusi).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.beli).performClick();
        Intent checkout = shadowOf(favorit).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), checkout.getComponent().getClassName());
        assertEquals("4", checkout.getStringExtra("id_barang"));
    }
}
