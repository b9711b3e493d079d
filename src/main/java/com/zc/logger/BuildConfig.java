package com.zc.logger;

public final class BuildConfig {
}
