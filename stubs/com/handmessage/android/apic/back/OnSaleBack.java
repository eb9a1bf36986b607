// Stand-in for the offers service's model com.handmessage.android.apic.back.OnSaleBack: a goods of a list.
package com.handmessage.android.apic.back;

public class OnSaleBack {
	private long id;
	private String shortName;
	private String salePrice;
	private String originalPrice;
	private String image;
	private int favorite;
	private String buyGiftInfo;
	private int hitCount;
	private String unit;
	private String photo;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getBuyGiftInfo() {
		return buyGiftInfo;
	}

	public void setBuyGiftInfo(String buyGiftInfo) {
		this.buyGiftInfo = buyGiftInfo;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
