package com.core.app.model;

import java.util.List;

/**
 * The gold shop: its products, the pay types it takes and its banners.
 */
public class ShopData {
    private List<ShopItem> list;
    private List<Integer> payType;
    private List<ShopItem> banner;

    public List<ShopItem> getList() {
        return list;
    }

    public List<Integer> getPayType() {
        return payType;
    }

    public List<ShopItem> getBanner() {
        return banner;
    }
}
