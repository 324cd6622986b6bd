package com.melsania.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every amount is a boxed Double that stays null until set. Unlike Food, the getters give no zero
 * default.
 */
public class Order implements Serializable {

    private Double price; //费用
    private Shop shop; //商店
    private Integer code;
    private ArrayList<Food> foodlist;
    private Double diffPrice;
    private Double packageFee;
    private Double fulcutprice; //满减金额
    private Double onlyfoodprice; //不考虑满减，食物花费的金额

    public Double getOnlyfoodprice() {
        return onlyfoodprice;
    }

    public void setOnlyfoodprice(Double onlyfoodprice) {
        this.onlyfoodprice = onlyfoodprice;
    }

    public Double getFulcutprice() {
        return fulcutprice;
    }

    public void setFulcutprice(Double fulcutprice) {
        this.fulcutprice = fulcutprice;
    }

    public Shop getShop() {
        return shop;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public ArrayList<Food> getFoodlist() {
        return foodlist;
    }

    /**
     * The list is stored as passed, not copied, so later changes to it show in this order.
     */
    public void setFoodlist(ArrayList<Food> foodlist) {
        this.foodlist = foodlist;
    }

    public Double getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(Double packageFee) {
        this.packageFee = packageFee;
    }

    public Double getDiffPrice() {
        return diffPrice;
    }

    public void setDiffPrice(Double diffPrice) {
        this.diffPrice = diffPrice;
    }
}
