/*
 * Drives the balance screens under Robolectric against the shared replacement server from Shop,
 * and checks both what the screens show and what the server records. Each test logs a fresh user
 * in and opens the history screen through historyScreen. It then finds that screen's page
 * fragments with tab and its dialog fragments with dialog, and taps through a top-up or a
 * withdrawal. Server writes land on other threads, so every check on the server's saldoHistory
 * list goes through history inside Shop.until. The withdrawal test also recreates the screen while
 * a dialog is open and checks what survives.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import co.tormeren.AKUN.CHAT.ImageViewerActivity;
import co.tormeren.FRAGMENT_UTAMA.SALDO.DialogWithDrawl;
import co.tormeren.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.tormeren.FRAGMENT_UTAMA.SALDO.TabTopup;
import co.tormeren.FRAGMENT_UTAMA.SALDO.TabWithdraw;

/** Jobs of saldo: history, top-up with its proof, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class SaldoJobsTest {

    /**
     * Scans the server's whole history list and keeps only entries whose id_user string equals the
     * given id. Tests poll its size inside Shop.until because the app's request is answered on
     * another thread.
     */
    static List<JSONObject> history(String user) {
        return Shop.server().saldoHistory.stream().filter(h -> h.optString("id_user").equals(user)).collect(Collectors.toList());
    }

    /**
     * Returns the controller rather than the activity, so a caller can recreate the screen, as the
     * withdrawal test does.
     */
    static ActivityController<SaldoHistoryActivity> historyScreen() {
        ActivityController<SaldoHistoryActivity> screen;
        // The history's answer waits until the screen has laid out its two pages, as on a phone.
        synchronized (Shop.server()) {
            // visible() attaches and lays out the window, which the top-up test's check of the tab
            // bar's height and position needs.
            screen = Robolectric.buildActivity(SaldoHistoryActivity.class).setup().visible();
        }
        // The top-up page's progress view turning GONE is taken as the sign that the history
        // request has come back; tab throws if that page is not present.
        Shop.until(() -> tab(screen.get(), TabTopup.class).getView().findViewById(R.id.progress_topup).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Matches the exact class, so a subclass is not found, and only looks at the activity's
     * top-level fragments; with no match it fails with the class's simple name.
     */
    static <T extends Fragment> T tab(SaldoHistoryActivity saldo, Class<T> type) {
        for (Fragment f : saldo.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Unlike tab, this uses isInstance, so subclasses match too; it waits up to Shop.until's 15
     * seconds for the fragment to be added, which makes the later get() on the first match safe.
     */
    static DialogFragment dialog(SaldoHistoryActivity saldo, Class<? extends DialogFragment> type) {
        Shop.until(() -> saldo.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return (DialogFragment) saldo.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void topUpWithItsProofAppearsInTheHistory() {
        String user = Shop.login("topup@contoh.id", "rahasia1");
        SaldoHistoryActivity saldo = historyScreen().get();
        View empty = tab(saldo, TabTopup.class).getView();
        // A freshly registered user has no history, so the top-up page shows its no-data view with
        // the button used below.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.topup_belum_nodata).getVisibility());
        View tabs = saldo.findViewById(R.id.saldo_tabs);
        // The tab bar must have a real height and end at or above the top of the view pager, so
        // the two cannot overlap.
        assertTrue(tabs.getHeight() > 0 && tabs.getBottom() <= saldo.findViewById(R.id.saldo_viewpager).getTop());
        empty.findViewById(R.id.btn_saldo).performClick();

        View topup = dialog(saldo, DialogTopup.class).getView();
        // The preset button fills the amount, formatted as rupiah with dot grouping: 50000 is
        // shown as "Rp50.000".
        topup.findViewById(R.id.a50).performClick();
        assertEquals("Rp50.000", ((TextView) topup.findViewById(R.id.jumlah_topup)).getText().toString());
        topup.findViewById(R.id.btn_lakukan_topup).performClick();

        View konfirmasi = dialog(saldo, DialogKonfirmasiTopup.class).getView();
        assertEquals("Rp50.000", ((TextView) konfirmasi.findViewById(R.id.konfirmasi_jumlah_bayar)).getText().toString());
        RecyclerView banks = konfirmasi.findViewById(R.id.rv_list_rek);
        // Waits for the bank account list to hold exactly two rows and for the first row to be
        // bound before tapping it.
        Shop.until(() -> banks.getAdapter() != null && banks.getAdapter().getItemCount() == 2 && banks.findViewHolderForAdapterPosition(0) != null);
        banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_rek_topup).performClick();
        ClipboardManager clipboard = (ClipboardManager) saldo.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping an account card puts its account number on the clipboard.
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        konfirmasi.findViewById(R.id.btn_konfirmasi_topup).performClick();
        // The proof step is a plain Dialog, not a DialogFragment, so it is taken from ShadowDialog
        // instead of through dialog.
        Dialog proof = ShadowDialog.getLatestDialog();
        TextView send = proof.findViewById(R.id.konfirmasi_tbtn);
        // The line count stays 0 until the text has been laid out, so the test waits for it before
        // checking that the send label fits on one line.
        Shop.until(() -> send.getLineCount() > 0);
        assertEquals(1, send.getLineCount());
        // Granted up front so that choosing the camera goes straight to the capture intent instead
        // of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        proof.findViewById(R.id.foto_topup).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the picker list starts the camera for a result; the test then answers
        // it with a 40x30 bitmap in the "data" extra.
        shadowOf(choose.getListView()).performItemClick(0);
        Intent camera = shadowOf(saldo).getNextStartedActivityForResult().intent;
        shadowOf(saldo).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        proof.findViewById(R.id.konfirmasi_tbtn).performClick();
        // The server list is polled because the upload is answered off the main thread.
        Shop.until(() -> history(user).size() == 1);
        JSONObject entry = history(user).get(0);
        assertEquals("topup", entry.optString("tipe_saldo"));
        // The amount is stored as bare digits, and it sits under jumlah_topup.
        assertEquals("50000", entry.optString("jumlah_topup"));
        // The uploaded proof is stored under the server's BASE address in its topup/ folder.
        assertTrue(entry.optString("foto_topup").startsWith(Shop.server().BASE + "topup/"));

        // A second history screen is opened so the new entry comes from a fresh request, not from
        // the first screen's state.
        SaldoHistoryActivity again = historyScreen().get();
        RecyclerView rows = tab(again, TabTopup.class).getView().findViewById(R.id.rv_saldo);
        Shop.until(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Shop.texts(rows).contains("Rp50.000"));
        // Tapping the row's card is expected to open ImageViewerActivity with the stored proof
        // address as its "url" extra.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview_saldo).performClick();
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(entry.optString("foto_topup"), viewer.getStringExtra("url"));
        // a second top-up, with a history
        tab(again, TabTopup.class).getView().findViewById(R.id.btn_saldo).performClick();
        // The return value is unused: the call only proves the dialog opens, failing after the
        // wait if it never does.
        dialog(again, DialogTopup.class);
    }

    @Test
    public void withdrawalRefusesTooMuchOrMissingFieldsAndIsRecorded() {
        String user = Shop.login("tarik@contoh.id", "rahasia1");
        // Sets the server-side balance to 100000, which the withdrawal limits below are measured
        // against.
        Shop.server().setSaldo("tarik@contoh.id", 100000);
        Robolectric.buildActivity(Dashboard.class).setup();
        // Running Dashboard makes the app fetch and store the balance; the test waits until the
        // stored total reads "100000".
        Shop.until(() -> GueUtils.getTotalSaldo(RuntimeEnvironment.getApplication()).equals("100000"));
        SaldoHistoryActivity saldo = historyScreen().get();
        tab(saldo, TabWithdraw.class).getView().findViewById(R.id.btn_saldo).performClick();
        View tarik = dialog(saldo, DialogWithDrawl.class).getView();
        TextView jumlah = tarik.findViewById(R.id.jumlah_drawl);
        jumlah.setText("200000");
        // 200000 is more than the 100000 balance, so the amount field shows an error as soon as
        // the text changes.
        assertEquals("Jumlah penarikan melebihi saldo anda", jumlah.getError().toString());
        assertEquals(View.GONE, tarik.findViewById(R.id.btn_drawl).getVisibility());

        jumlah.setText("40000");
        // With 40000 entered, 100000 minus 40000 leaves 60000, shown as "Rp60.000".
        assertEquals("Rp60.000", ((TextView) tarik.findViewById(R.id.saldo_sekarang)).getText().toString());
        tarik.findViewById(R.id.btn_drawl).performClick();
        // With the bank name still empty, the tap only sets an error on that field.
        assertEquals("Silahkan isi nama bank berserta nama penerima", ((TextView) tarik.findViewById(R.id.nama_bank)).getError().toString());
        ((TextView) tarik.findViewById(R.id.nama_bank)).setText("BRI a.n. Tari");
        ((TextView) tarik.findViewById(R.id.nomor_rek)).setText("00112233");
        tarik.findViewById(R.id.btn_drawl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> history(user).size() == 1);
        assertEquals("withdraw", history(user).get(0).optString("tipe_saldo"));
        // Withdrawals are recorded with the tipe "withdraw" but reuse the jumlah_topup field for
        // their amount.
        assertEquals("40000", history(user).get(0).optString("jumlah_topup"));
        ActivityController<SaldoHistoryActivity> screen = historyScreen();
        tab(screen.get(), TabWithdraw.class).getView().findViewById(R.id.btn_saldo).performClick();
        // The title is read before the recreate, so it can be compared with the restored dialog's
        // title.
        String title = ((TextView) dialog(screen.get(), DialogWithDrawl.class).getView().findViewById(R.id.saldo_title)).getText().toString();
        // turned while the dialog is open: the pages get the history, the dialog keeps its title and balance
        screen.recreate();
        SaldoHistoryActivity turned = screen.get();
        Shop.until(() -> tab(turned, TabWithdraw.class).getView().findViewById(R.id.progress_topup).getVisibility() == View.GONE);
        // After recreate the dialog fragment is restored by the fragment manager, so dialog finds
        // it in the new activity.
        View restored = dialog(turned, DialogWithDrawl.class).getView();
        assertEquals(title, ((TextView) restored.findViewById(R.id.saldo_title)).getText().toString());
        ((TextView) restored.findViewById(R.id.jumlah_drawl)).setText("40000");
        // 40000 is again accepted after the restore, which shows that the dialog kept the 100000
        // balance it checks against.
        assertEquals(View.VISIBLE, restored.findViewById(R.id.btn_drawl).getVisibility());
    }
}
