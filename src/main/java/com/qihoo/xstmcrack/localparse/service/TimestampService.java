/*
 * Lua-callable function: execute reads the clock through getTimestamp and pushes the value as a
 * Lua number, reporting one result.
 */
package com.qihoo.xstmcrack.localparse.service;

import com.qihoo.xstmcrack.utils.CrackLog;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * 向Lua提供当前Unix时间戳（秒）
 */
public class TimestampService extends JavaFunction {
	private static final String CLASS_NAME = TimestampService.class.getSimpleName();

    public TimestampService(LuaState L) {
        super(L);
    }
 
    public long getTimestamp() {
    	// Integer division truncates toward zero, e.g. 1,700,000,001,999 ms gives 1,700,000,001 s.
    	final long time = (long) (System.currentTimeMillis()/1000L);
        return time;
    }

    @Override
    public int execute() throws LuaException {
		CrackLog.debug(CLASS_NAME, "execute", "begin....");
        long time = getTimestamp();
        L.pushNumber(time);
		CrackLog.debug(CLASS_NAME, "execute", "end....");
        return 1;
    }
}
