/*
 * Stand-in for luajava (org.keplerproject.luajava), whose Lua engine is native and no registry
 * serves: a Java function callable from Lua. Its arguments lie on the state's stack, the function
 * itself at index 1.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction {
    protected LuaState L;

    public JavaFunction(LuaState L) {
        this.L = L;
    }

    public LuaObject getParam(int index) {
        return new LuaObject(L.get(index));
    }

    public abstract int execute() throws LuaException;
}
