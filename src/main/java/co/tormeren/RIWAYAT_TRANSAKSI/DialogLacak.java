/*
 * Shows a full-screen dialog that tracks one shipment by its receipt number. onCreateView reads
 * the courier, cart number, product list and receipt from the fragment arguments and fills the
 * header views. It then maps the courier name to a short code and starts an OkhttpRequester call
 * with service code 1. The reply comes back through onTaskCompleted, which hides the progress bar,
 * turns each manifest entry into a TimeLineModel with an OrderStatus, and shows them in a
 * RecyclerView with sticky headers. onCreate and onStart only set the full-screen style, the
 * window size and the slide animation.
 */
package co.tormeren.RIWAYAT_TRANSAKSI;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import id.RESI.ActivityAdapter;
import id.RESI.OrderStatus;
import id.RESI.StickyHeaderDecoration;
import id.RESI.TimeLineModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogLacak extends DialogFragment implements AsyncTaskCompleteListener {
    public static final String TAG = "LACAK";
    private TextView ekspedisi_lacak,
            resi_keranjang, resi_nomor, resi_list_produk;
    private RecyclerView recycler_lacak;
    private Bundle argumen;
    private ProgressBar progress_resi;
    private String ekspedisi, resi;

    /**
     * Acts only on service code 1, the code this dialog passes to OkhttpRequester; any other code
     * leaves the views untouched.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (serviceCode == 1) {
            progress_resi.setVisibility(View.GONE);

            ArrayList<TimeLineModel> list = new ArrayList<>();


            // Expects the shape rajaongkir.result.manifest, an array of objects with
            // manifest_description, city_name, manifest_date and manifest_time; getJSONObject and
            // getJSONArray throw if a level is missing, while optString gives an empty string for
            // an absent field.
            try {
                JSONObject jResponse = new JSONObject(response);
                JSONObject jRaja = jResponse.getJSONObject("rajaongkir");

                JSONObject jResult = jRaja.getJSONObject("result");

                //----------------------------------------------------------------------------------------MANIFEST
                JSONArray jArray = jResult.getJSONArray("manifest");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jData = jArray.getJSONObject(i);

                    String titlenya = jData.optString("manifest_description");

                    OrderStatus status;
                    // Keywords are tested in this order on the lowercased description and the
                    // first match wins; for example "Shipment received on destination" matches
                    // none of the earlier words and gets ACTIVE5, and a description with no listed
                    // keyword falls through to ACTIVE3.
                    if (titlenya.toLowerCase().contains("manifested")){
                        status = OrderStatus.ACTIVE2;
                    }else if (titlenya.toLowerCase().contains("transit")){
                        status = OrderStatus.ACTIVE1;
                    }else if (titlenya.toLowerCase().contains("processed")){
                        status = OrderStatus.ACTIVE2;
                    }else if (titlenya.toLowerCase().contains("warehouse")){
                        status = OrderStatus.ACTIVE1;
                    }else if (titlenya.toLowerCase().contains("delivery")){
                        status = OrderStatus.ACTIVE4;
                    }else if (titlenya.toLowerCase().contains("delivered")){
                        status = OrderStatus.ACTIVE5;
                    }else if (titlenya.toLowerCase().contains("received on destination")){
                        status = OrderStatus.ACTIVE5;
                    }else {
                        status = OrderStatus.ACTIVE3;
                    }

                    String message = jData.optString("city_name");
                    // An empty or missing city is shown as "Kota : -".
                    if (jData.optString("city_name").equals("")) {
                        message = "-";
                    }

                    // The third argument joins date and time with one space, and the fifth is
                    // derived from the date alone by GueUtils.tanggaldikit.
                    list.add(new TimeLineModel(jData.optString("manifest_description"),
                            "Kota : " + message,
                            jData.optString("manifest_date") +" "+jData.optString("manifest_time") ,
                            status, GueUtils.tanggaldikit(jData.optString("manifest_date"))));
                }
            } catch (JSONException e) {
                // A parse failure stops the loop, but any entries added before it are still shown
                // below, and the progress bar is already hidden.
                e.printStackTrace();
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.ItemAnimator itemAnimator = recycler_lacak.getItemAnimator();
            // Change animations are switched off only when the animator is a DefaultItemAnimator;
            // a null or custom animator is left as it is.
            if (itemAnimator instanceof DefaultItemAnimator) {
                ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            recycler_lacak.setLayoutManager(mLayoutManager);
            ActivityAdapter adapter = new ActivityAdapter(getActivity(), list);
            // The decoration is built from the same adapter, so its headers come from the list
            // built above.
            StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
            recycler_lacak.setAdapter(adapter);
            recycler_lacak.addItemDecoration(decoration);
        }
    }

    @Override
    public void onTimeOut() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment system adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.dialog_lacak_resi, container, false);
        ImageButton close = view.findViewById(R.id.button_close);
        resi_keranjang = view.findViewById(R.id.resi_keranjang);
        resi_nomor = view.findViewById(R.id.resi_nomor);
        recycler_lacak = view.findViewById(R.id.recycler_lacak);
        resi_list_produk = view.findViewById(R.id.resi_list_produk);
        ekspedisi_lacak = view.findViewById(R.id.ekspedisi_lacak);
        progress_resi = view.findViewById(R.id.progress_resi);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reads the keys kurir, nomor_keranjang, list_produk and resi; the cart number is shown
        // with a leading "@".
        argumen = getArguments();
        if (argumen!=null){
            ekspedisi = argumen.getString("kurir");
            resi_keranjang.setText("@"+argumen.getString("nomor_keranjang"));
            String list = argumen.getString("list_produk");
            // Drops the last two characters and appends a period, so "Baju, Celana, " becomes
            // "Baju, Celana."; the string needs at least two characters.
            resi_list_produk.setText(list.substring(0, list.length()-2)+".");;
            resi = argumen.getString("resi");
            resi_nomor.setText(resi);
            ekspedisi_lacak.setText(ekspedisi.toUpperCase());

        }

        // map the courier name to the code expected by the tracking API
        String kurir= "none";
        // Matching uses contains on the lowercased name, so "J&T Express" gives "jnt", and any
        // name holding the letters "pos" gives "pos" unless an earlier test matched; an unmatched
        // name sends "none".
        if (ekspedisi.toLowerCase().contains("jne")){
            kurir = "jne";
        }else if (ekspedisi.toLowerCase().contains("jnt") || ekspedisi.toLowerCase().contains("j&t")){
            kurir = "jnt";
        }else if (ekspedisi.toLowerCase().contains("sicepat")){
            kurir = "sicepat";
        }else if (ekspedisi.toLowerCase().contains("tiki")){
            kurir = "tiki";
        }else if (ekspedisi.toLowerCase().contains("pos")){
            kurir = "pos";
        }else if (ekspedisi.toLowerCase().contains("wahana")){
            kurir = "wahana";
        }

        HashMap<String, String> params =new HashMap<>();
        params.put("url", getString(R.string.get_resi_url));
        params.put("resi", resi);
        params.put("ekspedisi", kurir);

        // Runs the request with service code 1 and this dialog as listener, which is how the
        // result reaches onTaskCompleted.
        new OkhttpRequester(getActivity(), params, 1, DialogLacak.this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the full-screen theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, in which case the
        // window is left alone.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window across the whole screen; this runs in onStart because the
            // dialog window exists by then.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }

    }
}
