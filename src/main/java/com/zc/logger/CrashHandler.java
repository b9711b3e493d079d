package com.zc.logger;

import com.zc.logger.config.LogOption;

/**
 * Handles uncaught exceptions by logging the throwable through LogManager with tag "[Crash]",
 * level 500 and the failing thread's description.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    public CrashHandler() {}

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogOption logOption = new LogOption.Builder("[Crash]", 500).build();
        LogManager.getInstance().logThrowable(throwable, thread.toString(), logOption, null);
    }
}
