/*
 * Shows one image whose address comes in the intent extra "url", loading it with Picasso into
 * viewimage behind a placeholder, and can also save that image. Saving starts through
 * GueUtils.cekPermission, either right away when the extra "download" is true or when the save
 * menu item is tapped. The actual save runs in onRequestPermissionsResult: once the first two
 * results are granted, the image is loaded again into a GueUtils target named with a random number
 * plus ".jpg". A failed display closes the screen with an error toast.
 */
package co.tormeren.AKUN.CHAT;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import co.tormeren.GueUtils;
import co.tormeren.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class ImageViewerActivity extends AppCompatActivity {
    private ImageView viewimage;
    private long downloadID;
    /**
     * Kept as a field because the save menu item and the permission callback both reuse the same
     * address after onCreate.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Membuka Gambar...");

        viewimage = findViewById(R.id.viewimage);
        url = getIntent().getStringExtra("url");
        // A missing "download" extra counts as false, so a plain open only displays the image.
        boolean downloadnow = getIntent().getBooleanExtra("download", false);
        if (downloadnow) {
            GueUtils.cekPermission(this, url);
        }
        Picasso.with(this).load(url).placeholder(R.drawable.progress_image).into(viewimage, new Callback() {
            @Override
            public void onSuccess() {
                // Clears the "Membuka Gambar..." loading title only once the image is really on
                // screen.
                getSupportActionBar().setTitle("");
            }

            @Override
            public void onError() {
                Toasty.error(ImageViewerActivity.this, "Gambar tidak dapat dibuka", Toast.LENGTH_LONG).show();
                // Closes the viewer instead of leaving the placeholder up with nothing to show.
                finish();

            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.save_gambar) {
            GueUtils.cekPermission(this, url);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // results are empty when the request was interrupted
        if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && (grantResults[1]==PackageManager.PERMISSION_GRANTED)) {
            // Each save gets a new random file name, so saving twice gives two files rather than
            // one overwritten file.
            Picasso.with(this).load(url).into(GueUtils.getTarget(
                    GueUtils.randomNumber()+".jpg", this));
        } else {
            Toasty.warning(this, "Izin aplikasi diperlukan", Toast.LENGTH_LONG).show();
        }
    }


}
