/*
 * Holds one saved address: its numeric id, city, street address and contact, plus an int
 * default_ekspedisi. Every value can be changed through a setter after construction.
 */
package co.tormeren.DATA_OBJEK;

public class list_alamat {


    /**
     * default_ekspedisi is an int, not a courier name, so readers must know the meaning the server
     * gives to each number.
     */
    private int id_alamat,default_ekspedisi;
    private  String alamat_kota, alamat_rumah, alamat_kontak;

    /**
     * Arguments are positional, and the three address strings are easy to swap by mistake;
     * default_ekspedisi comes last.
     */
    public  list_alamat(int id_alamat, String alamat_kota, String alamat_rumah, String alamat_kontak, int default_ekspedisi){
        this.id_alamat = id_alamat;
        this.alamat_kota = alamat_kota;
        this.alamat_rumah = alamat_rumah;
        this.alamat_kontak = alamat_kontak;
        this.default_ekspedisi = default_ekspedisi;
    }

    public int getId_alamat() {
        return id_alamat;
    }

    public void setId_alamat(int id_alamat) {
        this.id_alamat = id_alamat;
    }

    public String getAlamat_kota() {
        return alamat_kota;
    }

    public void setAlamat_kota(String alamat_kota) {
        this.alamat_kota = alamat_kota;
    }

    public String getAlamat_rumah() {
        return alamat_rumah;
    }

    public void setAlamat_rumah(String alamat_rumah) {
        this.alamat_rumah = alamat_rumah;
    }

    public String getAlamat_kontak() {
        return alamat_kontak;
    }

    public void setAlamat_kontak(String alamat_kontak) {
        this.alamat_kontak = alamat_kontak;
    }

    public int getDefault_ekspedisi() {
        return default_ekspedisi;
    }

    public void setDefault_ekspedisi(int default_ekspedisi) {
        this.default_ekspedisi = default_ekspedisi;
    }
}
