package co.tormeren.FRAGMENT_UTAMA.SALDO;

import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.GueUtils;

/** The withdrawal page of SaldoHistoryActivity: the withdraw button, then its history or an empty view. */
public class TabWithdraw extends TabTopup {

    @Override
    String judul() {
        return "Penarikan " + GueUtils.getNamaSaldo(getActivity());
    }

    void setSaldoDraw(RecyclerView.Adapter<?> adapter) {
        setSaldoTopUp(adapter);
    }

    @Override
    void initializebtn() {
        btn_saldo.setOnClickListener(v -> new DialogWithDrawl().display(getActivity().getSupportFragmentManager(), jumlah(), judul()));
    }
}
