package com.melsania.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melsania.tools.DoubleCountUtils;
import com.melsania.tools.StringTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one shop's listing from one platform. Prices and fees are kept as strings and parsed with
 * Double.valueOf when an order is priced, so they must be plain numeric text by then.
 */
public class Shop implements Serializable{
	private String id;
	private String newname;
	private String name;
	private String startPrice;
	private String fee;
	private String sold; //月售
	private String platform;
	private String level; // 商店星级
	private String distance;
	private String serviceTime;
	private String link;
	private String FullCut; //满减
	private String openingHours; //营业时间
	private String address; //地址
	private String phone; //电话
	private ArrayList<Shop> sameShopInOtherPlatform; //重复出现的商店
	private ArrayList<Welfare> welfare; //商铺的福利
	private ArrayList<Food> foods;
	private String picUrl;
	private String DetailLink;
	private String OpenAppLink;
	public String getOpenAppLink() {
		return OpenAppLink;
	}
	public void setOpenAppLink(String OpenAppLink) {
		this.OpenAppLink = OpenAppLink;
	}
	public String getDetailLink() {
		return DetailLink;
	}
	public void setDetailLink(String DetailLink) {
		this.DetailLink = DetailLink;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public ArrayList<Welfare> getWelfare() {
		return welfare;
	}
	public void setWelfare(ArrayList<Welfare> welfare) {
		this.welfare = welfare;
	}
	public ArrayList<Shop> getSameShopInOtherPlatform() {
		return sameShopInOtherPlatform;
	}

	public void setSameShopInOtherPlat(ArrayList<Shop> sameShopInOtherPlatform) {
		this.sameShopInOtherPlatform = sameShopInOtherPlatform;
	}
	public String getFullCut() {
		return FullCut;
	}
	public void setFullCut(String fullCut) {
		FullCut = fullCut;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOpeningHours() {
		return openingHours;
	}
	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public Shop() {}
	public Shop(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setFoods(ArrayList<Food> foods) {
		this.foods = foods;
	}
	public ArrayList<Food> getFoods() {
		return foods;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	public String getStartPrice() {
		return startPrice;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	/**
	 * Two shops count as the same when they are the same object, or when their newname values
	 * score at least 75.0 in StringTools.compareName.
	 */
	public Boolean compare(Shop shop){
		Boolean bool = false;
		// Shop does not override equals, so this test is reference identity.
		if (shop.equals(this)){
			bool = true;
		} else {
				Double sim = StringTools.compareName(this.getNewname(), shop.getNewname());
				if (sim >= 75.0){
					bool = true;
				}
		}
		return bool;
	}

	public String getNewname() {
		return newname;
	}

	public void setNewname(String newname) {
		this.newname = newname;
	}

	public void Show(){
		System.out.println("商店ID:"+this.id);
		System.out.println("商店Name:"+this.name);
		System.out.println("商店起送价:"+this.startPrice);
		System.out.println("商店配送费:"+this.fee);
		System.out.println("商店平台:"+this.platform);
		System.out.println("商店星级:"+this.level);
		System.out.println("商店月售:"+this.sold);
		System.out.println("商店距离:"+this.distance);
		System.out.println("商店送达时长:"+this.serviceTime);
		System.out.println("商店链接:"+this.link);
		System.out.println("商店满减:"+this.FullCut);
		System.out.println("商店地址:"+this.address);
		System.out.println("商店电话:"+this.phone);
		System.out.println("商店开业时间:"+this.openingHours);
		System.out.println("商店图片"+this.picUrl);
		// When this shop has its own welfare list, only that list is printed.
		if (this.getWelfare() != null){
				for (int i=0;i<this.getWelfare().size();i++){
					Welfare welfare = this.getWelfare().get(i);
					System.out.println("福利"+i+":"+welfare.getInfo());
				}
		} else if (this.getSameShopInOtherPlatform() != null) {
				// With no welfare of its own, the welfare of the matching shops on other platforms
				// is printed instead, when there are any.
				for (Shop tmp:this.getSameShopInOtherPlatform()) {
						System.out.println("此家店铺出现在："+tmp.getPlatform()+"平台下"+"ID为："+tmp.getId()+"的店福利为：");
						if (tmp.getWelfare() != null){
								for (int i=0;i<tmp.getWelfare().size();i++){
									Welfare welfare = tmp.getWelfare().get(i);
									System.out.println("福利"+i+":"+welfare.getInfo()+"(类型："+welfare.getIconName()+")");
								}
						}
				}
		}
	}

	/**
	 * Prices the given foods at this shop. Returns null when this shop has no foods or the given
	 * list is empty. Code 2 means the food total is below the start price, and DiffPrice holds the
	 * shortfall.
	 */
	public Order GenerateOrder(ArrayList<Food> foods){
		Order order;
		if (this.getFoods() == null || this.getFoods().isEmpty()){
				System.out.println("食物未初始化");
				order = null;
		} else {
				if (foods.isEmpty()){
						System.out.println("传入食物列表为空");
						order = null;
				} else {
						order = new Order();
						Double Price = 0.0,OnlyFoodPrice = 0.0,FulCutPrice;
						Integer Code = 0;
						Double DiffPrice = 0.0,PackagePrice = 0.0,FullCutprice = 0.0;
						// Only the first food's shop is checked, and only by reference. Both
						// branches compute the same amounts.
						if (foods.get(0).getShop().equals(this)){
								System.out.println("这些食物属于此家店铺，直接ID判定");
								for (Food food:foods) {
										OnlyFoodPrice = DoubleCountUtils.add(OnlyFoodPrice,DoubleCountUtils.multiply(Double.valueOf(food.getPrice()),Double.valueOf(food.getCount()+".0")));
								}
								Price = DoubleCountUtils.add(Price,OnlyFoodPrice);
								System.out.println("这些食物的价格是（只算食物）："+Price);
								for (Food food:foods){
										PackagePrice = DoubleCountUtils.add(PackagePrice,DoubleCountUtils.multiply(Double.valueOf(food.getPackagefee()),Double.valueOf(food.getCount())));
								}
								Price = DoubleCountUtils.add(Price,PackagePrice);
								System.out.println("这些食物的价格是（食物+餐盒费）："+Price);
								// The start-price check depends on the platform. For this
								// platform, packaging fees do not count toward the start price.
								// Example: start price 20, food 15, packaging 2. Here DiffPrice is
								// 5, while on other platforms it is 3.
								if (this.getPlatform().equals("饿了么") && OnlyFoodPrice < Double.valueOf(this.getStartPrice())){
										Code = 2;
										DiffPrice = DoubleCountUtils.sub(Double.valueOf(this.getStartPrice()),OnlyFoodPrice);
								} else if (!this.getPlatform().equals("饿了么") && OnlyFoodPrice+PackagePrice < Double.valueOf(this.getStartPrice())) {
									Code = 2;
									DiffPrice = DoubleCountUtils.sub(Double.valueOf(this.getStartPrice()),DoubleCountUtils.add(OnlyFoodPrice,PackagePrice));
								}
								// For the same platform, the full-cut threshold is tested against
								// food only. Elsewhere packaging counts toward it too.
								if (this.getPlatform().equals("饿了么")){
								FulCutPrice = FulCut(DoubleCountUtils.sub(Price,PackagePrice));
								} else {
								FulCutPrice = FulCut(Price);
								}
								Price = DoubleCountUtils.sub(Price,FulCutPrice);
								System.out.println("这些食物的价格是（食物+餐盒费-满减）："+Price);
								// The delivery fee is added after the discount, so it never counts
								// toward a full-cut threshold.
								Price = DoubleCountUtils.add(Price,Double.valueOf(this.getFee()));
								System.out.println("这些食物的价格是（食物+餐盒费-满减+配送费）："+Price);
								order.setShop(this);
								order.setPrice(Price);
								order.setCode(Code);
								order.setPackageFee(PackagePrice);
								order.setDiffPrice(DiffPrice);
								order.setOnlyfoodprice(OnlyFoodPrice);
								order.setFulcutprice(FulCutPrice);
								order.setFoodlist(foods);
						} else {
								System.out.println("这些食物不属于此家店铺，使用匹配规则匹配");
								for (Food food:foods) {
										OnlyFoodPrice = DoubleCountUtils.add(OnlyFoodPrice,DoubleCountUtils.multiply(Double.valueOf(food.getPrice()),Double.valueOf(food.getCount())));
								}
								Price = DoubleCountUtils.add(Price,OnlyFoodPrice);
								System.out.println("这些食物的价格是（只算食物）："+Price);
								for (Food food:foods){
										PackagePrice = DoubleCountUtils.add(PackagePrice,DoubleCountUtils.multiply(Double.valueOf(food.getPackagefee()),Double.valueOf(food.getCount())));
								}
								Price = DoubleCountUtils.add(Price,PackagePrice);
								System.out.println("这些食物的价格是（食物+餐盒费）："+Price);
								if (this.getPlatform().equals("饿了么") && OnlyFoodPrice < Double.valueOf(this.getStartPrice()) ){
										Code = 2;
										DiffPrice = DoubleCountUtils.sub(Double.valueOf(this.getStartPrice()),OnlyFoodPrice);
								} else if (!this.getPlatform().equals("饿了么") && OnlyFoodPrice+PackagePrice < Double.valueOf(this.getStartPrice())) {
									Code = 2;
									DiffPrice = DoubleCountUtils.sub(Double.valueOf(this.getStartPrice()),DoubleCountUtils.add(OnlyFoodPrice,PackagePrice));
								}
								if (this.getPlatform().equals("饿了么")){
								FulCutPrice = FulCut(DoubleCountUtils.sub(Price,PackagePrice));
								} else {
								FulCutPrice = FulCut(Price);
								}
								Price = DoubleCountUtils.sub(Price,FulCutPrice);
								System.out.println("这些食物的价格是（食物+餐盒费-满减）："+Price);
								Price = DoubleCountUtils.add(Price,Double.valueOf(this.getFee()));
								System.out.println("这些食物的价格是（食物+餐盒费-满减+配送费）："+Price);
								order.setShop(this);
								order.setPrice(Price);
								order.setCode(Code);
								order.setPackageFee(PackagePrice);
								order.setDiffPrice(DiffPrice);
								order.setOnlyfoodprice(OnlyFoodPrice);
								order.setFulcutprice(FulCutPrice);
								order.setFoodlist(foods);
						}
				}
		}
		return order;
	}
	/**
	 * Returns the full-cut reduction for the given amount. Returns 0.0 when FullCut is null,
	 * contains no tiers, or no tier is met.
	 */
	public Double FulCut(Double newprice){
		Double Price = 0.0;
		if (this.getFullCut() != null){
			// A tier is written like "满20减5", and the 元 after the threshold is optional. Tiers are
			// collected in the order they appear in the text.
			Pattern pattern = Pattern.compile("满([0-9]+)元?减([0-9]+)");
			Matcher matcher = pattern.matcher(this.getFullCut());
			int index = 0;
			ArrayList<Integer> man = new ArrayList<>();
			ArrayList<Integer> jian = new ArrayList<>();
			// A digit run too large for int makes Integer.parseInt throw NumberFormatException.
			while (matcher.find()){
				man.add(index, Integer.parseInt(matcher.group(1)));
				jian.add(index, Integer.parseInt(matcher.group(2)));
				index++;
			}
			// the highest matching threshold wins
			for (int i=man.size()-1;i>=0;i--){
				// The scan runs from the last tier back, so the text must list tiers in ascending
				// order. Example: with "满20减5满40减12", 45 gets 12, 25 gets 5 and 15 gets 0.
				if (newprice >= man.get(i)){
					Price = Double.valueOf(jian.get(i));
					newprice = DoubleCountUtils.sub(newprice,jian.get(i));
					break;
				}
			}
		}
		return Price;
	}
	/**
	 * Returns null for any key not listed here, including phone, picUrl, newname and the detail
	 * and app links.
	 */
	public String getStringItem(String item) {
		String returnStr = null;
		switch (item){
			case "id":returnStr = this.id;break;
			case "name":returnStr = this.name;break;
			case "startPrice":returnStr = this.startPrice;break;
			case "fee":returnStr = this.fee;break;
			case "platform":returnStr = this.platform;break;
			case "level":returnStr = this.level;break;
			case "sold":returnStr = this.sold;break;
			case "distance":returnStr = this.distance;break;
			case "serviceTime":returnStr = this.serviceTime;break;
			case "link":returnStr = this.link;break;
			case "FullCut":returnStr = this.FullCut;break;
			case "address":returnStr = this.address;break;
			case "openingHours":returnStr = this.openingHours;break;
		}
		return returnStr;
	}
	/**
	 * Fields that are null are left out of the output. The welfare key is always present, as an
	 * empty array when there is no welfare.
	 */
	public JSONObject ToJson(){
		JSONObject json = new JSONObject();
		try {
			if (this.id != null){
				json.put("id",this.id);
			}
			if (this.name != null){
				json.put("name",this.name);
			}
			if (this.newname != null){
				json.put("newname",this.newname);
			}
			if (this.fee != null){
				json.put("fee",this.fee);
			}
			if (this.startPrice != null){
				json.put("startPrice",this.startPrice);
			}
			if (this.platform != null){
				json.put("platform",this.platform);
			}
			if (this.level != null){
				json.put("level",this.level);
			}
			if (this.sold != null){
				json.put("sold",this.sold);
			}
			if (this.distance != null){
				json.put("distance",this.distance);
			}
			if (this.serviceTime != null){
				json.put("serviceTime",this.serviceTime);
			}
			if (this.link != null){
				json.put("link",this.link);
			}
			if (this.DetailLink != null){
				json.put("DetailLink",this.DetailLink);
			}
			if (this.OpenAppLink != null){
				json.put("OpenAppLink",this.OpenAppLink);
			}
			if (this.FullCut != null){
				json.put("FullCut",this.FullCut);
			}
			if (this.address != null){
				json.put("address",this.address);
			}
			if (this.openingHours != null){
				json.put("openingHours",this.openingHours);
			}
			if (this.phone != null){
				json.put("phone",this.phone);
			}
			if (this.picUrl != null){
				json.put("picUrl",this.picUrl);
			}
			// Welfare entries are built here field by field, because Welfare.ToJson returns an
			// org.json object, not a fastjson one.
			JSONArray jsonwel = new JSONArray();
			if (this.getWelfare() != null){
				for (Welfare welfare:this.getWelfare()) {
					JSONObject member = new JSONObject();
					member.put("type",welfare.getType());
					member.put("iconName",welfare.getIconName());
					member.put("info",welfare.getInfo());
					jsonwel.add(member);
				}
			}
			json.put("welfare",jsonwel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
