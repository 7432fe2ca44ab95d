package com.core.app.model;

/**
 * A product of the gold shop (gold and price in cents), or a banner (title and link).
 */
public class ShopItem {
    private int id;
    private int currencyNum;
    private int price;
    private String title;
    private String link;

    public int getId() {
        return id;
    }

    public int getCurrencyNum() {
        return currencyNum;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
