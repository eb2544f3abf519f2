/*
 * Stand-in for luajava (org.keplerproject.luajava), whose Lua engine is native and no registry
 * serves: an error raised to the Lua side.
 */
package org.keplerproject.luajava;

public class LuaException extends Exception {
}
