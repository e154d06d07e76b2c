package uk.co.jalraren.msdb.domain.contentpack;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named group of packs. Its price and loyaltyPointPrice are stored values and are never worked
 * out from the packs it holds.
 */
public class ContentPackBundle implements Serializable {

    private Long id;
    /**
     * This is a raw list that should hold only ContentPack objects, because other methods here
     * cast each element. It stays null until the first addContentPack or setContentPackList.
     */
    private List contentPackList;
    private String name;
    private String description;
    private Date releaseDate;
    private boolean active;
    private transient String zRef;
    private int price;
    private int loyaltyPointPrice;
    private String displayOptions;

    public String getzRef() {
        return zRef;
    }

    public void setzRef(String zRef) {
        this.zRef = zRef;
    }

   
    /**
     * get the id
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id
     * @param id the id to set
     */
    private void setId(Long id) {
        this.id = id;
    }

    /**
     * get the contentPackList
     * @return the contentPackList
     */
    public List getContentPackList() {
        return contentPackList;
    }

    /**
     * set the contentPackList
     * @param contentPackList the contentPackList to set
     */
    public void setContentPackList(List contentPackList) {
        this.contentPackList = contentPackList;
    }

    /**
     * get the name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set the name
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get the description
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the releaseDate
     * @return the releaseDate
     */
    public Date getReleaseDate() {
        return releaseDate;
    }

    /**
     * set the releaseDate
     * @param releaseDate the releaseDate to set
     */
    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * get the active
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * set the active
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }


    /**
     * get the price
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * set the price
     * @param price the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * get the loyaltyPointPrice
     * @return the loyaltyPointPrice
     */
    public int getLoyaltyPointPrice() {
        return loyaltyPointPrice;
    }

    /**
     * set the loyaltyPointPrice
     * @param loyaltyPointPrice the loyaltyPointPrice to set
     */
    public void setLoyaltyPointPrice(int loyaltyPointPrice) {
        this.loyaltyPointPrice = loyaltyPointPrice;
    }

    /**
     * The list is created on first use. There is no duplicate check, so the same pack can be added
     * twice.
     */
    public void addContentPack(ContentPack contentPack) {
        if (contentPackList == null) {
            contentPackList = new ArrayList();
        }
        contentPackList.add(contentPack);
    }

    /**
     * This adds up the download sizes of all packs and shows the total in MB: two packs of 1572864
     * bytes give 3145728 bytes, shown as "3.0". A null or empty list gives "0.0". Any pack without
     * a download file throws.
     */
    public String getDownloadSizeMBString() {
        long sizeBytes = 0;
        double sizeMB = 0;
        List cpList = getContentPackList();
        for(int i=0;cpList!=null && i<cpList.size();i++) {
            ContentPack cp = (ContentPack) cpList.get(i);
            sizeBytes += cp.getDownloadFile().getSize();
        }
        sizeMB = sizeBytes / 1048576.0;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(sizeMB);
    }

    /**
     * Packs match by productId, not by equals. A null or empty list gives false. A listed pack
     * with a null productId throws NullPointerException.
     */
    public boolean contains(ContentPack contentPack) {
        boolean containsPack = false;
        for(int i=0;contentPackList!=null && i<contentPackList.size();i++) {
            ContentPack listContentPack = (ContentPack) contentPackList.get(i);
            if(listContentPack.getProductId().equals(contentPack.getProductId())) {
                containsPack = true;
                break;
            }
        }

        return containsPack;
    }

    public String getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }

}
