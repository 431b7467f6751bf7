/*
 * Runs the confirmation step of a balance top-up in a full-screen dialog. It reads the pending
 * amount stored under "jumlah_topup" in the "settings" preferences, shows it, and loads the bank
 * accounts from the server into a list whose cards copy the account number to the clipboard. A
 * second dialog lets the user attach a proof image from the camera or the gallery. That image is
 * scaled, written as a JPEG under the external app data folder, and its path is sent with the
 * amount in a save request. Both network calls report back through onTaskCompleted, with task id 1
 * for the account list and 2 for the save; a successful save clears "topup_hold" and closes both
 * dialogs.
 */
package co.tormeren;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.InformasiUser;

import com.squareup.picasso.Picasso;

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
 * Full-screen dialog fragment that also receives the OkhttpRequester callbacks for its two
 * requests.
 */
public class DialogKonfirmasiTopup extends DialogFragment implements AsyncTaskCompleteListener {
    private static final String TAG = "konfirmasi_topup";
    /**
     * Read from the arguments in onCreate and reused for the header, the progress message and the
     * success toast.
     */
    private String title;
    private Recycler_Rek adapter;
    private RecyclerView rv_list_rek;
    private ArrayList<list_rek> list_rekening;
    private TextView konfirmasi_jumlah_bayar;
    private Button jumlah_lain, btn_konfirmasi_topup;
    /**
     * The image-and-submit dialog, rebuilt on every tap of the confirm button and kept here so
     * onTaskCompleted can dismiss it after a successful save.
     */
    private Dialog settingsDialogs;
    private ImageView foto_topup;

    /**
     * path holds the absolute path of the last saved proof image and stays null until an image is
     * picked; lokasi holds that file's name and stays empty until saveImage has named a file.
     */
    private String path = null, lokasi = "";
    private Bitmap bitmap;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private int GALLERY = 1, CAMERA = 2;
    private TextView unik;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view_ = inflater.inflate(R.layout.dialog_konfirmasi_topup, container, false);
        ImageButton close = view_.findViewById(R.id.button_close);
        TextView saldo_tittle = view_.findViewById(R.id.saldo_title);
        rv_list_rek = view_.findViewById(R.id.rv_list_rek);
        konfirmasi_jumlah_bayar = view_.findViewById(R.id.konfirmasi_jumlah_bayar);

        saldo_tittle.setText(title);

        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // "0" is also the default when the key is missing, so a missing amount is treated as no
        // pending top-up: the hold flag is cleared and the dialog is dismissed.
        if (settings.getString("jumlah_topup", "0").equals("0")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("topup_hold", false);
            editor.apply();
            dismiss();
        }

        unik = view_.findViewById(R.id.unik);
        // In unique-amount mode the extra label is shown, because DialogTopup then adds a random
        // offset to the stored amount.
        if (GueUtils.getSaldoUnik(getActivity())) {
            unik.setVisibility(View.VISIBLE);
        }

        String jsb = settings.getString("jumlah_topup", "0");
        // The stored string is the raw integer amount written by DialogTopup and is formatted here
        // only for display.
        konfirmasi_jumlah_bayar.setText(GueUtils.getAngkaHarga(jsb));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        jumlah_lain = view_.findViewById(R.id.jumlah_lain);
        jumlah_lain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a different amount clears the hold, then reopens DialogTopup with the
                // current total balance and closes this dialog.
                SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("topup_hold", false);
                editor.apply();
                new DialogTopup().display(getActivity().getSupportFragmentManager(), GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity())), "Topup " + GueUtils.getNamaSaldo(getActivity()));
                dismiss();
            }
        });

        btn_konfirmasi_topup = view_.findViewById(R.id.btn_konfirmasi_topup);
        btn_konfirmasi_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap, and foto_topup is rebound to its image view,
                // so onActivityResult always previews into the most recently opened dialog.
                settingsDialogs = new Dialog(getActivity());
                settingsDialogs.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View layout = getLayoutInflater().inflate(R.layout.dialog_konfirmasi_gambar_topup, null);
                settingsDialogs.setContentView(layout);
                settingsDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                foto_topup = layout.findViewById(R.id.foto_topup);
                foto_topup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPictureDialog();
                    }
                });

                Button konfirmasi_tbtn = layout.findViewById(R.id.konfirmasi_tbtn);
                konfirmasi_tbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                        HashMap<String, String> request = new HashMap<>();
                        // The request is built at tap time, so it carries the amount stored in
                        // preferences at that moment.
                        request.put("url", getString(R.string.helpclient) + "akun/simpan_topup.php");
                        request.put("id_user", GueUtils.id_user(getActivity()));
                        request.put("jumlah", settings.getString("jumlah_topup", "0"));
                        request.put("r", getString(R.string.width_sign_title));

                        try {
                            // The filename is added only after an image has been saved. If
                            // saveImage failed, path is the empty string and is still sent.
                            if (path != null)
                                request.put("filename", path);
                        } catch (Exception ignored) {
                        }

                        // Task id 2 routes the reply to the save branch of onTaskCompleted; the
                        // progress dialog is shown once the request has started.
                        new OkhttpRequester(getActivity(), request, 2, DialogKonfirmasiTopup.this);
                        GueUtils.showSimpleProgressDialog(getActivity(), "", "Menyimpan Konfirmasi " + title, false);
                    }
                });

                settingsDialogs.show();
            }
        });

        HashMap<String, String> req = new HashMap<>();
        req.put("url", getString(R.string.helpclient) + "akun/get_rekening.php");
        req.put("id_user", GueUtils.id_user(getActivity()));
        req.put("r", getString(R.string.width_sign_title));
        // The account list is requested every time the view is created, and its reply arrives as
        // task 1.
        new OkhttpRequester(getActivity(), req, 1, this);

        return view_;
    }


    @Override
    public void onTaskCompleted(String response, int taskcompleted) {
        if (taskcompleted == 1) {
            try {
                list_rekening = new ArrayList<list_rek>();

                JSONObject jo = new JSONObject(response);

                JSONArray data = jo.getJSONArray("rekening");

                // A first element with status "none" means there are no accounts, so no adapter is
                // set. An empty array makes getJSONObject(0) throw, and that JSONException is
                // caught below.
                if (!data.getJSONObject(0).optString("status").equals("none")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        // optString yields "" for any missing key, so a row with partial data
                        // still gets added.
                        list_rekening.add(new list_rek(obj.optString("nama_bank"), obj.optString("atas_nama"), obj.optString("nomor_rekening"), obj.optString("logo")));
                    }

                    adapter = new Recycler_Rek(getActivity(), list_rekening);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    rv_list_rek.setLayoutManager(layoutManager);
                    rv_list_rek.setHasFixedSize(true);
                    rv_list_rek.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (taskcompleted == 2) {
            // Only a response that cek_status accepts clears the hold and closes the dialogs; any
            // other response leaves both dialogs open.
            if (GueUtils.cek_status(getActivity(), response)) {
                SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("topup_hold", false);
                editor.apply();
                Toasty.success(getActivity(), "Konfirmasi " + title + " Berhasil Disimpan. Kami akan memproses saldo anda.").show();
                // The inner image dialog is closed first, then this fragment.
                settingsDialogs.dismiss();
                dismiss();
            }
        }
    }

    /**
     * Timeouts are ignored, leaving the dialogs as they are.
     */
    @Override
    public void onTimeOut() {

    }

    /**
     * Although it is an instance method, it shows a fresh instance. The title travels in the
     * arguments so onCreate can read it again after the fragment is recreated.
     */
    public DialogKonfirmasiTopup display(FragmentManager fragmentManager, String n) {
        DialogKonfirmasiTopup dialog = new DialogKonfirmasiTopup();
        Bundle args = new Bundle();
        args.putString("title", n);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This depends on the arguments set by display; the title is needed before onCreateView
        // runs.
        title = getArguments().getString("title");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Window size and animation are set in onStart, because the dialog window only exists
            // after the dialog has been created.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }


    /**
     * Inner adapter, so the click handler can reach the fragment's getActivity for the clipboard
     * and the toast.
     */
    public class Recycler_Rek extends RecyclerView.Adapter<Recycler_Rek.ViewHolder> {
        private ArrayList<list_rek> rvData;
        private Activity activity;

        Recycler_Rek(Activity a, ArrayList<list_rek> list) {
            this.rvData = list;
            this.activity = a;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rek, parent, false);
            return new DataViewHolder(v1);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.nama_bank.setText(rvData.get(position).getNama_bank());
            holder.no_rek.setText(rvData.get(position).getNomor_rekeing());
            holder.atas_nama.setText(rvData.get(position).getAtas_nama());
            // Each logo is loaded from its URL string by Picasso, with a placeholder shown while
            // it loads.
            Picasso.with(activity).load(rvData.get(position).getLogo()).placeholder(R.drawable.progress_image).into(holder.logo_bank);

            holder.card_rek_topup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap copies that row's account number as plain text labelled "Nomor
                    // Rekening".
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Nomor Rekening", rvData.get(position).getNomor_rekeing());
                    clipboard.setPrimaryClip(clip);

                    Toasty.success(getActivity(), "Nomor rekening telah di copy.", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view type equals the position, so every row has its own type and a holder is reused
         * only for that same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        /**
         * Looks up the views of the cardview_rek layout once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView nama_bank, no_rek, atas_nama;
            ImageView logo_bank;
            CardView card_rek_topup;

            ViewHolder(View itemView) {
                super(itemView);
                nama_bank = itemView.findViewById(R.id.nama_bank);
                no_rek = itemView.findViewById(R.id.no_rek);
                atas_nama = itemView.findViewById(R.id.atas_nama);
                logo_bank = itemView.findViewById(R.id.logo_bank);
                card_rek_topup = itemView.findViewById(R.id.card_rek_topup);
            }
        }

        /**
         * The holder type actually built by onCreateViewHolder; it adds nothing to ViewHolder.
         */
        private class DataViewHolder extends ViewHolder {
            DataViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Holds one bank account row as parsed from the "rekening" array.
     */
    private class list_rek {
        private String nama_bank, atas_nama, nomor_rekeing, logo;

        list_rek(String nama_bank, String atas_nama, String nomor_rekeing, String logo) {
            this.nama_bank = nama_bank;
            this.atas_nama = atas_nama;
            this.nomor_rekeing = nomor_rekeing;
            this.logo = logo;
        }

        String getNama_bank() {
            return nama_bank;
        }

        String getAtas_nama() {
            return atas_nama;
        }

        String getNomor_rekeing() {
            return nomor_rekeing;
        }

        String getLogo() {
            return logo;
        }
    }

    private void showPictureDialog() {
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        // If any of the five permissions is missing, all five are requested with code 1 and no
        // chooser is shown here; onRequestPermissionsResult shows it once permission is granted.
        if (!InformasiUser.hasPermissions(getActivity(), permission)) {
            ActivityCompat.requestPermissions(getActivity(), permission, 1);
        } else {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
            pictureDialog.setTitle("Pilih gambar");
            pictureDialog.setIcon(R.drawable.ic_camera_alt);
            String[] pictureDialogItems = {
                    "Camera",
                    "Gallery"
            };
            pictureDialog.setItems(pictureDialogItems,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is "Camera" and index 1 is "Gallery", matching the order of
                            // the items array.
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
    }

    private void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first two results are checked, which are CAMERA and WRITE_EXTERNAL_STORAGE
            // in the order requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
                pictureDialog.setTitle("Pilih gambar");
                pictureDialog.setIcon(R.drawable.ic_camera_alt);
                String[] pictureDialogItems = {
                        "Camera",
                        "Gallery"
                };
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
            } else {
                Toasty.warning(getActivity(), "Izin Aplikasi Diperlukan", Toast.LENGTH_LONG, true).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either source returns before any state changes, so an earlier path is
        // kept.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    // The full-size image is read from the picked content URI, and saveImage then
                    // scales it and writes a copy.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    path = saveImage(bitmap);
                    // A non-empty lokasi means saveImage reached the step that names the file.
                    if (!lokasi.isEmpty()) {
                        File gambar = new File(path);
                        if (gambar.exists()) {
                            Picasso.with(getActivity()).load(gambar).centerInside().resize(512, 512).placeholder(R.drawable.user_default).into(foto_topup);
                        }
                    }
                    Toasty.success(getActivity(), "Gambar berhasil dipilih", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(getActivity(), "Gagal Memilih Gambar :(", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == CAMERA) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Without an output URI, the image capture intent returns only a small thumbnail
            // Bitmap in the "data" extra.
            Bitmap uri = (Bitmap) data.getExtras().get("data");
            path = saveImage(uri);
            File gambar = new File(path);
            if (gambar.exists()) {
                Picasso.with(getActivity()).load(gambar).centerInside().resize(512, 512).placeholder(R.drawable.user_default).into(foto_topup);
            }
            Toasty.success(getActivity(), "Gambar berhasil dipilih", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the bitmap through InformasiUser.scaleDown with a 512 limit and compresses it to JPEG
     * at quality 100 in memory. It writes the bytes to a file under <external
     * storage>/Android/data/<package>/ and asks the media scanner to index that file. It returns
     * the absolute path, or "" on an IOException.
     */
    private String saveImage(Bitmap myBitmap) {
        getActivity().getPackageManager();
        String paket = getActivity().getPackageName();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final float maxHeightAndWidth = 512.0f;
        Bitmap bitmap = InformasiUser.scaleDown(myBitmap, maxHeightAndWidth, true);
        String target = "/Android/data/" + paket;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + target);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();

        }

        try {
            Calendar cal = Calendar.getInstance();
            // The millisecond timestamp gives each save its own name, in the form
            // Konfirmasi_<millis>.jpg, so older proofs are not overwritten.
            lokasi = "Konfirmasi_" + cal.getTimeInMillis() + ".jpg";
            File f = new File(wallpaperDirectory, lokasi);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getActivity(), new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

}
