/*
 * A content pack record that holds its identity, text, release date, flags and a price band, and
 * derives its loyalty-point and rental prices from the band's MSP value. Equality and hashing use
 * only productId, so packs that share a productId match in sets and maps even when their other
 * fields differ. Ordering depends on the transient sortType, which callers set with setSortType
 * before sorting, and every mode breaks a tie by name. getThumbURL calls the shopping service to
 * build an image URL and returns placeholder text if anything fails.
 */
package uk.co.jalraren.msdb.domain.contentpack;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.co.jalraren.msdb.domain.DownloadFile;
import uk.co.jalraren.msdb.domain.shopping.PriceBands;
import uk.co.jalraren.msdb.domain.shopping.ProductStorefrontData;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.services.shopping.ShoppingService;
import uk.co.jalraren.msdb.services.shopping.ShoppingServiceFactory;
import uk.co.jalraren.msdb.utility.ShoppingUtils;

public class ContentPack implements Comparable {

    private Long id;
    private String name;
    /**
     * Codes for the sort modes passed to setSortType; compareTo switches on these values, and any
     * other value sorts by name.
     */
    private static final int NAMESORT = 1;
    private static final int DECRIPTIONSORT = 2;
    private static final int PRICESORT = 3;
    private static final int PUBLISHERNAMESORT = 4;
    private static final int MINAGESORT = 5;
    private static final int LOYALTYPOINTSORT = 6;
    private static final int RELEASEDATESORT = 7;

    private String productId;
    private String description;
    private Date releaseDate;
    private boolean active;
    private String assetSamples;
    private String assetText;
    private boolean rentable;
    private transient String zRef;
    /**
     * Defaults to NAMESORT, so a pack sorted without a setSortType call orders by name.
     */
    private transient int sortType = NAMESORT;
    private transient boolean owned;

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * compareTo reads the receiver's sortType only, so every pack in a collection should get the
     * same value before sorting, or the order can be inconsistent.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getzRef() {
        return zRef;
    }

    public void setzRef(String zRef) {
        this.zRef = zRef;
    }

    private ContentPackType type;
    private DownloadFile downloadFile;
    private User publisher;
    private PriceBands price;
    private int loyaltyPointPrice;
    private int minimumAgeRating;

    /**
     * get the id
     * 
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * set the id
     * 
     * @param id the id to set
     */
    private void setId(Long id) {
        this.id = id;
    }

    /**
     * get the name
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set the name
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get the productId
     * 
     * @return the productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * set the productId
     * 
     * @param productId the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * get the description
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description
     * 
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the releaseDate
     * 
     * @return the releaseDate
     */
    public Date getReleaseDate() {
        return releaseDate;
    }

    /**
     * set the releaseDate
     * 
     * @param releaseDate the releaseDate to set
     */
    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * get the active
     * 
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * set the active
     * 
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * get the type
     * 
     * @return the type
     */
    @Deprecated
    public ContentPackType getType() {
        return type;
    }

    /**
     * set the type
     * 
     * @param type the type to set
     */
    @Deprecated
    public void setType(ContentPackType type) {
        this.type = type;
    }

    /**
     * get the downloadFile
     * 
     * @return the downloadFile
     */
    @Deprecated
    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    /**
     * set the downloadFile
     * 
     * @param downloadFile the downloadFile to set
     */
    @Deprecated
    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * get the publisher
     * @return the publisher
     */
    public User getPublisher() {
        return publisher;
    }

    /**
     * set the publisher
     * @param publisher the publisher to set
     */
    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public PriceBands getPrice() {
        return price;
    }

    public void setPrice(PriceBands price) {
        this.price = price;
    }

    /**
     * get the loyaltyPointPrice, taken from the price band
     * @return the loyaltyPointPrice
     */
    public int getLoyaltyPointPrice() {
        // Read from the price band's MSP value rather than from the loyaltyPointPrice field, so
        // the price band must be set first.
        return price.getPriceMSP();
    }

    public int getMonthRentalPrice() {
        // Integer division truncates the result: an MSP of 1234 gives 123 for a month here and 12
        // for a day below.
        return price.getPriceMSP() / 10;
    }

    public int getDayRentalPrice() {
        return price.getPriceMSP() / 100;
    }

    /**
     * set the loyaltyPointPrice
     * @param loyaltyPointPrice the loyaltyPointPrice to set
     */
    public void setLoyaltyPointPrice(int loyaltyPointPrice) {
        this.loyaltyPointPrice = loyaltyPointPrice;
    }

    /**
     * get the minimumAgeRating
     * @return the minimumAgeRating
     */
    public int getMinimumAgeRating() {
        return minimumAgeRating;
    }

    /**
     * set the minimumAgeRating
     * @param minimumAgeRating the minimumAgeRating to set
     */
    public void setMinimumAgeRating(int minimumAgeRating) {
        this.minimumAgeRating = minimumAgeRating;
    }

    public boolean isRentable() {
        return rentable;
    }

    public void setRentable(boolean rentable) {
        this.rentable = rentable;
    }

    @Deprecated
    public String getDownloadSizeMBString() {
        double sizeMB = 0;
        // Divides by 2^20 bytes per MB, and the "0.0" pattern always shows one decimal place:
        // 5,242,880 bytes formats as "5.0".
        sizeMB = downloadFile.getSize() / 1048576.0;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(sizeMB);
    }

    public String getThumbURL() {
        try {
            // Looks up storefront data for this pack and builds the store URL from its main image
            // reference; any exception is logged at SEVERE and execution falls through to the
            // placeholder return.
            ShoppingService shoppingService = ShoppingServiceFactory.getInstance().getService();
            ProductStorefrontData p = shoppingService.getProductStorefrontData(this);
            return ShoppingUtils.getStoreURL(this, p.getMainImageFileReference());
        } catch (Exception ex) {
            Logger.getLogger(ContentPack.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "Missing Image";
    }

    @Override
    public String toString() {
        // Shows the bare name, so a pack without a name prints as null.
        return name;
    }

    @Override
    public boolean equals(Object compare) {
        if (this == compare) {
            return true;
        } else if((compare == null) || (compare.getClass() != this.getClass())) {
            return false;
        } else {
            ContentPack compareContentPack = (ContentPack)compare;
            // Only productId decides equality, and two packs that both have a null productId are
            // equal.
            return productId != null ? productId.equals(compareContentPack.productId) : compareContentPack.productId == null;
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Matches equals by hashing productId alone; a null productId gives 83 * 5 = 415.
        hash = 83 * hash + (this.productId != null ? this.productId.hashCode() : 0);
        return hash;
    }

    /**
     * Casts the argument to ContentPack, so any other type throws ClassCastException. Name
     * tie-breaks use case-sensitive String.compareTo and need a non-null name on this side.
     */
    public int compareTo(Object compare) {
        int cpVal = 0;
        Integer lp = null;
        switch (sortType) {
            case NAMESORT:
                cpVal = name.compareTo(((ContentPack) compare).getName());
                break;
            case DECRIPTIONSORT:
                // If either description is null, or the two are equal, the packs fall back to name
                // order.
                if (description == null || ((ContentPack) compare).getDescription() == null || description.equals(((ContentPack) compare).getDescription())) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    cpVal = description.compareTo(((ContentPack) compare).getDescription());
                }
                break;
            case PRICESORT:
                // PriceBands.equals detects the tie; otherwise the MSP values decide, so bands
                // that differ but share an MSP compare as 0.
                if (price.equals(((ContentPack) compare).getPrice())) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    lp = new Integer(price.getPriceMSP());
                    cpVal = lp.compareTo(((ContentPack) compare).getPrice().getPriceMSP());
                }
                break;
            case PUBLISHERNAMESORT:
                // If either publisher is missing, or both publishers have the same name, the packs
                // fall back to name order.
                if (publisher == null || ((ContentPack) compare).getPublisher() == null || publisher.getName().equals(((ContentPack) compare).getPublisher().getName())) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    cpVal = publisher.getName().compareTo(((ContentPack) compare).getPublisher().getName());
                }
                break;
            case MINAGESORT:
                // Sorts by age rating in ascending order, so packs with lower minimum ratings come
                // first.
                if (minimumAgeRating == ((ContentPack) compare).getMinimumAgeRating()) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    lp = new Integer(minimumAgeRating);
                    cpVal = lp.compareTo(((ContentPack) compare).getMinimumAgeRating());
                }
                break;
            case LOYALTYPOINTSORT:
                // The loyalty price is the band's MSP, so this mode orders the same way as the
                // price mode but detects ties by number rather than by band equality.
                if (getLoyaltyPointPrice() == ((ContentPack) compare).getLoyaltyPointPrice()) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    lp = new Integer(getLoyaltyPointPrice());
                    cpVal = lp.compareTo(((ContentPack) compare).getLoyaltyPointPrice());
                }
                break;
            case RELEASEDATESORT:
                if (releaseDate.equals(((ContentPack) compare).getReleaseDate())) {
                    cpVal = name.compareTo(((ContentPack) compare).getName());
                } else {
                    // newest first
                    Date lrd = new Date(releaseDate.getTime());
                    // Date.compareTo returns 1 when this date is later, and negating it gives -1,
                    // so the later pack sorts first. releaseDate must be non-null on this side.
                    cpVal = (lrd.compareTo(((ContentPack) compare).getReleaseDate()) * -1);
                }
                break;
            default:
                cpVal = name.compareTo(((ContentPack) compare).getName());
                break;

        }

        return cpVal;
    }
}
