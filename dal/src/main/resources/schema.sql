-- The database um and the tables that the DAOs read and write. Safe to load again.
CREATE DATABASE IF NOT EXISTS um DEFAULT CHARACTER SET utf8mb4;
USE um;

CREATE TABLE IF NOT EXISTS am_authorize_gongzhonghao_user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    app_id VARCHAR(64),
    union_id VARCHAR(64),
    open_id VARCHAR(64),
    nickname VARCHAR(128),
    sex INT,
    province VARCHAR(64),
    city VARCHAR(64),
    country VARCHAR(64),
    headimgurl VARCHAR(512),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_app_open (app_id, open_id),
    KEY idx_union_id (union_id)
);

CREATE TABLE IF NOT EXISTS rp_course_live_data (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    content TEXT,
    source INT,
    user_name VARCHAR(128),
    head_img_url VARCHAR(512),
    wechat_id VARCHAR(64),
    union_id VARCHAR(64),
    data_type INT,
    live_room_num BIGINT,
    amr_file_flag INT,
    mp3_file_flag INT,
    type INT,
    info_type INT,
    info TEXT,
    like_count INT NOT NULL DEFAULT 0,
    identity INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_live_room_num (live_room_num)
);

CREATE TABLE IF NOT EXISTS rp_course_live_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account_id INT,
    topic VARCHAR(255),
    begin_time DATETIME,
    source INT,
    status INT,
    create_user_union_id VARCHAR(64),
    create_user_username VARCHAR(128),
    create_user_nickname VARCHAR(128),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    timer_img VARCHAR(512),
    export_flag INT,
    export_link VARCHAR(512),
    task_type INT,
    live_room_num BIGINT,
    KEY idx_live_room_num (live_room_num)
);

CREATE TABLE IF NOT EXISTS rp_course_question (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    course_id BIGINT,
    content TEXT,
    open_id VARCHAR(64),
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    anonymous INT
);

CREATE TABLE IF NOT EXISTS am_live_chatroom (
    live_task_id BIGINT,
    group_id VARCHAR(128),
    is_selected_by_u_master BOOLEAN,
    is_selected_by_chatroom_owner BOOLEAN,
    is_transfered BOOLEAN,
    KEY idx_live_task_id (live_task_id)
);

-- out_chatroom, slave_chatroom and temp_group hold comma-separated chatroom ids.
CREATE TABLE IF NOT EXISTS live_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    out_chatroom TEXT,
    slave_chatroom TEXT,
    temp_group TEXT
);

CREATE TABLE IF NOT EXISTS rp_live_task_audio_export (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tid BIGINT,
    opp_flag INT,
    mp3_address VARCHAR(512),
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    live_room_num BIGINT,
    KEY idx_live_room_num (live_room_num)
);

CREATE TABLE IF NOT EXISTS rp_live_task_charge_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tid BIGINT,
    charge_chatroom TEXT,
    charge_chatroom_cnt INT,
    live_room_num BIGINT
);

CREATE TABLE IF NOT EXISTS rp_live_task_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tid BIGINT,
    type INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    wechat_msg_type INT,
    from_username VARCHAR(128),
    raw_content TEXT,
    uuid VARCHAR(64),
    update_time DATETIME,
    opp_flag INT,
    info TEXT,
    KEY idx_tid (tid)
);

CREATE TABLE IF NOT EXISTS prism_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    logic_id INT,
    wechat_msg_type INT,
    chatroom VARCHAR(128),
    from_username VARCHAR(128),
    reporter INT,
    raw_content TEXT
);

CREATE TABLE IF NOT EXISTS rp_read_list (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    union_id VARCHAR(64),
    name VARCHAR(255),
    uv INT,
    `like` INT,
    play INT
);

CREATE TABLE IF NOT EXISTS rp_read_opp_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    union_id VARCHAR(64),
    record_id BIGINT,
    type INT,
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS rp_read_record (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    union_id VARCHAR(64),
    list_id BIGINT,
    name VARCHAR(255),
    cover VARCHAR(512),
    audio_url VARCHAR(512),
    audio_url_key VARCHAR(255),
    media_id VARCHAR(128),
    uv INT,
    `like` INT,
    play INT,
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_union_id (union_id)
);

CREATE TABLE IF NOT EXISTS am_web_live_order (
    id INT AUTO_INCREMENT PRIMARY KEY,
    union_id VARCHAR(64),
    account_id INT,
    price INT,
    course_id BIGINT,
    order_num VARCHAR(64),
    status INT,
    integral BIGINT,
    KEY idx_course_id (course_id)
);

CREATE TABLE IF NOT EXISTS rp_course_web_live_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    teacher VARCHAR(128),
    status INT,
    begin_time DATETIME,
    end_time DATETIME,
    live_room_num BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    open_remind INT DEFAULT 0,
    remind_push INT DEFAULT 0
);

-- slave_chatroom and temp_chatroom hold comma-separated chatroom ids.
CREATE TABLE IF NOT EXISTS rp_course_chatroom_live_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    teacher VARCHAR(128),
    master_chatroom VARCHAR(128),
    slave_chatroom TEXT,
    temp_chatroom TEXT,
    task_type INT,
    audition_minutes INT,
    replay_base_live_room_num BIGINT,
    notify_flag INT,
    status INT,
    dest INT,
    begin_time DATETIME,
    end_time DATETIME,
    live_room_num BIGINT,
    KEY idx_live_room_num (live_room_num)
);
