/*
 * Holds the Redis key and queue names used by the play facade as static string fields, so code
 * reads them without creating an instance. Every value starts with the shared "um:qun:" namespace,
 * which keeps these keys apart from others in the same database.
 */
package com.ixtavan.robot.play.facade.constant;

/**
 * Redis队列及key名称常量
 */
public class RedisQueue {
    /**
     * 转播任务的taskid队列
     */
    public static String RELAY_TASKID_QUEUE = "um:qun:rp_queue_relay_taskid";

    /**
     * 直播任务消息队列
     * The same key as RedisPrefix.STORM_SUN_MSG_QUEUE: changing one without the other splits the
     * queue.
     */
    public static String STORM_SUN_MSG_QUEUE = "um:qun:storm_sun_live_task_queue";

    /**
     * 任务mp3音频转换队列
     */
    public static String RP_TASK_TRANSLATE_MP3 = "um:qun:rp_task_translate_mp3";

    /**
     * 激活任务时间戳
     */
    public static String LIVE_TASK_SCHEDULE_TIMESTAMP = "um:qun:rp_live_task_schedule_timestamp";

    /**
     * 录播mp3合并队列
     */
    public static String RECORD_MP3_MERGE_QUEUE = "um:qun:rp_live_task_mp3_merge_queue";

    /**
     * 转播任务激活任务时间戳
     */
    public static String RELAY_TASK_SCHEDULE_TIMESTAMP = "um:qun:rp_relay_task_schedule_timestamp";

    /**
     * chatroom计费统计前缀
     */
    public static String CHATROOM_FOR_CHARGE_PREFIX = "um:qun:rp_chatroom_for_charge_prefix";
    /**
     * 任务关闭白名单
     */
    public static String TASK_CLOSED_WHITELIST = "um:qun:rp_task_closed_whitelist";
    /**
     * 机器人集群容量存入redis的前缀
     */
    public static String ROBOT_CLUSTER_CAPACITY = "um:qun:rp_robot_cluster_capacity";
    /**
     * 延时任务播放chatroom前缀
     */
    public static String DELAY_PLAY_CHATROOM = "um:qun:rp_delay_play_chatroom";
    /**
     * 延时任务播放时间间隔
     */
    public static String DELAY_PLAY_TIMESPAN = "um:qun:rp_delay_task_timespan";

    /**
     * 网页直播channel前缀
     */
    public static String WEB_LIVE_CHANNEL_PREFIX = "um:qun:rp_web_live_channel_prefix";

    /**
     * Like WEB_LIVE_CHANNEL_PREFIX, this value has no trailing separator, so any code that appends
     * an id to it must add its own.
     */
    public static String WEB_LIVE_SESSION_PREFIX = "um:qun:rp_web_live_session_prefix";

    /**
     * Uses the same "um:qun:" namespace as every other key here, so a Redis pattern scan on that
     * prefix finds all of them together.
     */
    public static String TODAY_READ_PREFIX = "um:qun:rp_today_read_prefix";
}
