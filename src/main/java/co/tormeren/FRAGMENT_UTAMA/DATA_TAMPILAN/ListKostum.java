package co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN;

/** One entry of a kostum_menu section: the page's icon, name and id. */
public class ListKostum {
    private String image;
    private String title;
    private String id_page;

    public ListKostum(String image, String title, String id_page) {
        this.image = image;
        this.title = title;
        this.id_page = id_page;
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
}
