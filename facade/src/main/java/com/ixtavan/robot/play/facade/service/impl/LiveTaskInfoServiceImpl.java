/*
 * Answers questions about a class's chatrooms and a day's robot workload. Chatrooms per
 * ChatroomType come from LiveChatroomDao; the list overloads loop over the single-id query and
 * merge its per-type results. A task's chatrooms come from the master, slave and temp columns of
 * WechatLiveTaskDao rows in a time range, and queryRemainClusterCapacity subtracts the count of a
 * day's task chatrooms from a number kept in Redis. Adding or deleting out chatrooms reads the
 * stored list, changes it in memory and writes the whole list back.
 */
package com.ixtavan.robot.play.facade.service.impl;

import com.ixtavan.robot.play.dal.dao.LiveChatroomDao;
import com.ixtavan.robot.play.dal.dao.WechatLiveTaskDao;
import com.ixtavan.robot.play.dal.po.WechatLiveTaskPo;
import com.ixtavan.robot.play.facade.common.RedisClient;
import com.ixtavan.robot.play.facade.constant.RedisQueue;
import com.ixtavan.robot.play.facade.enums.ChatroomType;
import com.ixtavan.robot.play.facade.service.LiveTaskInfoService;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * A class id is the id of a row of um.live_task. Failures are logged and returned as null or
 * false.
 */
@Service("liveTaskInfoService")
public class LiveTaskInfoServiceImpl implements LiveTaskInfoService {
    private static final Logger log = LoggerFactory.getLogger(LiveTaskInfoServiceImpl.class);

    @Resource
    private LiveChatroomDao liveChatroomDao;

    @Resource
    private WechatLiveTaskDao wechatLiveTaskDao;

    @Resource
    private RedisClient redisClient;

    @Override
    public HashMap<ChatroomType, List<String>> querySlaveChatroom(Long classId, List<ChatroomType> queryChatroomTypes) {
        try {
            HashMap<ChatroomType, List<String>> result = new HashMap<ChatroomType, List<String>>();
            for (ChatroomType type : queryChatroomTypes) {
                List<String> chatrooms = null;
                switch (type) {
                    case SLAVE_SELF:
                        chatrooms = liveChatroomDao.getSelfGroupIdsById(classId);
                        break;
                    case SLAVE_OUT:
                        chatrooms = liveChatroomDao.getOutGroupIdsById(classId);
                        break;
                    case SLAVE_TEMP:
                        chatrooms = liveChatroomDao.getTempGroupIdsById(classId);
                        break;
                    case SLAVE_FEE:
                        // Null flags apply no filter, so every fee chatroom of the class is
                        // returned.
                        chatrooms = liveChatroomDao.getFeeGroupIdsByStatus(classId, null, null, null);
                        break;
                    default:
                        // MASTER, SLAVE_ALL and SLAVE_UNION have no source here.
                        break;
                }
                if (chatrooms != null) {
                    result.put(type, chatrooms);
                }
            }
            return result;
        } catch (Exception e) {
            log.error("querySlaveChatroom exception, classId:{}", classId, e);
            return null;
        }
    }

    @Override
    public HashMap<Long, List<String>> querySlaveChatroom(List<Long> classIds, List<ChatroomType> queryChatroomTypes) {
        HashMap<Long, List<String>> result = new HashMap<Long, List<String>>();
        for (Long classId : classIds) {
            List<String> chatrooms = new ArrayList<String>();
            HashMap<ChatroomType, List<String>> byType = querySlaveChatroom(classId, queryChatroomTypes);
            if (byType != null) {
                for (List<String> typeChatrooms : byType.values()) {
                    chatrooms.addAll(typeChatrooms);
                }
            }
            result.put(classId, chatrooms);
        }
        return result;
    }

    @Override
    public HashMap<Long, List<String>> queryRealSlaveChatroom(List<Long> classIds) {
        // These are the types that have a source in the single-id query.
        return querySlaveChatroom(classIds, Arrays.asList(ChatroomType.SLAVE_SELF, ChatroomType.SLAVE_OUT,
                ChatroomType.SLAVE_TEMP, ChatroomType.SLAVE_FEE));
    }

    @Override
    public boolean addOutChatroom(Long classId, List<String> outRooms) {
        return updateOutChatroom(classId, outRooms, true);
    }

    @Override
    public boolean deleteOutChatroom(Long classId, List<String> outRooms) {
        return updateOutChatroom(classId, outRooms, false);
    }

    private boolean updateOutChatroom(Long classId, List<String> outRooms, boolean add) {
        // Adding skips rooms already present, including repeats within outRooms itself: stored [a,
        // b] plus [b, c, c] becomes [a, b, c]. The result is true only when the write-back affects
        // a row.
        try {
            // Throws when the class does not exist; null when it has no out chatrooms yet.
            List<String> chatrooms = liveChatroomDao.getOutGroupIdsById(classId);
            if (chatrooms == null) {
                chatrooms = new ArrayList<String>();
            }
            if (add) {
                for (String room : outRooms) {
                    if (!chatrooms.contains(room)) {
                        chatrooms.add(room);
                    }
                }
            } else {
                // This removes every occurrence of each given room; rooms that are not stored are
                // ignored.
                chatrooms.removeAll(outRooms);
            }
            return liveChatroomDao.updateOutGroupIdsById(classId, chatrooms) > 0;
        } catch (Exception e) {
            log.error("update out chatroom exception, classId:{}, outRooms:{}, add:{}", classId, outRooms, add, e);
            return false;
        }
    }

    @Override
    public Integer queryRemainClusterCapacity(Date date) {
        try {
            String capacity = redisClient.getValue(RedisQueue.ROBOT_CLUSTER_CAPACITY);
            if (capacity == null) {
                log.error("no robot cluster capacity under {}", RedisQueue.ROBOT_CLUSTER_CAPACITY);
                return null;
            }
            // The day runs from local midnight in the system zone to one millisecond before the
            // next midnight, because the time-window query includes both of its ends.
            Date dayBegin = Date.from(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toInstant());
            Date dayEnd = new Date(dayBegin.getTime() + TimeUnit.DAYS.toMillis(1) - 1);
            int used = 0;
            for (List<String> chatrooms : queryTaskInfo(dayBegin, dayEnd).values()) {
                used += chatrooms.size();
            }
            return Integer.parseInt(capacity.trim()) - used;
        } catch (Exception e) {
            log.error("queryRemainClusterCapacity exception, date:{}", date, e);
            return null;
        }
    }

    @Override
    public HashMap<Long, List<String>> queryTaskInfo(Date beginTime, Date endTime) {
        try {
            HashMap<Long, List<String>> result = new HashMap<Long, List<String>>();
            for (WechatLiveTaskPo task : wechatLiveTaskDao.getByBeginTimeDuration(beginTime, endTime)) {
                List<String> chatrooms = new ArrayList<String>();
                // master first, then the comma-separated slave and temp chatrooms
                for (String column : new String[] {task.getMasterChatroom(), task.getSlaveChatroom(), task.getTempChatroom()}) {
                    // A null column contributes no chatrooms.
                    for (String chatroom : column == null ? new String[0] : column.split(",")) {
                        if (!chatroom.trim().isEmpty()) {
                            chatrooms.add(chatroom.trim());
                        }
                    }
                }
                result.put(task.getId(), chatrooms);
            }
            return result;
        } catch (Exception e) {
            log.error("queryTaskInfo exception, beginTime:{}, endTime:{}", beginTime, endTime, e);
            return null;
        }
    }
}
