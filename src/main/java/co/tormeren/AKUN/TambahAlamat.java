/*
 * Drives three chained spinners and a form. Provinces come from the JSON in R.string.provinsi.
 * Choosing one requests its cities (service 1), and filling the city spinner leads to a district
 * request (service 2); each reply goes through fill(). Each id list matches its spinner by
 * position, so id_kecamatan supplies the district id sent as nomor_destinasi. simpan() validates
 * and posts the address with service 3, and the screen closes with RESULT_OK only when
 * GueUtils.cek_status accepts the reply.
 */
package co.tormeren.AKUN;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import es.dmoral.toasty.Toasty;

/**
 * Adds an address: province (R.string.provinsi), city and district (asked from the server),
 * recipient, phone, postcode and street; answers RESULT_OK to the screen that asked.
 */
public class TambahAlamat extends AppCompatActivity implements AsyncTaskCompleteListener {

    private Spinner provinsi_alamat, kota_alamat, kecamatan_alamat;
    private EditText nama_penerima, nomor_telepon, kode_pos, alamat_lengkap;
    /**
     * Parallel to the spinners' items: index i of a list is the id of item i in the matching
     * spinner, and fill() refills both together.
     */
    private final List<String> id_provinsi = new ArrayList<>(), id_kota = new ArrayList<>(), id_kecamatan = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_alamat);
        getSupportActionBar().setTitle("Tambah Alamat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        provinsi_alamat = findViewById(R.id.provinsi_alamat);
        kota_alamat = findViewById(R.id.kota_alamat);
        kecamatan_alamat = findViewById(R.id.kecamatan_alamat);
        nama_penerima = findViewById(R.id.nama_penerima);
        nomor_telepon = findViewById(R.id.nomor_telepon);
        kode_pos = findViewById(R.id.kode_pos);
        alamat_lengkap = findViewById(R.id.alamat_lengkap);
        Button simpan_alamat = findViewById(R.id.simpan_alamat);

        // The province list is read from a resource, not requested from the server.
        fill(provinsi_alamat, getString(R.string.provinsi), "province_id", "province", id_provinsi);
        // A spinner reports its first item as selected once it gets items and is laid out, so
        // filling the provinces already asks for the first province's cities. Each filled city
        // list in turn asks for its districts.
        provinsi_alamat.setOnItemSelectedListener(new Selected(() -> ask("ongkir/get_kota.php", "id_provinsi",
                id_provinsi.get(provinsi_alamat.getSelectedItemPosition()), 1)));
        kota_alamat.setOnItemSelectedListener(new Selected(() -> ask("ongkir/get_kecamatan.php", "city_id",
                id_kota.get(kota_alamat.getSelectedItemPosition()), 2)));
        simpan_alamat.setOnClickListener(v -> simpan());
    }

    /**
     * The service code tells onTaskCompleted which spinner the reply belongs to: 1 for cities, 2
     * for districts.
     */
    private void ask(String path, String key, String value, int service) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + path);
        params.put("r", getString(R.string.width_sign_title));
        params.put(key, value);
        new OkhttpRequester(this, params, service, this);
    }

    private void simpan() {
        // Ends up holding the last empty field in the loop's order.
        EditText kosong = null;
        // Every empty field is marked with an error, and focus goes to the last empty one in this
        // array. For example, if kode_pos and nama_penerima are both empty, both are marked and
        // nama_penerima gets focus.
        for (EditText field : new EditText[]{alamat_lengkap, kode_pos, nomor_telepon, nama_penerima}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.error_field_required));
                kosong = field;
            }
        }
        if (kosong != null) {
            kosong.requestFocus();
            return;
        }
        // A null district means the district spinner has no items, for instance while its request
        // has not answered yet.
        if (kecamatan_alamat.getSelectedItem() == null) {
            Toasty.warning(this, "Silahkan pilih kota dan kecamatan").show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "akun/get_alamat.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("id_user", GueUtils.id_user(this));
        params.put("simpan_alamat", "tambah");
        params.put("nama_penerima", nama_penerima.getText().toString().trim());
        params.put("nomor_telepon", nomor_telepon.getText().toString().trim());
        // Province, city and district are sent as their displayed names; only the district is also
        // sent as an id.
        params.put("provinsi", provinsi_alamat.getSelectedItem().toString());
        params.put("kota", kota_alamat.getSelectedItem().toString());
        params.put("kecamatan", kecamatan_alamat.getSelectedItem().toString());
        // This position lookup works because fill() adds ids and names in step.
        params.put("nomor_destinasi", id_kecamatan.get(kecamatan_alamat.getSelectedItemPosition()));
        params.put("kode_pos", kode_pos.getText().toString().trim());
        params.put("alamat_lengkap", alamat_lengkap.getText().toString().trim());
        new OkhttpRequester(this, params, 3, this);
        // The dialog appears after the request has started. The reply closes the screen only on
        // success.
        GueUtils.showSimpleProgressDialog(this, "", "Menyimpan alamat", false);
    }

    /** Puts the rajaongkir results of a JSON answer into the spinner and their ids into the list. */
    private void fill(Spinner spinner, String json, String id, String name, List<String> ids) {
        // Cleared before parsing, so a position never points at an id left over from an earlier
        // province or city.
        List<String> names = new ArrayList<>();
        ids.clear();
        try {
            // Each element of rajaongkir.results adds one id and one name, so both lists always
            // have the same length.
            JSONArray results = new JSONObject(json).getJSONObject("rajaongkir").getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                ids.add(results.getJSONObject(i).optString(id));
                names.add(results.getJSONObject(i).optString(name));
            }
        } catch (JSONException e) {
            // On a parse error, the spinner still gets the names read so far, possibly none. An
            // empty district spinner then makes simpan() refuse to save.
            Toasty.warning(this, "Silahkan coba kembali").show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        // Refilling the cities triggers service 2 through the selection listener. Service 3 is the
        // reply to the save.
        if (service == 1) {
            fill(kota_alamat, response, "city_id", "city_name", id_kota);
        } else if (service == 2) {
            fill(kecamatan_alamat, response, "subdistrict_id", "subdistrict_name", id_kecamatan);
        } else if (service == 3 && GueUtils.cek_status(this, response)) {
            Toasty.success(this, "Alamat berhasil disimpan").show();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapts a Runnable to the spinner listener. The position is ignored because each action reads
     * its spinner's current position itself.
     */
    private static class Selected implements AdapterView.OnItemSelectedListener {
        private final Runnable action;

        Selected(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
