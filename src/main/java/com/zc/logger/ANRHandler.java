/*
 * Receives ANR watchdog callbacks and writes each ANRError through the LogManager singleton, using
 * tag "[ANR]", level 500, and the description of the thread delivering the callback.
 */
package com.zc.logger;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.zc.logger.config.LogOption;

class ANRHandler implements ANRWatchDog.ANRListener {
    public ANRHandler() {}

    @Override
    public void onAppNotResponding(ANRError error) {
        LogOption logOption = new LogOption.Builder("[ANR]", 500).build();
        LogManager.getInstance().logThrowable(error, Thread.currentThread().toString(), logOption, null);
    }
}
