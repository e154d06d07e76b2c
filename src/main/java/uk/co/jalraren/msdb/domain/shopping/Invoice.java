package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.services.shopping.CombinedPrice;

/**
 * 
 * A store order
 * 
 */
public class Invoice implements Serializable{

    private int id;
    private User user;
    private Date invoiceDate;
    private String invoiceCurrency;
    /**
     * cashTotal, pointsTotal and itemCount are stored values. Nothing here works them out from
     * invoiceItems, so whoever adds items must keep them in step.
     */
    private float cashTotal;
    private int pointsTotal;
    private float invoiceVATrate;
    private int itemCount;
    /**
     * This is a raw list of invoice items. setInvoiceItems can replace it with null, after which
     * add throws.
     */
    private List invoiceItems;
    private String addressEmail;
    private String addressName;
    private String addressLine1;
    private String addressLine2;
    private String addressCity;
    private String addressState;
    private String addressPC;
    private String addressCo;

    /**
     * The date defaults to the moment the object is created. The item list starts empty, so add
     * works straight away.
     */
    public Invoice() {
        invoiceItems = new ArrayList();
        invoiceDate = new Date();
    }

    /**
     * @return the addressCity
     */
    public String getAddressCity() {
        return addressCity;
    }

    /**
     * @param addressCity the addressCity to set
     */
    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    /**
     * @return the addressCo
     */
    public String getAddressCo() {
        return addressCo;
    }

    /**
     * @param addressCo the addressCo to set
     */
    public void setAddressCo(String addressCo) {
        this.addressCo = addressCo;
    }

    /**
     * @return the addressEmail
     */
    public String getAddressEmail() {
        return addressEmail;
    }

    /**
     * @param addressEmail the addressEmail to set
     */
    public void setAddressEmail(String addressEmail) {
        this.addressEmail = addressEmail;
    }

    /**
     * @return the addressLine1
     */
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * @param addressLine1 the addressLine1 to set
     */
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * @return the addressLine2
     */
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * @param addressLine2 the addressLine2 to set
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * @return the addressName
     */
    public String getAddressName() {
        return addressName;
    }

    /**
     * @param addressName the addressName to set
     */
    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    /**
     * @return the addressPC
     */
    public String getAddressPC() {
        return addressPC;
    }

    /**
     * @param addressPC the addressPC to set
     */
    public void setAddressPC(String addressPC) {
        this.addressPC = addressPC;
    }

    /**
     * @return the addressState
     */
    public String getAddressState() {
        return addressState;
    }

    /**
     * @param addressState the addressState to set
     */
    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    /**
     * This only appends the item. itemCount and the totals are left unchanged.
     */
    public void add(InvoiceItem ii) {
        invoiceItems.add(ii);
    }

    /**
     * @return the invoiceItems
     */
    public List getInvoiceItems() {
        return invoiceItems;
    }

    /**
     * @param invoiceItems the invoiceItems to set
     */
    public void setInvoiceItems(List invoiceItems) {
        this.invoiceItems = invoiceItems;
    }

    /**
     * @return the cashTotal
     */
    public float getCashTotal() {
        return cashTotal;
    }

    /**
     * @param cashTotal the cashTotal to set
     */
    public void setCashTotal(float cashTotal) {
        this.cashTotal = cashTotal;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the invoiceCurrency
     */
    public String getInvoiceCurrency() {
        return invoiceCurrency;
    }

    /**
     * @param invoiceCurrency the invoiceCurrency to set
     */
    public void setInvoiceCurrency(String invoiceCurrency) {
        this.invoiceCurrency = invoiceCurrency;
    }

    /**
     * @return the invoiceDate
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * @param invoiceDate the invoiceDate to set
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * @return the invoiceVATrate
     */
    public float getInvoiceVATrate() {
        return invoiceVATrate;
    }

    /**
     * @param invoiceVATrate the invoiceVATrate to set
     */
    public void setInvoiceVATrate(float invoiceVATrate) {
        this.invoiceVATrate = invoiceVATrate;
    }

    /**
     * @return the itemCount
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * @param itemCount the itemCount to set
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * @return the pointsTotal
     */
    public int getPointsTotal() {
        return pointsTotal;
    }

    /**
     * @param pointsTotal the pointsTotal to set
     */
    public void setPointsTotal(int pointsTotal) {
        this.pointsTotal = pointsTotal;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The float cash total is widened to double, which keeps its float rounding error: 9.99f
     * becomes 9.989999771118164. Display formatting and currency handling are left to
     * CombinedPrice.
     */
    public String getOrderTotal() {
        CombinedPrice cp = new CombinedPrice();
        cp.setCashPrice(new Double(getCashTotal()));
        cp.setPointsPrice(getPointsTotal());

        return cp.getDisplayPrice(invoiceCurrency);
    }
}
