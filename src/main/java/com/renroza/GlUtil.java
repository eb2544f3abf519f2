/*
 * Builds GL programs from vertex and fragment shader source and writes GL errors to the log.
 * createProgram compiles both shaders through loadShader, links them into a program and then frees
 * the shaders. Each failure is logged and returns 0, so callers test for 0 rather than catch an
 * exception. Every call needs a GL context that is current on the calling thread.
 */
package com.renroza;

import android.opengl.GLES20;

import com.ralrito.utils.LogDebug;

/**
 * Program building and error checks for the engine's shaders.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * The linked program's id, or 0 when a shader does not compile or the program does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        // The vertex shader is already compiled at this point, so it is deleted before returning;
        // otherwise it would stay allocated in the context.
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // checkGlError also clears the error flag it reads. A program id of 0 returns at once,
        // without reading that flag.
        if (program == 0 || checkGlError("glCreateProgram") < 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The shaders are still attached, so deleting them here only marks them for deletion. They
        // live until the program is deleted, and the program stays usable.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            LogDebug.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 0 means failure. The info log is read before the shader is deleted,
        // because the log belongs to the shader.
        if (compiled[0] == 0) {
            LogDebug.e(TAG, "could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * -1 when GL reports an error (logged with op), else 0.
     */
    public static int checkGlError(String op) {
        // glGetError returns and clears one error flag per call. A single call reports one pending
        // error, and a later call may report another.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LogDebug.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            return -1;
        }
        return 0;
    }
}
