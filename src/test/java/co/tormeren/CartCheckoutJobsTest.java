/*
 * Robolectric tests of the cart screen and of the checkouts reached from it, run for a user
 * started with Shop.login, some with an address from Shop.address. Products are put in the cart
 * straight through the server's cart call, and orderTheCart opens the checkout and places the
 * order. The placed order is then read back from Shop.server().orders and opened through
 * OrderJobsTest.detail. Totals are checked both as the screens format them and as numbers on the
 * order, and shippingParts counts how many shipping parts the order detail draws.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.KONFIRMASI.KonfirmasiTransaksi;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.tormeren.KONFIRMASI.Transaksi_Dibuat;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;

/** Job: checking out the whole cart, with one origin and with two. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutJobsTest {

    /**
     * Makes one call to transaksi/cart.php per id, carrying the user and product ids, so the cart
     * is filled without going through the product screens.
     */
    private static void addToCart(String user, String... ids) {
        for (String id : ids) {
            Map<String, String> add = new HashMap<>();
            add.put("id_user", user);
            add.put("id_barang", id);
            Shop.server().call("transaksi/cart.php", add);
        }
    }

    /**
     * The number of the server's cart rows for the user.
     */
    private static long cartRows(String user) {
        return Shop.server().carts.stream().filter(c -> c.optString("id_user").equals(user)).count();
    }

    /** Opens the cart's checkout and waits for its shipping costs. */
    private static KonfirmasiTransaksi openCheckout() {
        KonfirmasiTransaksi checkout = Robolectric.buildActivity(KonfirmasiTransaksi.class).setup().visible().get();
        // The total text ends with ",-" once it is shown, and Shop.settle runs before the checkout
        // is returned.
        Shop.until(() -> ((TextView) checkout.findViewById(R.id.total_transaksi)).getText().toString().endsWith(",-"));
        Shop.settle();
        return checkout;
    }

    /**
     * Places the cart's order. With a dropship name it switches dropship on and fills the sender
     * name and phone; it then picks the transfer radio button, waits until the place button is
     * visible and presses it. The order must open Transaksi_Dibuat and leave no cart rows for the
     * user.
     */
    private static KonfirmasiTransaksi orderTheCart(String user, String dropship) {
        KonfirmasiTransaksi checkout = openCheckout();
        View place = checkout.findViewById(R.id.konfirmasi_belanja);
        if (dropship != null) {
            ((Switch) checkout.findViewById(R.id.switch_dropship2)).setChecked(true);
            ((TextView) checkout.findViewById(R.id.nama_pengirim)).setText(dropship);
            ((TextView) checkout.findViewById(R.id.no_hp_dropship)).setText("0899");
        }
        ((RadioButton) checkout.findViewById(R.id.radio_transfer)).setChecked(true);
        Shop.settle();
        Shop.until(() -> place.getVisibility() == View.VISIBLE);
        place.performClick();
        Shop.until(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Transaksi_Dibuat.class.getName(), next.getComponent().getClassName());
        assertEquals(0, cartRows(user));
        return checkout;
    }

    /** The order's detail rows that show their shipping part, which stands above the row's product. */
    private static int shippingParts(DetailPesanan detail, int rows) {
        // Waits until the holder of the last counted row exists. Each row's product card must be
        // shown, and each shown shipping card must end above it; the number of shown shipping
        // cards is returned.
        RecyclerView items = detail.findViewById(R.id.rv_detail);
        Shop.until(() -> items.findViewHolderForAdapterPosition(rows - 1) != null);
        int shown = 0;
        for (int i = 0; i < rows; i++) {
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            View shipping = row.findViewById(R.id.cardview_detail_ongkir);
            View product = row.findViewById(R.id.detail_cardview_keranjang);
            assertTrue(product.isShown());
            if (shipping.isShown()) {
                assertTrue(shipping.getBottom() <= product.getTop());
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void cartRowCountsWithinStockKeepsItsChoicesAndIsBoughtOrDeleted() throws Exception {
        String user = Shop.login("baris@contoh.id", "rahasia1");
        addToCart(user, "11");
        // The stock of the product at index 10 is set to 2 after the cart row is added, so the
        // cart allows two pieces at most.
        Shop.server().products.get(10).put("stok_barang", 2);
        KeranjangBelanja cart = Robolectric.buildActivity(KeranjangBelanja.class).setup().visible().get();
        RecyclerView rows = cart.findViewById(R.id.rv_keranjang);
        TextView total = cart.findViewById(R.id.total_belanja);
        // One piece costs 75,000, shown as Rp75.000,-.
        Shop.until(() -> rows.findViewHolderForAdapterPosition(0) != null && total.getText().toString().equals("Rp75.000,-"));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // drawn again, the row keeps one chip a colour and the total its value
        rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(0), 0);
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.chip_grup_warna)).getChildCount());
        assertEquals("Rp75.000,-", total.getText().toString());
        // an emptied count is taken as none
        TextView count = row.findViewById(R.id.jumlah);
        // From the empty text, pressing kurang and then tambah must end at 1, so the count neither
        // goes below zero nor keeps the blank.
        count.setText("");
        Shop.press(row.findViewById(R.id.kurang));
        Shop.press(row.findViewById(R.id.tambah));
        assertEquals("1", count.getText().toString());
        // A second piece doubles the total to 150,000. A third press would exceed the stock of 2,
        // so the count stays at 2 and a toast warns.
        Shop.press(row.findViewById(R.id.tambah));
        assertEquals("Rp150.000,-", total.getText().toString());
        Shop.press(row.findViewById(R.id.tambah));
        assertEquals("2", ((TextView) row.findViewById(R.id.jumlah)).getText().toString());
        assertEquals("Jumlah pesanan anda melebih stok produk", ShadowToast.getTextOfLatestToast());

        // Picking the Merah chip and then buying this row alone passes its count of 2 to
        // KonfirmasiTranskasiSingle.
        Chip merah = (Chip) Shop.withText(row.findViewById(R.id.chip_grup_warna), Chip.class, "Merah");
        assertTrue(merah.isShown());
        merah.performClick();
        row.findViewById(R.id.lihat_diskusi).performClick();
        Intent buy = shadowOf(cart).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), buy.getComponent().getClassName());
        assertEquals("2", buy.getStringExtra("jumlah_item"));

        // Checking out the cart saves the row's count of 2 and starts its note with the chosen
        // colour.
        cart.findViewById(R.id.checkout_keranjang).performClick();
        Shop.until(() -> shadowOf(cart).peekNextStartedActivity() != null);
        JSONObject saved = Shop.server().carts.stream().filter(c -> c.optString("id_user").equals(user)).findFirst().get();
        assertEquals("2", saved.optString("jumlah_barang"));
        assertTrue(saved.optString("catatan"), saved.optString("catatan").startsWith("Warna dipilih: Merah."));

        // In the cart, fav_keranjang deletes the row after confirmation, and the empty view is
        // then shown.
        row.findViewById(R.id.fav_keranjang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> cartRows(user) == 0);
        Shop.until(() -> cart.findViewById(R.id.keranjang_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void oneOriginCartIsOrderedAndEmptied() {
        String user = Shop.login("keranjang1@contoh.id", "rahasia1");
        Shop.address(user);
        addToCart(user, "2", "4", "6");
        KeranjangBelanja cart = Robolectric.buildActivity(KeranjangBelanja.class).setup().visible().get();
        TextView cartTotal = cart.findViewById(R.id.total_belanja);
        Shop.until(() -> ((RecyclerView) cart.findViewById(R.id.rv_keranjang)).getAdapter() != null);
        Shop.settle();
        // Products 2, 4 and 6 cost 30,000, 40,000 and 50,000, which gives 120,000 in the cart.
        assertEquals("Rp120.000,-", cartTotal.getText().toString());
        KonfirmasiTransaksi checkout = orderTheCart(user, "Toko Sebelah");
        JSONObject order = Shop.server().orders.get(Shop.server().orders.size() - 1);
        assertEquals(3, order.optJSONArray("items").length());
        // 30000 + 40000 + 50000 and one JNE REG parcel of 1500 g (2 kg) from Bandung to Bandung (18000).
        assertEquals(138000, order.optInt("total"));
        assertEquals("Rp138.000,-", ((TextView) checkout.findViewById(R.id.total_transaksi)).getText().toString());
        String rows = Shop.texts(checkout.findViewById(R.id.rv_confirm));
        assertTrue(rows, rows.contains("Kemeja Batik") && rows.contains("Jaket Hoodie"));
        assertTrue(order.optString("data_dropship").contains("Toko Sebelah"));

        // the order's detail shows every product under one shipping part, and a product opens its page
        DetailPesanan detail = OrderJobsTest.detail(order.optString("nomor_pembayaran"));
        // All three rows share one origin, so only one shipping part is drawn.
        assertEquals(1, shippingParts(detail, 3));
        RecyclerView items = detail.findViewById(R.id.rv_detail);
        String shown = Shop.texts(items);
        assertTrue(shown, shown.contains("Kemeja Batik") && shown.contains("Jaket Hoodie") && shown.contains("Kaos Anak"));
        // The rows keep the cart's order 2, 4, 6, so row 1 opens the page of product 4.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.detail_cardview_keranjang).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), page.getComponent().getClassName());
        assertEquals("4", page.getStringExtra("id_barang"));
    }

    @Test
    public void checkoutRowsDrawnAgainKeepTheTotal() {
        String user = Shop.login("gambar.ulang@contoh.id", "rahasia1");
        Shop.address(user);
        addToCart(user, "1", "2", "3");
        KonfirmasiTransaksi checkout = openCheckout();
        TextView total = checkout.findViewById(R.id.total_transaksi);
        // 25000 + 35000 + 30000, and 18000 and 9000 for the two origins
        assertEquals("Rp117.000,-", total.getText().toString());
        RecyclerView rows = checkout.findViewById(R.id.rv_confirm);
        for (int i = 0; i < 3; i++) {
            // Binding each row again must not add its shipping cost a second time; the total stays
            // 90,000 plus 27,000.
            rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(i), i);
        }
        Shop.settle();
        assertEquals("Rp117.000,-", total.getText().toString());
    }

    @Test
    public void twoOriginsShipSeparately() {
        String user = Shop.login("keranjang2@contoh.id", "rahasia1");
        Shop.address(user);
        addToCart(user, "1", "2");
        orderTheCart(user, null);
        JSONObject order = Shop.server().orders.get(Shop.server().orders.size() - 1);
        // 25000 + 30000; Jakarta to Bandung costs 18000, Bandung to Bandung 9000.
        assertEquals(82000, order.optInt("total"));
        assertTrue(order.optJSONArray("items").toString().contains("Kemeja Batik"));
        DetailPesanan detail = OrderJobsTest.detail(order.optString("nomor_pembayaran"));
        // The detail splits the 82,000 into 55,000 for products and 27,000 for shipping, 18,000
        // plus 9,000, with one shipping part per origin.
        assertEquals("Rp55.000", ((TextView) detail.findViewById(R.id.detail_total_belanja)).getText().toString());
        assertEquals("Rp27.000", ((TextView) detail.findViewById(R.id.detail_total_ongkir)).getText().toString());
        assertEquals("Rp82.000", ((TextView) detail.findViewById(R.id.detail_total_pembayaran)).getText().toString());
        assertEquals(2, shippingParts(detail, 2));
    }
}
