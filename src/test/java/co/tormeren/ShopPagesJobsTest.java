/*
 * Runs the shop's own content screens under Robolectric against the shared replacement server and
 * checks where each one sends the user. Custom pages load text or a URL into a WebView, or forward
 * to a category or a product and finish. The pages list, the vouchers, the contacts and the rules
 * each load server data and react to taps. Pop-ups are checked twice: once through the Dashboard's
 * first run, and once directly through PopUpUtils.setWaktuTampil for each display rule.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import co.tormeren.AKUN.ListHalamanActivity;
import co.tormeren.AKUN.PromoActivity;

/** Jobs of the shop's own pages: custom pages, the pages list, vouchers, contact, rules, pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesJobsTest {

    /**
     * Gets the shared server before building the activity, as the other tests here do, and passes
     * the page id in the "id_page" extra.
     */
    private static KostumPage page(String id) {
        Shop.server();
        return Robolectric.buildActivity(KostumPage.class, new Intent().putExtra("id_page", id)).setup().get();
    }

    /**
     * Server pages 1 to 4 cover the four kinds: text, an address, a category and a product.
     */
    @Test
    public void customPageShowsTextOrUrlAndOpensCategoryOrProduct() {
        KostumPage text = page("1");
        WebView web = text.findViewById(R.id.page_webview);
        Shop.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Text pages go through loadDataWithBaseURL, so the last data passed there is checked
        // rather than a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Toko online Tormeren"));

        KostumPage url = page("2");
        WebView web2 = url.findViewById(R.id.page_webview);
        // An address page loads the server's BASE address joined with "blog.html".
        Shop.until(() -> Shop.server().BASE.concat("blog.html").equals(shadowOf(web2).getLastLoadedUrl()));

        KostumPage kategori = page("3");
        // A page that points to a category or a product forwards to it and finishes itself, so
        // isFinishing is the signal to wait for.
        Shop.until(kategori::isFinishing);
        assertEquals("1", shadowOf(kategori).getNextStartedActivity().getStringExtra("id_kategori"));

        KostumPage produk = page("4");
        Shop.until(produk::isFinishing);
        Intent next = shadowOf(produk).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id_barang"));
    }

    @Test
    public void pagesListRoutesEachRow() {
        Shop.server();
        ListHalamanActivity list = Robolectric.buildActivity(ListHalamanActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Waits for all four rows, then for the row text to be bound, because the adapter can be
        // set before the rows are drawn.
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        Shop.until(() -> Shop.withText(rows, TextView.class, "Kategori Pakaian") != null);
        // Shop.tap climbs from the label to the nearest parent with a click listener, because the
        // text view itself has none.
        Shop.tap(Shop.withText(rows, TextView.class, "Kategori Pakaian"));
        Intent kategori = shadowOf(list).getNextStartedActivity();
        assertEquals(KategoriActivity.class.getName(), kategori.getComponent().getClassName());
        assertEquals("1", kategori.getStringExtra("id_kategori"));
        Shop.tap(Shop.withText(rows, TextView.class, "Tentang Kami"));
        Intent about = shadowOf(list).getNextStartedActivity();
        assertEquals(KostumPage.class.getName(), about.getComponent().getClassName());
        // A custom page row opens KostumPage with its id in "id_page", as the page tests above
        // expect.
        assertEquals("1", about.getStringExtra("id_page"));
    }

    @Test
    public void vouchersShowTheirTermsAndTapCopiesTheCode() {
        Shop.server();
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().visible().get();
        RecyclerView rows = promo.findViewById(R.id.rv_list);
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        Shop.until(() -> Shop.withText(rows, TextView.class, "HEMAT10") != null);
        // The whole row text is passed as the failure message, so a missing minimum shows what was
        // actually on screen.
        assertTrue(Shop.texts(rows), Shop.texts(rows).contains("Rp50.000"));
        // The copy button on the first voucher row puts its code on the clipboard.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.copy_voucher).performClick();
        ClipboardManager clipboard = (ClipboardManager) promo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HEMAT10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactOpensMailPhoneAndLinksOrShowsTheEmptyView() {
        Shop.server();
        KontakActivity kontak = Robolectric.buildActivity(KontakActivity.class).setup().visible().get();
        RecyclerView rows = kontak.findViewById(R.id.rv_kontak);
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        Shop.until(() -> Shop.withText(rows, TextView.class, "Telepon") != null);
        Shop.tap(Shop.withText(rows, TextView.class, "Email"));
        // Mail goes through a chooser, so the mail intent is taken from the started intent's
        // EXTRA_INTENT; the '@' in the address is percent-encoded as %40.
        Intent mail = shadowOf(kontak).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:halo%40tormeren.test", mail.getDataString());
        Shop.tap(Shop.withText(rows, TextView.class, "Telepon"));
        assertEquals("tel:0215550123", shadowOf(kontak).getNextStartedActivity().getDataString());
        Shop.tap(Shop.withText(rows, TextView.class, "WhatsApp"));
        assertEquals("https://wa.me/628123456789", shadowOf(kontak).getNextStartedActivity().getDataString());

        // The contacts live on the shared server, so they are copied before being cleared and put
        // back in finally, even when the assertion fails.
        List<org.json.JSONObject> saved = new ArrayList<>(Shop.server().contacts);
        Shop.server().contacts.clear();
        try {
            KontakActivity empty = Robolectric.buildActivity(KontakActivity.class).setup().get();
            // With no contacts, the screen shows its empty-state container instead of the list.
            Shop.until(() -> empty.findViewById(R.id.linier_kontak).getVisibility() == View.VISIBLE);
            assertTrue(Shop.texts(empty.findViewById(R.id.linier_kontak)).contains("Kontak toko belum tersedia"));
        } finally {
            Shop.server().contacts.addAll(saved);
        }
    }

    @Test
    public void rulesShowTheShopsHtml() {
        Shop.server();
        PeraturanActivity rules = Robolectric.buildActivity(PeraturanActivity.class).setup().get();
        WebView web = rules.findViewById(R.id.webview_peraturan);
        Shop.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The rules arrive as HTML and are loaded as data, not through a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Peraturan Toko</h3>"));
    }

    @Test
    public void popUpShowsOnceAndItsButtonOpensItsTarget() {
        Shop.server();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        // The pop-up is shown after the Dashboard's requests come back, so the test waits for the
        // latest dialog to be showing.
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The left button's label must fit on one line.
        assertEquals(1, ((TextView) popUp.findViewById(R.id.btn_kiri_pop)).getLineCount());
        popUp.findViewById(R.id.btn_kiri_pop).performClick();
        assertEquals(PromoActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Resetting ShadowDialog makes getLatestDialog return null until a new dialog is shown.
        ShadowDialog.reset();
        Dashboard again = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        RecyclerView home = again.findViewById(R.id.recycle_home_utama);
        Shop.until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 6);
        // One more looper pass after the home list fills gives a late pop-up the chance to appear
        // before the null check.
        Shop.until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void popUpShowsAsItsDisplayRuleSays() throws Exception {
        // The activity is only created, never set up; it serves only as the Context for
        // PopUpUtils.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).get();
        // Each instance gets its own id string, and the kostum rule below shows that two pop-ups
        // with one rule are counted apart.
        PopUpUtils always = new PopUpUtils(dashboard, "11", "t", "", true, false, true);
        org.json.JSONObject selalu = new org.json.JSONObject().put("tipe_tampil", "selalu");
        // The "selalu" rule allows the pop-up every time, here twice on the same day.
        assertTrue(always.setWaktuTampil(selalu, "2026-12-18") && always.setWaktuTampil(selalu, "2026-12-18"));

        PopUpUtils once = new PopUpUtils(dashboard, "12", "t", "", true, false, true);
        org.json.JSONObject sekali = new org.json.JSONObject().put("tipe_tampil", "sekali");
        assertTrue(once.setWaktuTampil(sekali, "2026-12-18"));
        // The "sekali" rule allows one showing only, so even a later day is refused.
        assertTrue(!once.setWaktuTampil(sekali, "2026-12-19"));

        // Twice a day on the listed dates only, counted afresh on each new date.
        PopUpUtils dated = new PopUpUtils(dashboard, "13", "t", "", true, false, true);
        org.json.JSONObject kostum = new org.json.JSONObject().put("tipe_tampil", "kostum")
                .put("data", "[\"2026-12-18\",\"2026-12-19\"]").put("jumlah_tampil_sehari", 2);
        assertTrue(dated.setWaktuTampil(kostum, "2026-12-18") && dated.setWaktuTampil(kostum, "2026-12-18"));
        // A third ask on the first listed day is over jumlah_tampil_sehari of 2 and is refused.
        assertTrue(!dated.setWaktuTampil(kostum, "2026-12-18"));
        PopUpUtils other = new PopUpUtils(dashboard, "14", "t", "", true, false, true);
        // A second pop-up with the same rule gets its own two showings on that day.
        assertTrue(other.setWaktuTampil(kostum, "2026-12-18") && other.setWaktuTampil(kostum, "2026-12-18"));
        assertTrue(dated.setWaktuTampil(kostum, "2026-12-19"));
        // each popup counts afresh on the new date, whichever is asked first
        assertTrue(other.setWaktuTampil(kostum, "2026-12-19"));
        // A day that is not in the rule's data list is refused even though it was never shown.
        assertTrue(!dated.setWaktuTampil(kostum, "2026-12-20"));
    }

    @Test
    public void linkInTheHomeHtmlOpensInTheApp() {
        Shop.server();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        RecyclerView home = dashboard.findViewById(R.id.recycle_home_utama);
        Shop.until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 6);
        // The fifth home item holds the HTML block; scrolling makes the list bind a view holder
        // for it.
        home.scrollToPosition(4);
        Shop.until(() -> home.findViewHolderForAdapterPosition(4) != null);
        WebView html = home.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.web_html);
        // Calls the page's WebViewClient directly, as a tapped link would.
        shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "https://contoh.id/info");
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(KostumPage.class.getName(), next.getComponent().getClassName());
        assertEquals("https://contoh.id/info", next.getStringExtra("id_page"));
        // The link is passed as "id_page" with the boolean "url" extra set, so KostumPage treats
        // it as an address and not as an id.
        assertTrue(next.getBooleanExtra("url", false));
    }
}
