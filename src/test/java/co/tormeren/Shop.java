package co.tormeren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** Shared by the job tests: the replacement server, waiting for answers, and logging in through the app. */
final class Shop {
    private Shop() {
    }

    static ShopServer server() {
        return ShopServer.get();
    }

    /** Runs the main looper until the condition holds (answers come on OkHttp's threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("the app did not get there in time");
    }

    /** Runs the main looper until the app has asked the server nothing for a while (its reloads are done). */
    static void settle() {
        until(() -> System.nanoTime() - server().lastRequest > 400_000_000L);
        until(() -> true);
    }

    /** Registers a user on the server (as DaftarActivity would) and logs in through LoginActivity. */
    static String login(String email, String password) {
        Map<String, String> reg = new HashMap<>();
        reg.put("email", email);
        reg.put("password", password);
        reg.put("nama", "Budi");
        reg.put("hp", "0812");
        server().call("doreg.php", reg);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.tombol_login).performClick();
        until(() -> !GueUtils.id_user(RuntimeEnvironment.getApplication()).equals("none"));
        // As the app does, LoginActivity opens Dashboard, which stores the shop's settings for this user.
        Robolectric.buildActivity(Dashboard.class, shadowOf(login).getNextStartedActivity()).setup();
        until(() -> !GueUtils.getVersiTampilan(login).equals("none"));
        return GueUtils.id_user(RuntimeEnvironment.getApplication());
    }

    /** The first view under root (depth first) of the type whose text equals the given text. */
    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses and lets go of a button that answers touches (the +/- buttons' RepeatListener). */
    static void press(View button) {
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the view, or the nearest view around it that answers taps (a row's card). */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Gives the user a main address in Bandung (Jawa Barat), as TambahAlamat would save it. */
    static void address(String user) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id_user", user);
        fields.put("simpan_alamat", "tambah");
        fields.put("nama_penerima", "Budi");
        fields.put("nomor_telepon", "0812");
        fields.put("provinsi", "Jawa Barat");
        fields.put("kota", "Bandung");
        fields.put("kecamatan", "Bandung Kecamatan 1");
        fields.put("nomor_destinasi", "2201");
        fields.put("kode_pos", "40111");
        fields.put("alamat_lengkap", "Jl. Braga 5");
        server().call("akun/get_alamat.php", fields);
    }

    /** Every text shown under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
