/*
 * Immutable pair of a log level and a tag. The private constructor means instances come only from
 * Builder.build.
 */
package com.zc.logger.config;

/**
 * 当前log的设置
 */
public class LogOption {
    // 日志等级
    public final int level;
    // tag
    public final String tag;

    /**
     * Copies the builder's final fields. Each build call returns a new LogOption, and one builder
     * can produce any number of identical options.
     */
    private LogOption(Builder builder) {
        level = builder.level;
        tag = builder.tag;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        public final String tag;
        public final int level;

        public Builder(String tag, int level) {
            this.tag = tag;
            this.level = level;
        }

        public LogOption build() {
            return new LogOption(this);
        }
    }
}
