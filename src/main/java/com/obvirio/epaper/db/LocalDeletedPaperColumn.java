/*
 * Names of the local_deleted_paper columns, taken from each constant's name.
 */
package com.obvirio.epaper.db;

public enum LocalDeletedPaperColumn {
  /**
   * 消息标识
   */
  msgId,

  /**
   * 更新时间
   */
  pubTime,
}
