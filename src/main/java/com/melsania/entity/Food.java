package com.melsania.entity;

import com.melsania.tools.StringTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Price, sold count and packaging fee are held as strings, and their getters return "0" when
 * unset.
 */
public class Food implements Serializable {
    private String id; // 食物id
    private String name; // 食物名字
    private String price; // 食物价格
    private String sold; // 最近卖出的量
    private String packagefee; // 食物包装费用
    private String level; // 品类
    private Shop shop; // 出自哪个商店
    private ArrayList<String> pingyinname; // 商品的联想拼音关键字
    private int isFind = 1; //为此设置在商品是否在两家店中存在
    private String picUrl; //商品图
    private ArrayList<Food> samefood; //相同的商品
    private int count =1; //购物车中数目

    public int getIsFind() {
        return isFind;
    }

    public void setIsFind(int isfind) {
        this.isFind = isfind;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Built once and then cached, so later calls return the same list until setSamefood replaces
     * it. Foods added to shops afterwards are not picked up. Needs shop and its same-shop list to
     * be set.
     */
    public ArrayList<Food> getSamefood() {
        if(this.samefood!=null){
            System.out.println("此时已有数据，不需要再次初始化");
            return this.samefood;
        }
        this.samefood = new ArrayList<Food>();
        ArrayList<Shop> shops = this.getShop().getSameShopInOtherPlatform();
        System.out.println("这个食物所在商店在"+shops.size()+"个平台下有");
        for (Shop shop:shops
             ) {
            // contains uses equals, which Food does not override, so only this very object counts
            // as coming from that shop.
            if(shop.getFoods().contains(this)){
                System.out.println("此食物出自这个平台，无需对比");
                this.samefood.add(this);//此食物出自这个平台，无需对比
                continue;
            }
            Double sim = 0.0;
            Food food =  new Food();
            System.out.println(shop.getPlatform()+"平台下的店有"+shop.getFoods().size()+"个食物");
            for (Food tmpfood:shop.getFoods()
                 ) {
                Double tmpsim = compare_two(tmpfood);
                System.out.println("自身："+this.getName()+" 对比食物："+tmpfood.getName()+" 相似度为："+tmpsim);
                System.out.println("自身价格："+this.getPrice());
                System.out.println("对比食物价格："+tmpfood.getPrice());
                // An exact 100.0 score is taken at once, whatever the prices.
                if(tmpsim.equals(100.0)){
                    System.out.println("确认同一食物");
                    food = tmpfood;
                    break;
                }
                // 同价且相似度不低于80时，保留相似度最高的食物
                if (tmpsim > sim && tmpsim>=80.0 && this.getPrice().equals(tmpfood.getPrice())){
                    sim = tmpsim;
                    food = tmpfood;
                }
            }
            // The placeholder Food has a null id, so a shop with no match adds nothing. The result
            // can be shorter than the shop list.
            if(food.getId()!=null){
                this.samefood.add(food);
                System.out.println("添加下"+food.getShop().getPlatform()+"平台下的食物");
            }

        }
        return this.samefood;
    }

    public void setSamefood(ArrayList<Food> samefood) {
        this.samefood = samefood;
    }

    public ArrayList<String> getPingyinname() {
        return pingyinname;
    }

    public void setPingyinname(ArrayList<String> pingyinname) {
        this.pingyinname = pingyinname;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price==null?"0":price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSold() {
        return sold==null?"0":sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getPackagefee() {
        return packagefee==null?"0":packagefee;
    }

    public void setPackagefee(String packagefee) {
        this.packagefee = packagefee;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void Show(){
        System.out.println("食物ID:"+this.id);
        System.out.println("食物Name:"+this.name);
        System.out.println("食物费用:"+this.price);
        System.out.println("食物所属商店id:"+this.shop.getId());
        System.out.println("食物所属商店平台:"+this.shop.getPlatform());
        System.out.println("食物所属商店满减:"+this.shop.getFullCut());
    }
    /**
     * Unlike getSamefood, this compares prices as numbers, and a non-numeric price throws
     * NumberFormatException.
     */
    public Boolean compare(Food food){
        Boolean bool = false;
        Double simName = StringTools.compare(this.pingyinname,food.getPingyinname());
        if(simName>=80.0&&Double.valueOf(this.getPrice()).equals(Double.valueOf(food.getPrice()))){
            bool = true;
        }
        return bool;
    }
    public Double compare_two(Food food){
        Double sim = StringTools.compare(this.pingyinname,food.getPingyinname());
        return sim;
    }
}
