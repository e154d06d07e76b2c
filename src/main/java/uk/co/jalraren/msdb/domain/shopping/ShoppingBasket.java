/*
 * Holds one user's basket: content-pack entries, content-pack bundles, loyalty-point bundles and
 * an optional membership plan. Packs and bundles are kept free of duplicate ids. The add, remove
 * and update methods find entries by comparing ids with equals, act on the first match and stop,
 * and first create an empty list if that list is null. Payment and licence settings live on each
 * ContentPackBasket entry, so a pack must be added before those settings can be changed.
 * getItemCount and canBeDirect read the whole basket for checkout decisions.
 */
package uk.co.jalraren.msdb.domain.shopping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.user.User;

public class ShoppingBasket implements Serializable {

    private Long id;
    private User user;
    /**
     * Raw list whose elements are cast to ContentPackBundle when searched, so only bundles may be
     * stored here.
     */
    private List contentPackBundles;
    private List<ContentPackBasket> contentPacks;
    /**
     * Raw list of LoyaltyPointBundle objects, which are cast back when searched for removal.
     */
    private List loyaltyPointBundles;
    private MembershipPlan membershipPlan;

    /**
     * Starts with three empty lists and no membership plan, so the count and add methods can use
     * the lists straight away.
     */
    public ShoppingBasket() {
        setContentPacks(new ArrayList<ContentPackBasket>());
        setContentPackBundles(new ArrayList());
        setLoyaltyPointBundles(new ArrayList());
    }

    public List getContentPacks() {
        return contentPacks;
    }

    /**
     * Setter for content packs
     *
     * @param contentPacks list of basket entries for content packs
     */
    public void setContentPacks(List contentPacks) {
        this.contentPacks = contentPacks;
    }

    public Long getId() {
        return id;
    }


    private void setId(Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List getContentPackBundles() {
        return contentPackBundles;
    }

    public void setContentPackBundles(List contentPackBundles) {
        this.contentPackBundles = contentPackBundles;
    }

    public List getLoyaltyPointBundles() {
        return loyaltyPointBundles;
    }

    public void setLoyaltyPointBundles(List loyaltyPointBundles) {
        this.loyaltyPointBundles = loyaltyPointBundles;
    }

    public void removeLoyaltyPointBundles() {
        loyaltyPointBundles = new ArrayList();
    }

    /**
     * An entry whose pack id is already present is ignored rather than replacing the old one. With
     * pack 7 in the basket as a points purchase, adding a new cash entry for pack 7 leaves the
     * points entry in place. The incoming pack must have a non-null id, since equals is called on
     * it.
     */
    public void addContentPack(ContentPackBasket contentPack) {

        if (contentPacks == null) {
            contentPacks = new ArrayList<ContentPackBasket>();
        }

        boolean alreadyInBasket = false;

        for (int i = 0; i < contentPacks.size(); i++) {
            ContentPack listContentPack = contentPacks.get(i).getContentPack();
            if (contentPack.getContentPack().getId().equals(listContentPack.getId())) {
                alreadyInBasket = true;
                break;
            }
        }

        if (alreadyInBasket == false) {
            contentPacks.add(contentPack);
        }
    }

    /**
     * Matches by pack id, not by entry object, and removes only the first match; a pack not in the
     * basket leaves the list unchanged.
     */
    public void removeContentPack(ContentPack contentPack) {

        if (contentPacks == null) {
            contentPacks = new ArrayList<ContentPackBasket>();
        }

        for (int i = 0; i < contentPacks.size(); i++) {
            ContentPack listContentPack = contentPacks.get(i).getContentPack();
            if (contentPack.getId().equals(listContentPack.getId())) {
                contentPacks.remove(i);
                break;
            }
        }

    }

    public void removeContentPacks() {
        contentPacks = new ArrayList<ContentPackBasket>();
    }

    /**
     *
     * @param contentPack ContentPack to change
     * @param pType if true pay using points else using cash
     */
    public void setContentPackPaymentMethod(ContentPack contentPack, boolean pType) {

        if (contentPacks == null) {
            contentPacks = new ArrayList<ContentPackBasket>();
        }

        // Updates the matching entry in place; if the pack is not in the basket, nothing changes.
        for (int i = 0; i < contentPacks.size(); i++) {
            ContentPackBasket cpb = contentPacks.get(i);
            ContentPack listContentPack = cpb.getContentPack();
            if (contentPack.getId().equals(listContentPack.getId())) {
                cpb.setPointsPay(pType);
                break;
            }
        }

    }

    
    
    /**
     * Like the payment-method setter, sets the licence type on the first entry with the same pack
     * id and does nothing if none matches.
     */
    public void setContentPackLicenseType(ContentPack contentPack, ContentPackBasket.Type type) {

        if (contentPacks == null) {
            contentPacks = new ArrayList<ContentPackBasket>();
        }

        for (int i = 0; i < contentPacks.size(); i++) {
            ContentPackBasket cpb = contentPacks.get(i);
            ContentPack listContentPack = cpb.getContentPack();
            if (contentPack.getId().equals(listContentPack.getId())) {
                cpb.setType(type);
                break;
            }
        }

    }
    /**
     * Add Content pack bundle
     *
     * @param contentPackBundle
     */
    public void addContentPackBundle(ContentPackBundle contentPackBundle) {

        if (contentPackBundles == null) {
            contentPackBundles = new ArrayList();
        }

        boolean alreadyInBasket = false;

        // Applies the same duplicate rule as for content packs, comparing bundle ids.
        for (int i = 0; i < contentPackBundles.size(); i++) {
            ContentPackBundle listContentPackBundle = (ContentPackBundle) contentPackBundles.get(i);
            if (contentPackBundle.getId().equals(listContentPackBundle.getId())) {
                alreadyInBasket = true;
                break;
            }
        }

        if (alreadyInBasket == false) {
            contentPackBundles.add(contentPackBundle);
        }

    }

    /**
     * Remove a content pack bundle
     *
     * @param contentPackBundle
     */
    public void removeContentPackBundle(ContentPackBundle contentPackBundle) {

        if (contentPackBundles == null) {

            contentPackBundles = new ArrayList();
        }

        for (int i = 0; i < contentPackBundles.size(); i++) {
            ContentPackBundle listContentPackBundle = (ContentPackBundle) contentPackBundles.get(i);
            if (contentPackBundle.getId().equals(listContentPackBundle.getId())) {
                contentPackBundles.remove(i);
                break;
            }
        }
    }

    /**
     * Unlike the other add methods, this does no id check, so the same bundle can be added twice
     * and each copy counts in getItemCount.
     */
    public void addLoyaltyPointBundle(LoyaltyPointBundle loyaltyPointBundle) {
        loyaltyPointBundles.add(loyaltyPointBundle);
    }

    public void removeLoyaltyPointBundle(LoyaltyPointBundle loyaltyPointBundle) {

        if (loyaltyPointBundles == null) {
            loyaltyPointBundles = new ArrayList();
        }

        // Removes only the first bundle with a matching id, so if a bundle was added twice, one
        // copy stays.
        for (int i = 0; i < loyaltyPointBundles.size(); i++) {
            LoyaltyPointBundle listLoyaltyPointBundle = (LoyaltyPointBundle) loyaltyPointBundles.get(i);
            if (loyaltyPointBundle.getId().equals(listLoyaltyPointBundle.getId())) {
                loyaltyPointBundles.remove(i);
                break;
            }
        }

    }

    /**
     * Resets the plan and replaces all three lists with new empty ones rather than clearing them,
     * so a list obtained earlier from a getter keeps its old contents. The user and id are left as
     * they were.
     */
    public void empty() {
        membershipPlan = null;
        contentPacks = new ArrayList();
        contentPackBundles = new ArrayList();
        loyaltyPointBundles = new ArrayList();
    }

    public MembershipPlan getMembershipPlan() {
        return membershipPlan;
    }

    public void setMembershipPlan(MembershipPlan membershipPlan) {
        this.membershipPlan = membershipPlan;
    }

    public void removeMembershipPlan() {
        membershipPlan = null;
    }

    /**
     * Return total number of items in the basket
     * @return integer item count
     */
    public int getItemCount() {
        // Each list entry counts once and a plan adds one: two packs, one bundle, no point bundles
        // and a plan give 4. All three lists must be non-null here.
        int total = 0;
        total += contentPacks.size();
        total += contentPackBundles.size();
        total += loyaltyPointBundles.size();
        if (membershipPlan != null) {
            total++;
        }
        return total;
    }

    /**
     * Basket can be 'bought directly' using card/Paypal/etc WITHOUT redirecting
     * to another site to get more points.
     * @return True if contents can be bought with card
     */
    public boolean canBeDirect() {
        boolean canBeDirect = false;
        // No plan gives true; otherwise only plans with an id below 3 qualify, so a plan with id 2
        // gives true and one with id 3 gives false.
        canBeDirect = (membershipPlan == null) ? true : membershipPlan.getId() < 3;
        return canBeDirect;
    }
}
