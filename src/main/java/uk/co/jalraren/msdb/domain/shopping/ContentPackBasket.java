/*
 * A basket line that pairs a content pack with a purchase type; the type decides whether the line
 * is paid in points and what it costs. A null type falls back to the pointsPay flag, giving
 * FOREVER when the flag is true and CASH otherwise. setType reads the pack's rentable flag, so the
 * pack must be set before a rental type; setTypeAsInt stores the type without that check.
 */
package uk.co.jalraren.msdb.domain.shopping;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;

public class ContentPackBasket {

    public static enum Type{
        CASH,
        FOREVER,
        MONTH,
        DAY,
    }
    private ContentPack contentPack;
    private boolean pointsPay;
    private Type type;

    /**
     * @return the contentPack
     */
    public ContentPack getContentPack() {
        return contentPack;
    }

    /**
     * @param contentPack the contentPack to set
     */
    public void setContentPack(ContentPack contentPack) {
        this.contentPack = contentPack;
    }

    /**
     * @return the pointsPay
     */
    public boolean isPointsPay() {
        // Every type except CASH counts as paying in points, including both rental types.
        return getType() != Type.CASH;
    }


    /**
     * @param pointsPay the pointsPay to set
     */
    @Deprecated
    public void setPointsPay(boolean pointsPay) {
        this.pointsPay = pointsPay;
        // Sets the flag and the type together so they stay consistent.
        this.setType(pointsPay?Type.FOREVER:Type.CASH);
    }

    public int getPointsPrice(){
        switch(getType()){
            case DAY:
                // With 1500 points, a DAY rental costs 15 and a MONTH rental costs 150, while
                // FOREVER and CASH use the full 1500.
                return contentPack.getLoyaltyPointPrice()/100;
            case MONTH:
                return contentPack.getLoyaltyPointPrice()/10;
            default:
                return contentPack.getLoyaltyPointPrice();
        }
    }

    @Override
    public String toString(){
        switch(getType()){
            case DAY:
                return "Day rental: "+contentPack.getName();
            case MONTH:
                return "Month rental: "+contentPack.getName();
            default:
                return "Purchase: "+contentPack.getName();
        }
    }

    public Type getType() {
        return type!=null?type:(pointsPay?Type.FOREVER:Type.CASH);
    }

    public void setType(Type type) {
        if(type!=null){
            switch(type){
                case DAY:
                case MONTH:
                    // rentals fall back to a purchase when the pack is not rentable
                    this.type = contentPack.isRentable() ? type : Type.FOREVER;
                    break;
                default:
                    this.type = type;
                    break;
            }
        } else {
            this.type = null;
        }
    }

    public int getTypeAsInt() {
        // Ordinals follow the declaration order, CASH 0, FOREVER 1, MONTH 2, DAY 3, so reordering
        // the constants changes the stored ints.
        return getType().ordinal();
    }

    public void setTypeAsInt(Integer ord) {
        // A null or out-of-range value clears the type, so getType falls back to the pointsPay
        // flag.
        if(ord!=null && ord>=0 && ord<Type.values().length){
            this.type = Type.values()[ord];
        } else {
            this.type = null;
        }
    }
}
