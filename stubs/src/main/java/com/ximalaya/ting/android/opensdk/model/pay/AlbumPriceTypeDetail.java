// Stand-in for the Ximalaya open SDK's album price entry.
package com.ximalaya.ting.android.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;

public class AlbumPriceTypeDetail {
    @SerializedName("price_type")
    private int priceType;
    @SerializedName("price")
    private double price;
    @SerializedName("discounted_price")
    private double discountedPrice;
    @SerializedName("price_unit")
    private String priceUnit;

    public int getPriceType() { return priceType; }
    public void setPriceType(int priceType) { this.priceType = priceType; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getDiscountedPrice() { return discountedPrice; }
    public void setDiscountedPrice(double discountedPrice) { this.discountedPrice = discountedPrice; }
    public String getPriceUnit() { return priceUnit; }
}
