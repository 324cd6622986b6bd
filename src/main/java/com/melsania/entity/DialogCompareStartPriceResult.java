package com.melsania.entity;

public class DialogCompareStartPriceResult {
    private String shopplateForm;
    private String content;

    public DialogCompareStartPriceResult(String shopplateFor, String content) {
        this.shopplateForm = shopplateFor;
        this.content = content;
    }

    /**
     * The ShopplateFor accessors and the constructor's first argument all read or write the field
     * shopplateForm.
     */
    public String getShopplateFor() {
        return shopplateForm;
    }

    public void setShopplateFor(String shopplateFor) {
        this.shopplateForm = shopplateFor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
