/*
 * Serializable record of one article's data. It holds remote addresses (url, img, topImg) and
 * local cache paths, plus read and pinned flags, and inherits the public name field from BaseItem.
 * Fields change only through their setters and come back unchanged from the getters, so a field
 * never set stays null, false or 0. No serialVersionUID is declared, so Java derives one from the
 * class structure. Adding, removing or retyping a field therefore stops older serialized Articles
 * from deserializing.
 */
package com.obvirio.epaper.model3;

import java.io.Serializable;

/**
 * 文章的实体类
 * 
 * 属性通过每个方法进行赋值操作
 */
public final class Article extends BaseItem implements Serializable {
	/**
	 * 	信息ID
	 */
	private  String id;
	/**
	 * 	标题
	 */
	private  String title;
	/**
	 * 	副标题
	 */
	private  String subTitle;
	/**
	 * 	作者
	 */
	private  String author;
	
	/**
	 * 所属的产品
	 */
	private  String productName;
	
	/**
	 * 	发布时间
	 */
	private  String pubTime;
	/**
	 * 	正文的url
	 */
	private  String url;
	/**
	 * 	  列表图片
	 */
	private  String img;
	
	/**
	 * 	topImg  
	 */
	private  String topImg;
	
	/**
	 * 	是否置顶
	 */
	private boolean isTop;
	
	/**
	 * 	是否已读
	 */
	private boolean isRead;
	
	// 摘要
	private String summary;

	/**
	 * 缓存的图片的路径（取列表图片）
	 */
	private String cacheImgPath;
	/**
	 * 缓存的顶部图片的路径
	 */
	private String cacheTopImgPath;
	
	/**
	 *  缓存的html路径
	 */
	private String cacheHtmlPath;
	
	/**
	 * Set and read only through setSkinId and getSkinId, and it is 0 until set.
	 */
	private int skinId;


	/**
	 * 任务创建的时间
	 */
	private long createTaskTime;
	
	
	


	/**
	 * 	获取信息ID
	 */
	public final String getId() {
		return id;
	}

	public final void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	/**
	 * Stores whatever long the caller passes, with no unit or clock applied in this class.
	 */
	public final void setCreateTaskTime(long createTaskTime) {
		this.createTaskTime = createTaskTime;
	}

	/**
	 * 设置信息ID
	 * @param id
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Writes the isTop field, which is read back through isTop(). The setter name drops the "is"
	 * prefix.
	 */
	public final void setTop(boolean top) {
		this.isTop = top;
	}

	public final long getCreateTaskTime() {
		return createTaskTime;
	}

	
	/**
	 * Follows the same pattern as setTop: it writes isRead, which is read back through isRead()
	 * and defaults to false.
	 */
	public final void setRead(boolean read) {
		this.isRead = read;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * 	获取信息标题
	 * @return
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * 	设置信息标题
	 * @param title
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 	获取作者
	 * @return
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 *  设置副标题
	 * @param subTitle
	 */
	public final void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	/**
	 * 	获取副标题
	 * @return subTitle
	 */
	public final String getSubTitle() {
		return subTitle;
	}
	
	/**
	 *  设置发布时间
	 * @param pubTime
	 */
	public final void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	
	/**
	 * 	获取发布时间
	 * @return pubTime
	 */
	public final String getPubTime() {
		return pubTime;
	}
	
	/**
	 *  设置列表图片的URL
	 * @param img
	 */
	public final void setImg(String img) {
		this.img = img;
	}
	
	/**
	 * 	获取列表图片的URL
	 * @return img
	 */
	public final String getImg() {
		return img;
	}

	/**
	 * url and cacheHtmlPath are stored separately. Setting one never fills in the other.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setTopImg(String topImg) {
		this.topImg = topImg;
	}

	public final String getTopImg() {
		return topImg;
	}

	
	/**
	 * The cache image path is independent of img, just as the top cache path is independent of
	 * topImg. Updating a remote address leaves its cached path as it was.
	 */
	public final void setCacheImgPath(String cacheImgPath) {
		this.cacheImgPath = cacheImgPath;
	}

	public final int getSkinId() {
		return skinId;
	}

	public final void setCacheHtmlPath(String cacheHtmlPath) {
		this.cacheHtmlPath = cacheHtmlPath;
	}

	public final String getCacheImgPath() {
		return cacheImgPath;
	}

	public final void setCacheTopImgPath(String cacheTopImgPath) {
		this.cacheTopImgPath = cacheTopImgPath;
	}

	public final String getCacheHtmlPath() {
		return cacheHtmlPath;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getCacheTopImgPath() {
		return cacheTopImgPath;
	}

	/**
	 * Returns false unless setTop(true) has been called.
	 */
	public final boolean isTop() {
		return isTop;
	}

	public final boolean isRead() {
		return isRead;
	}

	public final String getProductName() {
		return productName;
	}

	@Override
	public final String toString() {
		// Values are joined by string concatenation, so a null field prints as "null" instead of
		// throwing.
		StringBuilder toString = new StringBuilder();
		// Every field, including the cache paths and skinId, appears in the output. The inherited
		// name field does not.
		toString.append("[").append("title=" + title).append(", subTitle=" + subTitle).append(", pubTime=" + pubTime).append(", productName="
				+ productName).append(", ceateTaskTime=" + createTaskTime).append(", isRead=" + isRead).append(", isTop=" + isTop).append(", cacheImgPaht="
				+ cacheImgPath).append(", cacheHtmlPath=" + cacheHtmlPath).append(", cacheTopImgpath=" + cacheTopImgPath).append(", skinId=" + skinId).append(
				", topImg=" + topImg).append(", url=" + url).append(", img=" + img).append(", id=" + id).append("]");
		// Gives the class name, "@", then the bracketed field list instead of a hash code, e.g.
		// com.obvirio.epaper.model3.Article@[title=..., id=...]. The key labels are literal text,
		// so anything reading this output depends on their exact spelling.
		return this.getClass().getName() + "@" + toString;
	}
}
