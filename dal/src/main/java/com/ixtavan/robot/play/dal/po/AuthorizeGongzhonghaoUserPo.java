/*
 * Holds one row of um.am_authorize_gongzhonghao_user as the user DAO saves, updates and reads it.
 */
package com.ixtavan.robot.play.dal.po;

import lombok.Data;

@Data
public class AuthorizeGongzhonghaoUserPo {
    Integer id;
    String appId;
    String unionId;
    String openId;
    String nickname;
    Integer sex;
    String province;
    String city;
    String country;
    String headImgUrl;
}
