/*
 * Runs the chat screen for one conversation. The conversation is either about an item named by the
 * id_barang extra or with the admin when that extra is "admin". Every server call goes through
 * OkhttpRequester with a numeric code, and each reply comes back to onTaskCompleted, which
 * branches on that code: 1 loads history, 2 confirms a text, 3 confirms an image, 4 adds the item
 * to the cart, 5 fetches a pushed message and 6 deletes the conversation. Messages live in
 * listdataArray and are shown by a Recycler_Chat adapter, while nomor_akhir carries the message
 * count that each send reports to the server.
 */
package co.tormeren.AKUN.CHAT;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_chat;
import co.tormeren.Dashboard;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Chat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the completion listener for all of its own requests and as the OneSignal
 * received-notification handler registered in onCreate, so both network replies and pushes land on
 * this instance.
 */
public class ChatActivity extends AppCompatActivity implements AsyncTaskCompleteListener, OneSignal.NotificationReceivedHandler {
    private RecyclerView rv_chat;
    private ImageButton kirim_chat, kirim_gambar;
    private EditText isi_chat;
    private String id_barang;
    /**
     * Both the layout manager and the adapter are created only in addData, once the history reply
     * arrives, and stay null until then.
     */
    private LinearLayoutManager layoutManager = null;
    private Recycler_Chat adapter = null;
    /**
     * Holds messages in display order; a history reply replaces it, locally sent texts and pushed
     * messages are appended to the end.
     */
    private ArrayList<list_chat> listdataArray;
    private MediaPlayer mp;
    /**
     * Running message count: overwritten with total_pesan from the server on history load and on
     * push refresh, and incremented before each text or image send so the new value goes out as
     * total_pesan.
     */
    private int nomor_akhir;
    /**
     * True between onResume and onPause; notificationReceived ignores pushes while it is false.
     */
    private boolean isInFront;
    private Bitmap bitmap;
    /**
     * Absolute path of the last image written by saveImage, or an empty string if writing failed;
     * sendGambar sends it as filename.
     */
    private String path = "";
    /**
     * File name only, built in saveImage as "Chat" plus the current milliseconds plus ".jpg".
     */
    private String lokasi = "";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell camera
     * from gallery.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * CAMERA is listed first, which matters because the permission callback looks only at the
     * first result.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registers this activity for notifications received while the app runs and keeps showing
        // them as normal notifications even when in focus; taps go to the inner handler that
        // reopens a chat.
        OneSignal.startInit(ChatActivity.this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(this)
                .setNotificationOpenedHandler(new FirebaseNotificationOpenedHandler(ChatActivity.this))
                .init();
        // Clears any pending notifications now that a chat is open.
        OneSignal.clearOneSignalNotifications();
        // id_barang selects the conversation; the value "admin" also hides the item menu in
        // onCreateOptionsMenu.
        id_barang = getIntent().getStringExtra("id_barang");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("nama_barang"));
        rv_chat = findViewById(R.id.rv_chat);
        isi_chat = findViewById(R.id.isi_chat);
        listdataArray = new ArrayList<>();
        kirim_chat = findViewById(R.id.kirim_chat);
        kirim_gambar = findViewById(R.id.kirim_gambar);
        // Starts the history load; the adapter is only built when its reply reaches addData.
        getData();
        kirim_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is made on every click, and its completion listener resets and
                // releases it after the sound has played once.
                mp = MediaPlayer.create(ChatActivity.this, R.raw.wet);
                mp.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                String isi = isi_chat.getText().toString();
                // Blocks an empty box and a box holding exactly one space; two spaces or other
                // whitespace still pass the check.
                if(!TextUtils.isEmpty(isi) && !isi.equals(" ")){
                    // The counter goes up before the request so total_pesan carries the new
                    // message's number; with 4 messages so far, the request sends total_pesan 5.
                    nomor_akhir++;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", getString(R.string.helpclient) +"akun/chat.php");
                    params.put("r", getString(R.string.width_sign_title));
                    params.put("id_user", GueUtils.id_user(ChatActivity.this));
                    params.put("cif73ks",GueUtils.token(ChatActivity.this));
                    params.put("id_barang", id_barang);
                    params.put("pesan_teks",isi);
                    params.put("token", GueUtils.token(ChatActivity.this));
                    params.put("total_pesan", String.valueOf(nomor_akhir));
                    params.put("dari", "u");
                    params.put("token", GueUtils.token(ChatActivity.this));
                    // Code 2 routes the reply to the send-confirmation branch of onTaskCompleted.
                    new OkhttpRequester(ChatActivity.this, params, 2,  ChatActivity.this);
                    // The message is listed at once, before the server answers; a failed send only
                    // shows a warning and leaves it in the list. Its sender field is "u" plus the
                    // user id.
                    listdataArray.add(new list_chat(getString(R.string.width_sign_title)+":"+GueUtils.id_user(ChatActivity.this), isi, "u"+GueUtils.id_user(ChatActivity.this)));
                    // adapter stays null until the code 1 history reply has been handled by
                    // addData, which then builds it.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    rv_chat.scrollToPosition(listdataArray.size()-1);
                    isi_chat.setText("");
                    mp.start();
                }
            }
        });
        kirim_gambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for all three permissions if any one is missing; when granted, the picture
                // dialog then opens from onRequestPermissionsResult instead of here.
                if (!hasPermissions(ChatActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(ChatActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    showPictureDialog();
                }
            }
        });
    }
    /**
     * Requests the full history for this user and item with code 1 and shows a progress dialog
     * while it loads.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) +"akun/chat.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("id_user", GueUtils.id_user(ChatActivity.this));
        params.put("id_barang", id_barang);
        new OkhttpRequester(this, params, 1, this);
        GueUtils.showSimpleProgressDialog(ChatActivity.this);
    }

    @Override
    public void onTaskCompleted(String response, int responseCode) {
        // Code 1 is the history reply; it is also requested again after an image send succeeds.
        if(responseCode==1) addData(response);
        else if(responseCode==2){
            try {
                JSONObject JO = new JSONObject(response);
                // Only the first element of the chat array is read for the status.
                JSONObject data = JO.getJSONArray("chat").getJSONObject(0);
                String status = data.optString("status");
                // Any status other than ok, including a missing one that optString turns into an
                // empty string, shows the failure toast.
                if(!status.equals("ok")) Toasty.warning(ChatActivity.this, "Maaf, pesan gagal dikirim", Toast.LENGTH_LONG, true).show();
                else {
                    // On success the default notification sound plays once through a fresh player
                    // that is released on completion; a failure to load or play it is only logged.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    final MediaPlayer sound = new MediaPlayer();
                    try {
                        sound.setDataSource(ChatActivity.this, notification);
                        sound.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        sound.prepare();
                        sound.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        sound.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(responseCode==3){
            try {
                JSONObject JO = new JSONObject(response);
                JSONObject data = JO.getJSONArray("chat").getJSONObject(0);
                String status = data.optString("status");
                if(status.equals("ok")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", getString(R.string.helpclient) +"akun/chat.php");
                    params.put("r", getString(R.string.width_sign_title));
                    params.put("id_user", GueUtils.id_user(ChatActivity.this));
                    params.put("id_barang", id_barang);
                    // After an image send is confirmed, history is requested again with code 1;
                    // addData replaces listdataArray with it and builds a new adapter.
                    new OkhttpRequester(this, params, 1, this);
                } else{
                    Toasty.error(ChatActivity.this, "Terjadi kesalahan saat mengirim gambar", Toast.LENGTH_LONG, true).show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(responseCode==4){
            try {
                JSONObject JO = new JSONObject(response);
                // Cart replies carry their status in a cart array rather than chat.
                JSONObject data = JO.getJSONArray("cart").getJSONObject(0);
                String status = data.optString("status");
                if (status.equals("ok")) {
                    // The dialog has no title and a transparent window so only the inflated layout
                    // shows; it names the item from the nama_barang extra.
                    final Dialog settingsDialog = new Dialog(ChatActivity.this);
                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    View sheetView = getLayoutInflater().inflate(R.layout.add_keranjang_dialog, null);
                    settingsDialog.setContentView(sheetView);
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView nama_barang = sheetView.findViewById(R.id.nama_barang_add2);
                    Button lihat_cart = sheetView.findViewById(R.id.lihat_keranjang);
                    Button ok = sheetView.findViewById(R.id.keranjang_add);
                    lihat_cart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the cart and closes the dialog, leaving this chat on the back
                            // stack.
                            Intent intent = new Intent(ChatActivity.this, KeranjangBelanja.class);
                            startActivity(intent);
                            settingsDialog.dismiss();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingsDialog.dismiss();
                        }
                    });
                    nama_barang.setText(getIntent().getStringExtra("nama_barang"));
                    settingsDialog.show();
                } else Toasty.error(ChatActivity.this, "Item gagal ditambahkan", Toast.LENGTH_SHORT, true).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(responseCode==5){
            try {
                JSONObject JO = new JSONObject(response);
                // A pushed message is appended with a sender field of "c" plus width_sign_title,
                // unlike the "u" plus user id on locally sent texts.
                listdataArray.add(new list_chat(getString(R.string.width_sign_title) +":"+GueUtils.id_user(ChatActivity.this), JO.optString("pesan_teks"), "c"+ getString(R.string.width_sign_title)));
                if (adapter != null) adapter.notifyDataSetChanged();
                rv_chat.scrollToPosition(listdataArray.size()-1);
                // The count is synced to the server's total so the next send numbers correctly.
                nomor_akhir = JO.optInt("total_pesan");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(responseCode==6){
            try {
                JSONObject JO = new JSONObject(response);
                JSONObject data = JO.getJSONArray("chat").getJSONObject(0);
                String status = data.optString("status");
                // On ok the user goes to Dashboard in a new task that replaces the whole stack;
                // any other status takes no action here.
                if(status.equals("ok")) {
                    Toasty.success(ChatActivity.this, "Diskusi berhasil dihapus", Toast.LENGTH_LONG, true).show();
                    Intent intent = new Intent(ChatActivity.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Parses the history reply. Each entry of the data array becomes a list_chat unless its status
     * is none, which only moves focus to the input box. nomor_akhir ends as the total_pesan of the
     * last real entry, and the adapter and layout manager are then built fresh over listdataArray.
     */
    private void addData(String response){
        try {
            JSONObject JO = new JSONObject(response);
            JSONArray jsonArray = JO.getJSONArray("data");
            listdataArray.clear();
            for(int i=0; i<jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String status = jsonObject.optString("status");
                if(!status.equals("none")){
                    String no_identifikasi = jsonObject.optString("no_identifikasi_pesan");
                    String nama = jsonObject.optString("pesan_teks");
                    String ket = jsonObject.optString("dari");
                    listdataArray.add(new list_chat(no_identifikasi, nama, ket));
                    nomor_akhir = jsonObject.optInt("total_pesan");
                }else{
                    isi_chat.requestFocus();
                }
            }
            adapter = new Recycler_Chat(this, listdataArray);
            layoutManager = new LinearLayoutManager(this);
            // Stacks items from the bottom so the newest messages are visible first.
            layoutManager.setStackFromEnd(true);
            rv_chat.setLayoutManager(layoutManager);
            rv_chat.setHasFixedSize(true);
            rv_chat.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Handles a tapped notification: only payloads whose tipe is chat open a chat, started in a
     * new task that clears the back stack.
     */
    private class FirebaseNotificationOpenedHandler implements  OneSignal.NotificationOpenedHandler{
        Context context;
        FirebaseNotificationOpenedHandler(Context context){
            this.context = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Any exception is discarded, so a malformed payload opens nothing.
            try {
                JSONObject data = result.notification.payload.additionalData;
                String tipe = data.optString("tipe");
                if(tipe.equals("chat")){
                    // The admin chat gets a fixed title, while item chats take both id and name
                    // from the payload.
                    if(data.optString("id_barang").equals("admin")){
                        Intent intent2 = new Intent(getApplicationContext(), ChatActivity.class);
                        intent2.putExtra("id_barang", "admin");
                        intent2.putExtra("nama_barang", "Chat ke Admin");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                    else{
                        Intent intent2 = new Intent(getApplicationContext(), ChatActivity.class);
                        intent2.putExtra("id_barang",data.optString("id_barang"));
                        intent2.putExtra("nama_barang",data.optString("nama_barang"));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                }
            } catch (Exception e){}
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Admin chats get no item menu, so cart, detail and delete are reachable only from item
        // chats.
        if(!id_barang.equals("admin"))inflater.inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button just closes this screen.
            case android.R.id.home:
                finish();
                break;
            // Adds this item to the cart under code 4; the result dialog comes from
            // onTaskCompleted.
            case R.id.cart_menu_chat:
                HashMap<String, String> params = new HashMap<>();
                params.put("url", getString(R.string.helpclient) +"transaksi/cart.php");
                params.put("r", getString(R.string.width_sign_title));
                params.put("id_barang", id_barang);
                params.put("id_user", GueUtils.id_user(ChatActivity.this));
                new OkhttpRequester(ChatActivity.this, params, 4,  ChatActivity.this);
                break;
            case R.id.detail_menu_chat:
                Intent intent = new Intent(ChatActivity.this, Detail_Barang.class);
                intent.putExtra("id_barang", id_barang);
                startActivity(intent);
                break;
            case R.id.hapus:
                // Deletion is confirmed first. The request goes to get_chat_barang.php with aksi
                // hapus and the identifier width_sign_title:id_user, and code 6 handles the reply.
                new AlertDialog.Builder(ChatActivity.this)
                        .setTitle("Hapus Diskusi ini?")
                        .setMessage("Semua riwayat chat akan dihapus")
                        .setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                GueUtils.showSimpleProgressDialog(ChatActivity.this,"","Menghapus diskusi", false);
                                HashMap<String, String> params2 = new HashMap<>();
                                params2.put("url", getString(R.string.helpclient) +"akun/get_chat_barang.php");
                                params2.put("nomor_identifikasi",getString(R.string.width_sign_title)+":"+GueUtils.id_user(ChatActivity.this));
                                params2.put("id_barang", id_barang);
                                params2.put("aksi", "hapus");
                                new OkhttpRequester(ChatActivity.this, params2, 6, ChatActivity.this);
                            }
                        })
                        .setNegativeButton("Batal", null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;
        }
        // Every item also falls through to the superclass, including the ones handled above.
        return super.onOptionsItemSelected(item);

    }

    private void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The GALLERY code brings the picked image back to the gallery branch of onActivityResult.
        startActivityForResult(galleryIntent, GALLERY);
    }
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is requested, so the result arrives as the bitmap in the data extra.
        startActivityForResult(intent, CAMERA);
    }
    /**
     * Scales so the longer side equals maxImageSize while keeping the aspect ratio. A 1624 by 1218
     * image gives ratio min(0.5, 0.667) = 0.5 and becomes 812 by 609. Smaller images are enlarged
     * the same way, so 406 by 300 gives ratio 2 and becomes 812 by 600.
     */
    private static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture ends here with nothing saved.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The full-size image is loaded from the content URI; saveImage then shrinks
                    // it and writes a copy before the user has confirmed sending.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    path = saveImage(bitmap);
                    new AlertDialog.Builder(this)
                            .setTitle("Kirim gambar")
                            .setMessage("Apa anda yakin ingin mengirim gambar ini?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    sendGambar();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_menu_camera)
                            .setCancelable(false)
                            .show();
                    // This toast appears as soon as the image is chosen, while the confirmation
                    // dialog is still open.
                    Toasty.success(ChatActivity.this, "Gambar berhasil dipilih", Toast.LENGTH_LONG, true).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(ChatActivity.this, "Gagal Memilih Gambar :(", Toast.LENGTH_LONG, true).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // The camera result is the small bitmap in the data extra, matching the plain capture
            // intent in takePhotoFromCamera.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            path = saveImage(thumbnail);
            new AlertDialog.Builder(this)
                    .setTitle("Kirim gambar")
                    .setMessage("Apa anda yakin ingin mengirim gambar ini?")
                    .setPositiveButton("Kirim Gambar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sendGambar();
                        }
                    })
                    .setNegativeButton("Batal", null)
                    .setIcon(android.R.drawable.ic_menu_camera)
                    .setCancelable(false)
                    .show();
            Toasty.success(ChatActivity.this, "Gambar berhasil dipilih", Toast.LENGTH_LONG, true).show();
        }

    }
    /**
     * Shrinks the bitmap to 812 on its longer side, encodes it as JPEG at quality 90, and writes
     * it under external storage in /Android/data/ plus the package name, creating the folder if
     * needed. The file is handed to the media scanner. It returns the absolute path, or an empty
     * string on IOException.
     */
    private String saveImage(Bitmap myBitmap) {
        PackageManager m = getPackageManager();
        String s = getPackageName();
        Bitmap bmp = scaleDown(myBitmap, 812, true);
        // This local path shadows the field; the caller stores the returned value in the field.
        String path = "/Android/data/" + s;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + path);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        Calendar c = Calendar.getInstance();
        Long tsLong = c.getTimeInMillis();
        // s is reused, switching from the package name to the file name; the millisecond timestamp
        // keeps names distinct between calls.
        s = "Chat" + tsLong + ".jpg";
        lokasi = s;
        try {
            File f = new File(wallpaperDirectory, s);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // The scan is requested only after the bytes have been written.
            MediaScannerConnection.scanFile(ChatActivity.this,
                    new String[]{f.getPath()},new String[]{"image/jpeg"}, null);
            fo.close();
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return "";
    }
    /**
     * Item order matters: index 0 is Camera and 1 is Gallery, matching the switch below.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Pilih gambar");
        pictureDialog.setIcon(R.drawable.ic_camera_alt);
        String[] pictureDialogItems = {
                "Camera",
                "Gallery"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoFromCamera();
                                break;
                            case 1:
                                choosePhotoFromGallary();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }
    /**
     * Sends the saved image path as filename with the incremented message count under code 3.
     * Unlike text sends, nothing is added to the list here; the image appears once history is
     * reloaded after a successful reply.
     */
    private void sendGambar() {
        nomor_akhir++;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) +"akun/chat.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("id_user", GueUtils.id_user(ChatActivity.this));
        params.put("id_barang", id_barang);
        params.put("filename", path);
        params.put("total_pesan", String.valueOf(nomor_akhir));
        params.put("dari", "u");
        new OkhttpRequester(ChatActivity.this, params, 3,  ChatActivity.this);
        // This progress dialog is cancelable, unlike the one shown while deleting.
        GueUtils.showSimpleProgressDialog(ChatActivity.this, "Tunggu Sebentar", "Sedang mengirim gambar", true);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only grantResults[0], the CAMERA entry as first in PERMISSIONS, decides whether the
            // picture dialog opens.
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                } else {
                    Toasty.warning(ChatActivity.this, "Izin Aplikasi Diperlukan", Toast.LENGTH_LONG, true).show();
                }
                return;
            }
        }
    }

    /**
     * Returns false at the first permission not granted; with a null context or array it returns
     * true without checking.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInFront = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        isInFront = false;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        // Pushes are acted on only while this screen is resumed.
        if (isInFront) {
            OneSignal.clearOneSignalNotifications();
            JSONObject data = notification.payload.additionalData;
            // The payload's id_barang is compared with this chat's id, so a push for another
            // conversation triggers no refresh, though notifications were already cleared above.
            String tipe = data.optString("id_barang");
            if(tipe.equals(id_barang)){
                HashMap<String, String> params = new HashMap<>();
                params.put("url", getString(R.string.helpclient) +"akun/chat.php");
                params.put("r", getString(R.string.width_sign_title));
                params.put("id_user", GueUtils.id_user(ChatActivity.this));
                // update asks for just the new message; the reply goes to code 5, which appends it
                // and syncs nomor_akhir.
                params.put("update", "update");
                params.put("id_barang", id_barang);
                new OkhttpRequester(ChatActivity.this, params, 5,  ChatActivity.this);
            }
        }
    }

    /**
     * Empty: a timeout reported by OkhttpRequester causes no action on this screen.
     */
    @Override
    public void onTimeOut() {

    }
}
