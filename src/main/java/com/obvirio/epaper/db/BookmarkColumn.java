package com.obvirio.epaper.db;

/**
 * Constant names are used verbatim as bookmarks column names.
 */
public enum BookmarkColumn {
  /**
   * 主键标识，自增
   */
  id,
  /**
   * 报纸ID
   */
  paperId,
  /**
   * 报纸当前页码
   */
  position,
  /**
   * 报纸当前阅读百分比
   */
  percent,
  /**
   * 描述
   */
  description,
  /**
   * 创建时间
   */
  createTaskTime;
}
