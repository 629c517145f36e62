/*
 * Integration tests for LiveTaskInfoService that write rows straight into the um tables through
 * JdbcTemplate and then check what the service reads back or changes. One test covers how a
 * class's slave chatrooms are grouped by ChatroomType, per class, and merged. Another covers
 * adding and removing out chatrooms in the comma-separated out_chatroom column. A third covers the
 * tasks whose begin time falls in a window, and the remaining cluster capacity, which is based on
 * a Redis key.
 */
package com.ixtavan.robot.play.facade.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.robot.play.facade.common.RedisClient;
import com.ixtavan.robot.play.facade.constant.RedisQueue;
import com.ixtavan.robot.play.facade.enums.ChatroomType;
import com.ixtavan.robot.play.facade.service.LiveTaskInfoService;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-facade.xml")
public class LiveTaskInfoServiceImplTest {

    @Resource
    private LiveTaskInfoService liveTaskInfoService;
    @Resource
    private RedisClient redisClient;
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs an insert and returns the id the database generated for the row, so tests can refer to
     * rows without fixing ids.
     */
    private long insert(String sql, Object... args) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(args).setValues(ps);
            return ps;
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }

    private long insertClass(String outChatroom, String slaveChatroom, String tempGroup) {
        return insert("insert into um.live_task(out_chatroom, slave_chatroom, temp_group) values(?,?,?)", outChatroom, slaveChatroom, tempGroup);
    }

    private void insertFeeChatroom(long classId, String groupId) {
        jdbcTemplate.update("insert into um.am_live_chatroom(live_task_id, group_id) values(?,?)", classId, groupId);
    }

    private long insertTask(Date beginTime, String master, String slave, String temp) {
        return insert("insert into um.rp_course_chatroom_live_task(master_chatroom, slave_chatroom, temp_chatroom, begin_time) values(?,?,?,?)",
                master, slave, temp, beginTime);
    }

    /**
     * The capacity key is removed after each test so the null-capacity assertion holds on the next
     * run.
     */
    @After
    public void deleteCapacity() {
        redisClient.del(RedisQueue.ROBOT_CLUSTER_CAPACITY);
    }

    @Test
    public void slaveChatroomsOfAClassByType() {
        // The fee chatroom table is cleared so the SLAVE_FEE lookup sees only the row inserted
        // here.
        jdbcTemplate.update("delete from um.am_live_chatroom");
        // The trailing comma in "out-1," must not yield an empty chatroom; the expected SLAVE_OUT
        // list is just out-1.
        long classId = insertClass("out-1,", "self-1,self-2", null);
        insertFeeChatroom(classId, "fee-1");
        long otherId = insertClass(null, "self-3", "temp-3");

        HashMap<ChatroomType, List<String>> byType = liveTaskInfoService.querySlaveChatroom(classId, Arrays.asList(ChatroomType.values()));
        // Types with no chatroom, such as SLAVE_TEMP here with a null temp_group, are expected to
        // be absent from the keys.
        assertEquals(new HashSet<ChatroomType>(Arrays.asList(ChatroomType.SLAVE_SELF, ChatroomType.SLAVE_OUT, ChatroomType.SLAVE_FEE)), byType.keySet());
        assertEquals(Arrays.asList("self-1", "self-2"), byType.get(ChatroomType.SLAVE_SELF));
        assertEquals(Arrays.asList("out-1"), byType.get(ChatroomType.SLAVE_OUT));
        assertEquals(Arrays.asList("fee-1"), byType.get(ChatroomType.SLAVE_FEE));

        HashMap<Long, List<String>> byClass = liveTaskInfoService.querySlaveChatroom(Arrays.asList(classId, otherId), Arrays.asList(ChatroomType.SLAVE_TEMP));
        // In the per-class form, a class with no chatroom of the type maps to an empty list, not
        // to a missing entry.
        assertEquals(Collections.emptyList(), byClass.get(classId));
        assertEquals(Arrays.asList("temp-3"), byClass.get(otherId));

        HashMap<Long, List<String>> real = liveTaskInfoService.queryRealSlaveChatroom(Arrays.asList(classId, otherId));
        // The merged lists are compared as sets, because only their content across all slave types
        // is checked, not their order.
        assertEquals(new HashSet<String>(Arrays.asList("self-1", "self-2", "out-1", "fee-1")), new HashSet<String>(real.get(classId)));
        assertEquals(new HashSet<String>(Arrays.asList("self-3", "temp-3")), new HashSet<String>(real.get(otherId)));
    }

    @Test
    public void outChatroomsAreAddedOnceAndDeleted() {
        long classId = insertClass("out-1", null, null);
        // out-1 is already stored, so only out-2 and out-3 are appended, in the given order.
        assertTrue(liveTaskInfoService.addOutChatroom(classId, Arrays.asList("out-2", "out-1", "out-3")));
        assertTrue(liveTaskInfoService.deleteOutChatroom(classId, Arrays.asList("out-3")));
        assertEquals("out-1,out-2", jdbcTemplate.queryForObject("select out_chatroom from um.live_task where id=?", String.class, classId));

        // An id 1000 past the new row is taken to have no row, so adding to it reports false.
        long missing = classId + 1000;
        assertFalse(liveTaskInfoService.addOutChatroom(missing, Arrays.asList("out-1")));
    }

    @Test
    public void tasksOfAWindowWithTheirChatroomsAndTheRemainingCapacityOfTheirDay() throws Exception {
        // The task table is cleared so the window query and the size check see only these three
        // tasks.
        jdbcTemplate.update("delete from um.rp_course_chatroom_live_task");
        Date noon = new Date(java.sql.Timestamp.valueOf("2030-05-06 12:00:00").getTime());
        // The blank middle entry in the slave list is expected to be dropped from the task's
        // chatrooms.
        long first = insertTask(noon, "master-1", "slave-1, ,slave-2", "temp-1");
        long second = insertTask(new Date(noon.getTime() + 3600000L), "master-2", null, "");
        insertTask(new Date(noon.getTime() + 86400000L), "master-3", null, null);

        // The second task begins exactly at the window's end and is still expected to be returned,
        // while the third, a day later, is not.
        HashMap<Long, List<String>> tasks = liveTaskInfoService.queryTaskInfo(noon, new Date(noon.getTime() + 3600000L));
        // Each task's list holds its master first, then its slaves, then its temp chatroom.
        assertEquals(Arrays.asList("master-1", "slave-1", "slave-2", "temp-1"), tasks.get(first));
        // A null slave column and an empty temp column add nothing, so only the master remains.
        assertEquals(Arrays.asList("master-2"), tasks.get(second));
        assertEquals(2, tasks.size());

        assertNull(liveTaskInfoService.queryRemainClusterCapacity(noon));
        redisClient.setValue(RedisQueue.ROBOT_CLUSTER_CAPACITY, "100");
        // With the capacity key set to 100, the remaining capacity expected for noon's day is 95.
        assertEquals(Integer.valueOf(95), liveTaskInfoService.queryRemainClusterCapacity(noon));
    }
}
