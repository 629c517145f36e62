package com.ixtavan.robot.play.facade.service;

import com.ixtavan.robot.play.facade.enums.ChatroomType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The two querySlaveChatroom overloads key their results differently: by ChatroomType for a single
 * classId, by classId for a list. Results come back as HashMap, so key order is not defined.
 */
public interface LiveTaskInfoService {

  /**
   * 获取指定订单的子教室
   * @param classId
   * @return
   */
  HashMap<ChatroomType, List<String>> querySlaveChatroom(Long classId, List<ChatroomType> queryChatroomTypes);

  /**
   * 获取指订单子教室
   * @param classIds
   * @return
   */
  HashMap<Long,List<String>> querySlaveChatroom(List<Long> classIds, List<ChatroomType> queryChatroomTypes);

  /**
   * 获取指定订单真实子教室
   * @param classIds
   * @return
   */
  HashMap<Long,List<String>> queryRealSlaveChatroom(List<Long> classIds);

  /**
   * 增加外部子教室
   * @param classId
   * @param outRooms
   * @return
   */
  boolean addOutChatroom(Long classId, List<String> outRooms);

  /**
   * 去除外部子教室
   * @param classId
   * @param outRooms
   * @return
   */
  boolean deleteOutChatroom(Long classId, List<String> outRooms);

  /**
   * 获取机房剩余容量
   * @param date
   * @return
   */
  Integer queryRemainClusterCapacity(Date date);

  /**
   * 获取任务详情
   * @param beginTime
   * @param endTime
   * @return
   */
  HashMap<Long, List<String>> queryTaskInfo(Date beginTime, Date endTime);
}
