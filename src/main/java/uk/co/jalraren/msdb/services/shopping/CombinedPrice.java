/*
 * Holds a price made of a cash amount and a whole number of points, lets callers add to either
 * part, and renders the pair as text with cash shown to two decimals behind a currency symbol.
 */
package uk.co.jalraren.msdb.services.shopping;

import java.text.DecimalFormat;

public class CombinedPrice {
	private double cashPrice = 0.0;
	private int pointsPrice = 0;

	public double getCashPrice() {
		return cashPrice;
	}

	public String getCashPrice(String userCurrency) {
		return getDisplayPrice(cashPrice, userCurrency);
	}

	public void setCashPrice(double cashPrice) {
		this.cashPrice = cashPrice;
	}

	public int getPointsPrice() {
		return pointsPrice;
	}

	public void setPointsPrice(int pointsPrice) {
		this.pointsPrice = pointsPrice;
	}

	public void addCash(double x) {
		this.cashPrice += x;
	}

	public void addPoints(int x) {
		this.pointsPrice += x;
	}

	/**
	 * Each part is shown only when above zero, and the plus joins them only when both are; for
	 * example cash 2.5 in gbp with 100 points gives "£2.50 + 100 MSP", while zero in both gives an
	 * empty string.
	 */
	public String getDisplayPrice(String userCurrency) {
		return (cashPrice>0.0 ? getDisplayPrice(cashPrice, userCurrency)
				: "") +
				(((cashPrice>0.0) && (pointsPrice>0)) ? " + " : "") +
				((pointsPrice>0) ? pointsPrice +
				" MSP" : "");
	}

	/**
	 * Formats a given amount in monetary units into a display format in
	 * the specified currency, with the currency symbol prepended.
	 *
	 * @param p
	 * @return display price
	 */
	public static String getDisplayPrice(double p, String currency) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// A null or unrecognised currency code falls through to the dollar sign.
		if (currency != null) {
			if (currency.equalsIgnoreCase("gbp"))
				return "\u00A3" + decimalFormat.format(p);
			else if (currency.equalsIgnoreCase("eur"))
				return "\u20AC" + decimalFormat.format(p);
		}
		return "$" + decimalFormat.format(p);
	}

}
