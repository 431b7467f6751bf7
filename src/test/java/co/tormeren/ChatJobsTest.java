/*
 * Robolectric tests of chatting with the shop: the list of conversations, sending text and
 * pictures, the chat menu, incoming messages and notification taps, and the image viewer. Three
 * helpers are shared by the tests. say posts a user's message straight to the server, chat builds
 * a ChatActivity for a product and waits for its list adapter, and chats reads back the server's
 * messages for one user. Server replies come from Shop.server().balas, and checks compare the
 * server's chat list with the rows drawn in the RecyclerView.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import co.tormeren.AKUN.CHAT.ChatActivity;
import co.tormeren.AKUN.CHAT.ImageViewerActivity;
import co.tormeren.AKUN.CHAT.SemuaChatActivity;

/** Jobs of chatting with the shop. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * This returns the server's messages whose id_user matches, in the server's list order, so
     * later checks can use get(0) and get(2) as first and third sent.
     */
    static List<JSONObject> chats(String user) {
        return Shop.server().chats.stream().filter(c -> c.optString("id_user").equals(user)).collect(Collectors.toList());
    }

    /**
     * This builds a visible ChatActivity for the given product id with a fixed product name, and
     * returns once the message list has an adapter.
     */
    static ChatActivity chat(String id_barang) {
        // The sounds that sending plays, as a phone's media player would find them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("id_barang", id_barang).putExtra("nama_barang", "Kemeja Batik")).setup().visible().get();
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        Shop.until(() -> rows.getAdapter() != null);
        return chat;
    }

    /**
     * This goes through the same akun/chat.php call the app makes. dari "u" files the text on the
     * user's side, which the gravity check in the notification test tells apart from a balas
     * reply.
     */
    static void say(String user, String id_barang, String text) {
        Map<String, String> f = new HashMap<>();
        f.put("id_user", user);
        f.put("id_barang", id_barang);
        f.put("pesan_teks", text);
        f.put("dari", "u");
        Shop.server().call("akun/chat.php", f);
    }

    @Test
    public void chatsListShowsUnreadBadgesAndOpensConversations() {
        String user = Shop.login("obrolan@contoh.id", "rahasia1");
        say(user, "2", "Ada ukuran XL?");
        Shop.server().balas(user, "2", "Ada kak");
        SemuaChatActivity list = Robolectric.buildActivity(SemuaChatActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_chat_barang);
        // The row must be laid out before its views are read, so the wait covers the view holder
        // at position 0, not just the adapter.
        Shop.until(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kemeja Batik", ((TextView) row.findViewById(R.id.judul_chat)).getText().toString());
        // One shop reply after the user's message gives a badge value of 1.
        assertEquals(1, ((ru.nikartm.support.ImageBadgeView) row.findViewById(R.id.dot_dikirim)).getBadgeValue());
        // the row drawn again for a conversation with nothing unread shows no badge
        say(user, "4", "Ada warna lain?");
        SemuaChatActivity two = Robolectric.buildActivity(SemuaChatActivity.class).setup().visible().get();
        RecyclerView both = two.findViewById(R.id.rv_chat_barang);
        Shop.until(() -> both.getAdapter() != null && both.getAdapter().getItemCount() == 2 && both.findViewHolderForAdapterPosition(1) != null);
        // The two conversations can come in either order. The row holding Kemeja Batik is the one
        // with the unread reply: index 0 if its text matches, otherwise 1.
        int unread = Shop.texts(both.findViewHolderForAdapterPosition(0).itemView).contains("Kemeja Batik") ? 0 : 1;
        RecyclerView.ViewHolder badged = both.findViewHolderForAdapterPosition(unread);
        // The badged holder is bound again with the other conversation, which has no reply, and
        // its badge must be hidden again.
        both.getAdapter().bindViewHolder(badged, 1 - unread);
        assertEquals(View.GONE, badged.itemView.findViewById(R.id.dot_dikirim).getVisibility());
        row.findViewById(R.id.cardview_chat_barang).performClick();
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id_barang"));
        list.findViewById(R.id.btn_chatadmin).performClick();
        // The admin button opens a chat with the literal id "admin" in place of a product id.
        assertEquals("admin", shadowOf(list).getNextStartedActivity().getStringExtra("id_barang"));
    }

    @Test
    public void chatSendsTextButNotEmptyAndSendsAPicture() {
        String user = Shop.login("kirim@contoh.id", "rahasia1");
        ChatActivity chat = chat("2");
        TextView isi = chat.findViewById(R.id.isi_chat);
        // The first press has empty text and the second has only a space. Neither may reach the
        // server.
        chat.findViewById(R.id.kirim_chat).performClick();
        isi.setText(" ");
        chat.findViewById(R.id.kirim_chat).performClick();
        // The condition holds at once; the emptiness check follows a pass through Shop.until.
        Shop.until(() -> true);
        assertTrue(chats(user).isEmpty());

        isi.setText("Apakah masih ada?");
        chat.findViewById(R.id.kirim_chat).performClick();
        Shop.until(() -> chats(user).size() == 1);
        assertEquals("Apakah masih ada?", chats(user).get(0).optString("pesan_teks"));
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        assertTrue(Shop.texts(rows).contains("Apakah masih ada?"));
        // a link sent as text stays text: tapping it opens no picture
        isi.setText("https://contoh.id/katalog");
        chat.findViewById(R.id.kirim_chat).performClick();
        // The link is the second message, at position 1, and its card must start no activity,
        // unlike a picture message.
        Shop.until(() -> chats(user).size() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview_chat).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.kirim_gambar).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first choice of the source dialog starts the camera for a result. The reply is an 80
        // by 60 bitmap in the "data" extra, and the following confirm dialog sends it.
        shadowOf(choose.getListView()).performItemClick(0);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> chats(user).size() == 3);
        String url = chats(user).get(2).optString("pesan_teks");
        // The picture is stored on the server, and its address becomes the message text: BASE +
        // "chats/" + user id + "/chat/", ending in ".jpg".
        assertTrue(url, url.startsWith(Shop.server().BASE + "chats/" + user + "/chat/") && url.endsWith(".jpg"));
        Shop.until(() -> {
            RecyclerView.ViewHolder last = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1);
            return last != null && last.itemView.findViewById(R.id.gambar_chat).getVisibility() == View.VISIBLE;
        });
        // After the image row appears, the list must still hold exactly 3 rows, with no extra row
        // for the picture.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void aTextSentBeforeTheHistoryArrivesIsSent() {
        String user = Shop.login("cepat@contoh.id", "rahasia1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ChatActivity chat;
        // the server answers nothing until the text has been sent
        synchronized (Shop.server()) {
            // The activity is built without visible(), and the send happens while the server is
            // held. The text is therefore sent before any history is loaded.
            chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("id_barang", "2")).setup().get();
            ((TextView) chat.findViewById(R.id.isi_chat)).setText("Halo kak");
            chat.findViewById(R.id.kirim_chat).performClick();
        }
        Shop.until(() -> chats(user).size() == 1);
        assertEquals("Halo kak", chats(user).get(0).optString("pesan_teks"));
    }

    @Test
    public void chatMenuAddsToCartOpensTheProductAndDeletesTheConversation() {
        String user = Shop.login("menu@contoh.id", "rahasia1");
        say(user, "2", "Halo");
        ChatActivity chat = chat("2");
        shadowOf(chat).clickMenuItem(R.id.cart_menu_chat);
        Shop.until(() -> Shop.server().carts.stream().anyMatch(c -> c.optString("id_user").equals(user)));
        shadowOf(chat).clickMenuItem(R.id.detail_menu_chat);
        assertEquals(Detail_Barang.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Deleting asks for confirmation, and only the positive button removes the user's messages
        // from the server.
        shadowOf(chat).clickMenuItem(R.id.hapus);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.until(() -> chats(user).isEmpty());
    }

    @Test
    public void newMessageIsFetchedWhileOpenAndTappingAChatNotificationOpensIt() throws Exception {
        String user = Shop.login("masuk@contoh.id", "rahasia1");
        say(user, "2", "Sudah dikirim?");
        ChatActivity chat = chat("2");
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        // The history holds only the user's own message before the reply is added on the server.
        Shop.until(() -> rows.getAdapter().getItemCount() == 1);
        Shop.server().balas(user, "2", "Sudah kak, resi menyusul");
        TextView isi = chat.findViewById(R.id.isi_chat);
        isi.setText("Terima kasih");

        OSNotification pushed = new OSNotification();
        pushed.payload = new OSNotificationPayload();
        pushed.payload.additionalData = new JSONObject().put("tipe", "chat").put("id_barang", "2").put("nama_barang", "Kemeja Batik");
        // A pushed notification of tipe "chat" for the open product makes the screen fetch again,
        // so the reply appears without reopening the chat.
        chat.notificationReceived(pushed);
        Shop.until(() -> rows.getAdapter().getItemCount() == 2 && Shop.texts(rows).contains("Sudah kak, resi menyusul"));
        // what the user was typing stays
        assertEquals("Terima kasih", isi.getText().toString());
        // the user's own message stands on the user's side, the shop's answer on the other
        assertEquals(Gravity.END, ((LinearLayout) rows.findViewHolderForAdapterPosition(0).itemView).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK keeps the relative flag. These checks
        // therefore pass only when the rows use START and END, not LEFT and RIGHT.
        assertEquals(Gravity.START, ((LinearLayout) rows.findViewHolderForAdapterPosition(1).itemView).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);

        // OneSignal hands a tapped notification to the handler that ChatActivity registered.
        Field builder = OneSignal.class.getDeclaredField("mInitBuilder");
        builder.setAccessible(true);
        // mInitBuilder is a static field, so get(null) reads it. It holds the opened handler that
        // ChatActivity set up when it started OneSignal.
        Object init = builder.get(null);
        Field opened = init.getClass().getDeclaredField("mNotificationOpenedHandler");
        opened.setAccessible(true);
        OSNotificationOpenResult tap = new OSNotificationOpenResult();
        tap.notification = pushed;
        ((OneSignal.NotificationOpenedHandler) opened.get(init)).notificationOpened(tap);
        // The handler starts the activity from the application, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id_barang"));
    }

    @Test
    public void imageViewerShowsThePictureAndSavesItToDownloads() {
        Shop.server();
        String url = Shop.server().BASE + "img/produk2.png";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("url", url)).setup().visible().get();
        // Once loaded, the viewer sets its title to an empty string, and contentEquals compares it
        // with the CharSequence title.
        Shop.until(() -> "".contentEquals(viewer.getSupportActionBar().getTitle()));
        // The image view is as wide as the window's decor view.
        assertEquals(viewer.getWindow().getDecorView().getWidth(), viewer.findViewById(R.id.viewimage).getWidth());
        shadowOf(viewer).clickMenuItem(R.id.save_gambar);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Saving writes exactly one file into the public Downloads folder, and the test then
        // checks that it ends in ".jpg".
        Shop.until(() -> downloads.listFiles() != null && downloads.listFiles().length == 1);
        assertTrue(downloads.listFiles()[0].getName().endsWith(".jpg"));
    }
}
