/*
 * Holds one favourite entry as the caller builds it: the product fields as strings, colour and
 * size option lists, and stock as an int. There are no setters, so the fields are fixed once
 * built.
 */
package co.tormeren.DATA_OBJEK;

import java.util.List;

/** One favourite product with its colours, sizes and stock. */
public class list_favorite {
    private String id_favorit, id_barang, nama_barang, harga_barang, kondisi_barang, url_gambar_barang, berat_barang;
    /**
     * The lists are stored as passed, not copied. Later changes the caller makes to them show
     * through getWarna and getUkuran.
     */
    private List<String> warna, ukuran;
    /**
     * The only numeric field. Price and weight stay strings for callers to parse.
     */
    private int stok;

    public list_favorite(String id_favorit, String id_barang, String nama_barang, String harga_barang,
                         String kondisi_barang, String url_gambar_barang, String berat_barang,
                         List<String> warna, List<String> ukuran, int stok) {
        this.id_favorit = id_favorit;
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.kondisi_barang = kondisi_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.berat_barang = berat_barang;
        this.warna = warna;
        this.ukuran = ukuran;
        this.stok = stok;
    }

    public String getId_favorit() {
        return id_favorit;
    }

    public String getId_barang() {
        return id_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getBerat_barang() {
        return berat_barang;
    }

    public List<String> getWarna() {
        return warna;
    }

    public List<String> getUkuran() {
        return ukuran;
    }

    public int getStok() {
        return stok;
    }
}
