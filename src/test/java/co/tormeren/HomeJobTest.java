/*
 * Opens the app's home screen against the test server and checks three things. The shop's settings
 * are stored through GueUtils, the home list has the server's six sections, and known section and
 * product texts are on screen. It then scrolls to the bottom so the last section, the product
 * list, grows from its first page to 16 products. It scrolls again and destroys the screen while
 * that next request is pending, then runs the main looper for three seconds. No assertion follows
 * that last step, so the test fails only if that teardown throws.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListTampilan;

/** Job: open the app; the shop's settings are stored and the home page shows the server's sections. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void openingTheAppStoresSettingsAndShowsHomeThenLoadsMoreProducts() {
        // Calling Shop.server() before the screen is built makes sure the test server exists when
        // the home screen asks for its data.
        Shop.server();
        ActivityController<Dashboard> screen = Robolectric.buildActivity(Dashboard.class).setup().visible();
        Dashboard dashboard = screen.get();
        RecyclerView home = dashboard.findViewById(R.id.recycle_home_utama);
        // Six is the number of sections the home list holds once the server's layout has arrived.
        Shop.until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 6);

        assertEquals("1", GueUtils.getVersiTampilan(dashboard));
        assertTrue(GueUtils.getStatusSaldo(dashboard));
        assertEquals(1, GueUtils.getDropship(dashboard));
        String shown = Shop.texts(dashboard.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Kategori") && shown.contains("Pakaian") && shown.contains("Produk Unggulan")
                && shown.contains("Tentang Kami") && shown.contains("Kaos Polos"));

        // The last section is the product list; scrolling to the end asks the next 8 products.
        RecyclerView.Adapter<?> adapter = home.getAdapter();
        NestedScrollView scroll = dashboard.findViewById(R.id.nestedScrollView);
        View content = scroll.getChildAt(0);
        // Scrolling the NestedScrollView to its content's full measured height is what makes the
        // home screen ask for the next page of products.
        scroll.scrollTo(0, content.getMeasuredHeight());
        // 16 is the first page plus one more page of 8.
        Shop.until(() -> productsInLastSection(home) == 16);
        // leaving the app while the next page waits to be asked
        scroll.scrollTo(0, content.getMeasuredHeight());
        screen.pause().stop().destroy();
        // Runs three seconds of main-looper time after destroy, so any work still posted for the
        // gone screen is run here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /**
     * Reads the adapter's private "rvData" list through reflection, because the adapter offers no
     * way to get at its sections. It returns the size of the last section's data array, or -1 when
     * that section is not a ListTampilan or its array is null. A missing field is turned into a
     * failed assertion.
     */
    private static int productsInLastSection(RecyclerView home) {
        try {
            java.lang.reflect.Field field = home.getAdapter().getClass().getDeclaredField("rvData");
            field.setAccessible(true);
            java.util.List<?> sections = (java.util.List<?>) field.get(home.getAdapter());
            Object last = sections.get(sections.size() - 1);
            return last instanceof ListTampilan && ((ListTampilan) last).getData_array() != null ? ((ListTampilan) last).getData_array().size() : -1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
