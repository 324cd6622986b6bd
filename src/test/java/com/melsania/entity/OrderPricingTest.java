/*
 * Robolectric tests of Shop.GenerateOrder and FoodListFragment.compareOrder. GenerateOrder prices
 * a cart against one shop's start price, fee and full-cut tiers; compareOrder prices one cart at
 * several shops and orders the results. priced puts an order's code, total, shortfall, packaging,
 * cut and food subtotal into one string, so each assertion checks them all together.
 */
package com.melsania.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarevex.FoodListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderPricingTest {
    /**
     * Gives the shop one placeholder Food, since GenerateOrder returns null for a shop whose food
     * list is empty or null, as noOrderWithoutShopFoodsOrCart checks.
     */
    private static Shop shop(String platform, String start, String fee, String fullCut) {
        Shop s = new Shop();
        s.setPlatform(platform);
        s.setStartPrice(start);
        s.setFee(fee);
        s.setFullCut(fullCut);
        s.setFoods(new ArrayList<>(Arrays.asList(new Food())));
        return s;
    }

    private static Food food(Shop owner, String price, int count, String packageFee) {
        Food f = new Food();
        f.setShop(owner);
        f.setPrice(price);
        f.setCount(count);
        f.setPackagefee(packageFee);
        return f;
    }

    private static ArrayList<Food> cart(Food... foods) {
        return new ArrayList<>(Arrays.asList(foods));
    }

    // code price diff packaging full-cut food-only
    private static String priced(Shop s, ArrayList<Food> cart) {
        Order o = s.GenerateOrder(cart);
        return o.getCode() + " " + o.getPrice() + " " + o.getDiffPrice() + " " + o.getPackageFee()
                + " " + o.getFulcutprice() + " " + o.getOnlyfoodprice();
    }

    @Test
    public void startPriceFullCutAndFeeFollowEachPlatformsRule() {
        // The second tier is written with 元 and the first without, so the expected cuts show that
        // both forms are read.
        String tiers = "满20减5满40元减12";
        Shop mt = shop("美团", "20", "3", tiers);
        Shop elm = shop("饿了么", "20", "4", tiers);
        Shop bd = shop("百度", "25", "2", null);
        // food 19 + packaging 2: 美团 reaches its start price and the 20 tier, 饿了么 reaches neither
        ArrayList<Food> small = cart(food(mt, "9.5", 2, "1"));
        // 美团: 19 + 2 = 21 reaches start 20 and the 20 tier, giving 21 − 5 + 3 = 19 with code 0.
        // 饿了么 compares food 19 with start 20, is short by 1 and pays 21 + 4 = 25 with code 2. 百度
        // compares 21 with 25, is short by 4 and pays 21 + 2 = 23.
        assertEquals("0 19.0 0.0 2.0 5.0 19.0", priced(mt, small));
        assertEquals("2 25.0 1.0 2.0 0.0 19.0", priced(elm, small));
        assertEquals("2 23.0 4.0 2.0 0.0 19.0", priced(bd, small));
        // food 36 + packaging 1.5 = 37.5: the fee is added after the cut, so the 40 tier is missed
        ArrayList<Food> mid = cart(food(mt, "12", 3, "0.5"));
        assertEquals("0 35.5 0.0 1.5 5.0 36.0", priced(mt, mid));
        // food 38.5 + packaging 1.5 = 40: highest tier met counts; 饿了么 cuts on food only
        ArrayList<Food> big = cart(food(mt, "12", 3, "0.5"), food(mt, "2.5", 1, "0"));
        // 40 − 12 + 3 = 31. 饿了么's food of 38.5 reaches only the 20 tier, so it pays 40 − 5 + 4 =
        // 39.
        assertEquals("0 31.0 0.0 1.5 12.0 38.5", priced(mt, big));
        assertEquals("0 39.0 0.0 1.5 5.0 38.5", priced(elm, big));
    }

    @Test
    public void matchingBranchPricesLikeTheShopsOwnFoods() {
        Shop own = shop("饿了么", "40", "3", null);
        Shop other = shop("饿了么", "40", "3", null);
        ArrayList<Food> c = cart(food(own, "9.9", 3, "1"));
        // Food of 9.9 × 3 = 29.7, plus 3 packaging and a fee of 3, gives 35.7, and the start of 40
        // is short by 10.3. other prices the cart the same, although the cart's foods name own as
        // their shop.
        assertEquals("2 35.7 10.3 3.0 0.0 29.7", priced(own, c));
        assertEquals("2 35.7 10.3 3.0 0.0 29.7", priced(other, c));
    }

    @Test
    public void noOrderWithoutShopFoodsOrCart() {
        Shop s = shop("美团", "0", "0", null);
        ArrayList<Food> c = cart(food(s, "10", 1, "0"));
        assertNull(s.GenerateOrder(new ArrayList<Food>()));
        s.setFoods(new ArrayList<Food>());
        assertNull(s.GenerateOrder(c));
        s.setFoods(null);
        assertNull(s.GenerateOrder(c));
    }

    @Test
    public void compareOrderSortsByPriceThenPlatformAndPutsShortfallsLast() {
        Shop shortMt = shop("美团", "50", "1", null); // 21, below start price
        Shop bd = shop("百度", "0", "5", null);       // 25
        Shop elm = shop("饿了么", "0", "5", null);    // 25
        Shop mt = shop("美团", "0", "5", null);       // 25
        Shop cheapBd = shop("百度", "0", "2", null);  // 22
        ArrayList<Food> c = cart(food(mt, "10", 2, "0"));
        ArrayList<Order> orders = new FoodListFragment().compareOrder(
                new ArrayList<>(Arrays.asList(shortMt, bd, elm, mt, cheapBd)), c);
        assertEquals(5, orders.size());
        // Totals rise 22, 25, 25, 25. The three at 25 come out 美团, 饿了么, 百度, though they were
        // passed in the reverse order. shortMt comes last with code 2, although its 21 is the
        // lowest total.
        Shop[] expected = {cheapBd, mt, elm, bd, shortMt};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("position " + i, expected[i], orders.get(i).getShop());
        }
        assertEquals(Integer.valueOf(2), orders.get(4).getCode());
    }
}
