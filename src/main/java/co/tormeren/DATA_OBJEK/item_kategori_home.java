/*
 * Holds a category's id, name and picture exactly as passed to the constructor. There are no
 * setters, so an instance never changes.
 */
package co.tormeren.DATA_OBJEK;

/** One category tile: id, name and picture. */
public class item_kategori_home {
    private String id_kategori, nama_kategori, gambar_kategori;

    public item_kategori_home(String id_kategori, String nama_kategori, String gambar_kategori) {
        this.id_kategori = id_kategori;
        this.nama_kategori = nama_kategori;
        this.gambar_kategori = gambar_kategori;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public String getNama_kategori() {
        return nama_kategori;
    }

    public String getGambar_kategori() {
        return gambar_kategori;
    }
}
