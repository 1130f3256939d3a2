CREATE TABLE IF NOT EXISTS foss_file_object (
    id              BIGINT       NOT NULL PRIMARY KEY,
    name            VARCHAR(255),
    type            INT,
    length          BIGINT,
    extension       VARCHAR(32),
    md5             VARCHAR(32),
    thumbnail1      VARCHAR(512),
    thumbnail2      VARCHAR(512),
    thumbnail_other TEXT,
    biz_type        INT,
    biz_object_name VARCHAR(255),
    biz_object      VARCHAR(255),
    biz_object_id   BIGINT,
    full_name       VARCHAR(512),
    publish_info    TEXT,
    data_level      INT,
    create_time     DATETIME(3)  NOT NULL DEFAULT CURRENT_TIMESTAMP(3)
);
