// Stand-in for the offers service's model com.handmessage.android.apic.back.OnSaleDetailBack: a goods in detail,
// photo a JSON array text of image addresses, attr a JSON object text, the stores selling it grouped by district.
package com.handmessage.android.apic.back;

import java.util.List;

public class OnSaleDetailBack {
	private int favorite;
	private String photo;
	private String shortName;
	private String salePrice;
	private String unit;
	private String originalPrice;
	private String activeTime;
	private String buyGiftInfo;
	private String attr;
	private List<District> districtList;

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getPhoto() {
		return photo;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getUnit() {
		return unit;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getBuyGiftInfo() {
		return buyGiftInfo;
	}

	public String getAttr() {
		return attr;
	}

	public List<District> getDistrictList() {
		return districtList;
	}

	public static class District {
		private String name;
		private int size;
		private List<OnSaleDistrictStoreListBack> storeList;

		public String getName() {
			return name;
		}

		public int getSize() {
			return size;
		}

		public List<OnSaleDistrictStoreListBack> getStoreList() {
			return storeList;
		}
	}
}
