package uk.co.jalraren.msdb.domain.shopping;

/**
 * The kinds of product the shop sells
 * 
 */
public enum ProductType {
    MEMBERSHIP_PLAN("MSDB-MEMBERSHIP-PLAN"),
    CONTENT_PACK("MSDB-CONTENT-PACK"),
    CONTENT_PACK_BUNDLE("MSDB-CONTENT-PACK-BUNDLE"),
    LOYALTY_POINT_BUNDLE("MSDB-LOYALTY-POINT-BUNDLE");

    private final String name;

    private ProductType(String name) {
        this.name = name;
    }

    /**
     * get the name, the product's SKU in the billing system
     * @return the name
     */
    public String getName() {
        return name;
    }
}
