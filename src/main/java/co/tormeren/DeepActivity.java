/*
 * Opens the product detail screen in a fresh task for a deep link whose "produk" query parameter
 * carries the product id.
 */
package co.tormeren;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeepActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep);

        Uri deeplinkData = getIntent().getData();
        String produk = deeplinkData == null ? null : deeplinkData.getQueryParameter("produk");
        // a link without a product opens nothing
        if (produk == null) {
            finish();
            return;
        }
        // the product id follows the last '-' of the "produk" parameter
        Intent intent = new Intent(DeepActivity.this, Detail_Barang.class);
        // For "produk=sepatu-57" the id is "57"; with no '-' the whole value is passed.
        intent.putExtra("id_barang", produk.substring(produk.lastIndexOf("-") + 1));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
