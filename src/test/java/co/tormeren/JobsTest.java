/*
 * Covers three jobs on the app's own screens against the test server. Search from the home screen
 * needs more than a two-letter query before it opens the results screen, which then lists the
 * matching products. Login keeps the user logged out on a wrong password and opens the dashboard
 * on the right one. A cart filled through direct server calls shows one row and its total, and its
 * checkout button opens the multi-item confirmation screen.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.KONFIRMASI.KonfirmasiTransaksi;

/** Jobs through the app's own screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void searchOpensResultsAndAShortQueryOpensNothing() {
        Shop.server();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        AutoCompleteTextView cari = dashboard.findViewById(R.id.cari);
        cari.setText("ka");
        cari.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A two-letter query starts no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        cari.setText("kaos");
        cari.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CariActivity.class.getName(), search.getComponent().getClassName());
        // The results screen is built from the very intent the home screen fired, so it gets the
        // same query.
        CariActivity results = Robolectric.buildActivity(CariActivity.class, search).setup().get();
        RecyclerView rv = results.findViewById(R.id.rv_cari);
        // "kaos" matches two products on the test server.
        Shop.until(() -> rv.getAdapter().getItemCount() == 2);
        String shown = Shop.texts(rv);
        assertTrue(shown, shown.contains("Kaos Polos") && shown.contains("Kaos Anak"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndOpensDashboardOnSuccess() {
        Shop.login("sari@contoh.id", "rahasia1");
        // Shop.login leaves the user logged in, so the test logs out first; otherwise the stored
        // id would already differ from "none".
        GueUtils.logout(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView email = login.findViewById(R.id.login_email);
        email.setText("sari@contoh.id");
        ((TextView) login.findViewById(R.id.login_password)).setText("salah123");
        login.findViewById(R.id.tombol_login).performClick();
        // A wrong password is shown as an error on the email field, and the stored user id stays
        // "none".
        Shop.until(() -> email.getError() != null);
        assertEquals("none", GueUtils.id_user(login));

        ((TextView) login.findViewById(R.id.login_password)).setText("rahasia1");
        login.findViewById(R.id.tombol_login).performClick();
        // The stored id moving away from "none" marks a successful login, after which the
        // dashboard is started.
        Shop.until(() -> !GueUtils.id_user(login).equals("none"));
        assertEquals(Dashboard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartShowsItsRowsWithTheTotalAndChecksOut() {
        String user = Shop.login("rina@contoh.id", "rahasia1");
        Map<String, String> add = new HashMap<>();
        add.put("id_user", user);
        add.put("id_barang", "2");
        // The same product is added to the cart twice through the server's cart endpoint.
        Shop.server().call("transaksi/cart.php", add);
        Shop.server().call("transaksi/cart.php", add);

        KeranjangBelanja cart = Robolectric.buildActivity(KeranjangBelanja.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.rv_keranjang);
        // Both adds of product 2 appear as a single row.
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        Shop.until(() -> ((TextView) cart.findViewById(R.id.total_belanja)).getText().toString().equals("Rp60.000,-"));

        // Checkout from the cart goes to KonfirmasiTransaksi, which the test accepts as soon as it
        // is the next started activity.
        cart.findViewById(R.id.checkout_keranjang).performClick();
        Shop.until(() -> {
            Intent next = shadowOf(cart).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(KonfirmasiTransaksi.class.getName());
        });
    }
}
