/*
 * Carries one um.am_web_live_order row, which WebLiveOrderDao finds by course and status.
 */
package com.ixtavan.robot.play.dal.po;

import lombok.Data;

@Data
public class WebLiveOrderPo {
    Integer id;
    String unionId;
    Integer accountId;
    Integer price;
    Long courseId;
    String orderNum;
    Integer status;
    Long integral;
}
