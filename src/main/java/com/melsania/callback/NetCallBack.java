package com.melsania.callback;

import com.melsania.entity.Food;
import com.melsania.entity.Shop;

/**
 * Callback with one method per entity kind, a shop or a food.
 */
public interface NetCallBack {
    void ShopCallBack(Shop shop);
    void FoodCallBack(Food food);
}
