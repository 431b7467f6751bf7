/*
 * Covers what a user sees after ordering: the dashboard's transaction tabs, an order's detail
 * screen, and tracking a parcel. Orders are placed straight on the test server with
 * PaymentJobsTest.order and changed through PaymentJobsTest.stored, so each test sets the state it
 * needs: unpaid, paid, or shipped through kirim. tab() finds a tab's fragment inside the
 * dashboard's nested fragment managers, and detail() opens the detail screen and waits until its
 * rows are loaded. The checks then go through the screens' views, dialogs and menu items.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kofigyan.stateprogressbar.StateProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.tormeren.KONFIRMASI.Transaksi_Dibuat;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;
import co.tormeren.RIWAYAT_TRANSAKSI.ProsesFragment;
import co.tormeren.RIWAYAT_TRANSAKSI.RiwayatFragment;
import co.tormeren.RIWAYAT_TRANSAKSI.TagihanFragment;

/** Jobs of orders: the transactions tab, an order's detail, and tracking its parcel. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The tab fragments live in the child fragment managers of the dashboard's top-level
     * fragments, so both levels are searched and the first fragment of the wanted type is
     * returned. If none matches, the test fails with the type's simple name.
     */
    private static <T extends Fragment> T tab(Dashboard dashboard, Class<T> type) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static DetailPesanan detail(String nomor) {
        // The detail screen only needs the payment number as an extra.
        DetailPesanan detail = Robolectric.buildActivity(DetailPesanan.class, new Intent().putExtra("nomor_pembayaran", nomor)).setup().visible().get();
        RecyclerView rows = detail.findViewById(R.id.rv_detail);
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return detail;
    }

    @Test
    public void transactionsTabSortsOrdersOrAsksToLogIn() throws Exception {
        Shop.server();
        // The "tujuan" extra picks the tab the dashboard opens on. Nobody is logged in here, so
        // the bills tab shows its empty view with the login prompt.
        Dashboard guest = Robolectric.buildActivity(Dashboard.class, new Intent().putExtra("tujuan", "tagihan")).setup().visible().get();
        Shop.until(() -> tab(guest, TagihanFragment.class).getView().findViewById(R.id.proses_nodata).getVisibility() == View.VISIBLE);
        assertEquals("Login atau Daftar di Tormeren", ((TextView) tab(guest, TagihanFragment.class).getView().findViewById(R.id.textView40)).getText().toString());

        String user = Shop.login("pesanan@contoh.id", "rahasia1");
        Shop.address(user);
        String unpaid = PaymentJobsTest.order(user, "0");
        String shipped = PaymentJobsTest.order(user, "0");
        // Marking the second order paid and then shipped moves it from the bills tab to the
        // in-process tab.
        PaymentJobsTest.stored(shipped).put("status_bayar", "lunas");
        Shop.server().kirim(shipped, "JNE0001");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, new Intent().putExtra("tujuan", "proses")).setup().visible().get();
        RecyclerView tagihan = tab(dashboard, TagihanFragment.class).getView().findViewById(R.id.rv_proses);
        RecyclerView proses = tab(dashboard, ProsesFragment.class).getView().findViewById(R.id.rv_proses);
        // Both tabs' lists are read by id rv_proses from different fragments. The test waits until
        // both have adapters before counting rows.
        Shop.until(() -> tagihan.getAdapter() != null && proses.getAdapter() != null);
        // the tabs stand above their pages, on the screen
        View tabs = dashboard.findViewById(R.id.tabs);
        // The tab strip must be on screen with a real height and end at or above the top of the
        // view pager.
        assertTrue(tabs.isShown() && tabs.getHeight() > 0 && tabs.getBottom() <= dashboard.findViewById(R.id.viewpager).getTop());
        // Each tab holds exactly one of the two orders; the history tab stays empty.
        assertEquals(1, tagihan.getAdapter().getItemCount());
        assertEquals(1, proses.getAdapter().getItemCount());
        Shop.until(() -> Shop.texts(tagihan).contains("#" + unpaid) && Shop.texts(proses).contains("#" + shipped));
        assertTrue(Shop.texts(tagihan), Shop.texts(tagihan).contains("Topi Rajut\n"));
        assertEquals(View.VISIBLE, tab(dashboard, RiwayatFragment.class).getView().findViewById(R.id.proses_nodata).getVisibility());
    }

    @Test
    public void unpaidOrderShowsItsCostsPaysAndCanBeDeleted() throws Exception {
        String user = Shop.login("detail@contoh.id", "rahasia1");
        Shop.address(user);
        // Per its comment, the order is two pieces of Topi Rajut at 45000 with 18000 shipping, so
        // 90000 + 18000 = 108000 is what the detail screen must show.
        String nomor = PaymentJobsTest.order(user, "0");
        DetailPesanan detail = detail(nomor);
        Shop.until(() -> Shop.texts(detail.findViewById(R.id.rv_detail)).contains("Topi Rajut"));
        String shown = Shop.texts(detail.findViewById(android.R.id.content));
        // 2 x Rp45.000 and Rp18.000 shipping
        assertEquals("Rp90.000", ((TextView) detail.findViewById(R.id.detail_total_belanja)).getText().toString());
        assertEquals("Rp18.000", ((TextView) detail.findViewById(R.id.detail_total_ongkir)).getText().toString());
        assertEquals("Rp108.000", ((TextView) detail.findViewById(R.id.detail_total_pembayaran)).getText().toString());
        StateProgressBar state = detail.findViewById(R.id.state_transaksi);
        // An unpaid order stands at the first step of the progress bar.
        assertEquals(StateProgressBar.StateNumber.ONE, state.getCurrentStateNumber());

        detail.findViewById(R.id.detail_bayar).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(Transaksi_Dibuat.class.getName(), pay.getComponent().getClassName());
        // The payment screen is told it was opened from the detail screen.
        assertEquals("detail", pay.getStringExtra("dari"));

        // an order that the shop refuses to cancel is not reported as cancelled
        JSONObject stored = PaymentJobsTest.stored(nomor);
        // Taking the stored order off the server makes the cancel request fail. The order object
        // is kept so the very same object can be put back afterwards.
        Shop.server().orders.remove(stored);
        shadowOf(detail).clickMenuItem(R.id.hapus_transaksi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> "Pesanan gagal dibatalkan".equals(ShadowToast.getTextOfLatestToast()));
        // A failed cancel leaves the user on the detail screen: no activity is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        Shop.server().orders.add(stored);

        shadowOf(detail).clickMenuItem(R.id.hapus_transaksi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second try succeeds, and the server marks the order with dihapus = 1 instead of
        // removing it.
        Shop.until(() -> PaymentJobsTest.stored(nomor).optInt("dihapus") == 1);
    }

    @Test
    public void shippedOrderIsTrackedAndConfirmedAsReceived() throws Exception {
        String user = Shop.login("lacak@contoh.id", "rahasia1");
        Shop.address(user);
        String nomor = PaymentJobsTest.order(user, "0");
        PaymentJobsTest.stored(nomor).put("status_bayar", "lunas");
        Shop.server().kirim(nomor, "JNE0002");
        DetailPesanan detail = detail(nomor);
        StateProgressBar state = detail.findViewById(R.id.state_transaksi);
        // A paid and shipped order stands at step four of five.
        Shop.until(() -> state.getCurrentStateNumber() == StateProgressBar.StateNumber.FOUR);

        RecyclerView rows = detail.findViewById(R.id.rv_detail);
        // The tracking button lives in the first row's item view, so the test waits until that row
        // is bound.
        Shop.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cek_resi).performClick();
        // The tracking dialog is shown as a DialogFragment tagged "LACAK".
        Shop.until(() -> detail.getSupportFragmentManager().findFragmentByTag("LACAK") != null);
        DialogFragment lacak = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("LACAK");
        RecyclerView timeline = lacak.getView().findViewById(R.id.recycler_lacak);
        Shop.until(() -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() == 2);
        Shop.until(() -> Shop.texts(timeline).contains("On Transit"));
        JSONArray sent = PaymentJobsTest.stored(nomor).optJSONArray("dikirim_pada");
        // The timeline shows the two send stamps stored with the order, joined by a space.
        assertTrue(Shop.texts(timeline).contains(sent.optString(0) + " " + sent.optString(1)));
        lacak.dismiss();

        detail.findViewById(R.id.btn_konfirmasi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.konfirmasi_btn).performClick();
        // Confirming receipt sets the stored shipping status to "diterima", and the progress bar
        // moves to its last step.
        Shop.until(() -> PaymentJobsTest.stored(nomor).optString("status_pengiriman").equals("diterima"));
        Shop.until(() -> state.getCurrentStateNumber() == StateProgressBar.StateNumber.FIVE);
    }
}
