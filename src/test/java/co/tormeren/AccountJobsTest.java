/*
 * Robolectric tests that drive the account screens as a user would, clicking views and dialogs,
 * then check both what the screens show and the records in Shop.server(), such as users, mails and
 * notifications. Work that finishes later is awaited with Shop.until conditions. Tests that depend
 * on shop settings first build a Dashboard through dashboardWithSettings, and the two settings
 * they change are set back after every test. Logged-in cases start with Shop.login.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import co.tormeren.AKUN.InformasiUser;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.NOTIFIKASI.BelumDibaca;
import co.tormeren.NOTIFIKASI.NotifikasiActivity;
import co.tormeren.NOTIFIKASI.SudahDibaca;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;

/** Jobs of the account: register, password reset and change, account screen, gates, logout, notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Two tests switch moderasi or verif_email to 1; both are put back to 0 after every test.
     */
    @After
    public void shopSettingsBack() throws Exception {
        Shop.server().shop.put("moderasi", 0).put("verif_email", 0);
    }

    /**
     * Builds a Dashboard and waits until GueUtils.getVersiTampilan no longer gives "none", which
     * these tests take as the sign that the shop settings have been loaded. Callers change a
     * setting on the server before calling this.
     */
    private static Dashboard dashboardWithSettings() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Shop.until(() -> !GueUtils.getVersiTampilan(dashboard).equals("none"));
        return dashboard;
    }

    @Test
    public void registerRefusesAnEmptyPassword() {
        dashboardWithSettings();
        DaftarActivity daftar = Robolectric.buildActivity(DaftarActivity.class).setup().get();
        ((TextView) daftar.findViewById(R.id.d_nama)).setText("Dewi Lestari");
        ((TextView) daftar.findViewById(R.id.d_email)).setText("kosong@contoh.id");
        ((TextView) daftar.findViewById(R.id.d_hp)).setText("081234567");
        // Every field but the password is filled, so the password field must carry the error and
        // the server must hold no user with this email.
        daftar.findViewById(R.id.d_daftar).performClick();
        Shop.until(() -> true);
        assertNotNull(((TextView) daftar.findViewById(R.id.d_pass)).getError());
        assertTrue(Shop.server().users.stream().noneMatch(u -> u.optString("email").equals("kosong@contoh.id")));
    }

    /**
     * Fills all four fields and presses register without waiting; each caller waits for its own
     * outcome, either a stored user id or an error on the email field.
     */
    private static DaftarActivity register(String email) {
        DaftarActivity daftar = Robolectric.buildActivity(DaftarActivity.class).setup().get();
        ((TextView) daftar.findViewById(R.id.d_nama)).setText("Dewi Lestari");
        ((TextView) daftar.findViewById(R.id.d_email)).setText(email);
        ((TextView) daftar.findViewById(R.id.d_pass)).setText("rahasia1");
        ((TextView) daftar.findViewById(R.id.d_hp)).setText("081234567");
        daftar.findViewById(R.id.d_daftar).performClick();
        return daftar;
    }

    @Test
    public void registerRefusesATakenEmailAndModerationShowsItsScreen() throws Exception {
        // With moderasi at 1, a new account is sent on to ModerasiActivity with tipe 1.
        Shop.server().shop.put("moderasi", 1);
        dashboardWithSettings();
        DaftarActivity first = register("dewi@contoh.id");
        // Registration counts as done once the stored user id is no longer "none"; the activity it
        // starts next must be a Dashboard.
        Shop.until(() -> !GueUtils.id_user(first).equals("none"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        Shop.until(() -> {
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // can still take it and read tipe.
            Intent moderasi = shadowOf(dashboard).peekNextStartedActivity();
            return moderasi != null && moderasi.getComponent().getClassName().equals(ModerasiActivity.class.getName());
        });
        assertEquals(1, shadowOf(dashboard).getNextStartedActivity().getIntExtra("tipe", 0));

        // The first account is logged out before the same email is registered again, which must
        // fail with an error on the email field.
        GueUtils.logout(first);
        DaftarActivity again = register("dewi@contoh.id");
        TextView email = again.findViewById(R.id.d_email);
        Shop.until(() -> email.getError() != null);
        assertEquals("Alamat Email telah terdaftar", email.getError().toString());
    }

    @Test
    public void unverifiedEmailAsksToVerifyAndSendsAgain() throws Exception {
        // With verif_email at 1, the new account is sent to ModerasiActivity with tipe 2 instead
        // of 1.
        Shop.server().shop.put("verif_email", 1);
        dashboardWithSettings();
        DaftarActivity daftar = register("eko@contoh.id");
        Shop.until(() -> !GueUtils.id_user(daftar).equals("none"));
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(daftar).getNextStartedActivity()).setup().get();
        Shop.until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent verify = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(2, verify.getIntExtra("tipe", 0));
        // visible() attaches the window, which isShown needs. The screen shows the registered
        // email and a resend button, but no exit button.
        ModerasiActivity moderasi = Robolectric.buildActivity(ModerasiActivity.class, verify).setup().visible().get();
        assertEquals("eko@contoh.id", ((TextView) moderasi.findViewById(R.id.verif_email)).getText().toString());
        assertTrue(moderasi.findViewById(R.id.text_email).isShown() && moderasi.findViewById(R.id.button_kirim_ulang).isShown());
        assertFalse(moderasi.findViewById(R.id.keluar_moderasi).isShown());
        moderasi.findViewById(R.id.button_kirim_ulang).performClick();
        Shop.until(() -> Shop.server().mails.stream().anyMatch(m -> m.optString("email").equals("eko@contoh.id")));
    }

    @Test
    public void loginFormRefusesAnEmptyOrMalformedEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password is filled, so the email field is the only one failing. An empty email gives
        // the required error, and then a text without the email form gives the invalid one.
        TextView email = login.findViewById(R.id.login_email);
        ((TextView) login.findViewById(R.id.login_password)).setText("rahasia1");
        login.findViewById(R.id.tombol_login).performClick();
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());
        email.setText("bukan-email");
        login.findViewById(R.id.tombol_login).performClick();
        assertEquals(login.getString(R.string.error_invalid_email), email.getError().toString());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        // The same email is given to Shop.login and typed into the reset dialog.
        Shop.login("lupa@contoh.id", "rahasia1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Lupa password?", ((TextView) login.findViewById(R.id.lupa_password)).getText().toString());
        login.findViewById(R.id.lupa_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((TextView) reset.findViewById(R.id.email_reset)).setText("lupa@contoh.id");
        // The reset takes two clicks, the dialog's button and then the positive button of the
        // AlertDialog that follows; only after both does a mail of jenis "reset" reach the server.
        reset.findViewById(R.id.reset_password_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> Shop.server().mails.stream().anyMatch(m -> m.optString("email").equals("lupa@contoh.id")
                && m.optString("jenis").equals("reset")));
    }

    @Test
    public void accountScreenShowsTheUserOrOffersLogin() {
        Shop.server();
        // A guest sees the login block, whose register button opens DaftarActivity.
        InformasiUser guest = Robolectric.buildActivity(InformasiUser.class).setup().get();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.linier_login).getVisibility());
        guest.findViewById(R.id.btn_daftar).performClick();
        assertEquals(DaftarActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Shop.login("akun@contoh.id", "rahasia1");
        // Logged in, the screen shows the account's name and email, hides the login block and
        // fills rv_halaman_user with four entries; menu_favorit opens FavoriteActivity.
        InformasiUser akun = Robolectric.buildActivity(InformasiUser.class).setup().get();
        assertEquals("Budi", ((TextView) akun.findViewById(R.id.nama_user)).getText().toString());
        assertEquals("akun@contoh.id", ((TextView) akun.findViewById(R.id.email_user)).getText().toString());
        assertEquals(View.GONE, akun.findViewById(R.id.linier_login).getVisibility());
        RecyclerView pages = akun.findViewById(R.id.rv_halaman_user);
        Shop.until(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        akun.findViewById(R.id.menu_favorit).performClick();
        assertEquals(co.tormeren.AKUN.FavoriteActivity.class.getName(), shadowOf(akun).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gatedActionsAskToLogInOrToContactTheShop() throws Exception {
        Dashboard guest = dashboardWithSettings();
        // A guest pressing the cart button gets the login prompt, and its positive button leads to
        // LoginActivity.
        guest.findViewById(R.id.btn_keranjang).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Silahkan login atau daftar terlebih dulu", ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> shadowOf(guest).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Shop.login("nonaktif@contoh.id", "rahasia1");
        // The account's status_akun is changed to "moderasi" on the server after login, so the new
        // Dashboard can only learn it by loading it, which the wait on the "settings" preference
        // checks.
        Shop.server().users.stream().filter(u -> u.optString("email").equals("nonaktif@contoh.id")).findFirst().get().put("status_akun", "moderasi");
        Dashboard inactive = dashboardWithSettings();
        Shop.until(() -> !inactive.getSharedPreferences("settings", 0).getBoolean("status_akun", true));
        // An inactive account gets the contact prompt instead, whose positive button leads to
        // KontakActivity.
        inactive.findViewById(R.id.btn_keranjang).performClick();
        AlertDialog contact = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) contact.findViewById(android.R.id.message)).getText().toString().startsWith("Saat ini akun anda belum aktif"));
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> shadowOf(inactive).peekNextStartedActivity() != null);
        assertEquals(KontakActivity.class.getName(), shadowOf(inactive).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangeRefusesAWrongOldOneAndTheNewOneLogsIn() {
        Shop.login("ganti@contoh.id", "rahasia1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.list_setting);
        // Item 0 of the settings list opens UbahPassword.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(settings).getNextStartedActivity();
        UbahPassword ubah = Robolectric.buildActivity(UbahPassword.class, open).setup().get();
        TextView lama = ubah.findViewById(R.id.pass_lama);
        // The new password and its confirmation match, so the only fault is the wrong old
        // password, and the old-password field gets the error.
        lama.setText("keliru99");
        ((TextView) ubah.findViewById(R.id.pass_baru)).setText("baru12345");
        ((TextView) ubah.findViewById(R.id.konfirm_baru)).setText("baru12345");
        ubah.findViewById(R.id.ubah_btn).performClick();
        Shop.until(() -> lama.getError() != null);
        assertEquals("Password lama anda salah", lama.getError().toString());

        // Only the old password is corrected while the new values stay in their fields; the server
        // user's password then becomes baru12345 and a dialog is shown.
        lama.setText("rahasia1");
        ubah.findViewById(R.id.ubah_btn).performClick();
        Shop.until(() -> Shop.server().users.stream().anyMatch(u -> u.optString("password").equals("baru12345")));
        Shop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        Shop.login("keluar@contoh.id", "rahasia1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Item 1 of the settings list asks for confirmation. After its positive button the stored
        // user id becomes "none" and LoginActivity is started.
        shadowOf((ListView) settings.findViewById(R.id.list_setting)).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> GueUtils.id_user(settings).equals("none"));
        Shop.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager; when none
     * is there it throws an AssertionError named after the type, which fails the test.
     */
    private static <T extends Fragment> T tab(NotifikasiActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void notificationsLoadEightMoreAndOpeningOneMarksItRead() {
        String user = Shop.login("notif@contoh.id", "rahasia1");
        // Nine notifications of type transaksi carry the invoices INV1 to INV9, and one of type
        // text carries markup as its target, ten in all.
        for (int i = 1; i <= 9; i++) {
            Shop.server().kirimNotif(user, "Promo " + i, "Diskon " + i, "transaksi", "INV" + i);
        }
        Shop.server().kirimNotif(user, "Info toko", "Toko libur besok", "text", "<b>Senin</b>");
        ActivityController<NotifikasiActivity> screen = Robolectric.buildActivity(NotifikasiActivity.class).setup().visible();
        NotifikasiActivity notifikasi = screen.get();
        View tabs = notifikasi.findViewById(R.id.notif_tabs);
        // The tab strip must have a height and must end above the top of the view pager.
        assertTrue(tabs.getHeight() > 0 && tabs.getBottom() <= notifikasi.findViewById(R.id.notif_viewpager).getTop());
        BelumDibaca unread = tab(notifikasi, BelumDibaca.class);
        // Both tabs' lists use the id rv_sudah_dibaca; this one is looked up inside the unread
        // fragment's view.
        RecyclerView rows = unread.getView().findViewById(R.id.rv_sudah_dibaca);
        // The first page shows eight of the ten notifications; scrolling the NestedScrollView to
        // the bottom of its content loads the other two.
        Shop.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 8);
        androidx.core.widget.NestedScrollView scroll = unread.getView().findViewById(R.id.nested_notif);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        Shop.until(() -> rows.getAdapter().getItemCount() == 10 && rows.findViewHolderForAdapterPosition(9) != null);

        // A transaksi notification opens DetailPesanan with its invoice as nomor_pembayaran and is
        // marked dibaca 1 on the server.
        Shop.tap(Shop.withText(rows, TextView.class, "Promo 1"));
        Intent order = shadowOf(notifikasi).getNextStartedActivity();
        assertEquals(DetailPesanan.class.getName(), order.getComponent().getClassName());
        assertEquals("INV1", order.getStringExtra("nomor_pembayaran"));
        Shop.until(() -> Shop.server().notifications.stream().anyMatch(n -> n.optString("judul_notif").equals("Promo 1") && n.optInt("dibaca") == 1));

        // A text notification opens a dialog with its message and its target; the target is shown
        // as Senin, without the markup.
        Shop.tap(Shop.withText(rows, TextView.class, "Info toko"));
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Toko libur besok", ((TextView) text.findViewById(R.id.text_isi)).getText().toString());
        assertEquals("Senin", ((TextView) text.findViewById(R.id.tujuan)).getText().toString());
        Shop.until(() -> Shop.server().notifications.stream().filter(n -> n.optInt("dibaca") == 1).count() == 2);
        // back on the screen, the remaining eight unread are shown again from the first page
        screen.pause().resume();
        // Ten notifications minus the two read leaves eight unread, exactly one page, so Promo 9
        // shows without scrolling and the empty view stays gone.
        Shop.until(() -> rows.getAdapter().getItemCount() == 8 && Shop.texts(rows).contains("Promo 9"));
        assertEquals(View.GONE, unread.getView().findViewById(R.id.notif_belum_nodata).getVisibility());

        // On a newly built screen, the read tab lists the two opened notifications.
        NotifikasiActivity reopened = Robolectric.buildActivity(NotifikasiActivity.class).setup().get();
        RecyclerView read = tab(reopened, SudahDibaca.class).getView().findViewById(R.id.rv_sudah_dibaca);
        Shop.until(() -> read.getAdapter() != null && read.getAdapter().getItemCount() == 2);
        assertNotNull(Shop.withText(read, TextView.class, "Promo 1"));
    }
}
