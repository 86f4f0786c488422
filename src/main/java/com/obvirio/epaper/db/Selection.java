/*
 * Collects equality tests through addCondition and turns them into SQL filter text without the
 * WHERE keyword, which the DAOs pass to delete and query. The text is built from the condition
 * list when requested, so conditions added before that call are included.
 */
package com.obvirio.epaper.db;

import java.util.ArrayList;

/**
 * 查询条件
 */
public final class Selection {
  private ArrayList conditions = null;

  private boolean built = false;

  private String cachedWhere = null;

  public Selection() {
    this.conditions = new ArrayList();
  }

  /**
   * 生产没有带"where"关键字的查询条件
   */
  public final String buildWhereClause() {
    if (built) {
      return cachedWhere;
    }
    StringBuffer sb = new StringBuffer();
    Condition condition = null;
    Object value = null;
    String column = null;
    // Conditions are joined with and in the order they were added. For example,
    // addCondition("paperId", "x") then addCondition("position", 3) give paperId = 'x' and
    // position = 3. With no conditions the result is an empty string, and column names go in
    // unchanged.
    for (int i = 0; i < conditions.size(); i++) {
      condition = (Condition) conditions.get(i);
      column = condition.getColumn();
      value = condition.getValue();

      if (i > 0) { // 从第二条查询条件开始
        sb.append(" and ");
      }
      sb.append(column);
      sb.append(" ");
      switch (condition.getOperator()) {

      case 1:
        sb.append("=");
        break;

      case 2:
        sb.append(">=");
        break;

      case 3:
        sb.append(">");
        break;

      case 4:
        sb.append("<=");
        break;

      case 5:
        sb.append("<");
        break;

      default:                            // defalut set equal
        sb.append("=");
      }
      sb.append(" ");

      // Integers go in bare. A String is quoted with each ' doubled, so a'b becomes 'a''b'.
      if (value instanceof Integer) {
        sb.append(((Integer) value).intValue());
      } 
      else if (value instanceof String) {
        sb.append("'");
        // 单引号转义
        sb.append(((String) value).replace("'", "''"));
        sb.append("'");
      } 
      else {
        sb.append("'");
        sb.append((String) value);
        sb.append("'");
      }
    }
    return sb.toString();
  }

  public final void addCondition(String column, Object value) {
    Condition condition = new Condition(this);
    condition.setColumn(column);
    condition.setValue(value);
    condition.setEqualOperator();
    conditions.add(condition);
  }

}
