/*
 * Starts the service. Scanning both packages picks up the shared base classes, such as the event
 * publisher, and MapperScan registers the MyBatis mapper interfaces.
 */
package com.jalvivik.foss.biz;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 文件服务启动类
 */
@SpringBootApplication(scanBasePackages = {"com.jalvivik.foss.biz", "com.jalvivik.mscore"})
@MapperScan("com.jalvivik.foss.biz.mapper")
public class FossBizApplication {

    public static void main(String[] args) {
        SpringApplication.run(FossBizApplication.class, args);
    }
}
