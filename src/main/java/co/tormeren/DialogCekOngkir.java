/*
 * Shows a full-screen dialog that estimates the shipping cost of one product, described by the
 * fragment arguments, to either the user's main address or a province, city and subdistrict picked
 * by hand. The two radio buttons switch between these modes. The main address is fetched through
 * OkhttpRequester with request code 4. The manual mode fills the province spinner from a string
 * resource and then chains requests 2 and 3 for cities and subdistricts. Every OkhttpRequester
 * reply comes back through onTaskCompleted, which routes it by request code. The check button runs
 * getAllHarga against cek_ongkir.php and lists each courier service with its price and time
 * estimate.
 */
package co.tormeren;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AsyncTaskCompleteListener for its own OkhttpRequester calls, so every lookup reply
 * lands in onTaskCompleted on this fragment.
 */
public class DialogCekOngkir extends DialogFragment implements AsyncTaskCompleteListener{

    LinearLayout pilih_lokasi_linier;
    /**
     * This radio pair chooses between a hand-picked destination and the user's main address; both
     * listeners react only when a button becomes checked, not when it is unchecked.
     */
    RadioButton radio_pilih_lokasi;
    RadioButton radio_pengiriman_utama;
    TextView kec_user,kota_user,hasil_txt,provinsi_user;
    CardView card_user;
    Button btn_cek_ongkir;
    /**
     * nomor_origin_produk comes from the arguments. id_origin_pengiriman is the main address
     * destination, set by the code 4 reply and null until then. id_origin_manual is the
     * subdistrict id from the last kec_ongkir selection.
     */
    String nomor_origin_produk,id_origin_pengiriman,id_origin_manual;
    /**
     * Each map is keyed by spinner position, 0 to n-1, and holds the id for the name shown at that
     * position, so the listeners can turn getSelectedItemPosition into the id the server expects.
     */
    LinkedHashMap<Integer,String> mapKota;
    LinkedHashMap<Integer,String> mapKecamatan;
    /**
     * mapProvinsi stays null until cek_ongkir_provinsi runs, unlike the other two maps, which
     * onCreateView creates.
     */
    LinkedHashMap<Integer,String> mapProvinsi;
    Spinner provinsi_ongkir,kota_ongkir,kec_ongkir;
    LinearLayout linier_hasil;
    /**
     * The arguments are kept so the check button can read berat_produk and id_origin again when it
     * builds the query.
     */
    Bundle argument;
    /**
     * Shown while a request is in flight and hidden by onTaskCompleted or by
     * getAllHarga.onPostExecute.
     */
    ProgressBar progressBar_ongkir;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_cek_ongkir, container, false);

        ImageButton button = rootView.findViewById(R.id.button_close);
        radio_pilih_lokasi = rootView.findViewById(R.id.radio_pilih_lokasi);
        pilih_lokasi_linier = rootView.findViewById(R.id.pilih_lokasi_linier);
        radio_pengiriman_utama = rootView.findViewById(R.id.radio_pengiriman_utama);
        provinsi_ongkir = rootView.findViewById(R.id.provinsi_ongkir);
        kota_ongkir = rootView.findViewById(R.id.kota_ongkir);
        linier_hasil = rootView.findViewById(R.id.linier_hasil);
        kec_ongkir = rootView.findViewById(R.id.kec_ongkir);
        card_user = rootView.findViewById(R.id.card_user);
        progressBar_ongkir = rootView.findViewById(R.id.progressBar_ongkir);
        btn_cek_ongkir = rootView.findViewById(R.id.btn_cek_ongkir);
        kec_user = rootView.findViewById(R.id.kec_user);
        kota_user = rootView.findViewById(R.id.kota_user);
        hasil_txt = rootView.findViewById(R.id.hasil_txt);
        provinsi_user = rootView.findViewById(R.id.provinsi_user);
        TextView nama_produk_ongkir = rootView.findViewById(R.id.nama_produk);
        mapKota = new LinkedHashMap<>();
        mapKecamatan = new LinkedHashMap<>();
        TextView berat_produk_ongkir = rootView.findViewById(R.id.berat_produk);
        TextView harga_produk = rootView.findViewById(R.id.harga_produk);
        ImageView gambar_ongkir = rootView.findViewById(R.id.gambar_ongkir);
        // The arguments must carry nama_produk, berat_produk, nomor_origin_produk, harga_produk,
        // gambar and id_origin; without a Bundle the next line throws a NullPointerException.
        argument = getArguments();
        nama_produk_ongkir.setText(argument.getString("nama_produk"));
        // The weight is shown in grams, e.g. "250" becomes "250 gr", and the same raw value is
        // later sent as the berat query parameter.
        berat_produk_ongkir.setText(argument.getString("berat_produk")+" gr");
        nomor_origin_produk = argument.getString("nomor_origin_produk");
        harga_produk.setText(GueUtils.getAngkaHarga(argument.getString("harga_produk")));
        // Picasso loads the product image URL asynchronously and shows the progress_image drawable
        // until the image arrives.
        Picasso.with(getActivity()).load(argument.getString("gambar")).placeholder(R.drawable.progress_image).into(gambar_ongkir);

       button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                DialogCekOngkir.this.dismiss();
           }
       });
       // Checking the manual option shows the spinners, hides the address card and parses the
       // province list stored as a string resource, which starts the spinner chain.
       radio_pilih_lokasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        pilih_lokasi_linier.setVisibility(View.VISIBLE);
                        card_user.setVisibility(View.GONE);
                        cek_ongkir_provinsi(getString(R.string.provinsi));
                    }
           }
       });
       radio_pengiriman_utama.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               if (b){
                   pilih_lokasi_linier.setVisibility(View.GONE);
                   card_user.setVisibility(View.VISIBLE);
                   // The main address is requested only while id_origin_pengiriman is still null,
                   // so switching back and forth after a successful load does not fetch it again.
                   if (id_origin_pengiriman == null){
                       HashMap<String,String> map = new HashMap<>();
                       map.put("url",getString(R.string.helpclient)+"ongkir/get_alamat_utama.php");
                       // request code 4: main shipping address
                       new OkhttpRequester(getActivity(),map,4, DialogCekOngkir.this);
                   }
               }
           }
       });
       // These calls run after both listeners are registered, so the initial check already
       // triggers province loading or the main address request; a user id of "none" gets only the
       // manual mode.
       if (GueUtils.id_user(getActivity()).equals("none")){
           radio_pilih_lokasi.setChecked(true);
       }else{
           radio_pengiriman_utama.setChecked(true);
       }

       btn_cek_ongkir.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              if (radio_pengiriman_utama.isChecked()){
                  // Null, empty and the literal text "null" all count as no main address; in that
                  // case the button only enables the manual option and sends nothing.
                  if (id_origin_pengiriman == null || id_origin_pengiriman.equals("") || id_origin_pengiriman.equals("null")){
                      radio_pilih_lokasi.setEnabled(true);
                  }else{
                      // The destination is the main address id; the origin, weight and origin id
                      // come from the product arguments.
                      new getAllHarga(hasil_txt,linier_hasil).execute(getString(R.string.helpclient)+"ongkir/cek_ongkir.php?nomor_origin="+nomor_origin_produk+"&nomor_destinasi="+id_origin_pengiriman+"&berat="+argument.getString("berat_produk")+"&id_origin="+argument.getString("id_origin"));
                      progressBar_ongkir.setVisibility(View.VISIBLE);
                  }
              }
              else{
                  // Manual mode uses the subdistrict id last chosen in kec_ongkir, which the
                  // spinner chain sets once the subdistricts have loaded.
                  new getAllHarga(hasil_txt,linier_hasil).execute(getString(R.string.helpclient)+"ongkir/cek_ongkir.php?nomor_origin="+nomor_origin_produk+"&nomor_destinasi="+id_origin_manual+"&berat="+argument.getString("berat_produk")+"&id_origin="+argument.getString("id_origin"));
                  progressBar_ongkir.setVisibility(View.VISIBLE);
              }
           }
       });
        return rootView;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
       // The progress bar is hidden for every reply code, including codes the branches below
       // ignore.
       progressBar_ongkir.setVisibility(View.INVISIBLE);
       // 2: cities, 3: subdistricts, 4: main shipping address
       if (requestCode==2){
            cek_ongkir_kota(response);
       }
       else if (requestCode==3){
            cek_ongkir_kecamatan(response);
       }
       else if (requestCode==4){
           // Expects alamat_user to be an array whose first element holds either status "none" or
           // the address fields. An empty array throws JSONException at getJSONObject(0), leaving
           // the UI unchanged.
           try {
               JSONObject jsonObject = new JSONObject(response);
               JSONArray jsonArray = jsonObject.getJSONArray("alamat_user");
               JSONObject child = jsonArray.getJSONObject(0);
               if (child.optString("status").equals("none")){
                   // With no saved address, checking the manual option loads provinces through its
                   // listener, and disabling the main option stops the user from returning to it.
                   radio_pilih_lokasi.setChecked(true);
                   radio_pengiriman_utama.setEnabled(false);
               }else {
                   provinsi_user.setText(child.optString("provinsi"));
                   kota_user.setText(child.optString("kota"));
                   kec_user.setText(child.optString("kecamatan"));
                   // Stored so that later checks can use it and so that the radio listener skips
                   // fetching it again.
                   id_origin_pengiriman = child.optString("nomor_destinasi");
               }

           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created, for the full-screen
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so window
        // sizing is skipped in that case.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window to fill the screen instead of wrapping its content.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }

    private void cek_ongkir_provinsi(String json) {
        // A fresh map is created on each call, so a reload replaces every province id.
        mapProvinsi = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject RajaOngkir = jsonObject.getJSONObject("rajaongkir");
            JSONObject raja = new JSONObject(RajaOngkir.toString());
            JSONArray results = raja.getJSONArray("results");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject child = results.getJSONObject(i);
                // Position i in the adapter list and key i in the map refer to the same province;
                // for example, the third entry uses key 2.
                mapProvinsi.put(i, child.optString("province_id"));
                list.add(child.optString("province"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            provinsi_ongkir.setAdapter(adapter);

            // A Spinner reports its initial position 0 through this listener once the adapter is
            // set, so the first province's cities load without a user tap.
            provinsi_ongkir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    HashMap<String,String> map = new HashMap<>();
                    map.put("url",getString(R.string.helpclient)+"ongkir/get_kota.php");
                    // The selected position indexes mapProvinsi to get the id sent as id_provinsi,
                    // and code 2 routes the reply to cek_ongkir_kota.
                    map.put("id_provinsi",mapProvinsi.get(provinsi_ongkir.getSelectedItemPosition()));
                    new OkhttpRequester(getActivity(),map,2, DialogCekOngkir.this);
                    progressBar_ongkir.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cek_ongkir_kota(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject RajaOngkir = jsonObject.getJSONObject("rajaongkir");
            JSONObject raja = new JSONObject(RajaOngkir.toString());
            JSONArray results = raja.getJSONArray("results");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject child = results.getJSONObject(i);
                // Entries are overwritten in place by position; when a new province has fewer
                // cities, keys beyond its count remain, but no spinner position reaches them.
                mapKota.put(i, child.optString("city_id"));
                list.add(child.optString("city_name"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            kota_ongkir.setAdapter(adapter);

            // Replacing the adapter resets the selection, which fires this listener again and
            // loads the subdistricts of the new first city with code 3.
            kota_ongkir.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    HashMap<String,String> map = new HashMap<>();
                    map.put("url",getString(R.string.helpclient)+"ongkir/get_kecamatan.php");
                    map.put("city_id",mapKota.get(kota_ongkir.getSelectedItemPosition()));
                    new OkhttpRequester(getActivity(),map,3, DialogCekOngkir.this);
                    progressBar_ongkir.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cek_ongkir_kecamatan(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject RajaOngkir = jsonObject.getJSONObject("rajaongkir");
            JSONObject raja = new JSONObject(RajaOngkir.toString());
            JSONArray results = raja.getJSONArray("results");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject child = results.getJSONObject(i);
                // Uses the same position-keyed scheme as the city map, and the map is shared
                // across reloads.
                mapKecamatan.put(i, child.optString("subdistrict_id"));
                list.add(child.optString("subdistrict_name"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            kec_ongkir.setAdapter(adapter);

            kec_ongkir.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                // Only records the selection; nothing is requested until the check button is
                // pressed.
                public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    id_origin_manual = mapKecamatan.get(kec_ongkir.getSelectedItemPosition());
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so a timeout does not change the UI or hide the progress bar.
     */
    @Override
    public void onTimeOut() {

    }

    /**
     * A non-static inner task: it keeps its own references to the result views but reaches the
     * fragment's progressBar_ongkir directly.
     */
    public class getAllHarga extends AsyncTask<String, String, String> {

        TextView hasil_txt;
        LinearLayout linier_hasil;
        getAllHarga(TextView tv,LinearLayout view){
            hasil_txt = tv;
            linier_hasil = view;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if the URL is malformed or the connection or read fails, and
            // onPostExecute treats null as no result.
            String jsonStr = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets back the newline that readLine strips; JSON parsing is
                    // unaffected by it.
                    builder.append(line).append("\n");
                }
                jsonStr = builder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Runs in finally, so both success and failure release the connection and the
                // reader.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {

                        e.printStackTrace();
                    }
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String hasilnya) {
            super.onPostExecute(hasilnya);
            // On a network failure only the progress bar is hidden; any earlier result text stays
            // on screen.
            if (hasilnya == null) {
                progressBar_ongkir.setVisibility(View.INVISIBLE);
                return;
            }
            try {
                StringBuilder builder = new StringBuilder();
                JSONObject object = new JSONObject(hasilnya);
                // A status of "gagal" replaces the whole list with a fixed message.
                if (object.optString("status").equals("gagal")){
                    builder.append("Ongkos kirim tidak tersedia");
                }else{
                    JSONObject RajaOngkir = object.getJSONObject("rajaongkir");
                    JSONObject raja = new JSONObject(RajaOngkir.toString());
                    JSONArray results = raja.getJSONArray("results");
                    // The outer loop runs over couriers and the inner loop over each courier's
                    // services; only the first cost entry of each service is shown.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject child = results.getJSONObject(i);
                        JSONArray costs = child.getJSONArray("costs");
                        for (int j=0;j<costs.length(); j++) {
                            JSONObject service = costs.getJSONObject(j);
                            JSONArray cost = service.getJSONArray("cost");
                            JSONObject harga = cost.getJSONObject(0);
                            String amount = GueUtils.getAngkaHarga((harga.optString("value")));
                            // Example: code "jne", service "REG", value "18000" and etd "2-3"
                            // yield "JNE - REG. ", then the getAngkaHarga form of 18000, then ",-
                            // Estimasi 2-3 hari", followed by a blank line.
                            builder.append(child.optString("code").toUpperCase()).append(" - ").append(service.optString("service")).append(". ").append(amount).append(",- ").append(" Estimasi ").append(harga.optString("etd")).append(" hari");
                            builder.append("\n\n");
                        }
                    }
                }
                // The text and the result panel are updated only after the whole response has
                // parsed.
                hasil_txt.setText(builder);
                linier_hasil.setVisibility(View.VISIBLE);
                progressBar_ongkir.setVisibility(View.INVISIBLE);
            } catch (JSONException e) {
            }

        }
    }
}
