/*
 * An immutable tile value. InformasiUser fills image from "icon_page" and title from "nama_page",
 * and passes id_page, tipe, isi_page and isi_lainnya through unchanged, all as strings.
 */
package co.tormeren.DATA_OBJEK;

/** One of the shop's pages in the account screen's grid. */
public class item_row {
    private String image, title, id_page, tipe, isi_page, isi_lainnya;

    public item_row(String image, String title, String id_page, String tipe, String isi_page, String isi_lainnya) {
        this.image = image;
        this.title = title;
        this.id_page = id_page;
        this.tipe = tipe;
        this.isi_page = isi_page;
        this.isi_lainnya = isi_lainnya;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getId_page() {
        return id_page;
    }

    public String getTipe() {
        return tipe;
    }

    public String getIsi_page() {
        return isi_page;
    }

    public String getIsi_lainnya() {
        return isi_lainnya;
    }
}
