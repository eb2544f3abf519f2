/*
 * Stand-in for luajava (org.keplerproject.luajava), whose Lua engine is native and no registry
 * serves: the value stack that Java functions read their arguments from and push results onto.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    private final List<Object> mStack = new ArrayList<>();

    public void pushString(String value) {
        mStack.add(value);
    }

    public void pushNumber(double value) {
        mStack.add(value);
    }

    /** The value at a 1-based stack index, or null. */
    Object get(int index) {
        return index >= 1 && index <= mStack.size() ? mStack.get(index - 1) : null;
    }
}
