/*
 * Exercises the course DAOs against the real Spring context and database that DaoTestBase sets up.
 * Most tests first empty the table they read, then fill it through a DAO save or through the base
 * class's plain SQL insert, and then assert what the DAO reads, counts or updates. Row times are
 * built from the base class's second-truncated now, so equality checks on dates hold after a round
 * trip through the database. Two tests share rp_course_web_live_task, so each clears it before
 * running rather than relying on test order.
 */
package com.ixtavan.robot.play.dal.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.robot.play.dal.po.CourseLiveDataPo;
import com.ixtavan.robot.play.dal.po.CourseQuestionPo;
import com.ixtavan.robot.play.dal.po.WebLiveOrderPo;
import com.ixtavan.robot.play.dal.po.WebLiveTaskPo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

public class CourseDaoTest extends DaoTestBase {

    @Resource
    private CourseLiveDataDao courseLiveDataDao;
    @Resource
    private CourseLiveTaskDao courseLiveTaskDao;
    @Resource
    private CourseQuestionDao courseQuestionDao;
    @Resource
    private WebLiveOrderDao webLiveOrderDao;
    @Resource
    private WebLiveTaskDao webLiveTaskDao;

    /**
     * Builds a live-data row whose content is derived from its type, for example saveLiveData(100,
     * 34, 1) stores "content 34" in room 100, and returns the id that save reports, which later
     * assertions use as the row key.
     */
    private long saveLiveData(long liveRoomNum, int dataType, int infoType) {
        CourseLiveDataPo data = new CourseLiveDataPo();
        data.setContent("content " + dataType);
        data.setLiveRoomNum(liveRoomNum);
        data.setDataType(dataType);
        data.setInfoType(infoType);
        data.setUserName("teacher");
        return courseLiveDataDao.save(data);
    }

    @Test
    public void courseLiveDataIsSavedReadUpdatedAndLiked() {
        clear("rp_course_live_data");
        // Three rows go into room 100 and one goes into room 200, so every query below also shows
        // that it filters by room.
        long text = saveLiveData(100L, 1, 0);
        long audio = saveLiveData(100L, 34, 1);
        long like = saveLiveData(100L, 1, 5);
        saveLiveData(200L, 34, 0);

        assertEquals("content 1", courseLiveDataDao.getById(text).getContent());
        assertEquals(2, courseLiveDataDao.getByIds(Arrays.asList(text, audio)).size());
        // With the text row's id as the second argument, only the audio row comes back: the text
        // row itself is left out, and so is the like row, even though it was saved later in the
        // same room.
        List<CourseLiveDataPo> afterText = courseLiveDataDao.getByLiveRoomNum(100L, text);
        assertEquals(1, afterText.size());
        assertEquals(Long.valueOf(audio), afterText.get(0).getId());
        // Room 200's row was saved with the same data type, yet only room 100's audio row is
        // returned.
        assertEquals(Long.valueOf(audio), courseLiveDataDao.getAudioMessageByLiveRoomNum(100L).get(0).getId());
        assertEquals(1, courseLiveDataDao.getAudioMessageByLiveRoomNum(100L).size());

        // updateFields takes column names mapped to new values and returns the count of affected
        // rows, here 1.
        assertEquals(1, courseLiveDataDao.updateFields(like, Collections.singletonMap("info", "x")));
        // The like row was saved without a like count, and two increments read back as exactly 2.
        assertTrue(courseLiveDataDao.likeCountInc(like));
        assertTrue(courseLiveDataDao.likeCountInc(like));
        CourseLiveDataPo liked = courseLiveDataDao.getById(like);
        assertEquals(Integer.valueOf(2), liked.getLikeCount());
        assertEquals("x", liked.getInfo());
        // An id with no row makes the increment report false rather than throw.
        assertFalse(courseLiveDataDao.likeCountInc(like + 100));
    }

    @Test
    public void emptyInputsRunNoStatement() {
        // These sentinels are the contract for empty input: an empty id list gives null, not an
        // empty list, and an empty field map gives -1, so callers must check for both.
        assertNull(courseLiveDataDao.getByIds(Collections.<Long>emptyList()));
        assertEquals(-1, courseLiveDataDao.updateFields(1L, new HashMap<String, Object>()));
    }

    @Test
    public void courseLiveTaskIsFoundByLiveRoomAndUpdated() {
        clear("rp_course_live_task");
        // The generated id returned by insert is the key for the update and lookups below.
        long id = insert("insert into um.rp_course_live_task(topic, live_room_num, status, begin_time) values(?,?,?,?)", "topic", 300L, 0, now);
        Map<String, Object> fields = new HashMap<String, Object>();
        // Map keys are column names such as export_link, not the PO's property names.
        fields.put("status", 1);
        fields.put("export_link", "http://export");
        assertEquals(1, courseLiveTaskDao.updateFields(id, fields));

        assertEquals(Long.valueOf(id), courseLiveTaskDao.getByLiveRoomNum(300L).getId());
        // Comparing instants checks only the moment, whatever Date subclass the DAO hands back.
        assertEquals(now.toInstant(), courseLiveTaskDao.getByLiveRoomNum(300L).getBeginTime().toInstant());
        assertEquals(Integer.valueOf(1), courseLiveTaskDao.getByLiveRoomNum(300L).getStatus());
        assertEquals("http://export", courseLiveTaskDao.getByLiveRoomNum(300L).getExportLink());
        // A room with no task yields null rather than an exception.
        assertNull(courseLiveTaskDao.getByLiveRoomNum(301L));
    }

    @Test
    public void courseQuestionIsFoundById() {
        clear("rp_course_question");
        long id = insert("insert into um.rp_course_question(course_id, content, open_id, status, anonymous) values(?,?,?,?,?)", 9L, "why?", "open-1", 0, 1);
        CourseQuestionPo question = courseQuestionDao.getCourseQuestionById(id);
        assertEquals("why?", question.getContent());
        assertEquals(Long.valueOf(9), question.getCourseId());
        // The table was just cleared and this is its only row, so id + 1 has no row.
        assertNull(courseQuestionDao.getCourseQuestionById(id + 1));

        // This row has null create and update times, and it must still map without error.
        long untimed = insert("insert into um.rp_course_question(course_id, content, create_time, update_time) values(?,?,null,null)", 9L, "when?");
        assertEquals("when?", courseQuestionDao.getCourseQuestionById(untimed).getContent());
    }

    @Test
    public void webLiveOrdersAreFoundByCourseAndStatus() {
        clear("am_web_live_order");
        // Course 5 gets one paid and one unpaid order; course 6 gets an order that must never
        // appear.
        String sql = "insert into um.am_web_live_order(union_id, course_id, order_num, status, price) values(?,?,?,?,?)";
        insert(sql, "union-1", 5L, "order-1", 1, 100);
        insert(sql, "union-2", 5L, "order-2", 0, 100);
        insert(sql, "union-3", 6L, "order-3", 1, 100);
        // The one-argument overload returns every status, while the two-argument one below keeps
        // only status 1, so only order-1 remains.
        assertEquals(2, webLiveOrderDao.getOrdersByCourseId(5L).size());
        List<WebLiveOrderPo> paid = webLiveOrderDao.getOrdersByCourseId(5L, 1);
        assertEquals(1, paid.size());
        assertEquals("order-1", paid.get(0).getOrderNum());
    }

    /**
     * Ends each task one hour after it begins, for example a begin of +20 minutes gives an end of
     * +80.
     */
    private long insertWebLiveTask(int status, int beginMinutes, int openRemind) {
        return insertWebLiveTask(status, beginMinutes, beginMinutes + 60, openRemind);
    }

    /**
     * Every task uses live room 400, with begin and end given in minutes relative to now.
     */
    private long insertWebLiveTask(int status, int beginMinutes, int endMinutes, int openRemind) {
        return insert("insert into um.rp_course_web_live_task(teacher, status, begin_time, end_time, live_room_num, open_remind) values(?,?,?,?,?,?)",
                "teacher", status, minutesFromNow(beginMinutes), minutesFromNow(endMinutes), 400L, openRemind);
    }

    @Test
    public void webLiveTasksAreFoundByStatusAndRemindAndUpdated() {
        clear("rp_course_web_live_task");
        // Two reminder-enabled tasks start at +20 and +600 minutes; a third starts at +20 with
        // reminders off.
        long soon = insertWebLiveTask(0, 20, 1);
        long later = insertWebLiveTask(0, 600, 1);
        insertWebLiveTask(0, 20, 0);

        assertEquals(minutesFromNow(20), webLiveTaskDao.getById(soon).getBeginTime());
        // With a bound of now + 30 minutes, both tasks at +20 match whatever their remind flag,
        // and the one at +600 does not.
        assertEquals(2, webLiveTaskDao.getByTypeAndStatusAndBeginTime(0, minutesFromNow(30)).size());
        // Of the tasks beginning before the bound, only the one with open_remind set is due for a
        // reminder.
        List<WebLiveTaskPo> toRemind = webLiveTaskDao.getAdvancedNotifyTask(minutesFromNow(30));
        assertEquals(1, toRemind.size());
        assertEquals(Long.valueOf(soon), toRemind.get(0).getId());

        // Setting remind_push to 1 takes the task out of the reminder query, so a second run
        // returns nothing.
        assertEquals(1, webLiveTaskDao.updateFields(soon, Collections.singletonMap("remind_push", 1)));
        assertTrue(webLiveTaskDao.getAdvancedNotifyTask(minutesFromNow(30)).isEmpty());
        assertNull(webLiveTaskDao.getById(later + 100));
    }

    @Test
    public void scheduleRunningTasksThenAutoCloseMoveStatusFromZeroToOneToTwo() {
        clear("rp_course_web_live_task");
        // Ended runs from -20 to -10 minutes, running from -10 to +50, and pending from +60 to
        // +120.
        long ended = insertWebLiveTask(0, -20, -10, 0);
        long running = insertWebLiveTask(0, -10, 0);
        long pending = insertWebLiveTask(0, 60, 0);

        // The call reports true because it changed a row, moving the task that has begun but not
        // ended to status 1; the repeat call finds nothing left to change and reports false.
        assertTrue(webLiveTaskDao.scheduleRunningTasks(now));
        assertEquals(Integer.valueOf(1), webLiveTaskDao.getById(running).getStatus());
        assertEquals(Integer.valueOf(0), webLiveTaskDao.getById(pending).getStatus());
        assertFalse(webLiveTaskDao.scheduleRunningTasks(now));

        // autoCloseTask takes no time argument; it sets the task whose end has passed to 2 and
        // leaves the running task (ending at +50) and the pending one as they were.
        assertTrue(webLiveTaskDao.autoCloseTask());
        assertEquals(Integer.valueOf(2), webLiveTaskDao.getById(ended).getStatus());
        assertEquals(Integer.valueOf(1), webLiveTaskDao.getById(running).getStatus());
        assertEquals(Integer.valueOf(0), webLiveTaskDao.getById(pending).getStatus());
    }
}
