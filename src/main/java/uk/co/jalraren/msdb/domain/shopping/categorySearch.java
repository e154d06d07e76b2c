/*
 * Plain holder pairing a content pack with a category id, its own id and a release date, with no
 * logic beyond getters and setters.
 */
package uk.co.jalraren.msdb.domain.shopping;

import java.util.Date;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;

public class categorySearch {

    private ContentPack contentPack;
    private int categoryID;
    private int id;
    /**
     * The Date is stored and returned as the same object, so changing it outside also changes this
     * holder.
     */
    private Date release_date;

    public Date getRelease_date() {
        return release_date;
    }

    public void setRelease_date(Date release_date) {
        this.release_date = release_date;
    }


    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public ContentPack getContentPack() {
        return contentPack;
    }

    public void setContentPack(ContentPack contentPack) {
        this.contentPack = contentPack;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
