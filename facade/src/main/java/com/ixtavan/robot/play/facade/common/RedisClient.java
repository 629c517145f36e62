/*
 * Wraps a Jedis connection pool to read and write Redis strings, hashes, lists and sets in one
 * numbered database, with one method per command. The constructor builds the pool from its sizing
 * limits. The methods share only the pool, the database index and the password, so they need no
 * particular call order. A static lock, shared by every instance in the JVM, is taken only by
 * changeMapValue and rmMapValue.
 */
package com.ixtavan.robot.play.facade.common;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Each call borrows a pooled connection, authenticates, selects redisDb, runs its command and
 * hands the connection back; close hands back one that broke as broken, so the pool drops it.
 * Failures are printed and returned as null or false instead of being thrown; setValue prints
 * and rethrows them.
 */
public class RedisClient {
	/**
	 * Used only by setValue, so the stored bytes are UTF-8 whatever the platform's default charset
	 * is.
	 */
	private static final Charset UTF8 = Charset.forName("utf8");
	/**
	 * Static, so one lock serves all RedisClient instances in the process; it orders nothing
	 * across processes or against methods that don't take it.
	 */
	private static Object lock = new Object();
	private JedisPool jedisPool;
	/**
	 * The only constructor always overwrites these defaults.
	 */
	private int redisDb = 1;
	private String redisPassword = "";

	public RedisClient(String redisIp, int redisPort, int redisDb, String redisPassword, int redisMinIdle, int redisMaxIdle, int redisMaxTotal,
			long redisMaxWaitMillis) {
		// The pool below is given no password or database, so every method applies these two
		// values itself after borrowing a connection.
		this.redisDb = redisDb;
		this.redisPassword = redisPassword;

		JedisPoolConfig config = new JedisPoolConfig();
		config.setMinIdle(redisMinIdle);
		config.setMaxIdle(redisMaxIdle);
		config.setMaxTotal(redisMaxTotal);
		// Caps how long getResource waits for a free connection once redisMaxTotal connections are
		// in use.
		config.setMaxWaitMillis(redisMaxWaitMillis);
		this.jedisPool = new JedisPool(config, redisIp, redisPort);
	}

	/**
	 * 获取普通String类型的value值
	 */
	public String getValue(String key) throws Exception {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);
			// Null here means either that the key is absent or that the call failed; callers can't
			// tell which.
			return jedis.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 插入String type的Key-Value
	 * 若已存在,则更新
	 */
	public void setValue(String key, String value) throws Exception {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// A null key or value throws NullPointerException at getBytes, which is printed and
			// rethrown like any Redis error.
			jedis.set(key.getBytes(UTF8), value.getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			// setValue alone rethrows, so its caller is the only one that sees a write failure.
			throw e;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 判断key是否已存在
	 */
	public Boolean exist(String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Returns null on failure, so unboxing the result to boolean would throw
			// NullPointerException.
			return jedis.exists(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * Asks whether field key exists in the hash named map; returns null on failure, like exist.
	 */
	public Boolean hexist(String map, String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			return jedis.hexists(map, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 为map中某key的值增incValue
	 * 若不存在,则创建key,将初值设为incValue
	 */
	public void mapInc(String name, String key, int incValue) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// The new total is discarded. For example, with the field absent and incValue 3 it
			// becomes 3, and a second call makes it 6.
			jedis.hincrBy(name, key, incValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 为key的值增value,返回增加后的值
	 */
	public Long incrBy(String key, Long value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// If the key is absent it counts from 0: with value 5 the call returns 5, then 10. A
			// null value fails while unboxing and gives null.
			return jedis.incrBy(key, value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 设置key->-map的键值对:只需一次set即可
	 */
	public void setMap(String map, String key, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Overwrites the field if it already exists and creates the hash if it doesn't.
			jedis.hset(map, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 添加key的值
	 */
	public void setMap(String key, Map<String, String> value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// All entries go in one command; Redis rejects an HMSET with no field-value pairs, so
			// an empty map only prints an error.
			jedis.hmset(key, value);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 修改map中key的value值
	 */
	public void changeMapValue(String name, String key, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Holding the lock keeps this write from landing between rmMapValue's check and delete
			// within this JVM.
			synchronized (lock) {
				jedis.hset(name, key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 返回value为map的迭代器
	 */
	public Iterator<String> getMapIter(String name) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// hkeys has already returned the full key set, so the iterator still works after the
			// connection is closed in finally.
			return jedis.hkeys(name).iterator();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 返回map中key的VALUE值
	 */
	public String getMapValue(String name, String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			return jedis.hget(name, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 从MAP中删除key
	 */
	public void rmMapValue(String name, String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			synchronized (lock) {
				// Under the lock, no changeMapValue or rmMapValue of this JVM runs between the
				// check and the delete; other clients still can.
				if (jedis.hexists(name, key)) {
					jedis.hdel(name, key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 从redis中删除key
	 */
	public void del(String name) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			jedis.del(name);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * list常用api
	 */
	/**
	 * 取出指定的slot的value:
	 */
	public String getListValue(String name, int slot) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Asks for up to two elements and keeps the first. For list [a,b,c] and slot 1 it gets
			// [b,c] and returns b; a slot past the end gets an empty list, and get(0) throws,
			// which gives null.
			return jedis.lrange(name, slot, slot + 1).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 前向添加
	 */
	public void addListValue(String key, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Pushes at the head, so the value added last is at index 0.
			jedis.lpush(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 指定slot修改list
	 */
	public void changeListValue(String key, long slot, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Redis rejects an index outside the list, so nothing changes and the error is only
			// printed.
			jedis.lset(key, slot, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * 获取map的key列表
	 */
	public Set<String> getMapKeyList(String name) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// A missing hash gives an empty set; null means the call failed.
			return jedis.hkeys(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	public List<String> batchGet(List<String> keys) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// mget returns values in the order of the keys, with null for missing ones. Redis
			// rejects an empty key list. That and any other failure give null.
			return jedis.mget(keys.toArray(new String[keys.size()]));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	// 从list右端弹出元素
	public String rpop(String key) {
		Jedis jedis = null;
		String msg = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Null when the list is empty or missing, the same value a failure returns.
			msg = jedis.rpop(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// From here to smembers, every exit hands the connection to returnBrokenResource, the
			// successful ones included.
			jedisPool.returnBrokenResource(jedis);
		}

		return msg;
	}

	public boolean lpush(String name, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// True means only that no exception was thrown; the list's new length is ignored.
			jedis.lpush(name, value);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}

		return true;
	}

	public boolean rpush(String queue, String value) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// Appends at the tail. By contrast, lpush a, then lpush b, gives [b,a], and rpop then
			// returns a, so lpush followed by rpop takes values out in the order they were put in.
			jedis.rpush(queue, value);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}

		return true;
	}

	public boolean sadd(String key, List<String> values) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// One command per value. If one fails, the values added before it stay in the set and
			// the method returns false. Values already present are left as they are.
			for (String value : values) {
				jedis.sadd(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}

		return true;
	}

	public Long scard(String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			// A missing key counts as an empty set and gives 0; null means failure.
			return jedis.scard(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}
	}

	/**
	 * 慎用！
	 */
	public boolean srem(String key, List<String> values) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			for (String value : values) {
				// As in sadd, a failure partway leaves the earlier removals in effect.
				jedis.srem(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}

		return true;
	}

	public Set<String> smembers(String key) {
		Jedis jedis = null;
		Set<String> result = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPassword);
			jedis.select(redisDb);

			result = jedis.smembers(key);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure result was never assigned, so this returns null.
			return result;
		} finally {
			jedisPool.returnBrokenResource(jedis);
		}
		return result;
	}

}
