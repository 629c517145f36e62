/*
 * Integration tests that exercise RedisClient against the Redis server configured in
 * spring-facade.xml, covering string, hash, list and set commands. Two tests build extra clients
 * from the same connection properties to show how failures surface. The first test uses a wrong
 * password. The second kills the server side of a pooled connection and checks that it is dropped.
 */
package com.ixtavan.robot.play.facade.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import redis.clients.jedis.Jedis;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-facade.xml")
public class RedisClientTest {

    private static final String KEY = "test:redis_client:value";
    private static final String OTHER = "test:redis_client:other";
    private static final String MAP = "test:redis_client:map";
    private static final String LIST = "test:redis_client:list";
    private static final String SET = "test:redis_client:set";

    @Resource
    private RedisClient redisClient;

    /**
     * The address, port and password are read from properties so the tests can build their own
     * RedisClient instances and a raw Jedis admin connection.
     */
    @Value("${redis.address}")
    private String address;
    @Value("${redis.port}")
    private int port;
    @Value("${redis.password}")
    private String password;

    /**
     * Every key the tests touch is deleted after each test, so a test like stringValues can assert
     * that its key starts absent.
     */
    @After
    public void deleteKeys() {
        for (String key : new String[] {KEY, OTHER, MAP, LIST, SET}) {
            redisClient.del(key);
        }
    }

    @Test
    public void stringValues() throws Exception {
        assertFalse(redisClient.exist(KEY));
        redisClient.setValue(KEY, "直播");
        assertEquals("直播", redisClient.getValue(KEY));
        assertTrue(redisClient.exist(KEY));
        // incrBy on an absent key counts from 0, so 5 gives 5, and adding 3 then gives 8.
        assertEquals(Long.valueOf(5), redisClient.incrBy(OTHER, 5L));
        assertEquals(Long.valueOf(8), redisClient.incrBy(OTHER, 3L));
        // batchGet keeps the order of the keys asked for and puts null where a key is missing.
        assertEquals(Arrays.asList("直播", "8", null), redisClient.batchGet(Arrays.asList(KEY, OTHER, "test:redis_client:none")));
        redisClient.del(KEY);
        assertNull(redisClient.getValue(KEY));
        // An empty key list yields null, not an empty list.
        assertNull(redisClient.batchGet(Collections.<String>emptyList()));
    }

    @Test
    public void hashes() {
        redisClient.setMap(MAP, "a", "1");
        Map<String, String> more = new HashMap<String, String>();
        more.put("b", "2");
        more.put("c", "3");
        redisClient.setMap(MAP, more);
        // The field a holds "1", so adding 4 gives "5"; d is absent, so it starts from 0 and
        // becomes "2".
        redisClient.mapInc(MAP, "a", 4);
        redisClient.mapInc(MAP, "d", 2);
        redisClient.changeMapValue(MAP, "b", "two");
        assertEquals("5", redisClient.getMapValue(MAP, "a"));
        assertEquals("two", redisClient.getMapValue(MAP, "b"));
        assertEquals("2", redisClient.getMapValue(MAP, "d"));
        assertTrue(redisClient.hexist(MAP, "c"));

        redisClient.rmMapValue(MAP, "c");
        // Removing a field that does not exist is expected to pass without an error.
        redisClient.rmMapValue(MAP, "none");
        assertFalse(redisClient.hexist(MAP, "c"));
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "d")), redisClient.getMapKeyList(MAP));
        HashSet<String> iterated = new HashSet<String>();
        for (Iterator<String> it = redisClient.getMapIter(MAP); it.hasNext();) {
            iterated.add(it.next());
        }
        assertEquals(redisClient.getMapKeyList(MAP), iterated);
    }

    @Test
    public void listsAndQueues() {
        assertTrue(redisClient.lpush(LIST, "b"));
        // The assertions below show that addListValue pushes at the head: after it the list is a,
        // b, and rpush then gives a, b, c.
        redisClient.addListValue(LIST, "a");
        assertTrue(redisClient.rpush(LIST, "c"));
        assertEquals("a", redisClient.getListValue(LIST, 0));
        assertEquals("c", redisClient.getListValue(LIST, 2));
        assertNull(redisClient.getListValue(LIST, 3));

        redisClient.changeListValue(LIST, 1, "B");
        // Setting an index past the end is expected to be swallowed rather than thrown.
        redisClient.changeListValue(LIST, 9, "X");
        assertEquals("c", redisClient.rpop(LIST));
        assertEquals("B", redisClient.rpop(LIST));
        assertEquals("a", redisClient.rpop(LIST));
        assertNull(redisClient.rpop(LIST));
    }

    @Test
    public void sets() {
        // The duplicate x is stored once, so the cardinality is 3, while sadd still reports true.
        assertTrue(redisClient.sadd(SET, Arrays.asList("x", "y", "z", "x")));
        assertEquals(Long.valueOf(3), redisClient.scard(SET));
        // srem reports true when only some of the given members, here y, were present.
        assertTrue(redisClient.srem(SET, Arrays.asList("y", "none")));
        assertEquals(new HashSet<String>(Arrays.asList("x", "z")), redisClient.smembers(SET));
    }

    @Test
    public void aWrongPasswordFailsEveryCall() throws Exception {
        // With a wrong password, failures show up in three ways: getValue returns null, setValue
        // throws, and lpush returns false.
        RedisClient wrong = new RedisClient(address, port, 1, "wrong-password", 0, 1, 1, 1000L);
        redisClient.setValue(KEY, "kept");
        assertNull(wrong.getValue(KEY));
        assertThrows(Exception.class, () -> wrong.setValue(KEY, "lost"));
        assertFalse(wrong.lpush(LIST, "a"));
        assertFalse(redisClient.exist(LIST));
    }

    @Test
    public void aConnectionThatBrokeIsNotHandedOutAgain() {
        // on db 0 the pool sends no select when it lends a connection, which would find it dead
        RedisClient single = new RedisClient(address, port, 0, password, 0, 1, 1, 1000L);
        // This first call makes the single pooled connection exist before it is killed.
        assertFalse(single.exist(KEY));
        try (Jedis admin = new Jedis(address, port)) {
            admin.auth(password);
            // The admin connection names itself so the loop below can skip it while killing every
            // other client on db 0.
            admin.clientSetname("admin");
            for (String client : admin.clientList().split("\n")) {
                if (client.contains(" db=0 ") && !client.contains(" name=admin ")) {
                    // The regex pulls the addr value (ip:port) out of one line of CLIENT LIST
                    // output.
                    admin.clientKill(client.replaceAll(".* addr=(\\S+) .*", "$1"));
                }
            }
        }
        // The call on the killed connection is expected to fail and yield null, and the next call
        // is expected to succeed on a fresh connection.
        assertNull(single.exist(KEY));
        assertFalse(single.exist(KEY));
    }
}
