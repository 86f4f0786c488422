/*
 * Names the online_news columns that OnlineNewsDao reads and writes, each by its constant name.
 */
package com.obvirio.epaper.db;

public enum OnlineNewsColumn {
    id,
    createTaskTime,
    productId,//summary
    category,//author
    title,
    subTitle,
    pubTime,
    img,
    cacheImgPath,
    url,
    cacheHtmlPath,
    topImg,
    cacheTopImgPath,
    productName,
    isTop,
    skinId,
    isRead,
}
