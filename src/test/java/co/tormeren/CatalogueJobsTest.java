/*
 * Robolectric tests that walk through the shop's browsing screens: the category sections, a
 * category's grid with sorting and paging, the product page with its buy dialog, the shipping-cost
 * check and deep links. Most tests call Shop.server() or Shop.login before building an activity,
 * so the screen's requests are answered from that server's lists. They then wait in Shop.until for
 * data loaded in the background, act on views, and check the started intents, dialogs, toasts or
 * the server's carts and favourites. The deep-link test needs no server, because it only reads the
 * link.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.tormeren.AKUN.CHAT.ChatActivity;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;

/** Jobs of exploring the shop: jelajah, categories, the product page, shipping check, deep link. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    @Test
    public void jelajahShowsCategoryRowsAndMoreOpensTheCategoryAndRefreshes() throws Exception {
        Shop.server();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        // changeFragment(1) shows the second tab, and the next line takes index 1 of the manager's
        // fragment list, so this relies on the fragments being added in tab order.
        dashboard.changeFragment(1);
        Fragment jelajah = dashboard.getSupportFragmentManager().getFragments().get(1);
        RecyclerView rows = jelajah.getView().findViewById(R.id.recycle_home_utama);
        // The rows fill in asynchronously, so the wait covers the adapter, at least one item and
        // the "Elektronik" title before the row is touched.
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0
                && Shop.withText(rows, TextView.class, "Elektronik") != null);
        // btnMore2 is looked up in the parent of the title view, so the button pressed belongs to
        // the same row as "Elektronik".
        View row = (View) Shop.withText(rows, TextView.class, "Elektronik").getParent();
        row.findViewById(R.id.btnMore2).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(KategoriActivity.class.getName(), next.getComponent().getClassName());
        // The row's more button passes the category id as a string, which is "3" for Elektronik in
        // the server's data.
        assertEquals("3", next.getStringExtra("id_kategori"));

        // Pulling to refresh asks the sections again.
        Shop.server().categories.add(new JSONObject().put("id_kategori", "4").put("nama_kategori", "Aksesoris")
                .put("gambar_kategori", Shop.server().BASE + "img/kategori4.png").put("id_parent", "0"));
        // Product index 17 moves into the new category 4, so "Aksesoris" has a product to show
        // once the sections reload.
        Shop.server().products.get(17).put("id_kategori", "4");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = jelajah.getView().findViewById(R.id.swipe_container);
        // The refresh listener is held in a private field with no public way to fire it, so
        // reflection reads it and calls onRefresh directly. If the library renames the field,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Shop.until(() -> Shop.withText(rows, TextView.class, "Aksesoris") != null);
    }

    @Test
    public void categorySortsByPriceAndLoadsEightMore() {
        Shop.server();
        Intent open = new Intent().putExtra("id_kategori", "1");
        KategoriActivity kategori = Robolectric.buildActivity(KategoriActivity.class, open).setup().visible().get();
        RecyclerView grid = kategori.findViewById(R.id.rv_kategori);
        // The first page of the category grid holds exactly 8 cards.
        Shop.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        assertTrue(Shop.texts(kategori.findViewById(R.id.rv_sub_kategori)).contains("Kaos"));
        // only Kaos Polos has wholesale prices
        assertEquals(2, Shop.texts(grid).split("Grosir", -1).length);
        // a discounted card drawn again for a product without discount shows none
        int discounted = -1, plain = -1;
        // This finds the first card that shows a discount band and the first that does not. Both
        // must exist among the 8 cards, or index -1 breaks the rebinding below.
        for (int i = 0; i < 8; i++) {
            boolean shown = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.linier_diskon).getVisibility() == View.VISIBLE;
            if (shown && discounted < 0) discounted = i;
            if (!shown && plain < 0) plain = i;
        }
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(discounted);
        // The discounted card's view holder is bound again with the plain product's position, as
        // recycling would do. Its discount band and original price must be hidden again.
        grid.getAdapter().bindViewHolder(card, plain);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.linier_diskon).getVisibility());
        assertFalse(card.itemView.findViewById(R.id.harga_asli).isShown());

        kategori.findViewById(R.id.sort_btn_kategori).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ListView choices = sort.findViewById(R.id.list_urut);
        // This picks the fourth sort option, and sort_click applies it. The check below only
        // asserts that the grid then starts with "Kaus Kaki".
        shadowOf(choices).performItemClick(3);
        sort.findViewById(R.id.sort_click).performClick();
        Shop.until(() -> grid.getAdapter().getItemCount() == 8 && Shop.texts(grid).startsWith("Kaus Kaki"));

        androidx.core.widget.NestedScrollView scroll = kategori.findViewById(R.id.nestedKategori);
        // Scrolling the NestedScrollView to the measured bottom of its child loads the next page,
        // and the count goes from 8 to 12.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        Shop.until(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void productPageBuysAddsToCartAndFavouritesAndAsks() throws Exception {
        // Shop.login returns the user id, which is matched against id_user in the server's carts
        // and favourites.
        String user = Shop.login("produk@contoh.id", "rahasia1");
        Intent open = new Intent().putExtra("id_barang", "1");
        Detail_Barang page = Robolectric.buildActivity(Detail_Barang.class, open).setup().visible().get();
        Shop.until(() -> ((TextView) page.findViewById(R.id.judul_detail)).getText().toString().equals("Kaos Polos"));
        String shown = Shop.texts(page.getWindow().getDecorView());
        // The whole page text is the assertion message, so a failure prints what was shown. The
        // page must show the price, the wholesale tier for 5 to 9 items, and no delivery line.
        assertTrue(shown, shown.contains("Rp25.000") && shown.contains("5 - 9 produk = Rp20.000") && !shown.contains("Tersedia delivery"));
        for (int fab : new int[]{R.id.fab, R.id.fab_keranjang, R.id.fab_chat}) {
            assertNotNull(((ImageView) page.findViewById(fab)).getDrawable());
        }

        page.findViewById(R.id.fab_keranjang).performClick();
        // The cart and favourite buttons only write to the server. The test waits until a row with
        // this user's id appears in each list.
        Shop.until(() -> Shop.server().carts.stream().anyMatch(c -> c.optString("id_user").equals(user)));
        page.findViewById(R.id.fab).performClick();
        Shop.until(() -> Shop.server().favorites.stream().anyMatch(c -> c.optString("id_user").equals(user)));

        page.findViewById(R.id.Beli_Button).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        ((Chip) Shop.withText(buy.findViewById(R.id.chip_grup_warna), Chip.class, "Hitam")).performClick();
        View plus = buy.findViewById(R.id.tambah3);
        // an emptied count is taken as none
        TextView count = buy.findViewById(R.id.jumlah3);
        count.setText("");
        // With the count emptied, the minus press must not break it, and the next plus press gives
        // "1". Two more presses bring it to 3, which is the jumlah_item checked at checkout.
        Shop.press(buy.findViewById(R.id.kurang3));
        Shop.press(plus);
        assertEquals("1", count.getText().toString());
        for (int i = 0; i < 2; i++) {
            Shop.press(plus);
        }
        ((TextView) buy.findViewById(R.id.catatan_tambahan_single)).setText("Bungkus kado");
        buy.findViewById(R.id.beli).performClick();
        Intent checkout = shadowOf(page).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), checkout.getComponent().getClassName());
        assertEquals("3", checkout.getStringExtra("jumlah_item"));
        // The note sent to checkout joins the chosen colour and the typed note with a newline.
        assertEquals("Warna dipilih: Hitam.\nCatatan Tambahan: Bungkus kado", checkout.getStringExtra("catatan_tambahan"));

        page.findViewById(R.id.ajukan_pertanyaan).performClick();
        // Both the question button and the chat button open ChatActivity. The chat button must
        // also pass the product id.
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.fab_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("id_barang"));
        page.findViewById(R.id.share_produk).performClick();
        // Sharing starts a chooser, and the real share intent is wrapped in its EXTRA_INTENT. Its
        // text ends with the product name, with dashes for spaces, and then the id: Kaos Polos
        // with id 1 gives "Kaos-Polos-1".
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("produk?Kaos-Polos-1"));
    }

    @Test
    public void buyingPastStockIsRefused() {
        Shop.login("stok@contoh.id", "rahasia1");
        Detail_Barang page = Robolectric.buildActivity(Detail_Barang.class, new Intent().putExtra("id_barang", "12")).setup().get();
        Shop.until(() -> ((TextView) page.findViewById(R.id.judul_detail)).getText().toString().equals("Kaus Kaki"));
        page.findViewById(R.id.Beli_Button).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        View plus = buy.findViewById(R.id.tambah3);
        // The stock is read from the server's product at index 11, the same data the page was
        // opened with (id_barang "12").
        int stock = Shop.server().products.get(11).optInt("stok_barang");
        // There are as many plus presses as there are units in stock, which pushes the count to
        // the limit. The count must stop at the stock exactly, and the latest toast must be the
        // refusal.
        for (int i = 0; i < stock; i++) {
            Shop.press(plus);
        }
        assertEquals(String.valueOf(stock), ((TextView) buy.findViewById(R.id.jumlah3)).getText().toString());
        assertEquals("Jumlah pesanan anda melebih stok produk", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippingCheckGivesCouriersCostsForAChosenDistrict() {
        Shop.server();
        Detail_Barang page = Robolectric.buildActivity(Detail_Barang.class, new Intent().putExtra("id_barang", "2")).setup().get();
        Shop.until(() -> ((TextView) page.findViewById(R.id.judul_detail)).getText().toString().equals("Kemeja Batik"));
        page.findViewById(R.id.ongkir_barang).performClick();
        // The shipping check is a fragment tagged CEK_ONGKIR that appears after the click, so the
        // test waits for it.
        Shop.until(() -> page.getSupportFragmentManager().findFragmentByTag("CEK_ONGKIR") != null);
        View dialog = page.getSupportFragmentManager().findFragmentByTag("CEK_ONGKIR").getView();
        android.widget.Spinner kecamatan = dialog.findViewById(R.id.kec_ongkir);
        // The district spinner is filled asynchronously, and cost is only checked once it has
        // entries.
        Shop.until(() -> kecamatan.getAdapter() != null && kecamatan.getAdapter().getCount() > 0);
        ((Button) dialog.findViewById(R.id.btn_cek_ongkir)).performClick();
        TextView hasil = dialog.findViewById(R.id.hasil_txt);
        // Kemeja Batik (300 g) ships from Bandung to DKI Jakarta, another province: the rate doubles.
        Shop.until(() -> hasil.getText().toString().contains("JNE - REG. Rp18.000"));

        // A buyer with a main address in Bandung checks against it: same province, single rate.
        Shop.address(Shop.login("ongkir@contoh.id", "rahasia1"));
        // A fresh page is built after logging in and setting the main address, so the dialog reads
        // this buyer's address.
        Detail_Barang mine = Robolectric.buildActivity(Detail_Barang.class, new Intent().putExtra("id_barang", "2")).setup().get();
        Shop.until(() -> ((TextView) mine.findViewById(R.id.judul_detail)).getText().toString().equals("Kemeja Batik"));
        mine.findViewById(R.id.ongkir_barang).performClick();
        Shop.until(() -> mine.getSupportFragmentManager().findFragmentByTag("CEK_ONGKIR") != null);
        View main = mine.getSupportFragmentManager().findFragmentByTag("CEK_ONGKIR").getView();
        Shop.until(() -> ((TextView) main.findViewById(R.id.kota_user)).getText().toString().equals("Bandung"));
        assertEquals(View.GONE, main.findViewById(R.id.pilih_lokasi_linier).getVisibility());
        // The district spinner sits inside the hidden layout, so with a main address there is no
        // district to choose, and the user card is shown instead.
        assertEquals(main.findViewById(R.id.pilih_lokasi_linier), main.findViewById(R.id.kec_ongkir).getParent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_user).getVisibility());
        main.findViewById(R.id.btn_cek_ongkir).performClick();
        Shop.until(() -> ((TextView) main.findViewById(R.id.hasil_txt)).getText().toString().contains("JNE - REG. Rp9.000"));
    }

    @Test
    public void deepLinkOpensTheProductPage() {
        // The trailing number of the produk parameter is the id: "Kemeja-Batik-2" opens id_barang
        // "2".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tormeren://produk?produk=Kemeja-Batik-2"));
        DeepActivity deep = Robolectric.buildActivity(DeepActivity.class, link).setup().get();
        Intent next = shadowOf(deep).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id_barang"));
        // a link without a product opens nothing
        DeepActivity bare = Robolectric.buildActivity(DeepActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tormeren://produk"))).setup().get();
        // With no produk parameter, no activity is started and DeepActivity finishes itself.
        assertTrue(bare.isFinishing());
    }
}
