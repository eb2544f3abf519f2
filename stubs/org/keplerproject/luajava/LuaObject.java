/*
 * Stand-in for luajava (org.keplerproject.luajava), whose Lua engine is native and no registry
 * serves: one value of a Lua stack.
 */
package org.keplerproject.luajava;

public class LuaObject {
    private final Object mValue;

    LuaObject(Object value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
