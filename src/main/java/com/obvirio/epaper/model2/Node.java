package com.obvirio.epaper.model2;

/**
 * 模型节点的基类
 * 
 */
public class Node {
    // 节点类型
    private int type;

    public Node(final int type) {
        this.type = type;
    }


    /**
     * 获取节点类型
     * 
     * @return
     */
    public final int getType() {
        return type;
    }


    /**
     * Override Object.toString
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The hash code is appended in decimal straight after the class name, e.g.
        // "com.obvirio.epaper.model2.Link123@ [type = 3]".
        return this.getClass().getName() + this.hashCode() + "@ [type = "
                + this.type + "]";
    }
}
