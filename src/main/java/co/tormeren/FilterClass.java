/*
 * Shows a full-screen filter dialog where the user picks an item condition, one offer type and a
 * courier, and types price bounds. The picks live in the fragment's own fields (kondisi,
 * penawaran, jasa). onCreateView first repaints the buttons from those fields and then wires
 * listeners that keep them up to date. In each button group the chosen button turns yellow and its
 * siblings white, which gives a single-choice look without radio widgets.
 */
package co.tormeren;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

public class FilterClass extends DialogFragment {
    public static final String TAG = "FullScreenDialog";
    int posisi_klik = 0, sort = 0;
    /**
     * Selection state. "acak" is the default for both groups and matches no branch below, so
     * neither group is highlighted until a button is tapped; jasa stays empty until the spinner
     * reports a selection.
     */
    private String kondisi = "acak", penawaran = "acak", jasa = "";
    /**
     * Entries of the courier spinner; the selected entry's text, not its index, is what ends up in
     * jasa.
     */
    private String[] list_ekspedisi = {"Semua", "JNE", "TIKI", "POS"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the full-screen theme
        // without action bar to take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is embedded as a plain view instead of shown as a
        // dialog, so the window is only resized in dialog mode.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sizing the window once the dialog has started makes it fill the screen in both
            // directions.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogV = layoutInflater.inflate(R.layout.dialog_filter, container, false);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list_ekspedisi);
        final EditText min = dialogV.findViewById(R.id.minimal);
        EditText max = dialogV.findViewById(R.id.maksimal);
        final Button btn_kondisi_baru = dialogV.findViewById(R.id.btn_kondisi_baru);
        final Button btn_kondisi_bekas = dialogV.findViewById(R.id.btn_kondisi_bekas);
        final Button btn_diskon = dialogV.findViewById(R.id.btn_diskon);
        final Button btn_promo = dialogV.findViewById(R.id.btn_promo);
        final Button btn_ongkir = dialogV.findViewById(R.id.btn_ongkir);
        Button gunakan_filter_btn = dialogV.findViewById(R.id.gunakan_filter);
        final Spinner jasa_spinner = dialogV.findViewById(R.id.jasa_spinner);
        jasa_spinner.setAdapter(dataAdapter);

        // Restores the highlight from an earlier pick on this same instance; with the default
        // "acak" neither branch runs and the layout's own colors stay.
        if (kondisi.equals("baru")) {
            btn_kondisi_bekas.setTextColor(Color.WHITE);
            btn_kondisi_baru.setTextColor(Color.YELLOW);
        }else if (kondisi.equals("bekas")){
            btn_kondisi_baru.setTextColor(Color.WHITE);
            btn_kondisi_bekas.setTextColor(Color.YELLOW);
        }

        // Same restore for the offer group; a switch on a String compares with equals, and "acak"
        // hits no case.
        switch (penawaran){
            case "diskon":
                btn_diskon.setTextColor(Color.YELLOW);
                btn_promo.setTextColor(Color.WHITE);
                btn_ongkir.setTextColor(Color.WHITE);
                break;
            case "promo":
                btn_diskon.setTextColor(Color.WHITE);
                btn_promo.setTextColor(Color.YELLOW);
                btn_ongkir.setTextColor(Color.WHITE);
                break;
            case "ongkir":
                btn_diskon.setTextColor(Color.WHITE);
                btn_promo.setTextColor(Color.WHITE);
                btn_ongkir.setTextColor(Color.YELLOW);
                break;
        }

        // Each tap recolors its group first and then records the choice, so colors and field
        // agree; tapping the already chosen button just repeats the same state.
        btn_kondisi_baru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_kondisi_bekas.setTextColor(Color.WHITE);
                btn_kondisi_baru.setTextColor(Color.YELLOW);

                kondisi = "baru";
            }
        });

        btn_kondisi_bekas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_kondisi_baru.setTextColor(Color.WHITE);
                btn_kondisi_bekas.setTextColor(Color.YELLOW);

                kondisi = "bekas";
            }
        });

        // Offer buttons exclude each other: choosing one whitens the other two, e.g. tapping promo
        // after diskon turns penawaran from "diskon" into "promo".
        btn_diskon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_diskon.setTextColor(Color.YELLOW);
                btn_promo.setTextColor(Color.WHITE);
                btn_ongkir.setTextColor(Color.WHITE);

                penawaran = "diskon";
            }
        });

        btn_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_diskon.setTextColor(Color.WHITE);
                btn_promo.setTextColor(Color.YELLOW);
                btn_ongkir.setTextColor(Color.WHITE);

                penawaran = "promo";
            }
        });

        btn_ongkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_diskon.setTextColor(Color.WHITE);
                btn_promo.setTextColor(Color.WHITE);
                btn_ongkir.setTextColor(Color.YELLOW);

                penawaran = "ongkir";
            }
        });

        jasa_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the visible text, e.g. position 1 gives "JNE"; the index i itself is not
                // used.
                jasa = jasa_spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reformats the minimum price only when focus leaves (b is false), so typing is not
        // interrupted; the typed text is replaced by what GueUtils.getAngkaHarga returns for it.
        min.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    min.setText(GueUtils.getAngkaHarga(min.getText().toString()));
                }
            }
        });

        return dialogV;
    }
}
