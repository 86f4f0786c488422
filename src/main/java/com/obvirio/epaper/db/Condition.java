/*
 * Holds one column and value test inside a Selection. The operator code starts at 0 and
 * setEqualOperator sets it to 1, and buildWhereClause renders both as =.
 */
package com.obvirio.epaper.db;

/**
 * 查询条件
 */
final class Condition {
  private Selection selection = null;

  private String column = null;

  private Object value = null;

  /**
   * Codes 1 to 5 render as =, >=, >, <=, <, and any other code renders as =.
   */
  private int operator = 0;

  public Condition(Selection selection) {
    this.selection = selection;
    this.column = null;
    this.value = null;
    this.operator = 0;
  }

  public final String getColumn() {
    return column;
  }

  public final Object getValue() {
    return value;
  }
  
  public final int getOperator() {
    return this.operator;
  }

  public final void setColumn(String column) {
    this.column = column;
  }

  public final void setEqualOperator() {
    this.operator = 1;
  }
  
  public final void setValue(Object value) {
    this.value = value;
  }

}
