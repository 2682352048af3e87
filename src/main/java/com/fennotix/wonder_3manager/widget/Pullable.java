/*
 * Declares whether an implementing view currently allows pulling down and pulling up.
 */
package com.fennotix.wonder_3manager.widget;

public interface Pullable
{
    /**
     * 是否启用下拉拖动
     */
    boolean canPullDown();
    /**
     * 是否启用上拉拖动
     */
    boolean canPullUp();
}
