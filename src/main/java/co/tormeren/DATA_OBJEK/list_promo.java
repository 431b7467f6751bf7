/*
 * Holds one voucher: its code, end date, discount amount, usage limit, type and minimum purchase,
 * all kept as strings with getters and setters. Comparing dates or amounts, such as checking a
 * cart total against minimal_belanja, needs parsing first.
 */
package co.tormeren.DATA_OBJEK;

public class list_promo {

    /**
     * tipe is plain text, so whether jumlah_potongan is a fixed amount or something else is
     * decided by callers reading it.
     */
    private String kode_voucher,tanggal_berakhir,jumlah_potongan,limit_voucher,tipe;

    private String minimal_belanja;

    public String getKode_voucher() {
        return kode_voucher;
    }

    public void setKode_voucher(String kode_voucher) {
        this.kode_voucher = kode_voucher;
    }

    public String getTanggal_berakhir() {
        return tanggal_berakhir;
    }

    public void setTanggal_berakhir(String tanggal_berakhir) {
        this.tanggal_berakhir = tanggal_berakhir;
    }

    public String getJumlah_potongan() {
        return jumlah_potongan;
    }

    public void setJumlah_potongan(String jumlah_potongan) {
        this.jumlah_potongan = jumlah_potongan;
    }

    public String getLimit_voucher() {
        return limit_voucher;
    }

    public void setLimit_voucher(String limit_voucher) {
        this.limit_voucher = limit_voucher;
    }

    public String getTipe() {
        return tipe;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getMinimal_belanja() {
        return minimal_belanja;
    }

    public void setMinimal_belanja(String minimal_belanja) {
        this.minimal_belanja = minimal_belanja;
    }

    /**
     * Parameters follow the field order, with minimal_belanja last; all six are strings, so a
     * swapped argument is not caught when compiling.
     */
    public list_promo(String kode_voucher, String tanggal_berakhir, String jumlah_potongan, String limit_voucher,
                        String tipe, String minimal_belanja){
        this.kode_voucher = kode_voucher;
        this.tanggal_berakhir = tanggal_berakhir;
        this.jumlah_potongan = jumlah_potongan;
        this.limit_voucher = limit_voucher;
        this.tipe = tipe;
        this.minimal_belanja = minimal_belanja;

    }

}
