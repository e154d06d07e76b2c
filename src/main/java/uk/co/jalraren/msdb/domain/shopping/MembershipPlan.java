package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;

/**
 * A plan with fixed prices in three currencies. zRef is transient, so it stays out of the
 * serialized form.
 */
public class MembershipPlan implements Serializable {

  private Long id;
  private String name;
  private String description;
  private int monthlyLoyaltyPointAward;
  private int initialLoyaltyPointAward;
  private int initialTerm;
  private int renewalTerm;
  private int trialTerm;
  private boolean active;
  private float priceUSD;
  private float priceGBP;
  private float priceEUR;
  private transient String zRef;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getzRef() {
    return zRef;
  }

  public void setzRef(String zRef) {
    this.zRef = zRef;
  }

  public float getPriceUSD() {
    return priceUSD;
  }

  public float getPriceGBP() {
    return priceGBP;
  }

  public float getPriceEUR() {
    return priceEUR;
  }

  public void setPriceEUR(float priceEUR) {
    this.priceEUR = priceEUR;
  }

  public void setPriceUSD(float priceUSD) {
    this.priceUSD = priceUSD;
  }

  public void setPriceGBP(float priceGBP) {
    this.priceGBP = priceGBP;
  }

  /**
   * The currency code is matched ignoring case: "gbp" gives a pound sign and "eur" a euro sign.
   * Null or any other code falls back to the USD price with "$". The float is printed as it
   * stands, so 9.5f shows as "£9.5" and 10f as "£10.0".
   */
  public String getPrice(String currency) {
    if(currency != null) {
      if(currency.equalsIgnoreCase("gbp")) {
        return "\u00a3" + getPriceGBP();
      } else if(currency.equalsIgnoreCase("eur")) {
        return "\u20ac" + getPriceEUR();
      }
    }
    return "$" + getPriceUSD();
  }

  /**
   * This uses the same currency fallback as getPrice, and the two should stay in step. It returns
   * the raw float with no rounding.
   */
  public float getPriceForCalculation(String currency) {
    if(currency != null) {
      if(currency.equalsIgnoreCase("gbp")) {
        return getPriceGBP();
      } else if(currency.equalsIgnoreCase("eur")) {
        return getPriceEUR();
      }
    }
    return getPriceUSD();
  }

  /**
   * get the initialLoyaltyPointAward
   * 
   * @return the initialLoyaltyPointAward
   */
  public int getInitialLoyaltyPointAward() {
    return initialLoyaltyPointAward;
  }

  /**
   * set the initialLoyaltyPointAward
   * 
   * @param initialLoyaltyPointAward the initialLoyaltyPointAward to set
   */
  public void setInitialLoyaltyPointAward(int initialLoyaltyPointAward) {
    this.initialLoyaltyPointAward = initialLoyaltyPointAward;
  }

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
   * get the monthlyLoyaltyPointAward
   * 
   * @return the monthlyLoyaltyPointAward
   */
  public int getMonthlyLoyaltyPointAward() {
    return monthlyLoyaltyPointAward;
  }

  /**
   * set the monthlyLoyaltyPointAward
   * 
   * @param monthlyLoyaltyPointAward the monthlyLoyaltyPointAward to set
   */
  public void setMonthlyLoyaltyPointAward(int monthlyLoyaltyPointAward) {
    this.monthlyLoyaltyPointAward = monthlyLoyaltyPointAward;
  }

  /**
   * get the initialTerm
   * 
   * @return the initialTerm
   */
  public int getInitialTerm() {
    return initialTerm;
  }

  /**
   * set the initialTerm
   * 
   * @param initialTerm the initialTerm to set
   */
  public void setInitialTerm(int initialTerm) {
    this.initialTerm = initialTerm;
  }

  /**
   * get the renewalTerm
   * 
   * @return the renewalTerm
   */
  public int getRenewalTerm() {
    return renewalTerm;
  }

  /**
   * set the renewalTerm
   * 
   * @param renewalTerm the renewalTerm to set
   */
  public void setRenewalTerm(int renewalTerm) {
    this.renewalTerm = renewalTerm;
  }

  /**
   * get the trialTerm
   * 
   * @return the trialTerm
   */
  public int getTrialTerm() {
    return trialTerm;
  }

  /**
   * set the trialTerm
   * 
   * @param trialTerm the trialTerm to set
   */
  public void setTrialTerm(int trialTerm) {
    this.trialTerm = trialTerm;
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
}
