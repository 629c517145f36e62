/*
 * Exercises the authorized-user and read DAOs against DaoTestBase's Spring context and database.
 * Each test clears its table, saves rows through the DAO, stores the returned id back into the PO
 * and then compares whole objects, which works because Lombok's equals covers every field. Where a
 * query depends on create time, the time is rewritten through plain SQL so that rows differ by
 * whole minutes. Lookups with unknown keys check that the DAOs return null rather than throw.
 */
package com.ixtavan.robot.play.dal.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.robot.play.dal.po.AuthorizeGongzhonghaoUserPo;
import com.ixtavan.robot.play.dal.po.ReadListPo;
import com.ixtavan.robot.play.dal.po.ReadOppRecordPo;
import com.ixtavan.robot.play.dal.po.ReadRecordPo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

public class UserAndReadDaoTest extends DaoTestBase {

    @Resource
    private AuthorizeGongzhonghaoUserDao authorizeGongzhonghaoUserDao;
    @Resource
    private ReadListDao readListDao;
    @Resource
    private ReadOppRecordDao readOppRecordDao;
    @Resource
    private ReadRecordDao readRecordDao;

    /**
     * Fixes appId to "app", sex to 1 and city; only the open id, union id and nickname vary
     * between users.
     */
    private AuthorizeGongzhonghaoUserPo user(String openId, String unionId, String nickname) {
        AuthorizeGongzhonghaoUserPo user = new AuthorizeGongzhonghaoUserPo();
        user.setAppId("app");
        user.setOpenId(openId);
        user.setUnionId(unionId);
        user.setNickname(nickname);
        user.setSex(1);
        user.setCity("Hangzhou");
        return user;
    }

    @Test
    public void authorizeUserIsSavedUpdatedAndFoundNewestFirstByUnionId() {
        clear("am_authorize_gongzhonghao_user");
        AuthorizeGongzhonghaoUserPo older = user("open-1", "union-1", "older");
        // The id goes back into the PO so that the later update finds the row and the equality
        // check covers it.
        older.setId(authorizeGongzhonghaoUserDao.save(older));
        // Two saves can fall within the same second, so the older row is pushed an hour back to
        // make "newest" unambiguous.
        jdbcTemplate.update("update um.am_authorize_gongzhonghao_user set create_time=? where id=?", minutesFromNow(-60), older.getId());
        AuthorizeGongzhonghaoUserPo newer = user("open-2", "union-1", "newer");
        newer.setId(authorizeGongzhonghaoUserDao.save(newer));
        newer.setNickname("renamed");
        assertEquals(1, authorizeGongzhonghaoUserDao.update(newer));

        // Whole-object equality means the DAO must read back the renamed nickname, the id and the
        // null fields unchanged; the older row with the same union id loses.
        assertEquals(newer, authorizeGongzhonghaoUserDao.getAuthorizeGongzhonghaoUserPoByUnionId("union-1"));
        assertNull(authorizeGongzhonghaoUserDao.getAuthorizeGongzhonghaoUserPoByUnionId("nobody"));
        authorizeGongzhonghaoUserDao.save(user("open-3", "union-2", "other"));
        // The union-1 rows are not reduced to one, so two union ids yield three users.
        assertEquals(3, authorizeGongzhonghaoUserDao.getByUnionIds(Arrays.asList("union-1", "union-2")).size());
        // An empty id list gives an empty list here, unlike CourseLiveDataDao.getByIds, which
        // returns null.
        assertTrue(authorizeGongzhonghaoUserDao.getByUnionIds(Collections.<String>emptyList()).isEmpty());
    }

    @Test
    public void saveOrUpdateInsertsThenOverwritesTheRowOfTheSameAppAndOpenId() {
        clear("am_authorize_gongzhonghao_user");
        // The first call returns 1 for a new row; the second, with the same app id and open id,
        // returns 2 and overwrites the row.
        assertEquals(1, authorizeGongzhonghaoUserDao.saveOrUpdate(user("open-1", "union-1", "first")));
        assertEquals(2, authorizeGongzhonghaoUserDao.saveOrUpdate(user("open-1", "union-9", "second")));
        // The row is found under the new union id, so the union id was overwritten along with the
        // nickname.
        assertEquals("second", authorizeGongzhonghaoUserDao.getAuthorizeGongzhonghaoUserPoByUnionId("union-9").getNickname());
        // A single row remains, so the second call did not insert.
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from um.am_authorize_gongzhonghao_user", Integer.class));
    }

    /**
     * Builds a read list whose name is derived from the union id, with uv 1 and play 2 fixed and
     * the like count chosen by the caller.
     */
    private ReadListPo readList(String unionId, int like) {
        ReadListPo list = new ReadListPo();
        list.setUnionId(unionId);
        list.setName("list of " + unionId);
        list.setUv(1);
        list.setLike(like);
        list.setPlay(2);
        return list;
    }

    @Test
    public void readListIsSavedUpdatedAndFoundByIdAndUnionId() {
        clear("rp_read_list");
        ReadListPo list = readList("union-1", 3);
        list.setId(readListDao.save(list));
        list.setName("renamed");
        list.setLike(4);
        assertEquals(1, readListDao.update(list));
        // The update changed the name and like count, and both lookups must return exactly the
        // updated object.
        assertEquals(list, readListDao.getById(list.getId()));
        assertEquals(list, readListDao.getByUnionId("union-1"));
        assertNull(readListDao.getByUnionId("nobody"));
    }

    @Test
    public void likeWinRatioIsTheShareOfListsWithAtMostThatManyLikes() {
        clear("rp_read_list");
        // Four lists get like counts 1 to 4.
        for (int like = 1; like <= 4; like++) {
            readListDao.save(readList("union-" + like, like));
        }
        // At most 2 likes covers the lists with 1 and 2, so 2 of 4 gives 0.5; at most 9 covers all
        // 4, giving 1.
        assertEquals(0.5f, readListDao.getLikeWinRatio(2), 0.0001f);
        assertEquals(1f, readListDao.getLikeWinRatio(9), 0.0001f);
    }

    @Test
    public void readOppRecordIsSavedUpdatedAndFoundById() {
        clear("rp_read_opp_record");
        ReadOppRecordPo record = new ReadOppRecordPo();
        record.setUnionId("union-1");
        record.setRecordId(7L);
        record.setType(1);
        record.setStatus(0);
        // The saved id is used both for the update and for the lookup.
        long id = readOppRecordDao.save(record);
        record.setId(id);
        record.setStatus(1);
        assertEquals(1, readOppRecordDao.update(record));

        ReadOppRecordPo found = readOppRecordDao.getById(id);
        assertEquals(Long.valueOf(7), found.getRecordId());
        assertEquals(Integer.valueOf(1), found.getStatus());
        // id + 1 has no row after the clear and a single save.
        assertNull(readOppRecordDao.getById(id + 1));
    }

    /**
     * Every record sits in list 3 with like 5 and status 0, and its audio URL is derived from its
     * name.
     */
    private ReadRecordPo readRecord(String unionId, String name) {
        ReadRecordPo record = new ReadRecordPo();
        record.setUnionId(unionId);
        record.setListId(3L);
        record.setName(name);
        record.setAudioUrl("http://audio/" + name);
        record.setUv(0);
        record.setLike(5);
        record.setPlay(0);
        record.setStatus(0);
        return record;
    }

    @Test
    public void readRecordIsSavedUpdatedAndFound() {
        clear("rp_read_record");
        ReadRecordPo record = readRecord("union-1", "first");
        long id = readRecordDao.save(record);
        record.setId(id);
        record.setLike(6);
        assertEquals(1, readRecordDao.update(record));
        // updateStatus and updateColumn return whether a row changed; an unknown id gives false.
        assertTrue(readRecordDao.updateStatus(id, 2));
        // updateColumn takes a raw column name, here media_id, and a value.
        assertTrue(readRecordDao.updateColumn(id, "media_id", "media-1"));
        assertFalse(readRecordDao.updateStatus(id + 100, 2));

        ReadRecordPo found = readRecordDao.getById(id);
        assertEquals(Integer.valueOf(6), found.getLike());
        assertEquals(Integer.valueOf(2), found.getStatus());
        assertEquals("media-1", found.getMediaId());
        // A second record for the same union id checks that both the union-id and the id-list
        // lookups return it.
        long other = readRecordDao.save(readRecord("union-1", "second"));
        assertEquals(2, readRecordDao.getByUnionId("union-1").size());
        assertEquals(2, readRecordDao.getByIds(Arrays.asList(id, other)).size());
    }

    @Test
    public void getByUnionIdAndTimeKeepsOnlyRowsInsideTheWindow() {
        clear("rp_read_record");
        // Create times are rewritten to -120, 0 and +120 minutes so that only the middle one falls
        // inside a one-hour window on each side.
        for (int minutes : new int[] {-120, 0, 120}) {
            long id = readRecordDao.save(readRecord("union-1", "at " + minutes));
            jdbcTemplate.update("update um.rp_read_record set create_time=? where id=?", minutesFromNow(minutes), id);
        }
        List<ReadRecordPo> inWindow = readRecordDao.getByUnionIdAndTime("union-1", minutesFromNow(-60), minutesFromNow(60));
        assertEquals(1, inWindow.size());
        assertEquals("at 0", inWindow.get(0).getName());
    }
}
