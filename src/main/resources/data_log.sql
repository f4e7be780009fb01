CREATE TABLE data_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(64),
    tag VARCHAR(128),
    note VARCHAR(255),
    content TEXT,
    create_time TIMESTAMP
);
