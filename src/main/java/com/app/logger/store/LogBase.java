package com.app.logger.store;

/**
 * 日志数据库定义类
 */
public class LogBase {
}
