/*
 * Exercises the live-task DAOs against the shared Spring context and database of DaoTestBase.
 * Chatroom columns of um.live_task are stored as comma-separated text, and the tests check how
 * LiveChatroomDao splits, trims and empties them. Other tests build rows through DAO saves or
 * plain SQL and then check filters, time ordering, inclusive time bounds and updates. Times come
 * from minutesFromNow, so rows placed at exact minute offsets show precisely where a query's
 * bounds lie.
 */
package com.ixtavan.robot.play.dal.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtavan.robot.play.dal.po.LiveTaskAudioExportPo;
import com.ixtavan.robot.play.dal.po.LiveTaskChargeInfoPo;
import com.ixtavan.robot.play.dal.po.LiveTaskRecordPo;
import com.ixtavan.robot.play.dal.po.WechatLiveTaskPo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

public class LiveTaskDaoTest extends DaoTestBase {

    @Resource
    private LiveChatroomDao liveChatroomDao;
    @Resource
    private LiveTaskAudioExportDao liveTaskAudioExportDao;
    @Resource
    private LiveTaskChargeInfoDao liveTaskChargeInfoDao;
    @Resource
    private LiveTaskRecordDao liveTaskRecordDao;
    @Resource
    private PrismRecordDao prismRecordDao;
    @Resource
    private WechatLiveTaskDao wechatLiveTaskDao;

    @Test
    public void chatroomsOfALiveTaskAreReadFromItsColumns() {
        // The stray spaces and the trailing comma check that entries are trimmed and blanks
        // dropped: " out-1,out-2, " reads back as [out-1, out-2].
        long id = insert("insert into um.live_task(out_chatroom, slave_chatroom, temp_group) values(?,?,?)",
                " out-1,out-2, ", "self-1", "temp-1,temp-2");
        assertEquals(Arrays.asList("out-1", "out-2"), liveChatroomDao.getOutGroupIdsById(id));
        // Self group ids are read from the slave_chatroom column.
        assertEquals(Arrays.asList("self-1"), liveChatroomDao.getSelfGroupIdsById(id));
        assertEquals(Arrays.asList("temp-1", "temp-2"), liveChatroomDao.getTempGroupIdsById(id));

        // The table is not cleared here; each lookup goes by its own generated id. Blank text, and
        // a temp_group left at its column default, all yield null rather than an empty list.
        long blank = insert("insert into um.live_task(out_chatroom, slave_chatroom) values(?,?)", " , ", "");
        assertNull(liveChatroomDao.getOutGroupIdsById(blank));
        assertNull(liveChatroomDao.getSelfGroupIdsById(blank));
        assertNull(liveChatroomDao.getTempGroupIdsById(blank));
    }

    @Test
    public void feeGroupIdsAreFilteredByEachFlagThatIsGiven() {
        clear("am_live_chatroom");
        // These rows need no generated key, so jdbcTemplate.update is enough.
        String sql = "insert into um.am_live_chatroom(live_task_id, group_id, is_selected_by_u_master, is_selected_by_chatroom_owner, is_transfered) values(?,?,?,?,?)";
        // Task 1 gets three rows with different flag combinations; task 2's row must never appear.
        jdbcTemplate.update(sql, 1L, "fee-1", true, true, false);
        jdbcTemplate.update(sql, 1L, "fee-2", true, false, false);
        jdbcTemplate.update(sql, 1L, "fee-3", false, false, true);
        jdbcTemplate.update(sql, 2L, "fee-4", true, true, true);

        // Null flags do not filter, so all three of task 1's rows come back.
        assertEquals(3, liveChatroomDao.getFeeGroupIdsByStatus(1L, null, null, null).size());
        // The expected list order is the order of insertion.
        assertEquals(Arrays.asList("fee-1", "fee-2"), liveChatroomDao.getFeeGroupIdsByStatus(1L, true, null, null));
        // Every non-null flag must match: false is a real filter, distinct from null, so fee-2
        // (owner flag false) drops out and only fee-1 remains.
        assertEquals(Arrays.asList("fee-1"), liveChatroomDao.getFeeGroupIdsByStatus(1L, true, true, false));
        assertEquals(Arrays.asList("fee-3"), liveChatroomDao.getFeeGroupIdsByStatus(1L, null, null, true));
    }

    @Test
    public void audioExportIsSavedFoundByLiveRoomAndUpdated() {
        clear("rp_live_task_audio_export");
        LiveTaskAudioExportPo export = new LiveTaskAudioExportPo();
        export.setTid(1L);
        export.setOppFlag(1);
        export.setLiveRoomNum(500L);
        long id = liveTaskAudioExportDao.save(export);
        // Column names are the map keys, here opp_flag.
        assertEquals(1, liveTaskAudioExportDao.updateFields(id, Collections.singletonMap("opp_flag", 3)));
        assertEquals(Integer.valueOf(3), liveTaskAudioExportDao.getByLiveRoomNum(500L).getOppFlag());

        // update writes the whole object, keyed by its id, so the id must be set before the call.
        export.setId(id);
        export.setOppFlag(7);
        export.setMp3Address("/audio/500.mp3");
        assertEquals(1, liveTaskAudioExportDao.update(export));
        LiveTaskAudioExportPo found = liveTaskAudioExportDao.getByLiveRoomNum(500L);
        assertEquals(Integer.valueOf(7), found.getOppFlag());
        assertEquals("/audio/500.mp3", found.getMp3Address());
        assertNull(liveTaskAudioExportDao.getByLiveRoomNum(501L));
    }

    @Test
    public void chargeInfoIsInserted() {
        LiveTaskChargeInfoPo charge = new LiveTaskChargeInfoPo();
        charge.setTid(3L);
        charge.setChargeChatroom("room-1,room-2");
        charge.setChargeChatroomCount(2);
        charge.setLiveRoomNum(600L);
        // The charge DAO returns an int id, and the row is read back through plain SQL to check
        // the column names, for example chargeChatroomCount lands in charge_chatroom_cnt.
        int id = liveTaskChargeInfoDao.insert(charge);
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from um.rp_live_task_charge_info where id=?", id);
        assertEquals("room-1,room-2", row.get("charge_chatroom"));
        // Numeric columns go through Number because the driver chooses the boxed type.
        assertEquals(2, ((Number) row.get("charge_chatroom_cnt")).intValue());
        assertEquals(600L, ((Number) row.get("live_room_num")).longValue());
    }

    /**
     * Every record belongs to task 700; create and update times sit at the given minute offset
     * from now, and the returned id identifies the row.
     */
    private Long insertRecord(int wechatMsgType, int minutes) {
        LiveTaskRecordPo record = new LiveTaskRecordPo();
        record.setTid(700L);
        record.setType(0);
        record.setWechatMsgType(wechatMsgType);
        record.setRawContent("message " + minutes);
        record.setCreateTime(minutesFromNow(minutes));
        record.setUpdateTime(minutesFromNow(minutes));
        return liveTaskRecordDao.insert(record);
    }

    @Test
    public void liveTaskRecordsAreInsertedReadInTimeOrderAndUpdated() {
        clear("rp_live_task_record");
        // The inserts are out of time order: last is +2 minutes, first is +1 and audio is +3, so
        // id order (last, first, audio) differs from time order.
        Long last = insertRecord(1, 2);
        Long first = insertRecord(34, 1);
        Long audio = insertRecord(34, 3);

        List<LiveTaskRecordPo> rows = liveTaskRecordDao.getRowsByTaskId(700L);
        // The rows come back as first, last, audio, that is, by create time and not by id.
        assertEquals(Arrays.asList(first, last, audio), Arrays.asList(rows.get(0).getId(), rows.get(1).getId(), rows.get(2).getId()));
        assertEquals(minutesFromNow(1), rows.get(0).getCreateTime());
        // With last as the second argument, two of the three rows are returned.
        assertEquals(2, liveTaskRecordDao.getRowsByTaskId(700L, last).size());
        // Two records were inserted with wechatMsgType 34, and only those two come back.
        assertEquals(2, liveTaskRecordDao.getAudioRowsByTaskId(700L).size());

        // This sets the record's info and opp_flag in one call and returns the count of affected
        // rows.
        assertEquals(1, liveTaskRecordDao.updateTransCodeInfoAndFlag(audio, "/audio/3.mp3", 1));
        LiveTaskRecordPo updated = liveTaskRecordDao.getRowById(audio);
        assertEquals("/audio/3.mp3", updated.getInfo());
        assertEquals(Integer.valueOf(1), updated.getOppFlag());
    }

    @Test
    public void prismRecordIsFoundAndItsCreateTimeRewritten() {
        // The insert gives no create time; updateCreateTime then moves it 30 minutes into the
        // past.
        long id = insert("insert into um.prism_record(type, chatroom, raw_content) values(?,?,?)", 1, "room-1", "hello");
        assertEquals(1, prismRecordDao.updateCreateTime(id, minutesFromNow(-30)));
        assertEquals("hello", prismRecordDao.getById(id).getRawContent());
        // Millisecond values are compared so the assertion does not depend on the Date subclass
        // returned.
        assertEquals(minutesFromNow(-30).getTime(), prismRecordDao.getById(id).getCreateTime().getTime());
        assertNull(prismRecordDao.getById(id + 1));
    }

    /**
     * The master chatroom is derived from the live room number, for example 801 gives
     * "master-801", so a fetched row can be recognised.
     */
    private long insertWechatTask(int taskType, int status, int beginMinutes, int auditionMinutes, long liveRoomNum) {
        return insert("insert into um.rp_course_chatroom_live_task(teacher, master_chatroom, task_type, status, begin_time, audition_minutes, live_room_num)"
                + " values(?,?,?,?,?,?,?)", "teacher", "master-" + liveRoomNum, taskType, status, minutesFromNow(beginMinutes), auditionMinutes, liveRoomNum);
    }

    @Test
    public void wechatLiveTasksAreFoundByIdRoomTypeStatusAndTimeAndUpdated() {
        clear("rp_course_chatroom_live_task");
        // The first task is type 0, status 0 at +10 minutes; the second is type 1, status 1 at
        // -10; the third is type 0, status 0 at +600.
        long soon = insertWechatTask(0, 0, 10, 0, 801L);
        long running = insertWechatTask(1, 1, -10, 0, 802L);
        insertWechatTask(0, 0, 600, 0, 803L);

        WechatLiveTaskPo found = wechatLiveTaskDao.getById(soon);
        assertEquals("master-801", found.getMasterChatroom());
        assertEquals(minutesFromNow(10), found.getBeginTime());
        assertEquals(Long.valueOf(running), wechatLiveTaskDao.getByNum(802L).getId());
        assertNull(wechatLiveTaskDao.getByNum(899L));
        // A bound of +60 minutes keeps the +10 task and drops the +600 one.
        assertEquals(1, wechatLiveTaskDao.getByTypeAndStatusAndBeginTime(0, 0, minutesFromNow(60)).size());
        // The window runs from -10 to +10 and both tasks sit exactly on its ends, so both bounds
        // are inclusive.
        assertEquals(2, wechatLiveTaskDao.getByBeginTimeDuration(minutesFromNow(-10), minutesFromNow(10)).size());
        // There is no time bound here, so both type 0, status 0 tasks match.
        assertEquals(2, wechatLiveTaskDao.getTaskByTypeAndStatus(0, 0).size());

        assertEquals(1, wechatLiveTaskDao.updateFields(soon, Collections.singletonMap("status", 1)));
        assertEquals(Integer.valueOf(1), wechatLiveTaskDao.getById(soon).getStatus());
    }

    @Test
    public void auditionTasksArePendingTasksWhoseAuditionWindowHasBegun() {
        clear("rp_course_chatroom_live_task");
        // Begin +30 with 45 audition minutes puts the window's opening 15 minutes ago, so the task
        // counts. The +60 task opens at +15, which is still ahead. Status 1, type 1 and zero
        // audition minutes (opening at +30) each exclude the other three.
        long inWindow = insertWechatTask(0, 0, 30, 45, 901L);
        insertWechatTask(0, 0, 60, 45, 902L);
        insertWechatTask(0, 1, 30, 45, 903L);
        insertWechatTask(1, 0, 30, 45, 904L);
        insertWechatTask(0, 0, 30, 0, 905L);

        List<WechatLiveTaskPo> tasks = wechatLiveTaskDao.getAuditionTasks(now);
        assertEquals(1, tasks.size());
        assertEquals(Long.valueOf(inWindow), tasks.get(0).getId());
    }
}
